/*
 * Runs the login screen: it collects a user name, a password and an optional company ID, posts a
 * LOGIN command, and on success fetches user and version data, stores the session, user and
 * department rows in the local database, registers a JPush alias and opens MainActivity. Control
 * runs from onClick or an auto-login event to loginRequest, then getRequestArray, then save, and
 * each step starts the next from inside an asynchronous callback. showComp locks the form before
 * the requests, and hideComp unlocks it on the failure paths. The callbacks share the mCancel
 * flag, the App session fields, and the user name and password captured before the request. Text
 * watchers keep the login button enabled only while both credential fields hold text, and show the
 * stored company name for a typed company ID.
 */
package com.bralatia.king.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_SharedPreferences;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AutoCompleteTextAdapter;
import com.bralatia.king.bean.LoginInfo;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.bean.VersionInfo;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.CompanyInfoDao;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.JPushUtils;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.ClearEditText;
import com.bralatia.king.widget.LoadingDialog;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoginActivityV2.
 * 
 * @description 登录
 */
@InjectLayer(value = R.layout.activity_login_v2)
public class LoginActivityV2 extends AppCompatActivity {
	/**
	 * The m user name et.
	 * 
	 * @description 用户名文本框
	 */
	@InjectView
	AutoCompleteTextView mUserNameEt;
	/**
	 * The m user pwd et.
	 * 
	 * @description 密码文本框
	 */
	@InjectView
	ClearEditText mUserPwdEt;
	/**
	 * The m company IDEt
	 *
	 * @description ID
	 */
	@InjectView
	AutoCompleteTextView mCompanyIDEt;

	/**
	 * The m register tv.
	 * 
	 * @description 注册按钮
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onRegisterClick") })
	TextView mRegisterTv;
	/**
	 * The m forget password tv.
	 * 
	 * @description 忘记密码按钮
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onForgetClick") })
	TextView mForgetPasswordTv;
	/**
	 * The m phone number tv.
	 * 
	 * @description 呼叫按钮
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onCallClick") })
	TextView mPhoneNumberTv;
	/**
	 * The m login btn.
	 * 
	 * @description 登录按钮
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	Button mLoginBtn;

	/**
	 * The progress bar
	 */
	@InjectView
	CircleProgressBar mProgress;

	/**
	 * The return btn
	 */
	@InjectView
	TextView mReturnTv;
	/**
	 * Title text in the bar; initComp replaces its text with the screen heading.
	 */
	@InjectView
	TextView backText;

	/**
	 * Arrow beside the user name field; shown only when saved history exists, and then it toggles
	 * that field's dropdown.
	 */
	@InjectView
	ImageView downIcon;
	/**
	 * Arrow beside the company ID field; shown only when the company store returns IDs.
	 */
	@InjectView
	ImageView downIcon1;
	/**
	 * Row holding the company name, hidden by mCompanyIDWatcher while the typed ID has no stored
	 * name.
	 */
	@InjectView
	RelativeLayout companyNameLayout;
	@InjectView
	TextView mCompanyNameEt;
	/**
	 * The m user name.
	 * 
	 * @description 用户名
	 */
	private String mUserName;
	/**
	 * The m user pwd.
	 * 
	 * @description 密码
	 */
	private String mUserPwd;

	/**
	 * Set by onEventMainThread so getCustomerPostMap sends mCompanyID from the event instead of
	 * parsing the company ID field.
	 */
	private boolean isBus = false;
	private int mCompanyID;
	/**
	 * Dropdown toggle state shared by both arrow icons: 1 means the next click opens a list, 0
	 * means it closes one.
	 */
	private int isShow = 1;
	/**
	 * Time of the last accepted login click in milliseconds; onClick uses it to drop repeat clicks
	 * within one second.
	 */
	private Long mLastClick = 0L;

	/**
	 * The m cancel.
	 * 
	 * @description 全局变量
	 */
	private boolean mCancel;
	/**
	 * The m tsession.
	 * 
	 * @description Tsession
	 */
	private Tsession mTsession;
	/**
	 * Created in initComp, shown by showComp, and cancelled by hideComp and onDestroy.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 
	 * @description 预加载
	 */
	@InjectBefore
	private void before() {

		initNavigationBar();
		// Cleared before setup so the request callbacks' stop() reports false for this screen.
		mCancel = false;
	}

