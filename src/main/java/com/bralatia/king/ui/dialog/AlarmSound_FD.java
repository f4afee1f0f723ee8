/*
 * Shows the alarm sound names from the alarm_sound string array in a list, plays a preview of each
 * tapped name through a SoundPool, and hands the last tapped name to
 * NotificationSettingActivity.setAlarmSound when the submit text is pressed. onCreate reads the
 * names and calls initSounds, which loads one sound per name and keys its SoundPool ID by that
 * name. onCreateDialog builds the list and the submit action. The item listener and playSound
 * share playID, so a new preview stops the previous stream first. onDestroy releases the pool.
 */
package com.bralatia.king.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.TipsSoundAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.NotificationSettingActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;

import java.util.HashMap;

/**
 * 提示音展示Dialog
 */
public class AlarmSound_FD extends DialogFragment {

	/**
	 * One shared object is handed out by getInstance, so selectSound keeps the last tapped name
	 * across showings, since nothing shown resets it.
	 */
	private static AlarmSound_FD mTipsSoundFragmentDialog = new AlarmSound_FD();

	private NoScrollListView mTipsSoundLv;
	private String[] mSounds;
	private TextView mSubmitTv;
	private TipsSoundAdapter tipsSoundAdapter;

	/**
	 * Stays empty until an item is tapped; pressing submit first passes an empty string to
	 * setAlarmSound.
	 */
	private String selectSound = "";

	public static AlarmSound_FD getInstance() {
		return mTipsSoundFragmentDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		if (getArguments() != null) {
		}

		// mSounds must be filled before initSounds runs, because initSounds loops over it by
		// index.
		String[] items = getActivity().getResources().getStringArray(R.array.alarm_sound);
		mSounds = items;

		initSounds();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * Holds the stream ID of the last preview; -1 means nothing has been played yet, so there is
	 * nothing to stop.
	 */
	private int playID = -1;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_fragment_tips_sound_list, null);

		mTipsSoundLv = (NoScrollListView) view.findViewById(R.id.mTipsSoundLv);
		mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
		mSubmitTv.setTextColor(App.themeColor);
		// The current selectSound is passed in so the adapter starts from the last choice when the
		// dialog is rebuilt.
		tipsSoundAdapter = new TipsSoundAdapter(getActivity(), mSounds, selectSound);
		mTipsSoundLv.setAdapter(tipsSoundAdapter);
		mTipsSoundLv.setOnItemClickListener(onItemClickListener);

		// The host must be a NotificationSettingActivity, or the cast in the click handler throws
		// ClassCastException.
		mSubmitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NotificationSettingActivity) getActivity()).setAlarmSound(selectSound);
				dialog.dismiss();
			}
		});

		// Outside taps are ignored, but setCancelable(true) still lets the back key close the
		// dialog without calling setAlarmSound.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080-pixel-wide display gives a 972-pixel dialog.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialog.getWindow().setAttributes(p); // 设置生效

		return dialog;
	}

	/* 1.Setting Sound */
	private SoundPool soundPool;
	private HashMap<String, Integer> soundPoolMap;

	/* 2.Setting Sound */
	private void initSounds() {
		// At most four streams play at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		soundPoolMap = new HashMap<String, Integer>();
		int[] mSoundIDs = Utils.getAlarmIDs();
		// Sound resource i from Utils.getAlarmIDs is paired with name i, so that array needs at
		// least as many entries as mSounds. A repeated name overwrites the earlier map entry.
		for (int i = 0; i < mSounds.length; i++) {
			soundPoolMap.put(mSounds[i], soundPool.load(getActivity(),
					mSoundIDs[i], i));
		}
	}

	public void playSound(final String soundName) {
		if (playID != -1) {
			soundPool.stop(playID);
		}
		AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For example, current volume 6 of a maximum 15 gives 0.4, so the preview follows the
		// media volume setting.
		float volume = streamVolumeCurrent / streamVolumeMax;
		// Priority 1, no loop, and normal speed.
		playID = soundPool.play(soundPoolMap.get(soundName), volume, volume, 1, 0, 1.0f);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			if (playID != -1) {
				soundPool.stop(playID);
			}
			selectSound = mSounds[position];
			tipsSoundAdapter.setSelectSound(selectSound);
			tipsSoundAdapter.notifyDataSetChanged();
			playSound(selectSound);
		}
	};
}
