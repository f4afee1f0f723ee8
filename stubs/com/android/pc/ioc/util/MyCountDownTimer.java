// Stand-in for the com.android.pc IoC framework: a countdown that posts a TimeEntity on the EventBus at each tick.
package com.android.pc.ioc.util;

import android.os.CountDownTimer;

import com.android.pc.ioc.event.EventBus;

public class MyCountDownTimer extends CountDownTimer {

    /** Create on a thread with a Looper (the main thread); ticks come on it every interval ms. */
    public MyCountDownTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        EventBus.getDefault().post(new TimeEntity());
    }

    @Override
    public void onFinish() {
    }
}
