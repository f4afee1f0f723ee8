/*
 * Hosts a three-page ViewPager of TemplateFragment instances for day, week and month, with tab
 * labels and a sliding underline kept in step with the selected page. onCreate keeps any intent
 * extras, looks up the views, applies the theme colour, then wires the listeners, sizes the
 * underline and builds the pager while a waiting dialog is shown. onEventMainThread closes that
 * dialog once three "action_solidification_list_result" events have arrived. An
 * "action_refresh_list" event switches the pager to the page id it carries. The right title button
 * opens AddItemActivity with the current page position.
 */
package com.bralatia.king.ui.solidification.my;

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

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.FragmentPagerAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;

// 我的固化 主页
public class MainMyActivity extends BaseActivity implements View.OnClickListener {
	private int mScreenWidth = 0;
	private ImageView ivBottomLine;
	private int bottomLineWidth;
	/**
	 * Holds the page shown before the latest selection; onPageSelected reads it to choose the
	 * underline's start offset and the label to grey, then overwrites it.
	 */
	private int currIndex = 0; // 默认为0 day position
	/**
	 * Left x offset in pixels of the underline under the week tab; a 1080 px wide screen gives 360
	 * here and 720 for position_two.
	 */
	private int position_one; // week position
	private int position_two; // month position
	private TextView mDay, mWeek, mMonth, mReturnTv, backText;
	private RelativeLayout rightText;
	private ArrayList<Fragment> fragmentsList;// vPager填充内容
	private FragmentManager fragmentManager;
	private TemplateFragment dayFragment, weekFragment, monthFragment;
	private ViewPager mPager;
	private EventBus mEventBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solidification_list_my);
		// Extras are kept only when present; a non-null bundle's "position" becomes the starting
		// page in initViewPage.
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}
		// initView must run before setTheme and initData, since both use the views it looks up.
		initView();// 初始化
		setTheme();
		// 请求数据
		initData();

	}

	private void initView() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		mDay = (TextView) findViewById(R.id.mDay);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		backText = (TextView) findViewById(R.id.backText);
		rightText = (RelativeLayout) findViewById(R.id.rightText);
		mWeek = (TextView) findViewById(R.id.mWeek);
		mMonth = (TextView) findViewById(R.id.mMonth);
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initData() {

		mEventBus = EventBus.getDefault();
		// Paired with the unregister in onDestroy; without registration onEventMainThread receives
		// no events.
		mEventBus.register(this);
		mDay.setOnClickListener(new MyOnClickListener(0));
		mWeek.setOnClickListener(new MyOnClickListener(1));
		mMonth.setOnClickListener(new MyOnClickListener(2));
		mReturnTv.setOnClickListener(this);
		rightText.setOnClickListener(this);
		backText.setText(getString(R.string.solidification_my));
		mScreenWidth = Utils.getScreenWidth(this);
		// Each tab takes a third of the screen width, so the underline is one third wide and 5 px
		// high.
		bottomLineWidth = mScreenWidth / 3;
		position_one = (int) (mScreenWidth / 3.0);
		position_two = position_one * 2;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bottomLineWidth, 5);
		ivBottomLine.setLayoutParams(param);
		fragmentsList = new ArrayList<Fragment>();
		// This dialog is closed only in onEventMainThread, after three result events.
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		initViewPage();

	}

	private void setTheme() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		ivBottomLine.setBackgroundColor(App.themeColor);
		mDay.setTextColor(App.themeColor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mEventBus.unregister(this);
	}

	/**
	 * Counts result events since the dialog opened; it is reset to 0 after dismissing, so a later
	 * round of three can close the dialog again.
	 */
	private int resultCount = 0;
	private Bundle bundle = null;

	// 三个列表都返回结果后关闭等待框
	public void onEventMainThread(MessageBus bus) {
		if (bus.getAction().equals("action_solidification_list_result")) {
			resultCount++;
			if (resultCount >= 3) {
				dismissWaitingDialogV2();
				resultCount = 0;
			}
		} else if (bus.getAction().equals("action_refresh_list")) {
			// The event id is used directly as the page index, so it has to be 0, 1 or 2.
			mPager.setCurrentItem(bus.getId());
		}
	}

	private void initViewPage() {

		dayFragment = TemplateFragment.newInstance("day");
		weekFragment = TemplateFragment.newInstance("week");
		monthFragment = TemplateFragment.newInstance("month");

		fragmentsList.add(dayFragment);
		fragmentsList.add(weekFragment);
		fragmentsList.add(monthFragment);
		fragmentManager = getSupportFragmentManager();
		// A limit of 3 is more than the other two pages need, so every page stays created instead
		// of being destroyed when it is far from the current one.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new FragmentPagerAdapter(fragmentManager, fragmentsList));
		mPager.setCurrentItem(0);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// The page listener is already attached, so jumping to a saved position here fires
		// onPageSelected, which moves the underline away from the day tab.
		if (bundle != null) {
			mPager.setCurrentItem(bundle.getInt("position"));
		}

	}

	/**
	 * Each tab label gets its own instance holding the page index it opens.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		// 点击显示日周月方法
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// 将选中的title显示给用户查看
		}
	}

	// 页面切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// The animation depends on the pair of new page and previous page: it runs from the
			// previous tab's offset to the new one, e.g. month to week runs from 720 to 360 px,
			// and the previous label turns grey.
			Animation animation = null;
			switch (arg0) {
				case 0: // 日
					switch (currIndex) {
						case 1:
							animation = new TranslateAnimation(position_one, 0, 0, 0);
							mWeek.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
						case 2:
							animation = new TranslateAnimation(position_two, 0, 0, 0);
							mMonth.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
					}
					mDay.setTextColor(App.themeColor);// 更换更新字体颜色
					break;
				case 1: // 周

					switch (currIndex) {
						case 0:
							animation = new TranslateAnimation(0, position_one, 0, 0);
							mDay.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
						case 2:
							animation = new TranslateAnimation(position_two, position_one,
									0, 0);
							mMonth.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
					}
					mWeek.setTextColor(App.themeColor);// 更换更新字体颜色
					break;
				case 2: // 月

					switch (currIndex) {
						case 0:
							animation = new TranslateAnimation(0, position_two, 0, 0);
							mDay.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
						case 1:
							animation = new TranslateAnimation(position_one, position_two,
									0, 0);
							mWeek.setTextColor(getResources().getColor(
									R.color.grey_text));// 更换更新字体颜色
							break;
					}
					mMonth.setTextColor(App.themeColor);// 更换更新字体颜色
					break;
			}
			// Updated before the animation starts, so the next selection starts from this page.
			currIndex = arg0;
			// Only the drawn position moves and the view's layout stays at x 0, which is why every
			// offset is measured from the day tab.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(400);
			ivBottomLine.startAnimation(animation);// 切换页面启动该方法
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mReturnTv:
				onBackPressed();
				break;
			case R.id.rightText:
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAlter", false);
				// Passes the current page under "position", the same key onCreate and initViewPage
				// read back as the starting page.
				bundle.putInt("position", mPager.getCurrentItem());
				CallBackAction.callActivity(this, AddItemActivity.class, bundle);
				break;
		}
	}
}
