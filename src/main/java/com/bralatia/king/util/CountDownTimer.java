package com.bralatia.king.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a Handler that reposts one message per tick. Callbacks run on the Looper of
 * the thread that constructed the timer, so it must be created on a thread that has one.
 */
public abstract class  CountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long mCountdownInterval;
    /**
     * This is absolute elapsedRealtime, so a change to the wall clock does not shift the end.
     */
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public long getmMillisInFuture() {
        return mMillisInFuture;
    }

    /**
     * The duration and interval setters take effect on the next start(); a running countdown keeps
     * its computed stop time.
     */
    public void setmMillisInFuture(long mMillisInFuture) {
        this.mMillisInFuture = mMillisInFuture;
    }

    public long getmCountdownInterval() {
        return mCountdownInterval;
    }

    public void setmCountdownInterval(long mCountdownInterval) {
        this.mCountdownInterval = mCountdownInterval;
    }

    public boolean ismCancelled() {
        return mCancelled;
    }

    public long getmStopTimeInFuture() {
        return mStopTimeInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer start() {
        // Clearing the flag lets a cancelled timer be restarted.
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish synchronously, with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // This uses the same lock as start() and cancel(), so a cancel cannot interleave with
            // a tick.
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                // The remaining time is recomputed from the clock each time, so delivery delays do
                // not accumulate drift.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
