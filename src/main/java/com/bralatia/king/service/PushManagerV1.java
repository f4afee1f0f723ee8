/*
 * Keeps the session state of the push connection and turns push replies into local effects. The
 * constructor and Restart read the logged-in session id from the Tsession table into SessionID,
 * then reset the send thread through RestartSocket. RestartSocket starts the Timer thread only
 * when that id is longer than ten characters. ResponseToForm handles replies: an error result
 * restarts the socket, an offline command clears the session and broadcasts a logout, and a push
 * command is sorted by its flag prefix into database writes, SharedPreferences, cache entries, a
 * broadcast and an EventBus refresh. Send and ResponseToForm both append a timestamped line to
 * Log.txt under the app's files directory.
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
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TFromParameters;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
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

public class PushManagerV1 {
	
    /**
     * Session id of the logged-in user, empty when none is known; RestartSocket and Activation
     * treat only ids longer than ten characters as usable.
     */
    public String SessionID = "";//sessionID
    private App app;
    
	/**
	 * Worker that queues outgoing PushObjects; Activation takes a null value here to mean no
	 * connection is running.
	 */
	private SocketSendThread socketSendThread;
	/**
	 * Thread started by RestartSocket when a session id is held; TimeThreadEnd sets it back to
	 * null.
	 */
	private TimerThread Timer;

	/**
	 * Keeps the application for broadcasts, resources and files, then runs Restart so the session
	 * is read and the socket reset as soon as the manager exists.
	 */
	public PushManagerV1(App aAc) {
		app = aAc;
		Restart();
	}
	
	public void Restart() {
        // The id is cleared first so that if the lookup or getSessionid throws, the empty catch
        // leaves SessionID empty and RestartSocket then skips starting the Timer.
        SessionID = "";
        try{
        	// The row flagged isLogining = 1 is the active login; if several match, the first is
        	// used.
        	Tsession mDBTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("isLogining", "=", 1));
        	SessionID = mDBTsession.getSessionid();
			LogUtil.i("Restart", "Restart");
            // The session id is masked in the file log.
            Log("Restart,sessionid=***");
        }catch (Exception e){
        	
        }
		RestartSocket();
	}
	
	/**
	 * Aborts and drops the send thread; the field is cleared only when Abort does not throw. Timer
	 * and SessionID are left as they are.
	 */
	public void Stop() {
        try{
        	if (socketSendThread != null) 
    			socketSendThread.Abort();
    		socketSendThread = null;
        }catch (Exception e){
        	
        }
	}

	/**
	 * Reconnects only when no send thread exists and the stored session id is longer than ten
	 * characters. For example, a 32-character id triggers Restart, while an empty or 8-character
	 * id refreshes SessionID and nothing else.
	 */
	public void Activation() {
		if (socketSendThread == null) {
            SessionID = "";
            try {
            	Tsession mDBTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("isLogining", "=", 1));
            	SessionID = mDBTsession.getSessionid();
            	if (SessionID.length()>10) 
                    Restart();
            } catch (Exception e) {

            }
        }
	}

	/**
	 * 
	 * @param aCommand_Id
	 * @param aBodyString
	 */
	public void Send(byte aCommand_Id, String aBodyString) {
		if (socketSendThread == null) socketSendThread.start();
        // Each call wraps the body bytes from Push.StringToByteArray in a new submit-type
        // PushObject with MessageIndex 0 and queues it on the send thread.
        PushObject Obj = new PushObject(Push.BUFFER_TYPE_SUBMIT);
        Obj.Command_Id = aCommand_Id;
        Obj.buffer = Push.StringToByteArray(aBodyString);
        Obj.MessageIndex = 0;
        socketSendThread.AddObject(Obj);
        Log("Send:" + aBodyString);
	}

	/**
	 * 
	 * @param aResult
	 * @param aCommand_Id
	 * @param aReturn_String
	 */
	public void ResponseToForm(byte aResult, byte aCommand_Id, String aReturn_String) {

        // Every reply is logged before its result is examined, error replies included.
        Log("Receive:" + aReturn_String);
        System.out.println("---------推送------->" + aReturn_String);
        // An error result drops the send thread and, if a session id is held, starts the Timer
        // again through RestartSocket.
        if (aResult == Push.HANDLER_MESSAGE_TYPE_ERROR) {
            RestartSocket();
        } else if (aResult == Push.HANDLER_MESSAGE_TYPE_FINISH) {
            // Offline clears SessionID before removing the current user's stored session, notifies
            // receivers with the PUSH_OFFLINE broadcast, and aborts the send thread. With
            // SessionID empty, a later RestartSocket will not start the Timer.
            if (aCommand_Id == Push.COMMAND_OFFLINE) {                        //离线
                SessionID = "";
                Utils.removeDataFromTsession(App.mUserName);
                Intent intent = new Intent();
                intent.setAction("com.bralatia.king.permission.PUSH_OFFLINE");
                app.sendBroadcast(intent);
                if (socketSendThread != null) socketSendThread.Abort();
                socketSendThread = null;

            } else if (aCommand_Id == Push.COMMAND_PUSH) {
                // isDelete, isMainNoFinish and isShare only choose between the two EventBus
                // branches at the end, and each branch posts
                // action_command_message_count_refresh_message.
                boolean isDelete = false;
                boolean isMainNoFinish = false;
                boolean isShare = false;
                Intent intent = new Intent();
                intent.setAction("com.bralatia.king.permission.PUSH_MESSAGE");
                // An empty body still sends the PUSH_MESSAGE broadcast and the refresh event, just
                // with no extras.
                if (!TextUtils.isEmpty(aReturn_String)) {
                    intent.putExtra("", aReturn_String);
                    Gson gson = new Gson();
                    // Gson maps the body to TMessageInfo, and the flag prefixes are then tested in
                    // order, so a flag that matches an earlier branch never reaches a later one.
                    // The flag is read without a null check, so the body is expected to carry one.
                    TMessageInfo messageInfo = gson.fromJson(aReturn_String, TMessageInfo.class);
                    if (messageInfo != null) {
                        // An unfinished main message is kept out of the database; only its first
                        // parameter is stored in SharedPreferences under Message_<user>, with the
                        // key no_finish_params.
                        if (messageInfo.getFlag().equals("MESSAGE_MAIN_NOFINISH")) {
                            isMainNoFinish = true;          //此消息不需要入库
                            intent.putExtra("flag", messageInfo.getFlag());

                            //保存到sp中
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                Map<String, String> map = new HashMap<String, String>();
                                JSONArray json = obj.getJSONArray("parameters");
                                // getString(0) returns the first array element as text, so an
                                // object element is stored as its JSON string.
                                String params = json.getString(0);
                                map.put("no_finish_params", params);
                                SharedPreferencesUtil.set("Message_" + App.mUserName, map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (messageInfo.getFlag().indexOf("WARNING_") == 0 || messageInfo.getFlag().indexOf("NOTIFY_") == 0) {
                            // 判断过期时间，不晚于当前时间不入库
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Close times are compared as yyyy-MM-dd HH:mm:ss strings, which sort
                            // in time order. A close time one second after now compares positive
                            // and is kept; an identical or earlier string gives 0 or less and
                            // returns at once, so there is no save, broadcast or refresh event.
                            if (messageInfo.getClosetime().compareTo(sdf.format(Calendar.getInstance().getTime())) < 1) {
                                return;
                            }
                            intent.putExtra("flag", messageInfo.getFlag());
                            // Saved messages are tagged with the current user name so lookups stay
                            // per user.
                            messageInfo.setUsername(App.mUserName);
                            App.mDbUtils.save(messageInfo);
                        } else if (messageInfo.getFlag().indexOf("MESSAGE_") == 0) {
                            // A flag containing share, in any case, sends the message down the
                            // share refresh path.
                            if (messageInfo.getFlag().toLowerCase().contains("share")) isShare = true;
                            intent.putExtra("flag", messageInfo.getFlag());
                            messageInfo.setUsername(App.mUserName);
                            App.mDbUtils.save(messageInfo);
                        } else if (messageInfo.getFlag().indexOf("COMMAND_") == 0 && messageInfo.getFlag().toLowerCase().contains("detail_my")) {
                            intent.putExtra("flag", messageInfo.getFlag());
                            messageInfo.setUsername(App.mUserName);
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                JSONArray json = obj.getJSONArray("parameters");
                                String params = json.getString(0);
                                // The closetime column carries the first parameter as text here,
                                // not a time.
                                messageInfo.setClosetime(params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // fromphone is overwritten with flag_messageid before it is copied
                            // into TFromParameters. For example, flag COMMAND_X_detail_my with
                            // message id 7 gives COMMAND_X_detail_my_7.
                            messageInfo.setFromphone(messageInfo.getFlag() + "_" + messageInfo.getMessage_id());
                            TFromParameters tFP = new TFromParameters();
                            tFP.setFromphone(messageInfo.getFromphone());
                            tFP.setFromusername(messageInfo.getFromusername());
                            tFP.setFromphotourl(messageInfo.getFromphotourl());
                            App.mDbUtils.save(messageInfo);
                            App.mDbUtils.save(tFP);
                        } else if (messageInfo.getFlag().indexOf("COMMAND_") == 0 && messageInfo.getFlag().toLowerCase().contains("detail")) {
                            intent.putExtra("flag", messageInfo.getFlag());
                            messageInfo.setUsername(App.mUserName);
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                JSONArray json = obj.getJSONArray("parameters");
                                String params = json.getString(0);
                                messageInfo.setClosetime(params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike the detail_my branch, this branch keeps the sender's own
                            // phone.
                            TFromParameters tFP = new TFromParameters();
                            tFP.setFromphone(messageInfo.getFromphone());
                            tFP.setFromusername(messageInfo.getFromusername());
                            tFP.setFromphotourl(messageInfo.getFromphotourl());
                            App.mDbUtils.save(messageInfo);
                            App.mDbUtils.save(tFP);
                        } 
                        else if (messageInfo.getFlag().indexOf("COMMAND_") == 0) {
                            intent.putExtra("flag", messageInfo.getFlag());
                            messageInfo.setUsername(App.mUserName);
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                JSONArray json = obj.getJSONArray("parameters");
                                // params is built as phone<>period: the phone defaults to 0, and
                                // the period comes from today, else month, else day. For example,
                                // {phone:123, month:5} gives 123<>5; with no phone and no period
                                // it stays 0<>.
                                String params = "0<>";
                                if (json.getJSONObject(0).has("phone"))
                                    params = json.getJSONObject(0).getString("phone") + "<>";
                                if (json.getJSONObject(0).has("today"))
                                    params += json.getJSONObject(0).getString("today");
                                else if (json.getJSONObject(0).has("month"))
                                    params += json.getJSONObject(0).getString("month");
                                else if (json.getJSONObject(0).has("day"))
                                    params += json.getJSONObject(0).getString("day");

                                // Later overrides win: a month_admin flag with a performanceid
                                // replaces the phone<>period string, and a detail_under flag then
                                // replaces whatever was built with the whole first element as
                                // text.
                                if (messageInfo.getFlag().toLowerCase().indexOf("month_admin") != -1 && json.getJSONObject(0).has("performanceid"))
                                    params = json.getJSONObject(0).getString("performanceid");

                                if (messageInfo.getFlag().toLowerCase().contains("detail_under"))
                                    params = json.getString(0);

                                messageInfo.setClosetime(params);
                                // Submit_Off and Summary_Off are copied only when present;
                                // otherwise they keep the values Gson parsed.
                                if (json.getJSONObject(0).has("Submit_Off")) {
                                    messageInfo.setSubmit_Off(json.getJSONObject(0).getString("Submit_Off"));
                                    Ioc.getIoc().getLogger().e("messageInfo 1 =" + messageInfo.getSubmit_Off() + "<----------->" + json.getJSONObject(0).getString("Submit_Off"));
                                }
                                if (json.getJSONObject(0).has("Summary_Off")) {
                                    messageInfo.setSummary_Off(json.getJSONObject(0).getString("Summary_Off"));
                                    Ioc.getIoc().getLogger().e("messageInfo 2 =" + messageInfo.getSummary_Off() + "<------------->" + json.getJSONObject(0).getString("Summary_Off"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If parsing threw, the message is still saved with whatever fields
                            // were set before the failure.
                            TFromParameters tFP = new TFromParameters();
                            tFP.setFromphone(messageInfo.getFromphone());
                            tFP.setFromusername(messageInfo.getFromusername());
                            tFP.setFromphotourl(messageInfo.getFromphotourl());
                            App.mDbUtils.save(messageInfo);
                            App.mDbUtils.save(tFP);

                            // Only these four weekly and monthly performance flags refresh the
                            // tips alarm after saving.
                            if (messageInfo.getFlag().equals("COMMAND_SUBMIT_Performance_Master_Week_My") || messageInfo.getFlag().equals("COMMAND_SUMMARY_Performance_Master_Week_My") || messageInfo.getFlag().equals("COMMAND_SUBMIT_Performance_Master_Month_My") || messageInfo.getFlag().equals("COMMAND_SUMMARY_Performance_Master_Month_My"))
                                Utils.setTipsAlarm(App.app);
                        } else if (messageInfo.getFlag().indexOf("DELETE_") == 0) {
                            // A delete notice removes the stored message whose id equals
                            // parameters[0].messageid and refreshes the tips alarm; the notice
                            // itself is not saved.
                            isDelete = true;
                            intent.putExtra("flag", messageInfo.getFlag());
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                JSONArray json = obj.getJSONArray("parameters");
                                String messageid = json.getJSONObject(0).getString("messageid");
                                App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("id", "=", messageid));
                                Utils.setTipsAlarm(App.app);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (messageInfo.getFlag().equals("DATA_DayPlan_My")) { //我的计划-日计划刷新
                            try {
                                JSONObject obj = new JSONObject(aReturn_String);
                                JSONArray json = obj.getJSONArray("parameters");
                                String params = json.getString(0);
                                // The key joins the day and App.mConfigId; for example, Day 15
                                // with config id 3 gives cache_key_day_plan_153.
                                String key = "cache_key_day_plan_" + json.getJSONObject(0).getString("Day") + App.mConfigId;
                                App.mCache.put(key, params);
                                EventBus bus = EventBus.getDefault();
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my");
                                msg.setTitle(json.getJSONObject(0).getString("Day"));
                                bus.post(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The broadcast goes out for every push that reaches this point, including
                // unmatched flags; only the expired WARNING_ and NOTIFY_ case returned early.
                app.sendBroadcast(intent);

                if (isDelete || isMainNoFinish || isShare) {
                    EventBus bus = EventBus.getDefault();
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_command_message_count_refresh_message");
                    bus.post(msg);
                } else {
                    EventBus bus2 = EventBus.getDefault();
                    MessageBus msg2 = new MessageBus();
                    msg2.setAction("action_command_message_count_refresh_message");
                    bus2.post(msg2);
                }

            }
        }
	}
	
	/**
	 * Always drops the current send thread, then starts the Timer only for a session id longer
	 * than ten characters. Any exception is logged through the Ioc logger rather than passed to
	 * the caller.
	 */
	private void RestartSocket(){
        try{
    		if (socketSendThread != null) socketSendThread.Abort();
    		socketSendThread = null;
            if (SessionID.length() > 10) Timer.start();
        }catch (Exception e){
        	Ioc.getIoc().getLogger().e(e);
        }
	}

    /**
     * Drops the Timer reference so this manager no longer holds it.
     */
    public void TimeThreadEnd(){
        Timer = null;
    }

    /**
     * 
     * @param aJsonData
     */
    private void ShowNotification(final String aJsonData) {

		// Builds one system notification per category, with id 1 for warnings and notices, 2 for
		// commands and 3 for shares. Because manager.notify reuses the id, a newer notice replaces
		// the older one in the same category.
		Push.JSON_GetFieldValue(aJsonData, "messageid");
		String aMessageTitle = Push.JSON_GetFieldValue(aJsonData, "messagetitle");
		String aMessageContent = Push.JSON_GetFieldValue(aJsonData, "messagecontent");
		String aFlag = Push.JSON_GetFieldValue(aJsonData, "flag");
		// A blank title skips the whole notification.
		if (aMessageTitle.trim().length() > 0) {
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_notice, aMessageTitle, System.currentTimeMillis());
			int id = 0;
			// Both lookups read the same user row: mDbTuser supplies the sound and vibration
			// settings, and tuser supplies the config id used to filter stored messages.
			Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",  App.mUserName));
			Intent intent = null;
			Tuser tuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",App.mUserName));
			List<TMessageInfo> messageinfoList = App.mDbUtils.findAll(Selector.from(TMessageInfo.class).where("username", "=", App.mUserName).and("config_id", "=", tuser.getConfigID()));
			// With no stored messages for this user and config, nothing is shown.
			if (messageinfoList == null || messageinfoList.size() == 0) return;
			// Flags are matched case-insensitively here, while ResponseToForm matches them by
			// exact case.
			if (aFlag.toLowerCase().indexOf("warning_") == 0 || aFlag.toLowerCase().indexOf("notify_") == 0) {
				aMessageTitle = "提醒助手";
				id = 1;
				intent = new Intent(app, NotificationActivity.class);
				int no_read_count = 0;
				for (final TMessageInfo info : messageinfoList) {
					if (info.getFlag().indexOf("WARNING_") == 0 || info.getFlag().indexOf("NOTIFY_") == 0) {
						//判断过期时间，已过期的删除
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Expired reminders are deleted from the database during the count and are
						// not counted.
						if (info.getClosetime().compareTo(sdf.format(Calendar.getInstance().getTime())) < 1) {
							App.mDbUtils.delete(info);
							continue;
						}
						if (!info.isIsread()) no_read_count++;
					}
				}
				// The text is replaced by a count only when more than one item is unread; with
				// exactly one, the pushed content is kept.
				if (no_read_count > 1) aMessageContent = "您有" + no_read_count + "条消息未读";
			}
			else if (aFlag.toLowerCase().indexOf("command_") == 0) {
				aMessageTitle = "待执行指令";
				id = 2;
				intent = new Intent(app, MainActivity.class);
				int Command_count = 0;
				for (final TMessageInfo info : messageinfoList) {
					if (info.getFlag().indexOf("COMMAND_") == 0) {
						if (!info.isIsread()) Command_count++;
					}
				}
				if (Command_count > 1) aMessageContent = "您有" + Command_count + "条事项等待处理";
				
			}
			else if (aFlag.toLowerCase().indexOf("message_share") == 0) {
				aMessageTitle = "好分享";
				id = 3;
				intent = new Intent(app, MainActivity.class);
				int no_read_count = 0;
				for (final TMessageInfo info : messageinfoList) {
					if (info.getFlag().toLowerCase().indexOf("message_share") == 0) {
						if (!info.isIsread()) no_read_count++;
					}
				}
				if (no_read_count > 1) aMessageContent = "您有" + no_read_count + "条消息未读";
			}
			if (intent != null) {
				PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, 0);
				notification.setLatestEventInfo(app, aMessageTitle, aMessageContent, pendingIntent);
				// Auto-cancel removes the notification once it is tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}
			
			// The settings are tested in order. Ring and shake together give the chosen tone plus
			// a vibration pattern; ring alone clears vibration; shake alone clears sound;
			// otherwise close-notify silences both; with none of these set, the system default
			// sound and vibration are used.
			if (mDbTuser.getConfig_IsRing() == 1 && mDbTuser.getConfig_IsShake() == 1){
				// getRingID returns -1 for an unknown name, which leaves the sound unset.
				int intSound = getRingID(mDbTuser.getConfig_RingName());
				if (intSound != -1)	notification.sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + intSound);
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
				long[] vibrate = { 0, 100, 200, 300 };
				notification.vibrate = vibrate;	
			}
			else if (mDbTuser.getConfig_IsRing() == 1){
				notification.vibrate = null;
				int intSound = getRingID(mDbTuser.getConfig_RingName());
				if (intSound != -1)	notification.sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + intSound);
			}
			else if (mDbTuser.getConfig_IsShake() == 1){
				notification.sound = null; 
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				long[] vibrate = { 0, 100, 200, 300 };
				notification.vibrate = vibrate;	
			}
			else if (mDbTuser.getConfig_IsCloseNotify() == 1){ 
				notification.sound = null;
				notification.vibrate = null;
			}
			else{
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			manager.notify(id, notification); 
		}
	}
	
    private int getRingID(String ringName) {
		// Entry i of the R.array.sound names maps to entry i of mSoundIDs, so both lists must stay
		// in the same order; for example, the second name yields R.raw.fade_in.
		int[] mSoundIDs = { R.raw.dila, R.raw.fade_in, R.raw.spring};
		String[] mSounds = app.getResources().getStringArray(R.array.sound);
		for (int i=0; i< mSounds.length; i++) { //遍历整个
			if (ringName.equals(mSounds[i]) ) {
				return mSoundIDs[i];
				//检索到就直接返回
			}
		}
		return -1;
	}
	
    /**
     * 
     * @param aMessage
     */
	public void Log(String aMessage) {
		String strDir = app.getFilesDir() + "/aa/";
		try {
			File fnDir = new File(strDir);
			if (!fnDir.exists() || !fnDir.isDirectory())
				fnDir.mkdir();
		} catch (Exception e) {
		}
		String strFileName = strDir + "Log.txt";
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strNowTime = sdf.format(nowDate);
		strNowTime = "[" + strNowTime + "] ";
		aMessage = strNowTime + aMessage + "\r\n";
		BufferedWriter fw = null;
		try {
			// Append mode keeps earlier entries; a new writer is opened on each call and closed in
			// finally, which also flushes the buffered text.
			fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFileName, true)));
			fw.write(aMessage);
		} catch (Exception e) {
		} finally {
			try {
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 
	 * @return
	 */
	public String GetSDCard() {
		// Returns the external storage root with a trailing slash when it is mounted, and the
		// fixed /mnt/sdcard/ path when it is not or the query throws.
		try {
			String sDStateString = android.os.Environment.getExternalStorageState();
			if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File SDFile = android.os.Environment.getExternalStorageDirectory();
				return SDFile + "/";
			}
		} catch (Exception e) {
		}
		return "/mnt/sdcard/";
	}
}
