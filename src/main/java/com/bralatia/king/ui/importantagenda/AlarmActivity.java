/*
 * Shows a full-screen alarm for an agenda item over the lock screen and rings or vibrates until
 * the user dismisses it or about a minute passes. onCreate sets the window flags and builds a wake
 * lock. initView acquires the lock, and initData fills the texts from the intent extras, starts
 * the sound or vibration and starts TimeCounter. TimeCounter posts a timeout on the shared
 * EventBus, which onEventMainThread turns into onBackPressed; an incoming-call event only silences
 * the alarm. onDestroy releases the player, vibrator and wake lock and stops the counter through
 * isNotDestroy.
 */
package com.bralatia.king.ui.importantagenda;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.reciver.PhoneCallReceiver;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.memorandum.MemorandumTodoListActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;

public class AlarmActivity extends Activity implements View.OnClickListener {
	private TextView time, date, mContent, title;
	private Button mSaveBtn;
	/**
	 * volatile because TimeCounter reads it on its own thread while onDestroy sets it to null on
	 * the main thread.
	 */
	private volatile EventBus bus = EventBus.getDefault();
	private Bundle bundle;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	PowerManager pm;
	PowerManager.WakeLock mWakelock;
	/**
	 * Cleared in onDestroy so TimeCounter stops looping and does not post a timeout to a finished
	 * activity.
	 */
	private volatile boolean isNotDestroy = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags let the alarm appear above the keyguard and switch the screen on; the wake
		// lock built below is acquired in initView and released only in onDestroy.
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "SimpleTimer");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_dialog);
		bundle = getIntent().getExtras();
		initView();
		initData();
	}

	private void initView() {
		// 屏幕常亮
		mWakelock.acquire();
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		mContent = (TextView) findViewById(R.id.mContent);
		mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
		title = (TextView) findViewById(R.id.title);
		ABViewUtil.setBtnDrawbale(this, mSaveBtn);
	}

	private void initData() {
		bus.register(this);
		// beginTime arrives in the pattern yyyy年MM月dd日 HH时mm分 and is parsed twice, once for the
		// HH:mm clock text and once for the yyyy-MM-dd date text; a value ending 09时30分 shows as
		// 09:30.
		String times = TimeUtil.millisToStringDate(
				TimeUtil.string2Millis(bundle.getString("beginTime"), "yyyy年MM月dd日 HH时mm分"), "HH:mm");
		String dates = TimeUtil.millisToStringDate(
				TimeUtil.string2Millis(bundle.getString("beginTime"), "yyyy年MM月dd日 HH时mm分"), "yyyy-MM-dd");
		time.setText(times);
		date.setText(dates);
		// Type 3 marks a to-do item; onBackPressed branches on the same value to reopen the to-do
		// list.
		if (bundle.getInt("type") == 3) {
			title.setText("待办事项");
		}
		mContent.setText(bundle.getString("content"));
		mSaveBtn.setOnClickListener(this);
		int sound = Utils.getAlarmMusicID();
		// Nothing sounds while a call is in progress. A sound id of -1 means vibrate instead: wait
		// 100 ms, vibrate 400 ms, twice, repeating from index 0 until cancelled.
		if (!PhoneCallReceiver.isCalling) {
			if (sound != -1) {
				mediaPlayer = MediaPlayer.create(this, sound);
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} else {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 100, 400, 100, 400 };
				vibrator.vibrate(pattern, 0);
			}
		}
		new TimeCounter().start();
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
	 * Handles MessageBus events from the bus registered in initData. A phone call stops sound and
	 * vibration but keeps the screen up; the timeout from TimeCounter dismisses the alarm as a
	 * back press would.
	 */
	public void onEventMainThread(MessageBus msg) {
		if (msg.getAction().equals("action_command_PHONE_CALL_IS_COMING")) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (vibrator != null) {
				if (vibrator.hasVibrator()) {
					vibrator.cancel();
				}
			}
		} else if (msg.getAction().equals("action_command_TIMEOUT")) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The alarm for this ThingID is cancelled first; then type 3 opens MainActivity and the
		// to-do list in that order, otherwise MainActivity opens only when Utils.isTopActivity
		// reports false.
		Utils.cancelAlarm(this, bundle.getInt("ThingID"));
		if (!Utils.isTopActivity(this) && bundle.getInt("type") != 3) {
			CallBackAction.callActivity(AlarmActivity.this, MainActivity.class);
		} else if (bundle.getInt("type") == 3) {
			CallBackAction.callActivity(AlarmActivity.this, MainActivity.class);
			CallBackAction.callActivity(AlarmActivity.this, MemorandumTodoListActivity.class);
		}
		// Stopped before reset and release so the looping player ends; nulling it makes the
		// cleanup in onDestroy skip it.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (vibrator != null) {
			if (vibrator.hasVibrator()) {
				vibrator.cancel();
			}
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (vibrator != null) {
			if (vibrator.hasVibrator()) {
				vibrator.cancel();
			}
			vibrator = null;
		}
		if (mWakelock != null) {
			mWakelock.release();
			mWakelock = null;
		}
		// Ends TimeCounter's loop within one second-long sleep and suppresses its post; the bus is
		// unregistered before the field is nulled.
		isNotDestroy = false;
		bus.unregister(this);
		bus = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSaveBtn:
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
			Utils.cancelAlarm(this, bundle.getInt("ThingID"));
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Sleeps one second up to 60 times, then posts action_command_TIMEOUT unless the activity was
	 * destroyed. An interrupted sleep is not counted, so interrupts lengthen the wait.
	 */
	private class TimeCounter extends Thread {
		private int min = 0;

		@Override
		public void run() {
			while (min < 60 && isNotDestroy) {
				try {
					Thread.sleep(1000);
					min++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Copied to a local so a concurrent onDestroy nulling the field cannot change it
			// between the null check and the post.
			EventBus eventBus = bus;
			if (isNotDestroy && eventBus != null) {
				MessageBus msg = new MessageBus();
				msg.setAction("action_command_TIMEOUT");
				eventBus.post(msg);
			}
		}
	}
}
