/*
 * Keeps the app's background services alive. onCreate builds a main-looper handler and starts a
 * polling thread. Every 1.5 seconds the thread lists up to 100 running services, and unless both
 * AlarmService and PushService appear, it posts a message that makes the handler start them both.
 * onDestroy stops the thread and posts a message that starts this service again. Clients that bind
 * receive a binder that returns this service.
 */
package com.bralatia.king.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.config.App;

import java.util.List;

/**
 * @ClassName: DaemonService
 * @Description: 总控制service
 */
public class DaemonService extends Service {
	private static final int STOP_SERVICE_CODE = 5;//服务销毁时重新启动自己
	private static final int REQUEST_MESSAGE_CODE = 3;//启动相关的服务
	private Handler handler ;
	private final IBinder binder = new MyBinder();
	private SystemMessageListener msglListener;
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * getService is package-private, so only classes in this package can reach the instance
	 * through the binder.
	 */
	public class MyBinder extends Binder {
		DaemonService getService() { 
            return DaemonService.this;
        }
	}

	@Override
	public void onCreate() {
		initHandler();
		initData();
		startGetMessageThread();
		
		
	}
	
	private void initData(){
		
	}
	
	private void initHandler(){
		handler = new Handler(this.getMainLooper()){
			@Override
			public void handleMessage(android.os.Message msg) {
				try{
					switch(msg.what){
					// On destroy, the system is asked to start this service again; the restarted
					// instance starts its own polling thread in onCreate.
					case STOP_SERVICE_CODE :{
						Intent intent=new Intent(DaemonService.this,DaemonService.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isAlarm",false);
						intent.putExtras(bundle);
						intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						startService(intent);
						break;
					}
					// Both services are started even when only one is missing; starting a service
					// that is already running just delivers another start command to it.
					case REQUEST_MESSAGE_CODE :{
						// 启动闹钟服务
						Intent intents=new Intent(DaemonService.this,AlarmService.class);
						Bundle bundle = new Bundle();
						// With isAlarm false, AlarmService only reschedules alarms and opens no
						// reminder screen.
						bundle.putBoolean("isAlarm",false);
						intents.putExtras(bundle);
						intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(intents);
						// 启动推送服务
						Intent PushIntent=new Intent(DaemonService.this,PushService.class);
						PushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(PushIntent);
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
	 * 开启子线程，监听是否已经启动过相应的服务
	 */
	private void startGetMessageThread() {
		msglListener = new SystemMessageListener();
		msglListener.start();
	}
	
	/**
	 * 通过线程来判断服务是否在运行
	 * 如果没有运行，就启动相关服务
	 * 
	 */
	class SystemMessageListener extends Thread {
		/**
		 * volatile so the false written by stopThread on the main thread is seen by the polling
		 * loop.
		 */
		volatile boolean isRun = true;
		
		public String MY_ALARM_SERVICE_NAME = "com.bralatia.king.service.AlarmService";
		public String MY_PUSH_SERVICE_NAME = "com.bralatia.king.service.PushService";
		
		public SystemMessageListener() {
		}

		public void stopThread() {
			isRun = false;
		}

		@Override
		public void run() {
			while (isRun) {
				try {
					// Sleeping first paces the check to about once every 1.5 seconds; an interrupt
					// is printed and the loop goes on while isRun holds.
					Thread.sleep(1500);
					if (!isrunning()) {	
						handler.obtainMessage(REQUEST_MESSAGE_CODE).sendToTarget();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
		
		//是否有启动此服务
		private boolean isrunning() {
			boolean isrung = false;
			boolean alarmRun = false;
			boolean pushRun = false;
			ActivityManager am = (ActivityManager) DaemonService.this.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> alist = null;
			try {
				// Example: if only AlarmService is listed, alarmRun is true and pushRun false, so
				// the result is false and a start is requested; an exception also leaves the
				// result false.
				alist = am.getRunningServices(100);
				for (ActivityManager.RunningServiceInfo info : alist) {
					if (info.service.getClassName().equals(MY_ALARM_SERVICE_NAME)) {
						alarmRun = true;
					}
					if (info.service.getClassName().equals(MY_PUSH_SERVICE_NAME)) {
						pushRun = true;
					}
				}
				isrung = alarmRun && pushRun;
			}catch (Exception e) {
				Ioc.getIoc().getLogger().e(e);
			}
			return isrung;
		}
	}

	/**
	 * 销毁方法
	 */
	@Override
	public void onDestroy() {
		// The thread is stopped before the restart is posted so this instance's loop ends and the
		// new instance runs its own.
		msglListener.stopThread();
		handler.obtainMessage(STOP_SERVICE_CODE).sendToTarget();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	protected void showToast(String msg){
		Toast.makeText(App.app,
				msg,
				Toast.LENGTH_LONG).show();
	}
}
