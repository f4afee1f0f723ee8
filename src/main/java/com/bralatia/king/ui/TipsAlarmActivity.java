/*
 * Shows an alarm screen over the lock screen for the reminder in the launching intent, with its
 * time, date and content lines. A wake lock and window flags wake the screen. A looping sound
 * plays, or a repeating vibration when no sound is set, unless PhoneCallReceiver.isCalling is set.
 * The button, the back key and a TIMEOUT event end the alarm; a TimeCounter thread posts that
 * event on the EventBus after about 60 seconds, and it is handled by calling onBackPressed. An
 * incoming-call event only silences the alarm, and onDestroy releases the player, vibration and
 * wake lock and stops the counter.
 */
package com.bralatia.king.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.TipsAlarmContentListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.reciver.PhoneCallReceiver;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

public class TipsAlarmActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView time, date;
    private Bundle bundle;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private ListView mContentList;
    private Button mSaveBtn;
    private TextView title;

    /**
     * volatile because the TimeCounter thread reads bus and isNotDestroy while onDestroy writes
     * them on the main thread.
     */
    private volatile EventBus bus = EventBus.getDefault();

    private volatile boolean isNotDestroy = true;

    PowerManager pm;
    PowerManager.WakeLock mWakelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags show this activity over the keyguard, dismiss the keyguard, turn the screen on
        // and keep it on. The wake lock is created here but acquired in initView.
        Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakelock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        bundle = this.getIntent().getExtras();
        initView();
        initData();
    }

    private void initView() {
        // Registration happens before initData starts the counter, so its TIMEOUT event has a
        // listener.
        bus.register(this);

        mWakelock.acquire();
        time = (TextView) findViewById(R.id.time);
        date = (TextView) findViewById(R.id.date);
        mContentList = (ListView) findViewById(R.id.mContentList);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        title = (TextView) findViewById(R.id.title);
        ABViewUtil.setBtnDrawbale(TipsAlarmActivity.this, mSaveBtn);
    }

    private void initData() {
        // beginTime must be a "yyyy-MM-dd HH:mm" string; it is parsed once for each field and
        // split into an HH:mm line and a yyyy-MM-dd line.
        String times = TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("beginTime"), "yyyy-MM-dd HH:mm"),
                "HH:mm");
        String dates = TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("beginTime"), "yyyy-MM-dd HH:mm"),
                "yyyy-MM-dd");
        time.setText(times);
        date.setText(dates);
        title.setText("通知");

        String[] datas = bundle.getStringArray("datas");
        mSaveBtn.setOnClickListener(this);
        int sound = Utils.getAlarmMusicID();

        // During a call nothing sounds or vibrates, so mediaPlayer and vibrator stay null and the
        // adapter receives nulls.
        if (!PhoneCallReceiver.isCalling) {
            // -1 means no sound is set. Vibration then repeats the pattern from index 0: 100 ms
            // off, 400 ms on, twice, looping until cancelled.
            if (sound != -1) {
                mediaPlayer = MediaPlayer.create(this, sound);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } else {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
                vibrator.vibrate(pattern, 0); // 从下标0开始循环重复
            }
        }

        TipsAlarmContentListAdapter tipsAlarmContentListAdapter = new TipsAlarmContentListAdapter(this, datas, mediaPlayer, vibrator);
        mContentList.setAdapter(tipsAlarmContentListAdapter);

        // Started after playback begins; it posts TIMEOUT after about a minute if the activity is
        // still alive.
        TimeCounter c = new TimeCounter();
        c.start();

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Also the TIMEOUT handler. It cancels the alarm for ThingID, stops and frees the player,
     * stops vibration, and opens MainActivity when Utils.isTopActivity reports false. Any
     * exception is logged, so finish still runs.
     */
    @Override
    public void onBackPressed() {

        try {
            Utils.cancelAlarm(this, bundle.getInt("ThingID"));
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (!Utils.isTopActivity(TipsAlarmActivity.this))
                CallBackAction.callActivity(TipsAlarmActivity.this,MainActivity.class);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (mWakelock != null) {
            mWakelock.release();
            mWakelock = null;
        }
        // After unregistering, isNotDestroy = false ends the counter loop after its current sleep,
        // and the null bus makes the counter skip its post.
        bus.unregister(this);
        isNotDestroy = false;
        bus = null;
        super.onDestroy();
    }

    /**
     * Called on the main thread for MessageBus posts. The incoming-call action silences and frees
     * the player but leaves the screen open; TIMEOUT dismisses the screen the same way as the back
     * key.
     */
    public void onEventMainThread(MessageBus msg) {
        if (msg.getAction().equals("action_command_PHONE_CALL_IS_COMING")) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        } else if (msg.getAction().equals("action_command_TIMEOUT")) {
            this.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button silences the alarm, cancels it and finishes; the player itself is
            // released in onDestroy.
            case R.id.mSaveBtn:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
                Utils.cancelAlarm(TipsAlarmActivity.this, bundle.getInt("ThingID"));
                if (!Utils.isTopActivity(TipsAlarmActivity.this))
                    CallBackAction.callActivity(TipsAlarmActivity.this, MainActivity.class);
                TipsAlarmActivity.this.finish();
                break;
        }

    }

    /**
     * min grows by one per one-second sleep, so the loop ends after 60 sleeps, or earlier once
     * isNotDestroy is false; an interrupt skips that count and sleeps again. bus is copied to a
     * local so the null check and the post use the same reference even if onDestroy clears the
     * field in between.
     */
    private class TimeCounter extends Thread {

        private int min = 0;

        public void run() {
            while (min < 60 && isNotDestroy) {
                try {
                    Thread.sleep(1000);
                    min++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            MessageBus msg = new MessageBus();
            msg.setAction("action_command_TIMEOUT");
            EventBus localBus = bus;
            if (localBus != null) {
                localBus.post(msg);
            }
        }

    }

}
