/*
 * Shows and edits one user's notification preferences: tip sound on or off and its name,
 * vibration, do-not-disturb, alarm vibration and alarm sound. onCreate loads the Tuser row for
 * App.mUserName and sets the switches from its config fields while isInit holds back saving. Each
 * switch change or sound pick updates the in-memory Tuser, puts the server key and value into the
 * type and value fields, and calls saveSetting. saveSetting sends them as JSON, and only a
 * resultcode of 0 writes the Tuser back to the local database. Do-not-disturb and the tip sound
 * and vibration switches turn each other off.
 */
package com.bralatia.king.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.dialog.AlarmSound_FD;
import com.bralatia.king.ui.dialog.TipsSound_FD;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends BaseActivity {
	private NotificationSettingActivity mContext;
	private RelativeLayout returnLayout;
	private TextView mTitleTv;
	private RelativeLayout mTipsSoundTypeRl;
	private RelativeLayout mAlarmSoundTypeRl;
	private TextView mTipsSoundTv;
	private TextView mAlarmSoundTv;
	private SwitchButton mTipsSoundTb;
	private SwitchButton mVibrationTb;
	private SwitchButton mTroubleFreeTb;
	private SwitchButton mAlarmVibrationTb;
	
	private TextView messageNotifyTitle;
	private TextView alarmTitle;
	private Tuser mDbTuser;
	/**
	 * Key and value that getSettingRequestJson reads when saveSetting builds a request; each
	 * caller sets both just before calling saveSetting.
	 */
	private String type;
	private String value;
	private String[] mSounds;
	private String[] mAlarmSounds;
	private int selectIndex = 0;
	/**
	 * True while onCreate sets the loaded switch states, so the listener does not send a save for
	 * each loaded value.
	 */
	private boolean isInit = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		mContext = this;
		initView();
		mSounds = getResources().getStringArray(R.array.sound);
		mAlarmSounds = getResources().getStringArray(R.array.alarm_sound);
		mTipsSoundTv.setText(mSounds[selectIndex]);
		// The lines below use the result directly, so a row for App.mUserName must already exist.
		mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		mTipsSoundTv.setText(mDbTuser.getConfig_RingName());
		mAlarmSoundTv.setText(mDbTuser.getConfig_AlarmClockMusic());
		// Stored values other than 0 or 1 leave a switch in its layout default.
		switch (mDbTuser.getConfig_IsRing()) {
		case 0:
			mTipsSoundTb.setChecked(false);
			mTipsSoundTypeRl.setVisibility(View.GONE);
			break;
		case 1:
			mTipsSoundTb.setChecked(true);
			mTipsSoundTypeRl.setVisibility(View.VISIBLE);
			break;
		}
		switch (mDbTuser.getConfig_IsShake()) {
		case 0:
			mVibrationTb.setChecked(false);
			break;
		case 1:
			mTroubleFreeTb.setChecked(false);
			mVibrationTb.setChecked(true);
			break;
		}
		// Runs after the sound and vibration switches, so it wins: with IsRing 1, IsShake 1 and
		// IsCloseNotify 1, only do-not-disturb shows on and the sound-type row is hidden.
		switch (mDbTuser.getConfig_IsCloseNotify()) {
		case 0:
			mTroubleFreeTb.setChecked(false);
			break;
		case 1:
			mTroubleFreeTb.setChecked(true);
			mTipsSoundTb.setChecked(false);
			mVibrationTb.setChecked(false);
			mTipsSoundTypeRl.setVisibility(View.GONE);
			break;
		}
		switch (mDbTuser.getConfig_AlarmClockIsShake()) {
		case 0:
			mAlarmVibrationTb.setChecked(false);
			break;
		case 1:
			mAlarmVibrationTb.setChecked(true);
			break;
		}
		isInit = false;
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Maps the switch to its server key, mirrors the new state into Tuser, then saves that
			// one key.
			if (!isInit) {
				// Own copies: the setChecked calls below run this listener for the other switches,
				// which save themselves before this switch is saved.
				String type = null, value = null;
				switch (buttonView.getId()) {
				case R.id.mTipsSoundTb:
					type = "Config_IsRing";
					mTipsSoundTb.setChecked(isChecked);
					if (isChecked) {
						value = "1";
						mDbTuser.setConfig_IsRing(1);
						// If do-not-disturb was on, this runs the listener for it, which saves
						// Config_IsCloseNotify 0 before this call saves Config_IsRing 1, so two
						// requests go out.
						mTroubleFreeTb.setChecked(false);
						mTipsSoundTypeRl.setVisibility(View.VISIBLE);
					} else {
						value = "0";
						mDbTuser.setConfig_IsRing(0);
						mTipsSoundTypeRl.setVisibility(View.GONE);
					}
					break;
				case R.id.mVibrationTb:
					type = "Config_IsShake";
					mVibrationTb.setChecked(isChecked);
					if (isChecked) {
						value = "1";
						mTroubleFreeTb.setChecked(false);
						mDbTuser.setConfig_IsShake(1);
					} else {
						value = "0";
						mDbTuser.setConfig_IsShake(0);
					}
					break;
				case R.id.mTroubleFreeTb:
					type = "Config_IsCloseNotify";
					mTroubleFreeTb.setChecked(isChecked);
					if (isChecked) {
						value = "1";
						// Each switch that was on runs the listener and saves its own 0 first;
						// turning this on with sound and vibration on sends three requests, the
						// last being Config_IsCloseNotify 1.
						mTipsSoundTb.setChecked(false);
						mVibrationTb.setChecked(false);
						mTipsSoundTypeRl.setVisibility(View.GONE);
						mDbTuser.setConfig_IsCloseNotify(1);
					} else {
						value = "0";
						mDbTuser.setConfig_IsCloseNotify(0);
					}
					break;
				case R.id.mAlarmVibrationTb:
					type = "Config_AlarmClockIsShake";
					mAlarmVibrationTb.setChecked(isChecked);
					if (isChecked) {
						value = "1";
						mDbTuser.setConfig_AlarmClockIsShake(1);
					} else {
						value = "0";
						mDbTuser.setConfig_AlarmClockIsShake(0);
					}
					break;
				}
				// Copied into the fields only now, after any nested saves, so saveSetting sends
				// this switch's key and not one left by a nested call.
				NotificationSettingActivity.this.type = type;
				NotificationSettingActivity.this.value = value;
				saveSetting();
			}
		}
	};

	/**
	 * Called by onCreate before the stored states are loaded, so the setChecked calls there
	 * already reach the listener but are ignored while isInit is true.
	 */
	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mTipsSoundTypeRl = (RelativeLayout) findViewById(R.id.mTipsSoundTypeRl);
		mAlarmSoundTypeRl = (RelativeLayout) findViewById(R.id.mAlarmSoundTypeRl);
		mTipsSoundTb = (SwitchButton) findViewById(R.id.mTipsSoundTb);
		mVibrationTb = (SwitchButton) findViewById(R.id.mVibrationTb);
		mTroubleFreeTb = (SwitchButton) findViewById(R.id.mTroubleFreeTb);
		mAlarmVibrationTb = (SwitchButton) findViewById(R.id.mAlarmVibrationTb);
		mTipsSoundTv = (TextView) findViewById(R.id.mTipsSoundTv);
		mAlarmSoundTv = (TextView) findViewById(R.id.mAlarmSoundTv);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		messageNotifyTitle = (TextView) findViewById(R.id.messageNotifyTitle);
		alarmTitle = (TextView) findViewById(R.id.alarmTitle);

		mTitleTv.setText(getResources().getString(
				R.string.setting_message_notification));
		
		mTipsSoundTb.setTintColor(App.alphaColor);
		mVibrationTb.setTintColor(App.alphaColor);
		mTroubleFreeTb.setTintColor(App.alphaColor);
		mAlarmVibrationTb.setTintColor(App.alphaColor);
		
		returnLayout.setOnClickListener(onClickListener);
		mTipsSoundTypeRl.setOnClickListener(onClickListener);
		mAlarmSoundTypeRl.setOnClickListener(onClickListener);
		mTipsSoundTb.setOnCheckedChangeListener(onCheckedChangeListener);
		mVibrationTb.setOnCheckedChangeListener(onCheckedChangeListener);
		mTroubleFreeTb.setOnCheckedChangeListener(onCheckedChangeListener);
		mAlarmVibrationTb.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// The two sound rows open dialogs taken from getInstance rather than built here.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnLayout:
				finish();
				break;
			case R.id.mTipsSoundTypeRl:
				TipsSound_FD mTipsSoundFragmentDialog = TipsSound_FD
						.getInstance();
				mTipsSoundFragmentDialog.show(getSupportFragmentManager(),
						"TipsSoundFragmentDialog");
				break;
			case R.id.mAlarmSoundTypeRl:
				AlarmSound_FD mAlarmSoundFragmentDialog = AlarmSound_FD
						.getInstance();
				mAlarmSoundFragmentDialog.show(getSupportFragmentManager(),
						"AlarmSoundFragmentDialog");
				break;
			}
		}
	};

	/**
	 * Label and Tuser change at once; the database write waits for a resultcode of 0 from the
	 * server.
	 */
	public void setTipsSound(String mSelectSound) {
		mTipsSoundTv.setText(mSelectSound);
		mDbTuser.setConfig_RingName(mSelectSound);
		type = "Config_RingName";
		value = mSelectSound;
		saveSetting();
	}

	public void setAlarmSound(String mSelectSound) {
		mAlarmSoundTv.setText(mSelectSound);
		mDbTuser.setConfig_AlarmClockMusic(mSelectSound);
		type = "Config_AlarmClockMusic";
		value = mSelectSound;
		saveSetting();
	}

	/**
	 * Sends the current type and value, and handles the reply only when the response status is 0.
	 */
	private void saveSetting() {
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		// The whole request is one JSON string from getSettingRequestJson, placed under this key.
		mParams.put("IOC_JUST_POST_ONE_STRING", getSettingRequestJson());
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					HashMap<String, Object> mResultMap = (HashMap<String, Object>) Handler_Json
							.JsonToCollection(responseEntity
									.getContentAsString());
					int code = Integer.parseInt(mResultMap.get("resultcode")
							.toString());
					// Code 0 shows success and stores the Tuser, 1 shows failure; any other code
					// does nothing, and on failure the switch and Tuser keep the new value in
					// memory.
					switch (code) {
					case 0:
						Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
						// Writes the whole Tuser, so in-memory changes from earlier requests that
						// did not succeed are stored too.
						App.mDbUtils.update(mDbTuser);
						break;
					case 1:
						Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				}
			}
		});
	}

	/**
	 * Turning vibration on, for example, yields command PERSONAL_EDIT_TEXT, the current
	 * App.mSession, type Config_IsShake and value "1".
	 */
	private String getSettingRequestJson() {
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("command", "PERSONAL_EDIT_TEXT");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("type", type);
			mParentJson.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}
}
