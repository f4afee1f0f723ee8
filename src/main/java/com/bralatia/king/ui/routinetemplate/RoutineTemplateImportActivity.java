/*
 * Lets the user check templates of one kind and import them into a date, both given by the "model"
 * and "date" intent extras. On start it fetches the template list with the same command as the
 * routine template screen, then keeps only the array that matches the model and hands it to
 * TemplateImportListAdapter. The adapter reports the checked ids through onCheckIdListener, which
 * replaces idList. Save sends those ids joined by commas. On success it posts an EventBus refresh
 * message for that kind, closes the day plan editor if it is open, and finishes.
 */
package com.bralatia.king.ui.routinetemplate;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.TemplateImportListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.plan.DayPlanEditorV2Activity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//导入常规模板界面
public class RoutineTemplateImportActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mReturnTv;//返回
	private TextView backText;//标题 
	private TextView loadingText;//加载文字
	private Button saveBtn;//下一步
	private NoScrollListView mTemplateList;//模板列表
	
	/**
	 * Starts empty and is swapped wholesale by the adapter callback; while empty, save only shows
	 * a toast.
	 */
	private ArrayList<String> idList;//选中的模板的id列表
	private View loadingTextView;
	private TemplateImportListAdapter templateImportListAdapter;
	private EventBus mEventBus;//事件总线
	
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_import);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.titleBar);
		rl_title.setBackgroundColor(App.themeColor);
		// bundle stays null when the intent carries no extras.
		if(this.getIntent().getExtras()!=null){
			bundle=this.getIntent().getExtras();
		}
		
		initView();
		initData();

	}
	
	/**
	 * 界面组建初始化
	 */
	private void initView(){
		mReturnTv = (TextView)findViewById(R.id.mReturnTv);
		backText = (TextView)findViewById(R.id.backText);
		loadingText = (TextView)findViewById(R.id.tipsText);
		saveBtn = (Button)findViewById(R.id.mSaveBtn);
		mTemplateList = (NoScrollListView)findViewById(R.id.mTemplateList);
		loadingTextView = findViewById(R.id.empty);
		// The save button's background is cast to GradientDrawable so its fill can take the theme
		// color.
		GradientDrawable drawable=(GradientDrawable) saveBtn.getBackground();
		drawable.setColor(App.themeColor);
	}
	
	private void initData(){
		
		idList=new ArrayList<String>();
		mEventBus  = EventBus.getDefault();
		mReturnTv.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		//初始化标题名
		if(bundle.getString("model").equals("day")){
			backText.setText("导入日常规模板");			
		}else if(bundle.getString("model").equals("week")){
			backText.setText("导入周常规模板");
		}else if(bundle.getString("model").equals("month")){
			backText.setText("导入月常规模板");
		}
		
		showWaitingDialogV2(getString(R.string.activity_loading_hard));
		getContentRequest();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.mReturnTv:
			onBackPressed();
			break;
			
		//下一步
		case R.id.mSaveBtn:
			// No request is sent until at least one template is checked.
			if(idList.size()>0){
				showWaitingDialogV2("正在导入...");
				ImportContentRequest();
			}else{
				showToast("还没选择任何模板！");
			}
			
			break;
		}
	}

	
	//=============================== getContent Request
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
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}
	
	/**
	 * 导入常规模板json数据
	 */
	private LinkedHashMap<String, String> getImportContentParams() {

		JSONObject mShareContent = new JSONObject();
		try {
			// Joins the ids with commas and no trailing separator: ["12","15","20"] becomes
			// "12,15,20".
			int len=idList.size();
			String ids="";
			for (int i = 0; i < len;i++){
				if(i == 0){
					ids=ids+idList.get(i);
				}else{
					ids=ids+","+idList.get(i);
				}
			}
			mShareContent.put("sessionid", App.mSession);
			mShareContent.put("command", "IMPORT_Performance_Template_My");
			// The import targets the template kind from "model" and the value from "date", both
			// taken as strings from the extras.
			mShareContent.put("TemplateType", bundle.getString("model"));
			mShareContent.put("TemplateIDList", ids);
			mShareContent.put("ImportToValue", bundle.getString("date"));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		Ioc.getIoc().getLogger().e(mShareContent.optString("command"));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
		return params;
	}

	/**
	 * 导入常规模板
	 */
	private void ImportContentRequest() {

		InternetConfig mInternetConfig = new InternetConfig();
		mInternetConfig.setRequest_type(0);

		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getImportContentParams(), mInternetConfig, new AjaxCallBack() {

			public void callBack(ResponseEntity re) {
				dismissWaitingDialogV2();

				Ioc.getIoc().getLogger().e("routine----re--->" + re.getContentAsString());
				switch (re.getStatus()) {
				case 0:
					try {

						Ioc.getIoc().getLogger().e("routine------->" + re.getContentAsString());
						JSONObject info = new JSONObject(re.getContentAsString());
						switch (info.getInt("resultcode")) {
						// 返回成功
						case 0:
							// The toast uses the application context, so it still shows after this
							// activity finishes just below.
							ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, "导入成功");
							MessageBus msg=new MessageBus();
							// Each kind has its own action string, so only the screen listening
							// for that kind refreshes.
							if(bundle.getString("model").equals("day")){
								msg.setAction("action_refresh_performance_master_day_my");
							}else if(bundle.getString("model").equals("week")){
								msg.setAction("action_refresh_performance_master_week_my_from_service");
							}else if(bundle.getString("model").equals("month")){
								msg.setAction("action_refresh_performance_master_month_My_from_service");
							}
							mEventBus.post(msg);
							// Static reference to the day plan editor; finishing it as well
							// returns the user past both screens.
							if(DayPlanEditorV2Activity.mContext != null){
								DayPlanEditorV2Activity.mContext.finish();
							}
							finish();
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
						// A parse error may follow a request that did succeed on the server, hence
						// the message asking the user to refresh.
						showToast("导入结果未知，请刷新后确认");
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

	/**
	 * 获取常规模板列表
	 */
	private void getContentRequest() {

		InternetConfig mInternetConfig = new InternetConfig();
		mInternetConfig.setRequest_type(0);

		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), mInternetConfig, new AjaxCallBack() {

			public void callBack(ResponseEntity re) {
				dismissWaitingDialogV2();

				Ioc.getIoc().getLogger().e("routine----re--->" + re.getContentAsString());
				switch (re.getStatus()) {
				case 0:
					try {

						Ioc.getIoc().getLogger().e("routine------->" + re.getContentAsString());
						JSONObject info = new JSONObject(re.getContentAsString());
						switch (info.getInt("resultcode")) {
						// 返回成功
						case 0:
							
							JSONArray infoArray = null;
							//判断当前是哪个tab
							if(bundle.getString("model").equals("day")){
								infoArray =info.getJSONArray("DayDataSet");
							}else if(bundle.getString("model").equals("week")){
								infoArray =info.getJSONArray("WeekDataSet");
							}else if(bundle.getString("model").equals("month")){
								infoArray = info.getJSONArray("MonthDataSet");
							}
							//跟新后台传过来的数据
							ArrayList<JSONObject> contentArray = new ArrayList<JSONObject>();
							int len=infoArray.length();
							for(int i=0;i<len;i++){
								contentArray.add(infoArray.getJSONObject(i));
							}
							// With no templates, the empty view shows and the save button hides,
							// so an import cannot be tried.
							if(infoArray.length()>0){
								loadingTextView.setVisibility(View.GONE);
								//初始化常规模板导入列表
								templateImportListAdapter = new TemplateImportListAdapter(RoutineTemplateImportActivity.this,RoutineTemplateImportActivity.this, contentArray,onCheckIdListener);
								mTemplateList.setAdapter(templateImportListAdapter);
							}else{
								loadingTextView.setVisibility(View.VISIBLE);
								saveBtn.setVisibility(View.GONE);
							}
							
							
							break;
						// 返回错误
						case 1:
							showToast(info.get("resultdesc").toString());
							break;

						default:
							break;
						}
					} catch (Exception e) {
						// Parse errors here are only logged, with no toast, unlike in the import
						// callback.
						Ioc.getIoc().getLogger().e(e);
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
	
	
	/**
	 * A field initializer, so the listener exists before onCreate and is ready when the adapter is
	 * built.
	 */
	TemplateImportListAdapter.OnCheckIdListener onCheckIdListener = new TemplateImportListAdapter.OnCheckIdListener() {

		@Override
		public void onCheckIdListener(ArrayList<String> idList1) {
			idList = idList1;
			Ioc.getIoc().getLogger().e("idLis ------- len = " + idList.size());
		}

	};
}
