/*
 * On each broadcast, starts the daemon service and then the alarm service, and logs any exception
 * instead of letting it escape the receiver.
 */
package com.bralatia.king.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.service.AlarmService;
import com.bralatia.king.service.DaemonService;

/**
 * 
 * @ClassName: AlarmNotifyReceiver
 * @Description: 闹钟广播接收
 */
public class AlarmNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			context.startService(new Intent(context, DaemonService.class));
			Intent intents = new Intent(context,AlarmService.class);
			Bundle bundles = new Bundle();
			// With isAlarm false, AlarmService.onStartCommand skips both reminder screens and only
			// reschedules the next alarms.
			bundles.putBoolean("isAlarm", false);
			intents.putExtras(bundles);
			intents.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intents);
		}catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}
}
