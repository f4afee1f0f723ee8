/*
 * Lets the user pick a reminder sound from the string array R.array.sound, previewing each choice
 * through a SoundPool. onCreate reads the names and loads three raw clips keyed by the first three
 * names. Tapping a row marks it in the adapter and plays it. The submit text passes the chosen
 * name to the hosting NotificationSettingActivity, and onDestroy releases the pool.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.TipsSoundAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.NotificationSettingActivity;
import com.bralatia.king.widget.NoScrollListView;

import java.util.HashMap;

/**
 * 提醒音效
 */
public class TipsSound_FD extends DialogFragment {
    private NoScrollListView mTipsSoundLv;
    private TextView mSubmitTv;
    /**
     * One static instance is returned by every getInstance call, so selectSound survives between
     * showings.
     */
    private static TipsSound_FD mTipsSoundFragmentDialog = new TipsSound_FD();
    /**
     * Starts empty, so submitting without a tap passes an empty string.
     */
    private String selectSound = "";
    private TipsSoundAdapter tipsSoundAdapter;
    private String[] mSounds;
    private SoundPool soundPool;
    /**
     * Maps each sound name to the sound ID returned by SoundPool.load.
     */
    private HashMap<String, Integer> soundPoolMap;
    /**
     * -1 until the first preview; afterwards it holds the last stream ID so that stream can be
     * stopped.
     */
    private int playID = -1;

    public static TipsSound_FD getInstance() {
        return mTipsSoundFragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {

        }
        // Must come before initSounds, which uses these names as map keys; the array needs at
        // least three entries.
        mSounds = getActivity().getResources().getStringArray(R.array.sound);
        initSounds();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_tips_sound_list, null);
        mTipsSoundLv = (NoScrollListView) view.findViewById(R.id.mTipsSoundLv);
        mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
        mSubmitTv.setTextColor(App.themeColor);
        tipsSoundAdapter = new TipsSoundAdapter(getActivity(), mSounds, selectSound);
        mTipsSoundLv.setAdapter(tipsSoundAdapter);
        mTipsSoundLv.setOnItemClickListener(onItemClickListener);
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationSettingActivity) getActivity()).setTipsSound(selectSound);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        WindowManager wm = getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The pool is released however the dialog is closed.
        soundPool.release();
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mSounds directly, since the adapter was built from that same
            // array.
            selectSound = mSounds[position];
            tipsSoundAdapter.setSelectSound(selectSound);
            tipsSoundAdapter.notifyDataSetChanged();
            playSound(selectSound);
        }
    };

    private void initSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);// 最多播放几个音频
        soundPoolMap = new HashMap<>();
        // load returns an ID at once while decoding continues in the background; the last argument
        // is the load priority.
        soundPoolMap.put(mSounds[0], soundPool.load(getActivity(), R.raw.dila, 0));
        soundPoolMap.put(mSounds[1], soundPool.load(getActivity(), R.raw.fade_in, 1));
        soundPoolMap.put(mSounds[2], soundPool.load(getActivity(), R.raw.spring, 2));
    }

    public void playSound(String sound) {
        // Stops the previous preview so only one sound plays at a time.
        if (playID != -1) {
            soundPool.stop(playID);
        }
        AudioManager am;
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Plays at the device's music volume as a fraction, e.g. level 6 of max 15 gives 0.4 for
        // both channels.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        // Priority 1, loop 0 plays once, and rate 1f is normal speed.
        playID = soundPool.play(soundPoolMap.get(sound), volumnRatio, volumnRatio, 1, 0, 1f);
    }
}
