/*
 * Startup routing screen that reads the first stored session with a non-null user name, copies its
 * user name and session id into App, then starts the guide, login or main screen and finishes
 * itself. On the first launch in the process it shows the loading layout and routes after 500 ms,
 * marking the run as a restart. Only on that delayed path, after opening the main screen, it may
 * queue a JPush alias registration through mHandler, whose callback retries on code 6002.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.JPushUtils;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;

import java.util.Date;
import java.util.Set;

public class LoadingTempActivity extends Activity {

	private boolean			isReStart;
	protected Tsession		mTs;
	private boolean			isFirstStart;

	private final String	TAG			= "JPush调试";
	private final int		MSG_SET_ALIAS	= 1001;

	public LoadingTempActivity()
	{

		isReStart = false;

		// Read once when the activity is built; defaults to true when the key has never been
		// stored.
		isFirstStart = SharedPreferencesUtil.getBoolean(App.app, Context.MODE_PRIVATE, "isFirstStart", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Clearing App.mIsFirstLoading below means later launches in the same process route at
		// once, with no layout and no alias step.
		if (!App.mIsFirstLoading)
		{
			isReStart = false;

			before();
		}
		else
		{
			App.mIsFirstLoading = false;
			setContentView(R.layout.activity_loading);

			// Posting on the content view runs the routing on the main thread after the layout has
			// been attached.
			findViewById(android.R.id.content).postDelayed(new Runnable() {

				@Override
				public void run()
				{
					isReStart = true;
					before();
				}
			}, 500);
		}

	}

	private void before()
	{
		System.out.println("LoadingActivity before"
				+ Utils.getDayWithFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));

		// 登录
		mTs = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "!=", null));
		// A null result means no account is stored, so routing depends only on isFirstStart.
		if (mTs != null)
		{
			App.mUserName = mTs.getUserName();
			App.mSession = mTs.getSessionid();
		}

		if (mTs != null)
		{
			// Only an isLogining value of exactly 1 opens the main screen; any other value goes to
			// the guide or to login.
			if (mTs.getIsLogining() != 1)
			{
				// 去登陆
				if (isFirstStart)
				{
					CallBackAction.callActivity(this, GuideActivity.class);
					finish();
				}
				else
				{
					overridePendingTransition(0, 0);
					startActivity(new Intent(this, LoginActivityV2.class));
					finish();
				}
			}
			else
			{
				// 登陆
				overridePendingTransition(0, 0);
				startActivity(new Intent(this, MainActivity.class));
				if (isReStart)
				{
					// 设置标签别名
					if (!JPushUtils.hasAlias(App.mSession))
					{
						// The session id is used as the alias and is queued only when JPushUtils
						// reports it is not already set.
						Log.e("login jpush", "Set alias.>>>>>>>>>>>>>>>>>" + App.mSession);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, App.mSession));
					}
				}
				finish();
			}
		}
		else
		{
			if (isFirstStart)
			{
				// 去引导页面
				CallBackAction.callActivity(this, GuideActivity.class);
				finish();
			}
			else
			{
				// 去登陆
				overridePendingTransition(0, 0);
				startActivity(new Intent(this, LoginActivityV2.class));
				finish();
			}

		}
	}

	/**
	 * Code 0 records the session through JPushUtils.setAlias, 6002 queues the same alias again
	 * after 500 ms, and any other code is only logged.
	 */
	private final TagAliasCallback	mAliasCallback	= new TagAliasCallback() {

														@Override
														public void gotResult(int code,
																String alias, Set<String> tags)
														{
															switch (code)
															{
																case 0:
																	// 建议这里往sharePreference里写一个成功设置的状态
																	String logs = "Set tag and alias success";
																	Log.e(TAG, logs + ">>>>>>>>>>>>>>>>>>>" + alias);

																	JPushUtils.setAlias(App.mSession);
			
																	break;
																case 6002:
																	// Retry after a short delay
																	logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
																	Log.e(TAG, logs);
																	mHandler.sendMessageDelayed(
																			mHandler.obtainMessage(MSG_SET_ALIAS,
																					alias), 500);
																	break;
																default:
																	logs = "Failed with errorCode = " + code;
																	Log.e(TAG, logs);
															}
														}
													};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity and turns
	 * MSG_SET_ALIAS messages carrying an alias string into JPushInterface.setAlias calls.
	 */
	private final Handler			mHandler	= new Handler() {
													@Override
													public void handleMessage(Message msg)
													{
														super.handleMessage(msg);
														switch (msg.what)
														{
															case MSG_SET_ALIAS:
																Log.e(TAG, "Set alias in handler.");
																JPushInterface.setAlias(App.getContext(),
																		(String) msg.obj, mAliasCallback);
																break;

															default:
																Log.e(TAG,
																		"Unhandled msg - "
																				+ msg.what);
														}
													}
												};

	/**
	 * onResume and onDestroy only defer to the superclass.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
