/*
 * Runs the login screen: two text watchers enable the login button only while both fields hold
 * text, and a debounced click posts a LOGIN command to the web interface. On success the returned
 * session id goes into App.mSession, and a second request batches user info, messages and a
 * version query. That response writes the session, user and department rows to the local database,
 * saves the user name to history and opens MainActivity. The mCancel flag is shared by both
 * request callbacks through stop(), and App.mSession must be set before getRequestArray builds its
 * JSON.
 */
package com.bralatia.king.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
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
import com.android.pc.util.Handler_Json;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AutoCompleteTextAdapter;
import com.bralatia.king.bean.LoginInfo;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.bean.VersionInfo;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.SystemBarTintManager;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.ClearEditText;
import com.bralatia.king.widget.LoadingDialog;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R .layout.activity_login_v2)
public class LoginActivity extends AppCompatActivity
{
	/**
	 * The injection binder routes clicks on this button to the public onClick() method.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	Button mLoginBtn;

	@InjectView
	ClearEditText mUserPwdEt;
	@InjectView
	AutoCompleteTextView mUserNameEt;
	@InjectView
	TextView mReturnTv;

	@InjectView
	CircleProgressBar mProgress;

	@InjectView
	TextView backText;
	@InjectView
	ImageView downIcon;

	private LoadingDialog loadingDialog;

	private int isShow = 1; // 输入框列表显示状态,1表示隐藏，0表示显示
	/**
	 * Time in milliseconds of the last accepted login click, used by onClick to ignore presses
	 * that come within 1000 ms of it.
	 */
	private Long mLastClick = 0L;
	/**
	 * Current raw lengths of the user name and password fields, updated by the two watchers and
	 * read by onInputListener.
	 */
	private int titleSize = 0, contentSize = 0;
	private Tsession mTsession;

	/**
	 * Trimmed field values captured when a login is accepted; the password is both sent in the
	 * login request and stored in the session row.
	 */
	private String mUserName, mUserPwd;
	/**
	 * Set to true in onDestroy and returned from stop() in the login and info request callbacks.
	 */
	private boolean mCancel;

	@InjectBefore
	private void before()
	{
		// Runs before the layout is injected, so the system bar flags are set before any view is
		// shown.
		initNavigationBar();
		mCancel = false;
	}

	@InjectInit
	private void initComp()
	{
		loadingDialog = CallBackAction.createLoadingDialog(this, "正在登录...");
		mProgress.setColorSchemeResources(R.color.primary);

		mReturnTv.setVisibility(View.GONE);
		backText.setText("登录");

		// 设置上次成功登录的用户
		initAutoComplete("history", mUserNameEt);

		mUserNameEt.addTextChangedListener(mTitleWatcher);
		mUserPwdEt.addTextChangedListener(mContentWatcher);
		// The button starts disabled; only the text watchers can enable it, once both fields are
		// non-empty.
		mLoginBtn.setClickable(false);
		mLoginBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return true;
	}

	OnInputListener onInputListener = new OnInputListener()
	{
		@Override
		public void onInputListener()
		{
			// Both lengths must be above zero: a name "a" (1) with an empty password (0) keeps the
			// button disabled.
			if ( (titleSize > 0) && (contentSize > 0) )
			{
				mLoginBtn.setClickable(true);
				mLoginBtn.setBackgroundResource(R.drawable.btn_selector_primary);
			} else
			{
				mLoginBtn.setClickable(false);
				mLoginBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
			}
		}
	};

