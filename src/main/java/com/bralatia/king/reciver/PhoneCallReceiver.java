/*
 * Watches the phone's call state and shares it with the rest of the app. The first broadcast
 * registers one listener with the telephony service, and later broadcasts only log their action.
 * The listener posts a MessageBus event with a phone-call action on the default EventBus when a
 * call rings. It also keeps the public static isCalling flag true while a call is off the hook and
 * false once the line is idle.
 */
package com.bralatia.king.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.bean.MessageBus;

/**
 * 
 * @ClassName: PhoneCallReceiver
 * @Description: 监听电话
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    private EventBus bus = EventBus.getDefault();
	private static final String TAG = "PhoneStatReceiver";
    private static boolean incomingFlag = false;
    /**
     * Written only by the listener: true from off-hook until the state returns to idle, and read
     * by other code without locking.
     */
    public static boolean isCalling = false;
    private static String incoming_number = null;
    /**
     * Static because Android creates a new receiver instance for each broadcast, so an instance
     * field would lose the registration and register again every time.
     */
    private static CustomPhoneStateListener phoneListener = null;
    @Override
    public void onReceive(Context context, Intent intent) {
    	TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A single listener instance is registered on the first broadcast and receives the
        // call-state changes.
        if (phoneListener == null) {
            // The application context is kept because the receiver's own context is only valid
            // during onReceive.
            phoneListener = new CustomPhoneStateListener(context.getApplicationContext());
            telephony.listen(phoneListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        Ioc.getIoc().getLogger().e("action ------------ > "+intent.getAction());
    }

    class CustomPhoneStateListener extends PhoneStateListener {
    	Context context;
        public CustomPhoneStateListener(Context context) {
			this.context = context;
		}
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e(TAG, "incoming IDLE 3");
                    //声明一个MessageBus，Post事件
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_command_PHONE_CALL_IS_COMING");
                    bus.post(msg);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e(TAG, "incoming IDLE 2");
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    Log.e(TAG, "incoming IDLE 1");
                    break;
            }
        }
    }

}