	/**
	 * Length of the user name text, kept by mTitleWatcher.
	 */
	private int titleSize = 0;

	/**
	 * Length of the password text, kept by mContentWatcher.
	 */
	private int contentSize = 0;
	/**
	 * Company ID of the logged-in user, set in getRequestArray from the user record.
	 */
	private int companyID = 0;


	/**
	 * Local company store; created in initComp before initCompanyID and mCompanyIDWatcher use it.
	 */
	private CompanyInfoDao cdb;
	/**
	 * The m title watcher.
	 * @description 自定义文本监听
	 */
	TextWatcher mTitleWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Raw length, not trimmed: a name of only spaces counts as filled here, and onClick
			// then rejects it with its trim check.
			titleSize = s.length();
			onInputListener.onInputListener();
		}
	};

	/**
	 * The m content watcher.
	 * @description 自定义文本监听
	 */
	TextWatcher mContentWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			contentSize = s.length();
			onInputListener.onInputListener();
		}
	};
	/**
	 * The m company ID watcher.
	 * @description 根据公司ID显示公司名称
	 */
	TextWatcher mCompanyIDWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Looks up the stored company name for the typed ID on each edit; an empty result
			// hides the name row, and any other result shows it.
			String companyName=cdb.getCompanyName(s.toString());
			if(companyName.equals("")){
				companyNameLayout.setVisibility(View.GONE);
			}else{
				companyNameLayout.setVisibility(View.VISIBLE);
				mCompanyNameEt.setText(companyName);
			}

		}
	};


	/**
	 * The on input listener.
	 * @description 控制状态
	 */
	OnInputListener onInputListener = new OnInputListener() {

		@Override
		public void onInputListener() {
			// Both fields need at least one character; for example, a name length of 3 with a
			// password length of 0 leaves the button unclickable and grey.
			if (titleSize > 0 && contentSize > 0) {
				mLoginBtn.setClickable(true);
				ABViewUtil.setBtnDrawbale(LoginActivityV2.this, mLoginBtn);
			} else {
				mLoginBtn.setClickable(false);
				mLoginBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
				// The grey tint is set through a cast to GradientDrawable, so shap_not_click_bg
				// has to load as a shape drawable or this cast throws.
				GradientDrawable drawable = (GradientDrawable) mLoginBtn.getBackground();
				drawable.setColor(getResources().getColor(R.color.grey_cccccc));
			}

		}
	};

	/**
	 * @description 控制输入框
	 *
	 */
	interface OnInputListener {
		public void onInputListener();
	}

	/**
	 * The initcomp.
	 * @description 初始化界面
	 */
	@InjectInit
	private void initComp() {
		// The theme colour from App is applied to the title bar and the three link texts.
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		mForgetPasswordTv.setTextColor(App.themeColor);
		mRegisterTv.setTextColor(App.themeColor);
		mPhoneNumberTv.setTextColor(App.themeColor);
		// The DAO must exist before initCompanyID and before mCompanyIDWatcher is attached, since
		// both call it.
		cdb=new CompanyInfoDao(App.app);
		// Registers for onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);

		loadingDialog = CallBackAction.createLoadingDialog(this, "正在登录...");

		mProgress.setColorSchemeResources(R.color.primary);

		mReturnTv.setVisibility(View.GONE);
		backText.setText("登录效能王");

		// Both initializers clear their field with setText("") before the watchers below are
		// attached, so those resets do not run the watchers.
		initAutoComplete("history",mUserNameEt);
		initCompanyID(mCompanyIDEt);
		mUserNameEt.addTextChangedListener(mTitleWatcher);
		mUserPwdEt.addTextChangedListener(mContentWatcher);
		mCompanyIDEt.addTextChangedListener(mCompanyIDWatcher);
		// Starts disabled and grey, matching what onInputListener sets while both fields are
		// empty.
		mLoginBtn.setClickable(false);
		mLoginBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
		GradientDrawable drawable = (GradientDrawable) mLoginBtn.getBackground();
		drawable.setColor(getResources().getColor(R.color.grey_cccccc));
	}

	 @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; true is returned for any item, marking it handled.
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
	/**
	 * 保存历史数据
	 * @param his_key     读取历史记录的键
     */
	private void saveHistory(String his_key,AutoCompleteTextView autoCompleteTextView) {
		// Prepends the current field text to the comma-separated history kept in the private
		// preferences file.
		String histUrl = autoCompleteTextView.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(his_key, "");
		// Wrapping both sides in commas matches whole entries only. With history "bob,alice," the
		// text "alice" is found in ",bob,alice," and nothing is written, while "carol" gives
		// "carol,bob,alice,", newest first.
		if (!("," + longhistory).contains("," + histUrl + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, histUrl + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * 初始化用AutoCompleteTextView，最多显示50项提示，使用AutoCompleteTextAdapter
	 * @param ActName
     */
	private void initAutoComplete(String ActName,final AutoCompleteTextView autoCompleteTextView) {
		// Reads the history that saveHistory writes; with none saved, the arrow is hidden and no
		// adapter is set.
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		if(longhistory.equals("")){
			downIcon.setVisibility(View.GONE);
		}else {
			downIcon.setVisibility(View.VISIBLE);
			// split drops the trailing empty piece left by the final comma.
			String[] histories = longhistory.split(",");
			// 只保留最近的50条的记录
			AutoCompleteTextAdapter adapter=new AutoCompleteTextAdapter(this, stringArray2ArrayList(histories), 50);
			// Keeps only the first 50 entries, which are the newest because saveHistory prepends;
			// for example, 60 saved names give entries 0 to 49.
			if (histories.length > 50) {
				String[] newHistories = new String[50];
				System.arraycopy(histories, 0, newHistories, 0, 50);
				adapter=new AutoCompleteTextAdapter(this, stringArray2ArrayList(newHistories), 50);
			}
			autoCompleteTextView.setAdapter(adapter);
			autoCompleteTextView.setText("");
			downIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isShow is shared with the company ID arrow, so the open or close choice
					// depends on whichever arrow was clicked last.
					if(isShow==0){
						autoCompleteTextView.dismissDropDown();
						isShow=1;
					}else{
						autoCompleteTextView.showDropDown();
						isShow=0;
					}
				}
			});
		}
	}
	/**
	 * 初始化公司ID的AutoCompleteTextView，最多显示50项提示，使用AutoCompleteTextAdapter
	 */
	private void initCompanyID(final AutoCompleteTextView autoCompleteTextView) {

		// IDs recorded by getRequestArray through insertCompanyInfo; a null or empty list hides
		// the arrow.
		ArrayList<String> companyIDs=cdb.getCompanyInfo();
		if(companyIDs==null||companyIDs.size()==0){
			downIcon1.setVisibility(View.GONE);
		}else {
			downIcon1.setVisibility(View.VISIBLE);
			AutoCompleteTextAdapter adapter2 = new AutoCompleteTextAdapter(this, companyIDs, 50);
			autoCompleteTextView.setAdapter(adapter2);
			autoCompleteTextView.setText("");
			downIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShow == 0) {
						autoCompleteTextView.dismissDropDown();
						isShow = 1;
					} else {
						autoCompleteTextView.showDropDown();
						isShow = 0;
					}
				}
			});
		}
	}
	/**
	 * 把一个String数组转换成ArrayList<String>
	 * @param items 原数组
	 * @return ArrayList<String>
	 */
	private ArrayList<String> stringArray2ArrayList(String items[]){
		// Copies in array order, so the history order reaches the adapter unchanged.
		ArrayList<String> datas = new ArrayList<String>();
		for(int i=0,len=items.length; i<len; i++){
			datas.add(items[i]);
		}
		return datas;
	}
	/**
	 * On register click.
	 *
	 * @description 打开注册界面
	 */
	public void onRegisterClick() {
		// Opens the registration screen through CallBackAction.
		CallBackAction.callActivity(this, RegisterActivity.class);
	}

	/**
	 * On forget click.忘记密码界面
	 * @description 获取找回密码界面
	 */
	public void onForgetClick() {
		// Opens the password recovery screen through CallBackAction.
		CallBackAction.callActivity(this, GetBackPasswordActivity.class);
	}

	/**
	 * On call click.联系我们电话
	 * @description 客服呼叫
	 */
	public void onCallClick() {
		// Hands the support number to CallBackAction to start a call.
		CallBackAction.callCaller(this, "tel:4000-000-000");
	}

	/**
	 * On click.登录
	 * @description 点击登录
	 */
	public void onClick() {
		// Ignores clicks within 1000 ms of the last accepted one: clicks at 5000 and 5600 ms send
		// one request. The timestamp is updated even when validation then fails.
		if (System.currentTimeMillis() - mLastClick > 1000) {
			mLastClick = System.currentTimeMillis();
			// The empty name is checked first, so with both fields empty only the name field shows
			// an error.
			if (mUserNameEt.getText().toString().trim().equals("")) {
				mUserNameEt.setError(getResources().getString(R.string.user_name_empty));
			} else if (mUserPwdEt.getText().toString().trim().equals("")) {
				mUserPwdEt.setError(getResources().getString(R.string.user_pwd_empty));
			} else {
				// Trimmed values are kept in fields, where loginRequest, getRequestArray and the
				// MainActivity intent read them.
				mUserName = mUserNameEt.getText().toString().trim();
				mUserPwd = mUserPwdEt.getText().toString().trim();
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null when no view has focus, so the keyboard is hidden
				// only when one does.
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The request is sent before showComp locks the form; onEventMainThread uses the
				// opposite order.
				loginRequest();
				showComp();
			}
		}
	}
	private void onMoreClick(View view){
		// Opens the user name history list when the view's ID is downIcon; other IDs do nothing.
		switch (view.getId()){
			case R.id.downIcon:
				mUserNameEt.showDropDown();
				break;
		}
	}

	/**
	 * Request.
	 * @description 发起登录请求
	 */
	private void loginRequest() {
		// The login map is serialised to one JSON string and sent under the
		// IOC_JUST_POST_ONE_STRING key, the same form used by the two later requests.
		String jStr = Utils.mapToJson(getCustomerPostMap());
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				// Returns mCancel, which onDestroy sets, so a reply arriving after the screen
				// closes is reported as stopped.
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				// Status 0 is a transport success; any other status is shown as a timeout.
				switch (entity.getStatus()) {
				case 0:
					LoginInfo info = Utils.jsonToBean(entity.getContentAsString(), LoginInfo.class);
					// Result code 0 means the credentials were accepted; 1 and every other code
					// show the server's own description.
					switch (info.getResultcode()) {
					case 0:


						LogUtil.i("entity.getContentAsString()",entity.getContentAsString());
						// The session ID is kept in App for the follow-up requests built by
						// getRequestJsonArray and getExchangeDepartmentRequestJson.
						App.mSession = info.getSessionid();
						if (!JPushUtils.hasAlias(App.mSession)) {
							Log.e("login jpush", "Set alias.>>>>>>>>>>>>>>>>>" + App.mSession);
							// The alias is set through mHandler so that mAliasCallback can queue a
							// retry after a timeout.
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, App.mSession));
						}
						// History is saved only after a successful login, so rejected names are
						// not offered again.
						saveHistory("history",mUserNameEt);
						// Chains the user and version request; the form stays locked until that
						// request ends.
						getRequestArray();
						
						break;
					case 1:
					default:

						hideComp();
						Toast.makeText(LoginActivityV2.this, info.getResultdesc(), Toast.LENGTH_SHORT).show();
						break;
					}

					break;

				default:
					hideComp();
					Toast.makeText(LoginActivityV2.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					break;
				}

			}
		});
	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 * @description 返回键回调
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks App for first loading again once this screen is left with Back.
		App.mIsFirstLoading = true;
	}

	/**
	 * Td department.
	 *
	 * @description 获取部门信息
	 */
	private void getRequestArray() {
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

		mParams.put("IOC_JUST_POST_ONE_STRING", getRequestJsonArray());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				case 0:
					try {
						// The reply is a JSON array in request order: index 0 is the user record
						// and index 1 is the version info.
						JSONArray jsonArray = new JSONArray(entity.getContentAsString());
						String result01 = jsonArray.getString(0);
						String result03 = jsonArray.getString(1);
						Ioc.getIoc().getLogger().e("userInfo ---------------- > " + result01);

						// Both start true and are cleared when no stored row exists; they choose
						// between update and insert below.
						boolean mTsessionUpdate = true; 
						boolean mTuserUpdate = true;

						final Tuser user = Utils.jsonToBean(result01, Tuser.class);
						App.mUserName = user.getUserName();
						// session表
						mTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "!=", null));
						if (mTsession == null) {
							mTsession = new Tsession();
							mTsessionUpdate = false;
						}

						mTsession.setUserName(App.mUserName);
						mTsession.setUserPwd(mUserPwd);
						mTsession.setIsLogining(1);
						mTsession.setSessionid(App.mSession);
						if (mTsessionUpdate) {
							App.mDbUtils.update(mTsession, WhereBuilder.b("userName", "!=", null));
						} else {
							App.mDbUtils.saveBindingId(mTsession);
						}
						// Tuser表
						Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", user.getUserName()));
						if(mDbTuser==null){
                            mDbTuser=user;
                            mTuserUpdate=false;
                            // First login on this device: department fields come from the first
                            // DataSet entry. An empty DataSet throws here, and the catch turns
                            // that into the failure toast.
                            mDbTuser.setDepartmentID(user.getDataSet().get(0).getDepartmentID());
                            mDbTuser.setDepartmentName(user.getDataSet().get(0).getDepartmentName());
                            mDbTuser.setConfigID(user.getDataSet().get(0).getConfigID());
                            mDbTuser.setIsLeader(user.getDataSet().get(0).getIsLeader());
                            mDbTuser.setLeaderPhone(user.getDataSet().get(0).getLeaderPhone());
                            mDbTuser.setJobName(user.getDataSet().get(0).getJobName());
                            mDbTuser.setIsAdmin(user.getDataSet().get(0).getIsAdmin());
                            mDbTuser.setCompanyID(user.getDataSet().get(0).getCompanyID());
                            mDbTuser.setCompanyName(user.getDataSet().get(0).getCompanyName());
                            mDbTuser.setYearPlan_StartMonth(user.getDataSet().get(0).getYearPlan_StartMonth());
                            mDbTuser.setJobAbility_IsAuthorization(user.getDataSet().get(0).getJobAbility_IsAuthorization());
                            mDbTuser.setPerformance_IsAuthorization(user.getDataSet().get(0).getPerformance_IsAuthorization());
                        }else{
                                    // Known user: the row ID and the locally kept department
                                    // settings are copied onto the fresh server record, so a
                                    // department chosen earlier survives a new login.
                                    user.setId(mDbTuser.getId());
                                    user.setDepartmentID(mDbTuser.getDepartmentID());
                                    user.setDepartmentName(mDbTuser.getDepartmentName());
                                    user.setConfigID(mDbTuser.getConfigID());
                                    user.setIsLeader(mDbTuser.getIsLeader());
                                    user.setLeaderPhone(mDbTuser.getLeaderPhone());
                                    user.setJobName(mDbTuser.getJobName());
                                    user.setIsAdmin(mDbTuser.getIsAdmin());
                                    user.setCompanyID(mDbTuser.getCompanyID());
                                    user.setCompanyName(mDbTuser.getCompanyName());
                                    user.setYearPlan_StartMonth(mDbTuser.getYearPlan_StartMonth());
                                    user.setJobAbility_IsAuthorization(mDbTuser.getJobAbility_IsAuthorization());
                                    user.setPerformance_IsAuthorization(mDbTuser.getPerformance_IsAuthorization());
									mDbTuser=user;
						}

                        // user and mDbTuser are the same object in both branches, so this is the
                        // stored company ID.
                        companyID = user.getCompanyID();
                        // Stores the plan start month under season_begin_time in the King
                        // preferences.
                        Handler_SharedPreferences.saveObject("King", "season_begin_time", mDbTuser.getYearPlan_StartMonth());
                        LogUtil.i("userInfo",entity.getContentAsString());
						// Old department rows for this user are cleared before the loop saves the
						// current list.
						App.mDbUtils.delete(TDepartment.class, WhereBuilder.b("username", "=", App.mUserName));
						List<TDepartment> list = user.getDataSet();
						for (TDepartment department : list) {
							// The department matching the user's ConfigID refreshes the user
							// fields and records its company ID and name for the company ID
							// dropdown.
							if (mDbTuser.getConfigID() == department.getConfigID()) {
								mDbTuser.setDepartmentID(department.getDepartmentID());
								mDbTuser.setDepartmentName(department.getDepartmentName());
								mDbTuser.setConfigID(department.getConfigID());
								mDbTuser.setIsLeader(department.getIsLeader());
								mDbTuser.setLeaderPhone(department.getLeaderPhone());
								mDbTuser.setJobName(department.getJobName());
								mDbTuser.setIsAdmin(department.getIsAdmin());
								mDbTuser.setCompanyID(department.getCompanyID());
								mDbTuser.setCompanyName(department.getCompanyName());
								mDbTuser.setYearPlan_StartMonth(department.getYearPlan_StartMonth());
								mDbTuser.setJobAbility_IsAuthorization(department.getJobAbility_IsAuthorization());
								mDbTuser.setPerformance_IsAuthorization(department.getPerformance_IsAuthorization());
								cdb.insertCompanyInfo(mDbTuser.getCompanyID()+"",mDbTuser.getCompanyName());
							}
							department.setUsername(App.mUserName);
							// Save or update is chosen by whether any row already has this
							// ConfigID, with no filter on user name.
							List<TDepartment> d = App.mDbUtils.findAll(Selector.from(TDepartment.class).where("ConfigID", "=", department.getConfigID()));
							if (null == d || d.size() == 0) {
								App.mDbUtils.save(department);
							} else {
								App.mDbUtils.update(department);
							}

						}
						//Tuser

						if (mTuserUpdate) {
							// Updated where the ConfigID matches, or inserted through
							// saveBindingId on first login.
							App.mDbUtils.update(mDbTuser, WhereBuilder.b("ConfigID", "=", mDbTuser.getConfigID()));
						} else {
							App.mDbUtils.saveBindingId(mDbTuser);
						}

						// 交换部门
						save();

						boolean isUpdate = false;

						
						
						VersionInfo versionInfo = Utils.jsonToBean(result03, new TypeToken<VersionInfo>() {
						}.getType());
						// An update is offered only when the server version code is non-empty,
						// numerically greater than the installed one, and a download URL is given.
						// For example, server "12" against installed 10 qualifies, but 10 against
						// 10 does not. A non-numeric code throws into the catch.
						if (!TextUtils.isEmpty(versionInfo.getVersionCode()) && Integer.parseInt(versionInfo.getVersionCode()) > Utils.getAppVersionCode(LoginActivityV2.this) && !TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
							isUpdate = true;
						}
						
						Intent intent = new Intent(LoginActivityV2.this, MainActivity.class);

						// MainActivity gets the raw version JSON when an update is due, and
						// otherwise the literal string "null".
						if (isUpdate) {
							intent.putExtra("query_version", result03);
						} else {
							intent.putExtra("query_version", "null");
						}
						intent.putExtra("isLogin",true);
						intent.putExtra("psw",mUserPwd);
						startActivity(intent);
						hideComp();
						// Records that the app has started before, then closes this screen; the
						// return skips the failure handling below.
						SharedPreferencesUtil.setBoolean(App.app, Context.MODE_PRIVATE, "isFirstStart", false);
						finish();
						return;
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				// Reached on a non-zero status or on any exception in the success branch; it
				// unlocks the form and shows the timeout message.
				hideComp();
				Ioc.getIoc().getLogger().e("login --》 LoadData  --------------->" + "content =  " + entity.getContentAsString() + " --- status = " + entity.getStatus());
				Toast.makeText(LoginActivityV2.this, getResources().getString(R.string.time_out)+"login", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Tells the server which department configuration the user is on. stop() returns false, so
	 * this request is not cancelled with the screen, and its reply is ignored.
	 */
	private void save() {
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

		mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {

			}
		});
	}

	/**
	 * Request json.获取切换部门json
	 */
	private String getExchangeDepartmentRequestJson() {
		// Reads back the user row that getRequestArray has just written.
		Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("command", "CHANGE_My_Department");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("configid", mDbTuser.getConfigID() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}

	/**
	 * Request json.获取用户信息json
	 */
	private String getUserInfoRequestJson() {
		// Builds the same user-info command as the first element of getRequestJsonArray, as a
		// single object.
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("command", "QUERY_My_UserInfo2");
			mParentJson.put("sessionid", App.mSession);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}


	/**
	 * Request json. 请求用户信息和版本信息
	 *
	 */
	private String getRequestJsonArray() {
		// Bundles two commands into one request; their order fixes the indexes that
		// getRequestArray reads from the reply.
		JSONArray mParentJson = new JSONArray();
		try {
			JSONObject son1 = new JSONObject();
			son1.put("command", "QUERY_My_UserInfo2");
			son1.put("sessionid", App.mSession);
			mParentJson.put(son1);

			JSONObject son3 = new JSONObject();
			son3.put("command", "QUERY_Version");
			// SystemType 0 plus the installed version code and name let the server decide whether
			// an update exists.
			son3.put("SystemType", 0);
			son3.put("VersionCode", Utils.getAppVersionCode(LoginActivityV2.this) + "");
			son3.put("VersionName", Utils.getAppVersionName(LoginActivityV2.this));
			mParentJson.put(son3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Ioc.getIoc().getLogger().e(mParentJson.toString());
		return mParentJson.toString();
	}

	/**
	 * Map.
	 * @description 发起登录请求的字段
	 */
	private Map<String, Object> getCustomerPostMap() {
		// A 14-digit timestamp in device time: year, month, day, hour, minute and second.
		String mDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String cid=mCompanyIDEt.getText().toString();
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("Phone", mUserName);
		res.put("Timestamp", mDate);
		res.put("command", "LOGIN");
		// The password is sent under AuthenticatorSource.
		res.put("AuthenticatorSource", mUserPwd);
		// An auto-login event supplies mCompanyID; otherwise the field text is parsed.
		res.put("CompanyID",isBus?mCompanyID:parseCompanyID(cid) );
		return res;
	}

	/**
	 * Unparseable text gives 0: "" or "12a" gives 0, and "305" gives 305. Spaces are not trimmed,
	 * so " 305" also gives 0.
	 */
	private int parseCompanyID(String cid) {
		try {
			return Integer.parseInt(cid);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Show comp.
	 * @description 显示加载框并锁定输入
	 */
	private void showComp() {
		// Locks the form while requests run: the dialog covers the screen, the button is disabled
		// and the cursors are hidden.
		loadingDialog.show();
		mLoginBtn.setEnabled(false);
		mUserNameEt.setCursorVisible(false);
		mUserPwdEt.setCursorVisible(false);
		mUserPwdEt.clearFocus();
	}

	/**
	 * Hide comp.
	 * @description 隐藏加载框并恢复输入
	 */
	private void hideComp() {
		// The dialog is cancelled 500 ms later through a Handler, while the button and cursors
		// come back at once.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadingDialog.cancel();
				}
			}, 500);
		}
		mLoginBtn.setEnabled(true);
		mUserNameEt.setCursorVisible(true);
		mUserPwdEt.setCursorVisible(true);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Makes stop() in the login and user-info callbacks return true for replies that arrive
		// after the screen is gone.
		mCancel = true;
		loadingDialog.cancel();
	}

	public void onEventMainThread(MessageBus bus) {

		// Only the auto-login action is handled. Its message is the name, password and company ID
		// joined by "<>", so "u1<>p1<>12" gives company ID 12. A non-numeric third part throws
		// NumberFormatException.
		if (bus.getAction().equals("action_auto_login")) {
			String msg[] = bus.getMessage().split("<>");
			mUserName = msg[0];
			mUserPwd = msg[1];
			isBus = true;
			mCompanyID =Integer.parseInt(msg[2]);
			// Setting the text runs the watchers, which enable the login button.
			mUserNameEt.setText(mUserName);
			mUserPwdEt.setText(mUserPwd);
			// Unlike onClick, this locks the form before the request and skips the debounce and
			// empty checks.
			showComp();
			loginRequest();
		}
	}
	/** 
     * 初始化导航条内容 
     */  
    private void initNavigationBar() {  
    }  

	private final String TAG = "JPush调试";
	// 设置Alias
	private final int MSG_SET_ALIAS = 1001;
	/**
	 * Receives the result of JPushInterface.setAlias. Code 0 logs success and passes the session
	 * to JPushUtils.setAlias; code 6002 (timeout) queues the same alias again after 1000 * 1 / 2 =
	 * 500 ms; other codes are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.e(TAG, logs+ ">>>>>>>>>>>>>>>>>>>" + alias);
					JPushUtils.setAlias(App.mSession);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.e(TAG, logs);
					// 延迟 500 毫秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 1 / 2);
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}
	};
	/**
	 * Built during activity construction on the main thread, so alias requests and retries run on
	 * that thread's looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.e(TAG, "Set alias in handler.");
					JPushInterface.setAlias(App.getContext(), (String) msg.obj, mAliasCallback);
					break;
				default:
					Log.e(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private void setStyleBasic() {
		// Registers notification style 1 with the launcher icon, auto-cancel on tap and the
		// default sound, then shows a confirming toast.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
		Toast.makeText(this, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}
}
