/*
 * Shows due agenda reminders and reschedules the next alarms. Each start command reads its extras:
 * with isAlarm set, it opens AlarmActivity for a plain alarm, or TipsAlarmActivity when
 * isTipsAlarm is also set, copying the fields each screen needs. It then clears the extras and has
 * Utils schedule the next alarm and tips alarm. onDestroy posts a message to a main-looper
 * handler, which starts the service again.
 */
package com.bralatia.king.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.ui.TipsAlarmActivity;
import com.bralatia.king.ui.importantagenda.AlarmActivity;
import com.bralatia.king.util.Utils;

/**
 * 启动提醒Activity,告诉用户日程时间到
 */
public class AlarmService extends Service {
	private static final int STOP_SERVICE_CODE = 5;//服务销毁时重新启动自己
	private static final int REQUEST_MESSAGE_CODE = 3;//启动相关的服务
	private Handler handler ;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onCreate() {
		initHandler();
		initData();
	}
	
	private void initData(){
		
	}
	private void initHandler(){
		// The handler is bound to the main looper so the restart message posted in onDestroy is
		// handled on the main thread after this instance stops.
		handler = new Handler(this.getMainLooper()){
			@Override
			public void handleMessage(android.os.Message msg) {
				try{
					switch(msg.what){
					case STOP_SERVICE_CODE :{
						Intent intent=new Intent(AlarmService.this,AlarmService.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isAlarm",false);
						intent.putExtras(bundle);
						intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						startService(intent);
						break;
					}
					
					}
					
				}catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
				super.handleMessage(msg);
			};
		};
		
	}
	
	
	/**
	 * 销毁方法
	 */
	@Override
	public void onDestroy() {
		handler.obtainMessage(STOP_SERVICE_CODE).sendToTarget();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// Example: isAlarm true and isTipsAlarm false selects the plain alarm screen, both
			// true select the tips screen, and isAlarm false, as the receivers and daemon send it,
			// opens nothing.
			if (bundle.getBoolean("isAlarm")&&!bundle.getBoolean("isTipsAlarm")) {
				//设置闹钟
				Bundle data = new Bundle();
				data.putString("content",bundle.getString("content"));
				data.putInt("ThingID",bundle.getInt("ThingID"));
				data.putString("beginTime", bundle.getString("beginTime"));
				data.putInt("type", bundle.getInt("type"));
				Intent alarmIntent = new Intent(this,AlarmActivity.class);
				alarmIntent.putExtras(data);
				startActivitySafely(alarmIntent);
			}else if(bundle.getBoolean("isAlarm")&&bundle.getBoolean("isTipsAlarm")){
				// 设置提示闹钟
				Bundle data = new Bundle();
				data.putStringArray("datas",bundle.getStringArray("datas"));
				data.putInt("ThingID",bundle.getInt("ThingID"));
				data.putString("beginTime", bundle.getString("beginTime"));
				Intent alarmIntents = new Intent(this,TipsAlarmActivity.class);
				alarmIntents.putExtras(data);
				startActivitySafely(alarmIntents);
			}
			bundle.clear();
		}
		// 此处将下一轮的提示闹钟加入到AlarmManager闹钟中也就是说下次闹钟会提示未来的日程（今天和明天）
		Utils.setAlarm(this); //设置重要日程的闹钟
		Utils.setTipsAlarm(this); //设置重要日程的提示的闹钟
        return super.onStartCommand(intent,Service.START_STICKY, startId);
	}
	
	/**
	 * 开启一个Activity
	 * 
	 * @param intent
	 */
	private void startActivitySafely(Intent intent) {
		// A service has no activity task of its own, so the new-task flag is added here for every
		// caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Ioc.getIoc().getLogger().e(e);
		} catch (SecurityException e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}


}
