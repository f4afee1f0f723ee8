/*
 * Reacts to any broadcast it receives, whatever its action, by starting DaemonService and then
 * AlarmService with isAlarm set to false, and finally calls Utils.setRestartApp.
 */
package com.bralatia.king.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralatia.king.util.Utils;

public class PushReceiver extends BroadcastReceiver {

	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		intent.getAction();
		context.startService(new Intent(context, DaemonService.class));

		Intent intent11 = new Intent(context, AlarmService.class);
		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("isAlarm", false);
		intent11.putExtras(bundle1);
		intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent11);
		Utils.setRestartApp();
	}

}
