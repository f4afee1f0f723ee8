/*
 * Shows an hour and minute picker in a dialog where minutes move in ten-minute steps. The start
 * time comes from the fragment arguments or, without them, from the current time. formatMinute
 * rounds it to a multiple of ten before the pickers are filled. One change listener writes both
 * pickers into the shared hour and minute fields. The submit button hands those fields to
 * OnSubmitClickListener before dismissing.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 小时分钟选择器(分钟为十分钟间隔)
 */
public class MinuteSecondPicker_FD extends DialogFragment {
    private int hour;
    private int minute;
    /**
     * Labels for the six minute picker positions, filled as "0" to "50" by updateDateControl and
     * read back by the change listener to turn a position into minutes.
     */
    private String[] mDateDisplayValues = new String[6];
    private OnSubmitClickListener onSubmitClickListener;

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * Puts the start time in the fragment arguments, which onCreate reads; the minute is rounded
     * later, in onCreateDialog.
     */
    public static MinuteSecondPicker_FD getInstance(int hour,int minute){
        MinuteSecondPicker_FD mAlertFragmentDialog = new MinuteSecondPicker_FD();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        mAlertFragmentDialog.setArguments(args);
        return mAlertFragmentDialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            hour = getArguments().getInt("hour");
            minute = getArguments().getInt("minute");
        }else{
            // Without arguments, the hour and minute strings Utils returns for the current time
            // are parsed to ints and rounded at once.
            Date date = Calendar.getInstance().getTime();
            hour = Integer.parseInt(Utils.getHour(date));
            minute = Integer.parseInt(Utils.getMinute(date));
            formatMinute();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_minute_second_picker, null);
        NumberPicker mHour = (NumberPicker)view.findViewById(R.id.mHourNp);
        NumberPicker mMin = (NumberPicker)view.findViewById(R.id.mMinuteNp);
        Button mCancelBtn = (Button)view.findViewById(R.id.mCancelBtn);
        Button mSubmitBtn = (Button)view.findViewById(R.id.mSubmitBtn);
        mCancelBtn.setOnClickListener(onClickListener);
        mSubmitBtn.setOnClickListener(onClickListener);
        mCancelBtn.setTextColor(App.themeColor);
        mSubmitBtn.setTextColor(App.themeColor);

        // Rounds again so that a minute passed through getInstance also lands on a multiple of ten
        // that the minute picker can select.
        formatMinute();
        mHour.setMaxValue(23);
        mHour.setMinValue(0);
        mHour.setLabel("");
        mHour.setInputTextSize(26);
        mHour.setValue(hour);
        mHour.setOnValueChangedListener(onValueChangeListener);

        mMin.setMaxValue(5);
        mMin.setMinValue(0);
        mMin.setLabel("");
        mMin.setInputTextSize(26);
        updateDateControl(mMin);
        mMin.setOnValueChangedListener(onValueChangeListener);

        dialog.setContentView(view);
        // 获取当前Activity所在的窗体
        WindowManager m = getActivity().getWindowManager();
        // 获取屏幕的宽
        Display d = m.getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Dialog width is 90% of the display width, cut to an int, e.g. 1080 px gives 972.
        p.width = (int)(d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Rounds minute to the nearest ten, halves going up: 44 gives 40 and 47 gives 50. Reaching 60
     * wraps to 0 and moves the hour on by one modulo 24, so 23:56 becomes 0:00; no date changes.
     */
    private void formatMinute(){
        if (minute % 10 < 5){
            minute = (minute / 10) * 10;
        }else {
            minute = (minute / 10 + 1) * 10;
            if (minute == 60){
                minute = 0;
                hour = (hour + 1) % 24;
            }
        }
    }


    private void updateDateControl(NumberPicker minutePicker) {
        // Clears the old labels before the array is refilled and set again.
        minutePicker.setDisplayedValues(null);
        for (int i = 0; i < mDateDisplayValues.length; i++) {
            int num = i * 10;
            mDateDisplayValues[i] = num + "";
            // Selects the position whose label equals the rounded minute, e.g. 30 selects position
            // 3; if none matches, no position is set here.
            if (num == minute){
                minutePicker.setValue(i);
            }
        }
        minutePicker.setDisplayedValues(mDateDisplayValues);
        minutePicker.invalidate();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view, such as the cancel button, only dismisses.
            switch (v.getId()){
                case R.id.mSubmitBtn:
                    // Nothing is reported when no listener is set, e.g. after the fragment is recreated.
                    if (onSubmitClickListener != null) {
                        onSubmitClickListener.onClick(hour,minute);
                    }
                    break;
            }
            dismiss();
        }
    };

    private NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
            switch (picker.getId()){
                case R.id.mHourNp:
                    hour = newVal;
                    break;
                case R.id.mMinuteNp:
                    // Maps a position back to minutes through its label, e.g. position 4 reads
                    // "40" and stores 40.
                    minute = Integer.parseInt(mDateDisplayValues[newVal]);
                    break;
            }
        }
    };

    /**
     * Receives the hour and minute held when submit is tapped; the minute is a multiple of ten
     * from 0 to 50.
     */
    public interface OnSubmitClickListener {
        void onClick(int hour,int minute);
    }
}
