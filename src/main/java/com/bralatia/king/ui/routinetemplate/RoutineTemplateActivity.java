/*
 * Shows the user's routine templates in three swipeable tabs for day, week and month, with a
 * sliding indicator under the tab titles. onCreate stores the instance in a static field and binds
 * the views. initData then sizes the indicator to a third of the screen and sends one server
 * request for every template. Only a reply with resultcode 0 builds the three fragments and the
 * pager, so the tabs stay empty until that reply arrives. Page changes move the indicator and
 * recolor the titles, with currIndex holding the previous page. The add button opens the
 * new-template screen and passes the current page index.
 */
package com.bralatia.king.ui.routinetemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.FragmentPagerAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the return and add titles itself; the three tab titles use MyOnClickListener
 * instead.
 */
public class RoutineTemplateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 顶部三个标签和滑动条
	 */
	private TextView mDay, mWeek, mMonth;
	private ImageView ivBottomLine;

	/**
	 * 标题标签
	 */
	private TextView mReturnTv,backText,rightText;

	/**
	 * 底部界面切换标签
	 */
	private ViewPager mPager;

	/**
	 * Tab内容
	 */

	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragmentsList;
	private TemplateFragment dayFragment, weekFragment, monthFragment;

	/**
	 * position_one and position_two hold the indicator offsets for pages 1 and 2; on a
	 * 1080-pixel-wide screen they are 360 and 720.
	 */
	private int mScreenWidth = 0;
	/**
	 * 底部动画条的宽度
	 */
	private int bottomLineWidth;
	/*
     * 当前选中的标签页
     */
	private int currIndex = 0;
	private int position_one;
	private int position_two;
	
	//当前activity 实例
	public static RoutineTemplateActivity routineTemplateActivity;
	
	/**
	 * Intent extras; their "position" int sets the page shown once the pager is built.
	 */
	private Bundle bundle=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_template);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.titleBar);
		rl_title.setBackgroundColor(App.themeColor);
		
		// The static reference lets other screens reach this activity; onDestroy clears it.
		routineTemplateActivity=this;
		bundle=this.getIntent().getExtras();
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points to this instance and the activity is truly
		// finishing, so a newer instance that replaced it is not wiped.
		if (routineTemplateActivity == this && isFinishing()) {
			routineTemplateActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 界面布局初始化
	 */

	private void initView() {

		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		mDay = (TextView) findViewById(R.id.mDay);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		backText = (TextView) findViewById(R.id.backText);
		rightText = (TextView) findViewById(R.id.rightText);
		mWeek = (TextView) findViewById(R.id.mWeek);
		mMonth = (TextView) findViewById(R.id.mMonth);
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initData() {
		mDay.setOnClickListener(new MyOnClickListener(0));
		mWeek.setOnClickListener(new MyOnClickListener(1));
		mMonth.setOnClickListener(new MyOnClickListener(2));
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightText.setText(getString(R.string.btn_add));
		backText.setText(getString(R.string.routine_work_model));
		mScreenWidth = Utils.getScreenWidth(this);
		// One tab slot wide: integer division, so 1080 gives 360.
		bottomLineWidth = mScreenWidth / 3;

		/*
         * 界面间滑动的距离
         */
		position_one = (int) (mScreenWidth / 3.0);
		position_two = position_one * 2;

		// The indicator is a 5-pixel-high bar, since LayoutParams sizes are in pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bottomLineWidth, 5);
		ivBottomLine.setLayoutParams(param);
		ivBottomLine.setBackgroundColor(App.themeColor);
		// Day is highlighted at first to match page 0, before any page change fires.
		mDay.setTextColor(App.themeColor);

		fragmentsList = new ArrayList<Fragment>();
		// The callback of getContentRequest dismisses this dialog for every response status.
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		getContentRequest();
	}

	private void initViewPage(JSONArray dayDataSet, JSONArray weekDataSet, JSONArray monthDataSet) {

		// Each fragment receives one string: the JSON array text, then "∵", then the tab kind, so
		// TemplateFragment can split the data from the kind.
		dayFragment = TemplateFragment.newInstance(dayDataSet.toString()+"∵"+"day");
		weekFragment = TemplateFragment.newInstance(weekDataSet.toString() + "∵" + "week");
		monthFragment = TemplateFragment.newInstance(monthDataSet.toString() + "∵" + "month");

		fragmentsList.add(dayFragment);
		fragmentsList.add(weekFragment);
		fragmentsList.add(monthFragment);

		fragmentManager = getSupportFragmentManager();

		// A limit of 2 keeps all three fragments alive while swiping between the far tabs.
		mPager.setOffscreenPageLimit(2);

		mPager.setAdapter(new FragmentPagerAdapter(fragmentManager, fragmentsList));
		// 设置当前显示标签页为第一页
		mPager.setCurrentItem(0);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
		// This runs after the listener is added, so a non-zero start page fires onPageSelected and
		// moves the indicator; Bundle.getInt returns 0 when the key is absent.
		mPager.setCurrentItem(bundle.getInt("position"));
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The animation runs from the offset of the old page (currIndex) to that of the new
			// one; going from page 0 to 2 on a 1080-pixel screen translates 0 to 720.
			Animation animation = null;
			switch (arg0) {
			case 0:
				switch (currIndex) {
				case 1:
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					mWeek.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				case 2:
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					mMonth.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				default:
					break;
				}
				mDay.setTextColor(App.themeColor);
				break;
			case 1:
				switch (currIndex) {
				case 0:
					animation = new TranslateAnimation(0, position_one, 0, 0);
					mDay.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				case 2:
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
					mMonth.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				default:
					break;
				}
				mWeek.setTextColor(App.themeColor);
				break;
			case 2:
				switch (currIndex) {
				case 0:
					animation = new TranslateAnimation(0, position_two, 0, 0);
					mDay.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				case 1:
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
					mWeek.setTextColor(getResources().getColor(R.color.grey_text));
					break;
				default:
					break;
				}
				mMonth.setTextColor(App.themeColor);
				break;
			}
			// 设置切换动画效果
			currIndex = arg0;
			// setFillAfter keeps the bar at its end offset after the 400 ms animation, because the
			// view's layout position never changes.
			animation.setFillAfter(true);
			animation.setDuration(400);
			ivBottomLine.startAnimation(animation);

		}

	}

	/**
	 * 头标点击监听<br>
	 * 3个标题的单击事件
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * The page index this tab title selects: 0 for day, 1 for week, 2 for month.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};
	
	public void onClick(View v){
		switch(v.getId()){
		//返回
		case R.id.mReturnTv:
			onBackPressed();
			break;
			
		//新建
		case R.id.rightText:
			Bundle bundle=new Bundle();
			bundle.putBoolean("isAlter", false);
			// The current page tells the new-template screen which kind (day, week or month) to
			// create.
			bundle.putInt("position", mPager.getCurrentItem());
			Ioc.getIoc().getLogger().e(" -------------- > "+mPager.getCurrentItem());
			CallBackAction.callActivity(this, RoutineTemplateNewActivity.class,bundle);
			break;
		}
	}
	
	// =============================== getContent Request
		private LinkedHashMap<String, String> getContentParams() {

			JSONObject mShareContent = new JSONObject();
			try {
				mShareContent.put("sessionid", App.mSession);
				mShareContent.put("command", "GET_Performance_Template_My");
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			Ioc.getIoc().getLogger().e(mShareContent.optString("command"));
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The framework posts the whole JSON text as one string under this key, not as
			// separate form fields.
			params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
			return params;
		}

		/**
		 * 获取常规模板列表
		 */
		private void getContentRequest() {

			InternetConfig mInternetConfig = new InternetConfig();
			mInternetConfig.setRequest_type(0);

			FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), mInternetConfig, new AjaxCallBack() {

				public void callBack(ResponseEntity re) {
					// The dialog is dismissed first, so it closes whether the request succeeded,
					// failed or hit a parse error.
					dismissWaitingDialogV2();

					Ioc.getIoc().getLogger().e("routine----re--->" + re.getContentAsString());
					// Status 0 means the transport succeeded; the outcome at the application level
					// comes from resultcode in the body.
					switch (re.getStatus()) {
					case 0:
						try {

							Ioc.getIoc().getLogger().e("routine------->" + re.getContentAsString());
							JSONObject info = new JSONObject(re.getContentAsString());
							switch (info.getInt("resultcode")) {
							// 返回成功
							case 0:
								// getJSONArray throws if any of the three arrays is missing; the
								// catch below shows the data-error toast and leaves the pager
								// unbuilt.
								initViewPage(info.getJSONArray("DayDataSet"), info.getJSONArray("WeekDataSet"), info.getJSONArray("MonthDataSet"));
								break;
							// 返回错误
							case 1:
								showToast(info.get("resultdesc").toString());
								break;

							default:
								break;
							}
						} catch (Exception e) {
							Ioc.getIoc().getLogger().e(e);
							showToast("数据异常");
						}
						break;

					default:
						showToast("网络异常");
						break;
					}
				}

				public boolean stop() {
					return false;
				}

			});

		}
}
