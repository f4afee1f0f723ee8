/*
 * Provides the behaviour its subclasses share: on creation it loads the stored login session into
 * App's static fields, tints the system bars, registers itself with ActivityUtil and listens for
 * the push offline broadcast. When that broadcast arrives, or a server reply carries error code 1
 * or 2, reLogin marks the session logged out and posts a message to the JPush alias handler. It
 * then either opens LoginActivityV2 and finishes all activities or calls ActivityUtil.finishKill.
 * It also offers two waiting-dialog variants, toasts, keyboard hiding on outside taps and helpers
 * to start activities.
 */
package com.bralatia.king.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ActivityUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.JPushUtils;
import com.bralatia.king.util.SystemBarTintManager;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class BaseActivity extends AppCompatActivity {
	private Waiting_FD mWaitingDialog;
	private LoadingDialog loadingDialog;
	/**
	 * Session row loaded in initComp. It stays null when no row has a userName, and reLogin and
	 * the offline receiver then skip their database updates.
	 */
	protected Tsession mTs;

	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComp runs first, so mTs and the App session fields are set before the offline
		// receiver can fire and reach reLogin.
		initComp();

		initNavigationBar();
		ActivityUtil.add(this);
		registerOfflineReceiver();
	}

	/*
	 * 初始化等待框,并读取当前登录会话与用户配置
	 */
	private void initComp() {
		mWaitingDialog = Waiting_FD.getInstance();
		loadingDialog = CallBackAction.createLoadingDialog(this, "a");

		// Takes the first Tsession row whose userName is not null. When one is found,
		// App.mUserName, mSession and mConfigId are overwritten from it and from the matching
		// Tuser row, so each new activity refreshes these shared statics.
		mTs = App.mDbUtils.findFirst(Selector.from(Tsession.class)
				.where("userName", "!=", null));
		if (null != mTs) {
			App.mUserName = mTs.getUserName();
			App.mSession = mTs.getSessionid();
			Tuser tu = App.mDbUtils.findFirst(Selector.from(Tuser.class)
					.where("UserName", "=", App.mUserName));
			App.mConfigId = tu.getConfigID();
		}
	}

	/**
	 * 初始化ActionBar
	 */
	protected void initActionBar() {
		// getSupportActionBar returns null when the theme has no action bar, so subclasses should
		// call this only under a theme that has one.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);// 这里是否让按钮显示(不显示则只是标题)
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	/**
	 * 设置NavigationBar的状态
	 */
	@SuppressLint("ResourceAsColor")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void initNavigationBar() {
		// On KitKat and later both bars become translucent and the status bar area is painted
		// black through SystemBarTintManager. Older versions keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(android.graphics.Color.BLACK);
		}
	}

	/**
	 * 得到ActionBar的高度
	 * 
	 * @return px
	 */
	protected int getActionBarSize() {
		TypedValue typedValue = new TypedValue();
		int[] textSizeAttr = new int[] { R.attr.actionBarSize };
		int indexOfAttrTextSize = 0;
		// Resolves actionBarSize from the current theme. The -1 default is returned when the
		// attribute has no value, and the array is recycled before returning.
		TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
		int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
		a.recycle();
		return actionBarSize;
	}

	/**
	 * 得到主屏幕的高度(不包括StatusBar、ActionBar、NavigationBar的高度)
	 * 
	 * @return
	 */
	protected int getScreenHeight() {
		// Height of the content view, which is 0 until the first layout pass has measured it.
		return findViewById(android.R.id.content).getHeight();
	}

	/**
	 * 打开Activity
	 * 
	 * @param clazz
	 */
	protected void openActivity(Class clazz) {
		openActivity(clazz, null);
	}

	/**
	 * 打开Activity,并附带参数
	 * 
	 * @param clazz
	 * @param bundle
	 */
	protected void openActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Each living BaseActivity registers its own copy of this receiver, so one offline broadcast
	 * reaches all of them. The shared App.mHasReceivedOfflineMsg flag, also checked in
	 * BaseFragment, lets only the first one act.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bralatia.king.permission.PUSH_OFFLINE")) {
            	// 已经接收到离线信息,只接受第一个(防止退出多次后,出现对话框超出Activity崩溃)
            	if(App.mHasReceivedOfflineMsg) return ;
            	
            	// 更新登陆状态
            	if (mTs != null) {
            		mTs.setIsLogining(0);
            		// Writes mTs with the condition isLogining = 1. reLogin then writes it again,
            		// matched by userName.
            		App.mDbUtils.update(mTs, WhereBuilder.b("isLogining", "=", Integer.valueOf(1)));
            	}
            	
            	// 不在栈顶则不显示
            	App.mHasReceivedOfflineMsg = true;            	
            	// The flag is set before the toast and reLogin, so receivers reached later by the
            	// same broadcast return at once.
            	if(Utils.isTopActivity(BaseActivity.this)) {
            		showToastShort("已在另外一台设备登录,请重新登录");
            	}
            	reLogin();
            }
		}
	};


	/**
	 * 注册广播接收者,用于接收极光推送的离线通知
	 */
	protected void registerOfflineReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.bralatia.king.permission.PUSH_OFFLINE");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:// ActionBar 上的返回箭头
			finish();
			break;

		default:
			break;
		}
		// Returns false even after handling home, so the system continues its normal processing of
		// the item; finish alone closes the screen.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if(ActivityUtil.getAtyList().contains(this)){
			ActivityUtil.remove(this);
		}
	}
	
	/**
	 *
	 * @Description: 重新登录
	 */
	protected void reLogin() {
		if(mTs != null) {
			// 更新登陆状态
			mTs.setIsLogining(0);
			// Persists isLogining = 0 for the row that matches the current user name.
			App.mDbUtils.update(mTs, WhereBuilder.b("userName", "=", App.mUserName));
		}
		
		Log.e(TAG, "Set alias.>>>>>>>>>>>>>>>>>" + App.mSession);
		// Posts MSG_SET_ALIAS with an empty alias. mHandler passes msg.obj to
		// JPushInterface.setAlias on the handler's thread.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));

		// When this screen is on top, the login screen is started before ActivityUtil.finishAll
		// runs; otherwise ActivityUtil.finishKill is called.
		if(Utils.isTopActivity(this)){
			startActivity(new Intent(this, LoginActivityV2.class));
			ActivityUtil.finishAll();
		} else {
			ActivityUtil.finishKill();
		}
	}

	/**
	 * 若键盘弹起，则在点击空白处时隐藏键盘
	 * 
	 * @param ev
	 * @return
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and every event still goes to super, so hiding the keyboard
		// never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据当前焦点是否是edittext，且该事件的Action是ACTION_DOWN， 且点击的范围不包涵在edittext内
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	protected boolean isHideInput(View v, MotionEvent ev) {
		boolean rtnFlag = false;
		// True only when the focused view is an EditText and the touch lies outside its bounds.
		// For a field at left 20, top 100, 200 wide and 50 high, the bounds are 20..220 by
		// 100..150, so a touch at (300, 120) gives true. The comparisons are strict, so a touch
		// exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
					.getY() < bottom)) {
				rtnFlag = true;
			}
		}
		return rtnFlag;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	protected void HideSoftInput(IBinder token) {
		// A null token, as from a view not attached to a window, skips the call.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Shows errorDesc when it is not empty, then treats codes 1 and 2 as an expired session:
	 * reLogin runs and true is returned. Any other code returns false.
	 */
	protected boolean checkSessionIdTimeOut(int errorCode, String errorDesc) {
		boolean isSessionOut = true;
		if(!TextUtils.isEmpty(errorDesc)) {
			showToast(errorDesc);
		}
		if (errorCode == 1 || errorCode == 2) {
			reLogin();
		} else {
			isSessionOut = false;
		}
		return isSessionOut;
	}

	protected boolean checkSessionIdTimeOut(String jsonStr) {
		boolean isSessionOut = false;
		JSONArray jsonArray;
		try {
			// Peeks at the first JSON value to choose a path. For a top-level array, only element
			// 0 is read and converted into a CommandResult; otherwise Gson parses the whole text.
			// For example, an array whose first object has errorCode 2 leads to reLogin and a true
			// result.
			Object json = new JSONTokener(jsonStr).nextValue();
			if (json instanceof JSONArray) {
				jsonArray = new JSONArray(jsonStr);
				String subjson = jsonArray.getString(0);

                Type type = new TypeToken<CommandResult>() {}.getType();
                CommandResult result = (CommandResult) Utils.jsonToBean(subjson, type);
				isSessionOut = checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
			} else {
				Gson gson = new Gson();
                CommandResult result = gson.fromJson(jsonStr, CommandResult.class);
				if (result != null) {
					isSessionOut = checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return isSessionOut;
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		ABViewUtil.showViewToastText(App.getContext(), message);
	}

	/**
	 * 显示等待dialog，含文字提示
	 */
	public void showWaitingDialog() {
		if (null != mWaitingDialog) {
			// Shown as a fragment through this activity's support fragment manager.
			// dismissWaitingDialog checks isAdded before dismissing it.
			mWaitingDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * 显示等待dialog，含文字提示,自定义
	 */
	public void showWaitingDialogV2(String msg) {
		// Reuses the dialog created in initComp, replacing its text with msg before showing. A new
		// dialog is created only when the field is null.
		if(loadingDialog != null){
			loadingDialog.setText(msg);
			loadingDialog.show();
		}
		else{
			loadingDialog = CallBackAction.createLoadingDialog(this, msg);
			loadingDialog.show(); 
		}
	}
	
	public void setCancelAbleLoadingDialog(boolean isCancel){
		if(loadingDialog != null){
			loadingDialog.setCancelable(isCancel);
		}
	}

	/**
	 * 取消已显示的等待dialog
	 */
	public void dismissWaitingDialog() {
		if (null != mWaitingDialog && mWaitingDialog.isAdded()) {
			// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
			// state.
			mWaitingDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * 取消已显示的等待dialog,自定义
	 */
	public void dismissWaitingDialogV2() {
		if(loadingDialog != null){
			loadingDialog.cancel();
		}
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param message
	 */
	public void showToastShort(String message)
	{
		ABViewUtil.showViewToastText(App.getContext(), message);
	}

	/****** 以下内容是集成极光推送相关内容 ******/
	private final String TAG = "JPush调试";
	/**
	 * Message code used both by reLogin and by the alias retry in mAliasCallback.
	 */
	private final int MSG_SET_ALIAS = 1001;

	/**
	 * Receives the result of JPushInterface.setAlias. Code 0 logs and calls JPushUtils.clearAlias,
	 * code 6002 reposts the same alias to mHandler after 1000 ms, and any other code is only
	 * logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e(TAG, logs + ">>>>>>>>>>>>>>>>>>>" + alias);
				JPushUtils.clearAlias();
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e(TAG, logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000L);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Created with no explicit Looper, so it runs on the thread that builds the activity, normally
	 * the main thread; setAlias and its retries happen there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.e(TAG, "Set alias in handler.");
				JPushInterface.setAlias(App.getContext(), (String) msg.obj,
						mAliasCallback);
				break;
			default:
				Log.e(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		// Unchecked cast: the caller's target type decides T, so a mismatched view type fails with
		// ClassCastException at the assignment.
		return (T) findViewById(id);
	}

}
