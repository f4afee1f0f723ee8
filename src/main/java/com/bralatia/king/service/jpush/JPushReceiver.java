/*
 * Handles custom push messages delivered by the JPush SDK and ignores other broadcast actions. The
 * extras JSON holds a key1 string that is itself JSON, and its flag decides the work.
 * Unfinished-work data goes to shared preferences, performance and unknown flags are stored
 * through MessageDao, delete_ flags remove a stored message, and day plans are cached and
 * announced on the EventBus. Afterwards the flag is rebroadcast, Player alerts the user unless the
 * message was a deletion or unfinished-work notice, and a count-refresh event is posted. Player
 * reads the current user's ring and vibrate settings from the database, and getRingID maps a ring
 * name to a raw sound resource.
 */
package com.bralatia.king.service.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush推送";
	/**
	 * Held in fields only between assignment and the end of Player, which clears them.
	 */
	MediaPlayer player = null;
	Vibrator vibrator = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.e(TAG, "[JPushReceiver] 接收到推送下来的自定义消息extras: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			try {
				String aReturn_String = bundle.getString(JPushInterface.EXTRA_EXTRA);

				Intent broadcastIntent = new Intent();
				// Sent only when the extras parse; it carries the message's flag for listeners of
				// this action.
				broadcastIntent.setAction("com.bralatia.king.permission.PUSH_MESSAGE");
				if (!TextUtils.isEmpty(aReturn_String)) {
					JSONObject reObj = new JSONObject(aReturn_String);

					// key1 holds a string rather than an object, so it is parsed a second time
					// below. A missing key1 throws, and the outer catch drops the message.
					aReturn_String = reObj.getString("key1");

					intent.putExtra("", aReturn_String);
					MessageDao messageDao = new MessageDao(App.app);
					try {
						boolean isDelete = false;
						boolean isNofinish = false;
						JSONObject messageInfo = new JSONObject(
								aReturn_String);
						if (messageInfo != null) {
							broadcastIntent.putExtra("flag",
									messageInfo.getString("flag"));

							if (messageInfo.getString("flag").equals(
									"MESSAGE_MAIN_NOFINISH")) {
								// 未完成工作

								isNofinish = true;

								intent.putExtra("flag",
										messageInfo.getString("flag"));

								JSONObject obj = new JSONObject(aReturn_String);
								Map<String, String> map = new HashMap<String, String>();
								// Only the first element of parameters is stored, under a per-user
								// key of Message_ followed by App.mUserName.
								map.put("no_finish_params", obj
										.getJSONArray("parameters").getString(
												0));
								SharedPreferencesUtil.set("Message_"
										+ App.mUserName, map);
							} else if (messageInfo.getString("flag").equals(
									"COMMAND_SUBMIT_Performance_Master_Week_My")
									|| messageInfo
											.getString("flag")
											.equals("COMMAND_SUMMARY_Performance_Master_Week_My")
									|| messageInfo
											.getString("flag")
											.equals("COMMAND_SUBMIT_Performance_Master_Month_My")
									|| messageInfo
											.getString("flag")
											.equals("COMMAND_SUMMARY_Performance_Master_Month_My")) {

								messageDao.insertMessage(messageInfo);
								Utils.setTipsAlarm(App.app);

							} else if (messageInfo.getString("flag")
									.toLowerCase().contains("delete_")) {
								// 删除操作
								isDelete = true;
								JSONArray arr = messageInfo
										.getJSONArray("parameters");
								String messageID = arr.getJSONObject(0)
										.getString("messageid");
								messageDao.deleteMessage("messageid=?",
										new String[] { messageID });
								Utils.setTipsAlarm(App.app);
							} else if (messageInfo.getString("flag")
									.equals("DATA_DayPlan_My")) {
								// 存储日计划 并通知日程界面更新UI
								JSONArray arr = messageInfo
										.getJSONArray("parameters");
								String mDayPlan = arr.getString(0);
								// The key joins the plan's Day with the config id, so Day D and
								// config C give cache_key_day_plan_DC. The first parameter is
								// cached whole, as its string form.
								String key = "cache_key_day_plan_" + arr.getJSONObject(0).getString("Day")
										+ App.mConfigId;
								App.mCache.put(key,mDayPlan);
								
								EventBus mEventBus = EventBus.getDefault();
								MessageBus msg = new MessageBus();
								msg.setAction("action_refresh_performance_master_day_my");
								msg.setTitle(arr.getJSONObject(0).getString("Day"));
								mEventBus.post(msg);
								
							} else {
								messageDao.insertMessage(messageInfo);
							}
						}
						App.getContext().sendBroadcast(broadcastIntent);
						
						if(!isDelete && !isNofinish){
							// 删除消息和未完成工作不提示
							Player();
						}
						
						// Posted for every parsed message, deletions included, so the displayed
						// message count is always refreshed.
						EventBus mEventBus = EventBus.getDefault();
						MessageBus msg = new MessageBus();
						msg.setAction("action_command_message_count_refresh_message");
						mEventBus.post(msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 发送通知后、手机根据用户设置的提示方式提示用户
	 */
	private void Player(){
		// 播放音频
		Tuser mDbTuser = App.mDbUtils.findFirst(Selector
				.from(Tuser.class)
				.where("UserName", "=", App.mUserName));
		
		// The settings are checked in order. Ring and shake both on wins over either alone, and
		// IsCloseNotify counts only when both are off. If none match, both sound and vibration are
		// used.
		if (mDbTuser.getConfig_IsRing() == 1
				&& mDbTuser.getConfig_IsShake() == 1) {

			int soundID = this.getRingID(mDbTuser
					.getConfig_RingName());
			if (soundID != -1)
				player = MediaPlayer.create(App.app, soundID);
			if (player != null)
				player.start();

			// 震动
			vibrator = (Vibrator) App.app
					.getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern alternates off and on: 0 off, 100 on, 200 off, 300 on, in ms. Repeat
			// index -1 plays it once.
			vibrator.vibrate(new long[] { 0, 100, 200, 300 }, -1);

		} else if (mDbTuser.getConfig_IsRing() == 1) {

			int soundID = this.getRingID(mDbTuser
					.getConfig_RingName());
			if (soundID != -1)
				player = MediaPlayer.create(App.app, soundID);
			if (player != null)
				player.start();

		} else if (mDbTuser.getConfig_IsShake() == 1) {

			vibrator = (Vibrator) App.app
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 100, 200, 300 }, -1);

		} else if (mDbTuser.getConfig_IsCloseNotify() == 1) {

			// 什么也不做
		} else { // 默认为声音与震动

			int soundID = this.getRingID(mDbTuser
					.getConfig_RingName());
			if (soundID != -1)
				player = MediaPlayer.create(App.app, soundID);
			if (player != null)
				player.start();

			// 震动
			vibrator = (Vibrator) App.app
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 100, 200, 300 }, -1);
		}

		if (player != null) {
			// The player releases itself when playback ends, so the field can be cleared at once
			// without stopping the sound.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player = null;
		}

		if (vibrator != null) {
			vibrator = null;
		}
	}
	
	/**
	 * 根据铃声名称获取音频资源
	 */
	private int getRingID(String name) {
		// Names in R.array.sound map to these resources by position, so the array's order must
		// match this list.
		int[] mSoundIDs = { R.raw.dila, R.raw.fade_in, R.raw.spring };
		String[] mSounds = App
				.getContext().getResources()
				.getStringArray(
						R.array.sound);
		for (int j = 0; j < mSounds.length; j++) {
			if (name.equals(mSounds[j]))
				return mSoundIDs[j];
		}

		return -1;
	}
}