	TextWatcher mTitleWatcher = new SimpleTextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Uses the untrimmed length, so a name of only spaces enables the button, but onClick
			// still rejects it after trim().
			titleSize = s.length();
			onInputListener.onInputListener();
		}
	};

	TextWatcher mContentWatcher = new SimpleTextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			contentSize = s.length();
			onInputListener.onInputListener();
		}
	};

	interface OnInputListener
	{
		void onInputListener();
	}

	/**
	 * @Title: saveHistory
	 * @Description: 保存登录成功后的用户
	 * @param field
	 *            读取历史记录的键
	 * @param userNameEt
	 *            用户名输入框
	 */
	private void saveHistory(String field, AutoCompleteTextView userNameEt)
	{
		// History is one comma-separated string with the newest name first, under the fixed key
		// "history".
		String text = userNameEt.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// Wrapping in commas matches whole entries only: with history "bob,amy," the name "amy" is
		// found and skipped, while "bo" is not found and the string becomes "bo,bob,amy,".
		if ( !("," + longhistory).contains("," + text + ",") )
		{
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * @Title: initAutoComplete
	 * @Description: 配置登录输入匹配框的适配器
	 * @param field
	 *            历史记录的键（读取时固定使用 "history"）
	 * @param autoCompleteTextView
	 *            自动填充的输入框
	 */
	private void initAutoComplete(String field, final AutoCompleteTextView autoCompleteTextView)
	{
		// 获取已经登录过的用户名
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		// An empty string means no one has logged in yet, so the drop-down arrow is hidden.
		String longhistory = sp.getString("history", "");
		if ( longhistory.equals("") )
		{
			downIcon.setVisibility(View.GONE);
		} else
		{
			downIcon.setVisibility(View.VISIBLE);

			// split() drops the trailing empty entry, so "bo,bob,amy," yields three names.
			String[] histories = longhistory.split(",");

			// 设置适配器
			AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(this, stringArray2ArrayList(histories), 50);
			// Only the first 50 entries are kept; since names are prepended, these are the 50 most
			// recent.
			if ( histories.length > 50 )
			{
				String[] newHistories = new String[50];
				System.arraycopy(histories, 0, newHistories, 0, 50);
				adapter = new AutoCompleteTextAdapter(this, stringArray2ArrayList(newHistories), 50);
			}

			autoCompleteTextView.setAdapter(adapter);
			autoCompleteTextView.setText("");

			downIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// isShow flips on each tap of the arrow: 0 means the list is open, so the tap
					// closes it, and the next tap opens it again.
					if ( isShow == 0 )
					{
						autoCompleteTextView.dismissDropDown();
						isShow = 1;
					} else
					{
						autoCompleteTextView.showDropDown();
						isShow = 0;
					}
				}
			});
		}
	}

	/**
	 * Copies the array in order; an empty array gives an empty list.
	 */
	private ArrayList<String> stringArray2ArrayList(String[] strArray)
	{
		ArrayList<String> mArrayList = new ArrayList<String>();
		int len = strArray.length;
		for ( int i = 0; i < len; i++ )
		{
			mArrayList.add(strArray[i]);
		}
		return mArrayList;
	}

	public void onClick(){
		// Debounce: clicks at 0 ms and 600 ms accept only the first, while a click at 1200 ms is
		// accepted again.
		if ( System.currentTimeMillis() - mLastClick > 1000 ) // 防止重复提交表单
		{
			mLastClick = System.currentTimeMillis();
			// The name is checked before the password, so at most one error is shown per click.
			if ( mUserNameEt.getText().toString().trim().equals("") )
			{
				mUserNameEt.setError(getResources().getString(R.string.user_name_empty));
			} else if ( mUserPwdEt.getText().toString().trim().equals("") )
			{
				mUserPwdEt.setError(getResources().getString(R.string.user_pwd_empty));
			} else
			{
				mUserName = mUserNameEt.getText().toString().trim();
				mUserPwd = mUserPwdEt.getText().toString().trim();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mLoginBtn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// After hiding the keyboard, waits 800 ms on the button's handler, then sends the
				// request and shows the loading state.
				mLoginBtn.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						loginRequest();
						showComp();
					}
				}, 800);
			}
		}
	}

	private void onMoreClick(View v){
		switch ( v.getId() )
		{
			case R.id.downIcon:
				mUserNameEt.showDropDown();
				break;

			default:
				break;
		}
	}

	private void loginRequest()
	{
		// The login map is turned into JSON and sent as one string under the key
		// IOC_JUST_POST_ONE_STRING, the same form used by all requests here.
		String jStr = Utils.mapToJson(getCustomerPostMap());
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", jStr);

		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack()
		{
			@Override
			public boolean stop()
			{
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity entity)
			{
				// Status 0 means the HTTP exchange worked; any other status restores the inputs
				// and shows the timeout message.
				switch ( entity.getStatus() )
				{
				case 0: // 正常
					LoginInfo info = (LoginInfo) Utils.jsonToBean(entity.getContentAsString(), LoginInfo.class);
					switch ( info.getResultcode() )
					{
					case 0: // 成功
						LogUtil.i("entity.getContentAsString()", entity.getContentAsString());
						// The session id must be stored before getRequestArray, because
						// getRequestJsonArray puts App.mSession into every command. The loading
						// dialog stays up until that second callback runs.
						App.mSession = info.getSessionid();
						getRequestArray(); // 获取用户信息和消息
						saveHistory("history", mUserNameEt); // 保存用户名
						break;

					// Result code 1 shows the server's own description; any other non-zero code
					// only restores the inputs, without a message.
					case 1: // 失败
						hideComp();
						Toast.makeText(LoginActivity.this, info.getResultdesc(), Toast.LENGTH_SHORT).show();
						break;

					default:
						hideComp();
						break;
					}
					break;

				default: // 错误
					hideComp();
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * 获取登录用到的参数
	 * 
	 * @return
	 */
	private Map<String, Object> getCustomerPostMap()
	{
		// Local time as 14 digits: year, month, day, hour, minute, second.
		String mDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		Map<String, Object> res = new HashMap<String, Object>();
		res.put("Phone", mUserName);
		res.put("Timestamp", mDate);
		res.put("command", "LOGIN");
		res.put("AuthenticatorSource", mUserPwd);
		return res;
	}

	private void getRequestArray()
	{
		// App.mUserName is only updated later, in the response callback, so this delete uses the
		// name held before this login.
		App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE", "COMMAND%").append("username", "=", App.mUserName));
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getRequestJsonArray());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack()
		{
			@Override
			public boolean stop()
			{
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity entity)
			{
				// Hides the loading state first, so every outcome below leaves the inputs usable
				// again.
				hideComp();
				switch ( entity.getStatus() )
				{
				case 0: // 正常
					try
					{
						// The response array is read by position, matching the order of the three
						// commands built in getRequestJsonArray.
						JSONArray jsonArray = new JSONArray(entity.getContentAsString());

						String result01 = jsonArray.getString(0); // 获取登录用户的信息
						String result02 = jsonArray.getString(1); // 获取消息对象
						String result03 = jsonArray.getString(2); // 版本更新

						// 解析登录用户
						Tuser user = (Tuser) Utils.jsonToBean(result01, Tuser.class);
						App.mUserName = user.getUserName();

						// 保存用户名和用户密码
						boolean mTsessionUpdate = true, mTuserUpdate = true;
						// One session row is kept: the first row with a non-null userName is
						// updated with the same condition, and otherwise a new row is inserted.
						mTsession = (Tsession) App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "!=", null));
						if ( mTsession == null )
						{
							mTsession = new Tsession();
							mTsessionUpdate = false;
						}

						mTsession.setUserName(App.mUserName);
						mTsession.setUserPwd(mUserPwd);
						mTsession.setIsLogining(1);

						mTsession.setSessionid(App.mSession);
						if ( mTsessionUpdate )
							App.mDbUtils.update(mTsession, WhereBuilder.b("userName", "!=", null));
						else
							App.mDbUtils.saveBindingId(mTsession);

						// 保存登录用户的详细信息
						// 1.第一次登录
						// 2.第二次登录同一个用户
						// 3.第二次登录另一个用户

						/**
						 * ********************************************* 主要逻辑
						 */
						Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", user.getUserName()));
						// With no stored row, the first entry of the department data set becomes
						// the default; this needs a non-empty data set.
						if ( mDbTuser == null ) // 第一次登录第二次登录另一个用户
						{
							mDbTuser = user; // 把新用户的信息复制给mDbTuser
							mTuserUpdate = false;

							/**
							 * 默认第一次部门信息的显示
							 */
							mDbTuser.setDepartmentID(user.getDataSet().get(0).getDepartmentID());
							mDbTuser.setDepartmentName(user.getDataSet().get(0).getDepartmentName());
							mDbTuser.setConfigID(user.getDataSet().get(0).getConfigID());
							mDbTuser.setIsLeader(user.getDataSet().get(0).getIsLeader());
							mDbTuser.setLeaderPhone(user.getDataSet().get(0).getLeaderPhone());
							mDbTuser.setJobName(user.getDataSet().get(0).getJobName());
							mDbTuser.setJobAbility_IsAuthorization(user.getDataSet().get(0).getJobAbility_IsAuthorization());
						} else
						// 第二次登录同一个用户或者更新新版
						{
							// For a known user, the fresh server object takes over the stored id
							// and the stored department choice, so a local switch survives the new
							// login.
							user.setId(mDbTuser.getId());

							user.setDepartmentID(mDbTuser.getDepartmentID());
							user.setDepartmentName(mDbTuser.getDepartmentName());
							user.setConfigID(mDbTuser.getConfigID());
							user.setIsLeader(mDbTuser.getIsLeader());
							user.setLeaderPhone(mDbTuser.getLeaderPhone());
							user.setJobName(mDbTuser.getJobName());
							user.setJobAbility_IsAuthorization(mDbTuser.getJobAbility_IsAuthorization());
							mDbTuser = user;
						}

						// 保存部门信息
						App.mDbUtils.delete(TDepartment.class, WhereBuilder.b("username", "=", App.mUserName));

						List<TDepartment> list = user.getDataSet();
						for (TDepartment department : list)
						{
							// Where the server list holds the stored ConfigID, that entry
							// refreshes the user's department fields, keeping them in step with
							// the server.
							if ( mDbTuser.getConfigID() == department.getConfigID() ) // 确保当前的部门位置和后台一致
							{
								mDbTuser.setDepartmentID(department.getDepartmentID());
								mDbTuser.setDepartmentName(department.getDepartmentName());
								mDbTuser.setConfigID(department.getConfigID());
								mDbTuser.setIsLeader(department.getIsLeader());
								mDbTuser.setLeaderPhone(department.getLeaderPhone());
								mDbTuser.setJobName(department.getJobName());
								mDbTuser.setJobAbility_IsAuthorization(department.getJobAbility_IsAuthorization());
							}

							department.setUsername(App.mUserName);
							List<TDepartment> d;
							// Saves a department when no row has its ConfigID, and otherwise
							// updates it; the lookup does not filter by user name.
							d = App.mDbUtils.findAll(Selector.from(TDepartment.class).where("ConfigID", "=", department.getConfigID()));
							if ( (d == null) || (d.size() == 0) )
								App.mDbUtils.save(department);
							else
								App.mDbUtils.update(department);
						}

						if ( mTuserUpdate )
							App.mDbUtils.update(mDbTuser, WhereBuilder.b("UserName", "=", App.mUserName));
						else
							App.mDbUtils.saveBindingId(mDbTuser);

						/**
						 * ************************************************ 切换部门
						 * 后台才会处理
						 */
						if ( list.size() > 1 )
						{
							if ( list.get(0).getConfigID() != mDbTuser.getConfigID() )
							{
								save();
							}
						}

						// 保存消息内容
						@SuppressWarnings("unchecked")
						HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(result02);
						// On result code 0 the per-user message preference is replaced by one map
						// entry: today's date as yyyy-MM-dd mapped to "1".
						int resultcode = Integer.parseInt(mResult.get("resultcode").toString());
						if ( resultcode == 0 )
						{
							SharedPreferencesUtil.clear("get_message_" + App.mUserName); // 形成新的格式
							Map<String, String> map = new HashMap<String, String>();
							map.put(Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyy-MM-dd"), "1");
							SharedPreferencesUtil.set("get_message_" + App.mUserName, map);
						}

						// 保存更新信息
						LogUtil.i("VersionInfo", result03);
						LogUtil.i("userInfo", result01);

						boolean isUpdate = false;
						VersionInfo versionInfo = (VersionInfo) Utils.jsonToBean(result03, new TypeToken<VersionInfo>()
						{
						}.getType());

						// An update is flagged only when the server version code is non-empty and
						// above the installed one, and a download URL is present. For example,
						// server "12" against installed 10 with a URL passes the raw version JSON
						// on.
						if ( !TextUtils.isEmpty(versionInfo.getVersionCode()) && (Integer.parseInt(versionInfo.getVersionCode()) > Utils.getAppVersionCode(LoginActivity.this))
								&& !TextUtils.isEmpty(versionInfo.getDownloadUrl()) )
							isUpdate = true;

						// 跳转页面
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						// MainActivity receives either the version JSON or the literal string
						// "null".
						if ( isUpdate )
							intent.putExtra("query_version", result03);
						else
							intent.putExtra("query_version", "null");

						intent.putExtra("isLogin", true);
						startActivity(intent);
						// The login screen is finished so that back navigation from MainActivity
						// does not return to it.
						finish();
					} catch ( JSONException e )
					{
						e.printStackTrace();
						// A malformed response array shows the timeout message; the inputs were
						// already restored by hideComp.
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					}
					break;

				default: // 错误
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * Posts CHANGE_My_Department and ignores the reply. Its stop() always returns false, so it
	 * does not follow mCancel.
	 */
	private void save()
	{
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		Log.e("调试", getExchangeDepartmentRequestJson());
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack()
		{
			@Override
			public boolean stop()
			{
				return false;
			}

			@Override
			public void callBack(ResponseEntity entity)
			{
			}
		});
	}

	// 切换部门
	private String getExchangeDepartmentRequestJson()
	{
		// Reads the user row just written, so the configid sent is the department chosen in
		// getRequestArray; it is sent as a string.
		Tuser tUser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

		JSONObject mParentJson = new JSONObject();
		try
		{
			mParentJson.put("command", "CHANGE_My_Department");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("configid", tUser.getConfigID() + "");
		} catch ( JSONException e )
		{
			e.printStackTrace();
		}

		return mParentJson.toString();
	}

	/**
	 * 获取用户登录后的信息
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getUserInfoRequestJson()
	{
		JSONObject mParentJson = new JSONObject();
		try
		{
			mParentJson.put("command", "QUERY_My_UserInfo2");
			mParentJson.put("sessionid", App.mSession);
		} catch ( JSONException e )
		{
			e.printStackTrace();
		}

		return mParentJson.toString();
	}

	/**
	 * 获取用户信息、消息和版本更新的Json
	 * 
	 * @return
	 */
	private String getRequestJsonArray()
	{
		// Builds three commands whose order fixes the indexes 0, 1 and 2 read in getRequestArray:
		// user info, messages from id "0", and a version query with the installed version code and
		// name.
		JSONArray mParentJson = new JSONArray();
		try
		{
			JSONObject son1 = new JSONObject(); // 获取登录用户的信息
			son1.put("command", "QUERY_My_UserInfo2");
			son1.put("sessionid", App.mSession);
			mParentJson.put(son1);

			JSONObject son2 = new JSONObject(); // 获取消息对象
			son2.put("command", "GET_Message2");
			son2.put("sessionid", App.mSession);
			son2.put("messageid", "0");
			mParentJson.put(son2);

			JSONObject son3 = new JSONObject(); // 版本更新
			son3.put("command", "QUERY_Version");
			son3.put("SystemType", 0);
			son3.put("VersionCode", Utils.getAppVersionCode(this) + "");
			son3.put("VersionName", Utils.getAppVersionName(this));
			mParentJson.put(son3);
		} catch ( JSONException e )
		{
			e.printStackTrace();
		}

		return mParentJson.toString();
	}

	private void showComp()
	{
		// Shows the loading dialog and locks the inputs; hideComp undoes each step except the
		// focus change.
		loadingDialog.show();
		mLoginBtn.setEnabled(false);
		mUserNameEt.setCursorVisible(false);
		mUserPwdEt.setCursorVisible(false);
		mUserPwdEt.clearFocus();
	}

	private void hideComp()
	{
		// Cancels the dialog only when it exists and is showing, so repeated calls have no effect.
		if ( (loadingDialog != null) && loadingDialog.isShowing() )
			loadingDialog.cancel();

		mLoginBtn.setEnabled(true);
		mUserNameEt.setCursorVisible(true);
		mUserPwdEt.setCursorVisible(true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Lets the request callbacks see through stop() that the activity is gone.
		mCancel = true;
	}

	private void initNavigationBar()
	{
		// Applies only on API 19 exactly: makes the system bars translucent and tints them, black
		// for the status bar and the dim primary color for the navigation bar.
		if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT )
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.BLACK);

			// 打开虚拟导航栏颜色
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.primary_dim));
		}
	}

	private void setStyleBasic()
	{
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声

		JPushInterface.setPushNotificationBuilder(1, builder);
		Toast.makeText(this, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}

}
