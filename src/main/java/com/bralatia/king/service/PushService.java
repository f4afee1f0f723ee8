/*
 * Starts AlarmService with isAlarm set to false on every start command, and asks to be started
 * again when it is destroyed.
 */
package com.bralatia.king.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bralatia.king.config.App;

public class PushService extends Service {

    private App app;
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        app = (App) getApplicationContext();
    }

    @Override
    public void onDestroy() {
        startService(new Intent(this, PushService.class));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intent1 = new Intent(this, AlarmService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAlarm", false);
        intent1.putExtras(bundle);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intent1);
        // The received flags are replaced by 1; the superclass default returns a sticky mode, so
        // the system restarts the service after killing it.
        return super.onStartCommand(intent, 1, startId);
    }
}
