/*
 * Keeps a push connection alive for the logged-in session and turns the server's replies into
 * local effects. Restart and Activation read the session row with isLogining = 1 into SessionID,
 * and Send lazily starts a SocketSendThread and queues PushObjects on it. Replies come back
 * through ResponseToForm. An error tears the thread down and schedules a TimerThread reconnect,
 * and an offline command clears the session and broadcasts. A push command is dispatched by its
 * JSON "flag" to SharedPreferences, the message table, the cache or EventBus. SST and Timer are
 * handed this object, and Log appends each step to a file under the app files directory.
 */
package com.bralatia.king.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.NotificationActivity;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	/**
	 * An empty value means no session. Throughout the class, a length over 10 is the test for a
	 * usable session.
	 */
	public String SessionID = "";// 会话ID
	/**
	 * Null means no sender thread. Send creates one, while Stop, the offline command and
	 * RestartSocket abort it and clear the field.
	 */
	private SocketSendThread SST = null;
	private TimerThread Timer = null;
	private App ac;

	public PushManager(App aAc) {
		ac = aAc;
		// The constructor connects at once by reading the current session and restarting.
		this.Restart();
	}

	// 读取当前登录会话并重启连接
	public void Restart() {
		SessionID = "";
		try {
			// Any exception in the lookup is swallowed and leaves SessionID empty, so
			// RestartSocket below only aborts the thread and schedules nothing.
			Tsession mDBTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("isLogining","=",1));
			SessionID = mDBTsession.getSessionid();

			LogUtil.i("Restart", "Restart");
			this.Log("Restart");

		} catch (Exception exception) {
		}
		// This runs whether or not a session was found.
		RestartSocket();
	}

	// 停止发送线程
	public void Stop() {
		try {
			if (SST != null)
				SST.Abort();
			SST = null;
		} catch (Exception exception) {
		}
	}

	// 激活推送程序，发送线程不存在且有有效会话时重启
	public void Activation() {
		// Acts only when no sender thread exists, so an active connection is left untouched.
		if (SST == null) {
			SessionID = "";
			try {
				Tsession mDBTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("isLogining","=",1));
				SessionID = mDBTsession.getSessionid();

				// A 10-character id is rejected by the same length rule that RestartSocket uses.
				if (SessionID.length() > 10) {
					this.Restart();
				}

			} catch (Exception exception) {
			}
		}
	}

	// 发送消息
	public void Send(byte aCommand_Id, String aBodyString) {
		// The thread is created on the first send, so a message sent after Stop or an offline
		// command starts a new sender without Restart.
		if (SST == null) {
			SST = new SocketSendThread(this);
			SST.start();
		}

		// Each message is wrapped as a submit-type PushObject with MessageIndex 0 and queued on
		// the sender thread.
		PushObject obj = new PushObject(Push.BUFFER_TYPE_SUBMIT);
		obj.Command_Id = aCommand_Id;
		obj.buffer = Push.StringToByteArray(aBodyString);
		obj.MessageIndex = 0;
		SST.AddObject(obj);

		this.Log("Send:" + aBodyString);
	}

	// 消息返回通知
	public void ResponseToForm(byte aResult, byte aCommand_Id,
			String aReturn_String) {
		this.Log("Receive:" + aReturn_String);
		System.out.println("---------推送------->" + aReturn_String);
		// 普通错误
		if (aResult == Push.HANDLER_MESSAGE_TYPE_ERROR)
		{
			// An error reply drops the current thread and, if a session exists, schedules a
			// reconnect after Push.SERVER_RECONNECT_TIME.
			RestartSocket();
		}
		// 命令成功
		else if (aResult == Push.HANDLER_MESSAGE_TYPE_FINISH) {
			// Offline
			if (aCommand_Id == Push.COMMAND_OFFLINE) {
				// With SessionID cleared, later RestartSocket calls schedule no reconnect until
				// Restart reads a new session.
				SessionID = "";

				Utils.removeDataFromTsession(App.mUserName);

				// 向程序发送广播
				Intent intent = new Intent();
				intent.setAction("com.bralatia.king.permission.PUSH_OFFLINE");
				ac.sendBroadcast(intent);

				if (SST != null)
					SST.Abort();
				SST = null;
			} else if (aCommand_Id == Push.COMMAND_PUSH)// 消息推送
			{
				// 向程序发送广播
				Intent intent = new Intent();
				intent.setAction("com.bralatia.king.permission.PUSH_MESSAGE");
				if (!TextUtils.isEmpty(aReturn_String)) {
					intent.putExtra("", aReturn_String);
					MessageDao messageDao = new MessageDao(App.app);
					JSONObject messageinfo;
					try {
						messageinfo = new JSONObject(aReturn_String);
						if (messageinfo != null) {
							// getString throws JSONException when "flag" is absent, which skips
							// the broadcast and the count-refresh event below.
							intent.putExtra("flag", messageinfo.getString("flag"));
							if (messageinfo.getString("flag").equals("MESSAGE_MAIN_NOFINISH")) {
								intent.putExtra("flag",messageinfo.getString("flag"));
								JSONObject messageinfos = new JSONObject(aReturn_String);								
								Map<String, String> params = new HashMap<String, String>();
								// Only the first element of "parameters" is stored, as a string,
								// under the preference key "Message_" plus the user name.
								params.put("no_finish_params",
										messageinfos.getJSONArray("parameters").getString(0));
								SharedPreferencesUtil.set("Message_"
										+ App.mUserName, params);
							}
							// 周绩效灌入
							else if (messageinfo.getString("flag").equals(
									"COMMAND_SUBMIT_Performance_Master_Week_My")
									|| messageinfo.getString("flag").equals(
											"COMMAND_SUMMARY_Performance_Master_Week_My")) {
								messageDao.insertMessage(messageinfo);
								Utils.setTipsAlarm(App.app);
							} else if (messageinfo.getString("flag").equals(
									"COMMAND_SUBMIT_Performance_Master_Month_My")
									|| messageinfo.getString("flag").equals(
											"COMMAND_SUMMARY_Performance_Master_Month_My")) {
								messageDao.insertMessage(messageinfo);
								Utils.setTipsAlarm(App.app);
							}
							// 删除的灌入
							else if (messageinfo.getString("flag")
									.indexOf("DELETE_") == 0) {
								JSONArray ary = messageinfo.getJSONArray("parameters");
								// The messageid of the first parameter object selects the
								// TMessageInfo row to delete by id.
								String messnageid = ary.getJSONObject(0)
										.getString("messageid");
								App.mDbUtils.delete(
										TMessageInfo.class,
										WhereBuilder.b("id", "=", messnageid));
								// 消息有变，刷新tips
								Utils.setTipsAlarm(App.app);
							} else if (messageinfo.getString("flag").equals(
									"DATA_DayPlan_My")) {
								JSONArray ary = messageinfo.getJSONArray("parameters");

								// The first parameter is cached in its JSON text form.
								String data = ary.getString(0);
								// For a Day value D and config id C, the key becomes
								// "cache_key_day_plan_DC".
								String key = "cache_key_day_plan_"
										+ ary.getJSONObject(0).getString("Day")
										+ App.mConfigId;

								App.mCache.put(key, data);

								EventBus mEventBus = EventBus.getDefault();
								MessageBus msg = new MessageBus();
								msg.setAction("action_refresh_performance_master_day_my");
								msg.setTitle(ary.getJSONObject(0).getString(
										"Day"));
								mEventBus.post(msg);
							} else {
								// Flags that match no branch are stored as ordinary messages.
								messageDao.insertMessage(messageinfo);
							}
						}

						// The broadcast and the count-refresh event go out for every parsed flag,
						// including the preference, delete and day-plan branches.
						ac.sendBroadcast(intent);

						EventBus mEventBus = EventBus.getDefault();
						MessageBus msg = new MessageBus();
						msg.setAction("action_command_message_count_refresh_message");
						mEventBus.post(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 和服务器连接出错,需要刷新
	private void RestartSocket() {
		try {
			if (SST != null)
				SST.Abort();// 结束线程
			SST = null;
			// Without a session the thread stays down until Activation or Restart finds one.
			if (SessionID.length() > 10) {
				Timer = new TimerThread(this, Push.SERVER_RECONNECT_TIME);
				Timer.start();
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	// 计时器线程结束
	public void TimeThreadEnd() {
		// Releases the Timer reference so the field shows that no reconnect is pending.
		Timer = null;
	}

	/**
	 * Builds a status-bar notification for one message JSON. The flag family picks the id, title,
	 * target activity and an unread count taken from the user's stored messages.
	 */
	private void ShowNotification(String aJsonData) {
		int id = 0;
		String aMessageTitle = "";
		String aMessageContent = "";
		Intent intent = null;

		Push.JSON_GetFieldValue(aJsonData, "messageid");
		aMessageTitle = Push.JSON_GetFieldValue(aJsonData, "messagetitle");
		aMessageContent = Push.JSON_GetFieldValue(aJsonData, "messagecontent");
		String Flag = Push.JSON_GetFieldValue(aJsonData, "flag");

		// Blank titles produce no notification.
		if (aMessageTitle.trim().length() > 0) {
			NotificationManager notificationManager = (NotificationManager) ac
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.ic_notice,
					String.valueOf(aMessageTitle), System.currentTimeMillis());

			Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class)
					.where("UserName", "=", App.mUserName));

			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class)
					.where("UserName", "=", App.mUserName));
			List<TMessageInfo> infoLst = App.mDbUtils
					.findAll(Selector
							.from(TMessageInfo.class)
							.where("username", "=", App.mUserName)
							.and("config_id", "=",
									user.getConfigID()));

			// A user with no stored messages gets no notification.
			if(infoLst != null && infoLst.size() != 0){			
				// The incoming flag is lower-cased here, while the stored flags in the loop are
				// matched against upper-case prefixes.
				if (Flag.toLowerCase().indexOf("warning_") == 0
							|| Flag.toLowerCase().indexOf("notify_") == 0) {
						aMessageTitle = "提醒助手";

						id = 1;

						intent = new Intent(ac, NotificationActivity.class);

						int noreadCount = 0;
						for (TMessageInfo messageInfo : infoLst) {
							if (messageInfo.getFlag().indexOf("WARNING_") == 0
									|| messageInfo.getFlag().indexOf("NOTIFY_") == 0) {
								// 时间过期了，干掉
								// 输入日期的格式
								SimpleDateFormat simpleDateFormat =

								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// The fixed-width "yyyy-MM-dd HH:mm:ss" strings sort like times. A
								// close time one second before now compares below zero and its row
								// is deleted, while later ones count as unread if not read.
								if (messageInfo.getClosetime().compareTo(
										simpleDateFormat.format(Calendar
												.getInstance().getTime())) < 1) {
									App.mDbUtils.delete(messageInfo);
								} else if (messageInfo.isIsread() == false) {
									noreadCount++;
								}
							}
						}

						// The content is replaced only when more than one message is unread: 3
						// unread gives "您有3条消息未读", while exactly one keeps the message's own
						// content.
						if (noreadCount > 1) {
							aMessageContent = "您有" + noreadCount + "条消息未读";
						}
					}
				
				// Each family posts under its own id (1, 2 or 3), so a newer notification of the
				// same family replaces the older one.
				if (Flag.toLowerCase().indexOf("command_") == 0) {
					aMessageTitle = "待执行指令";

					id = 2;
					intent = new Intent(ac, MainActivity.class);

					int noreadCount = 0;
					for (TMessageInfo messageInfo : infoLst) {
						if (messageInfo.getFlag().indexOf("COMMAND_") == 0) {
							if (messageInfo.isIsread() == false) {
								noreadCount++;
							}
						}
					}

					if (noreadCount > 1) {
						aMessageContent = "您有" + noreadCount + "条事项等待处理";
					}
				} else if (Flag.toLowerCase().indexOf("message_share") == 0) {
					aMessageTitle = "好分享";

					id = 3;
					intent = new Intent(ac, MainActivity.class);

					int noreadCount = 0;
					for (TMessageInfo messageInfo : infoLst) {
						if (messageInfo.getFlag().toLowerCase()
								.indexOf("message_share") == 0) {
							if (messageInfo.isIsread() == false) {
								noreadCount++;
							}
						}
					}

					if (noreadCount > 1) {
						aMessageContent = "您有" + noreadCount + "条消息未读";
					}
				}
			
				// With no matching family, intent stays null and no click target or text is set,
				// yet the notification is still posted under id 0.
				if (intent != null) {
					PendingIntent mPendingIntent = PendingIntent
							.getActivity(
									ac,
									0,
									intent,
									0);
					/*
					 * 设置 用户单击状态栏图标后启动的activity
					 */

					notification.setLatestEventInfo(
							ac,
							aMessageTitle,// 标题
							aMessageContent,// 具体信息
							mPendingIntent);
					/* 设置通知显示的参数 */

					notification.flags = Notification.FLAG_AUTO_CANCEL;// 在Notification的下拉列表中，点击后自动消失

				}

				// The precedence is ring plus shake, then ring only, then shake only, then
				// close-notify, and otherwise the system default sound and vibration.
				if (mDbTuser.getConfig_IsRing() == 1
						&& mDbTuser.getConfig_IsShake() == 1) {
					// An unknown ring name yields -1 and leaves the sound unset.
					int ringId = getRingID(mDbTuser.getConfig_RingName());
					if (ringId != -1) {
						notification.sound = Uri.parse("android.resource://"
								+ ac.getPackageName() + "/" + ringId);
					}
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.vibrate = new long[] { 0, 100, 200, 300 };
				} else if (mDbTuser.getConfig_IsRing() == 1) {
					notification.vibrate = null;
					int ringId = getRingID(mDbTuser.getConfig_RingName());
					if (ringId != -1) {
						notification.sound = Uri.parse("android.resource://"
								+ ac.getPackageName() + "/" + ringId);
					}
				} else if (mDbTuser.getConfig_IsShake() == 1) {
					notification.sound = null;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.vibrate = new long[] { 0, 100, 200, 300 };
				} else if (mDbTuser.getConfig_IsCloseNotify() == 1) {
					notification.sound = null;
					notification.vibrate = null;
				} else {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.defaults |= Notification.DEFAULT_SOUND;
				}

				notificationManager.notify(id, notification);
			}
		}

	}

	/**
	 * Maps a ring name to a raw resource by position: the i-th entry of R.array.sound pairs with
	 * the i-th raw id, so the two orders must match. No match returns -1.
	 */
	private int getRingID(String ringName) {
		int id = -1;
		int[] mSoundIDs = { R.raw.dila, R.raw.fade_in, R.raw.spring };
		String[] mSounds = ac.getResources().getStringArray(R.array.sound);
		for (int i = 0; i < mSounds.length; i++) {
			if (ringName.equals(mSounds[i])) {
				id = mSoundIDs[i];
				break;
			}
		}
		return id;
	}

	/**
	 * Appends one line such as "[yyyy-MM-dd HH:mm:ss] Send:..." ending in CRLF to Log.txt in the
	 * "aa" folder. The file is reopened in append mode on each call, and failures are ignored.
	 */
	public void Log(String str) {
		String strFileName;

		String strDir = ac.getFilesDir() + "/aa/";

		try {
			File f = new File(strDir);
			if (!f.exists() || !f.isDirectory()) {
				// mkdir creates only the last folder, which is enough because its parent is the
				// app files directory.
				f.mkdir();
			}
		} catch (Exception e) {
		}

		strFileName = strDir + "Log.txt";

		Date nowDate = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String log = "[" + sdf.format(nowDate) + "] " + str + "\r\n";

		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(strFileName, true)));
			out.write(log);
		} catch (Exception e) {
		} finally {
			try {
				// If the stream never opened, out is still null and the resulting exception is
				// swallowed here.
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the external storage root with a trailing slash when it is mounted. Otherwise, or on
	 * any exception, it returns the fixed path "/mnt/sdcard/".
	 */
	public String GetSDCard() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdDir = Environment.getExternalStorageDirectory();

				return sdDir + "/";
			}

			return "/mnt/sdcard/";
		} catch (Exception e) {
			return "/mnt/sdcard/";
		}
	}
}
