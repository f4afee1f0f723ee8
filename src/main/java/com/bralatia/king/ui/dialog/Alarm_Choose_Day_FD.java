package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class Alarm_Choose_Day_FD extends DialogFragment {

	private NumberPicker mDayPicker;
	private NumberPicker mMinutePicker;
	private NumberPicker mHourPicker;

	/**
	 * The day shown in the centre slot. It starts as now, setCurrentDate replaces it, and day
	 * scrolling shifts it by whole days.
	 */
	private Calendar mDate = Calendar.getInstance();
	/**
	 * mDates is what confirm reports. It changes only through onDateTimeChanged, which confirm
	 * also calls, so it matches the pickers even if none was touched.
	 */
	Calendar mDates = Calendar.getInstance();
	/**
	 * Working hour and minute. They are seeded from mDate in onCreateDialog, and after that only
	 * the pickers and formatMinute change them.
	 */
	private int mHour;
	private int mMinute;
	private static String ARG_REQUEST_CODE = "request_code";
	private static String ARG_TITLE = "TITLE";
	private static String ARG_MESSAGE = "msg";
	private int mRequstCode;
	private String mRemindMsg;
	private String mTitleMsg;
	private IAlertDialogListener mListener;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private TextView mFirstBtn;
	private TextView mSecondBtn;
	/**
	 * Seven labels for the day picker and six minute labels, 0 to 50, for the ten-minute mode.
	 */
	private String[] mDateDisplayValues = new String[7];
	private String[] mDateDisplayValueMins = new String[6];

	/**
	 * Stores an empty title, so the layout's own title text stays in place.
	 */
	public static Alarm_Choose_Day_FD getInstance(int requestCode, String mRemindMsg) {
		Bundle args = new Bundle();
		Alarm_Choose_Day_FD mAlertFragmentDialog = new Alarm_Choose_Day_FD();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		args.putString(ARG_MESSAGE, mRemindMsg);
		args.putString(ARG_TITLE, "");
		mAlertFragmentDialog.setArguments(args);
		return mAlertFragmentDialog;
	}

	public static Alarm_Choose_Day_FD getInstance(int requestCode, String title, String mRemindMsg) {
		Bundle args = new Bundle();
		Alarm_Choose_Day_FD mAlertFragmentDialog = new Alarm_Choose_Day_FD();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		args.putString(ARG_MESSAGE, mRemindMsg);
		args.putString(ARG_TITLE, title);
		mAlertFragmentDialog.setArguments(args);
		return mAlertFragmentDialog;
	}

	public void setAlertActionListener(IAlertDialogListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRequstCode = getArguments().getInt(ARG_REQUEST_CODE);
			mRemindMsg = getArguments().getString(ARG_MESSAGE);
			mTitleMsg = getArguments().getString(ARG_TITLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Only takes effect when called before onCreateDialog, which reads the hour and minute from
	 * mDate and builds the day labels from it.
	 */
	public void setCurrentDate(Date dates) {
		mDate.setTime(dates);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);
		final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_important_date_choose_light, null);
		mFirstBtn = (TextView) view.findViewById(R.id.mFirstBtn);
		mSecondBtn = (TextView) view.findViewById(R.id.mSecondBtn);
		View View1 = view.findViewById(R.id.View1);
		final TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
		GradientDrawable drawable = (GradientDrawable) mTitleTv.getBackground();
		drawable.setColor(App.themeColor);
		View1.setBackgroundColor(App.themeColor);
		ABViewUtil.setBtnDrawbale(getActivity(), mFirstBtn);
		ABViewUtil.setWhiteBtnDrawbale(getActivity(), mSecondBtn);
		mSecondBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(getActivity(), App.buttonColor));
		// A null or empty title leaves the layout's title unchanged.
		if (mTitleMsg != null && !mTitleMsg.equals("")) {
			mTitleTv.setText(mTitleMsg);
		}
		mDayPicker = (NumberPicker) view.findViewById(R.id.monthAndDay);
		// Values 0 to 6 index the seven day labels. updateDateControl sets the value to 3, so the
		// centre slot is mDate.
		mDayPicker.setMinValue(0);
		mDayPicker.setMaxValue(6);
		updateDateControl();
		mDayPicker.setOnValueChangedListener(mOnDateChangedListener);
		// The hour picker (id minutes) runs 0 to 23; the one with id second holds the minutes.
		mHourPicker = (NumberPicker) view.findViewById(R.id.minutes);
		mHourPicker.setMaxValue(23);
		mHourPicker.setMinValue(0);
		mHourPicker.setLabel("时");
		mHourPicker.setValue(mHour);
		mHourPicker.setOnValueChangedListener(mOnHourChangedListener);
		mMinutePicker = (NumberPicker) view.findViewById(R.id.second);
		// The minute mode is chosen by comparing the shown title text with the string resource.
		// The minute listener checks mTitleMsg instead.
		if (mTitleTv.getText().toString().equals(getString(R.string.activity_assignment_finished_time))) {
			// formatMinute can move mHour forward, so the hour picker is set again. For example,
			// 14:57 becomes 15:00.
			formatMinute();
			mHourPicker.setValue(mHour);
			mMinutePicker.setMaxValue(5);

			mMinutePicker.setMinValue(0);
			mMinutePicker.setLabel("分");
			// Selects index mMinute / 10, which matches exactly one label because formatMinute
			// left mMinute a multiple of ten.
			updateDateControl(mMinutePicker);
			mMinutePicker.setOnValueChangedListener(mOnMinuteChangedListener);
		} else {
			mMinutePicker.setMaxValue(59);
			mMinutePicker.setMinValue(0);
			mMinutePicker.setLabel("分");
			mMinutePicker.setValue(mMinute);
			mMinutePicker.setOnValueChangedListener(mOnMinuteChangedListener);
		}

		mFirstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDateTimeChanged();
				// mOnDateTimeSetListener must be set before confirm is pressed, because it is
				// called here without a null check. The reported time has seconds set to zero.
				mOnDateTimeSetListener.OnDateTimeSet(mDates.getTimeInMillis());
				mDialog.dismiss();
			}
		});
		mSecondBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling reports nothing to either listener.
				mDialog.cancel();
			}
		});

		// Set here, so it replaces any listener a caller passed to setOnDateTimeChangedListener
		// before the dialog was created.
		setOnDateTimeChangedListener(new OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(Alarm_Choose_Day_FD view, int year,
										  int month, int day, int hour, int minute) {
				// mDates only changes while a set listener exists.
				if (mOnDateTimeSetListener != null) {
					mDates.set(Calendar.YEAR, year);
					mDates.set(Calendar.MONTH, month);
					mDates.set(Calendar.DAY_OF_MONTH, day);
					mDates.set(Calendar.HOUR_OF_DAY, hour);
					mDates.set(Calendar.MINUTE, minute);
					mDates.set(Calendar.SECOND, 0);
				}
			}
		});
		mDialog.setContentView(view);

		return mDialog;
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(long timeInMillis);
	}


	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText mEditText) {
			// The picker always rests at 3 after updateDateControl, so the difference is the
			// offset from the centre. Moving from 3 to 5 adds two days, and the labels are then
			// rebuilt around the new date.
			mDate.add(Calendar.DATE, newVal - oldVal);
			updateDateControl();
			onDateTimeChanged();
		}
	};

	private void updateDateControl() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		// Starting four days back and adding one before each label gives labels from three days
		// before mDate to three after. If mDate is the 10th, the labels run from the 7th to the
		// 13th.
		cal.add(Calendar.DAY_OF_YEAR, -4);
		mDayPicker.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			mDateDisplayValues[i] = (String) DateFormat.format("M月dd日 EE", cal);
		}
		mDayPicker.setDisplayedValues(mDateDisplayValues);
		mDayPicker.setValue(3);
		mDayPicker.invalidate();
	}

	private void updateDateControl(NumberPicker minutePicker) {
		minutePicker.setDisplayedValues(null);
		for (int i = 0; i < mDateDisplayValueMins.length; ++i) {
			int num = i * 10;
			mDateDisplayValueMins[i] = num + "";
			// If mMinute is not a multiple of ten, no index matches and the picker value is left
			// unchanged.
			if (num == mMinute) {
				minutePicker.setValue(i);
			}
		}
		minutePicker.setDisplayedValues(mDateDisplayValueMins);
		minutePicker.invalidate();
	}

	/**
	 * Rounds to the nearest ten, with fives going up: 34 becomes 30, 35 becomes 40, and 55 becomes
	 * 0 with the hour moved on. 23:55 becomes 00:00 on the next day.
	 */
	private void formatMinute() {
		if (mMinute % 10 < 5) {
			mMinute = (mMinute / 10) * 10;
		} else {
			mMinute = (mMinute / 10 + 1) * 10;
			if (mMinute == 60) {
				mMinute = 0;
				mHour = (mHour + 1) % 24;
				if (mHour == 0) {
					// When the rounding passes midnight, the day moves forward and the day labels
					// are rebuilt so the centre slot stays mDate.
					mDate.add(Calendar.DATE, 1);
					updateDateControl();
				}
			}
		}
	}

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText mEditText) {
			mHour = mHourPicker.getValue();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText mEditText) {
			if (mTitleMsg != null && mTitleMsg.equals(getString(R.string.activity_assignment_finished_time))) {
				// In ten-minute mode the picker value is an index, so index 4 gives 40 minutes.
				mMinute = mMinutePicker.getValue() * 10;
			} else {
				mMinute = mMinutePicker.getValue();
			}
			onDateTimeChanged();
		}
	};

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(Alarm_Choose_Day_FD view,
							   int year, int month, int day, int hour, int minute);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	/**
	 * Passes the day parts of mDate, with a zero-based month as Calendar uses, together with mHour
	 * and mMinute.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mHour, mMinute);
		}
	}
}
