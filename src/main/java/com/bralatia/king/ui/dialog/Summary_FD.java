/*
 * Collects a day summary. The user picks whether a task is unfinished, completed or in the
 * determine state. An unfinished task also needs a completion percentage, an arrangement choice
 * and a reason. Choosing a progress option shows or hides the completion, reason and arrangement
 * sections. The first button turns the choice into a result code, finish value, type and memo,
 * passes them as strings with the request code from the arguments to the listener, and then
 * dismisses. The second button cancels, and back cannot close the dialog.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.numberpicker.NumberPicker;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Summary_FD extends DialogFragment {

    private static String ARG_REQUESTCODE = "requestCode";

    private int mRequestCode;
    private IAlertDialogListener mListener;

    private LinearLayout mCompletionLayout, mArrangementLayout, mReasonLayout;
    private RadioGroup mProgressRgp, mArrangementRgp;
    private RadioButton mUnFinishedRbt, mCompletedRbt, mDetermineRbt, mArrangementDelayRbt, mPlanEndRbt;
    private Button mFirstBtn, mSecondBtn;
    private NumberPicker mPicker;
    private MaterialEditText mReasonEt;


    /**
     * Kept across clicks in fields; if no progress option is checked, confirm sends whatever the
     * last successful click set, or the defaults 0, 0, null and null.
     */
    private int resultCode;
    private int finishValue;
    private String noFinishType;
    private String noFinishMemo;

    public static Summary_FD getInstance(int requestCode) {
        Summary_FD mAlertFragmentDialog = new Summary_FD();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUESTCODE, requestCode);
        mAlertFragmentDialog.setArguments(args);
        return mAlertFragmentDialog;
    }

    /**
     * Must be set before the first button is pressed, since the confirm click calls it without a
     * null check.
     */
    public void setAlertActionListener(IAlertDialogListener mListener) {
        this.mListener = mListener;
    }


    public Summary_FD() {


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so only the two buttons close the dialog.
        setCancelable(false);
        if (getArguments() != null) {
            this.mRequestCode = getArguments().getInt(ARG_REQUESTCODE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_day_summary, null);
        mCompletionLayout = (LinearLayout) view.findViewById(R.id.mCompletionLayout);
        mReasonLayout = (LinearLayout) view.findViewById(R.id.mReasonLayout);
        mArrangementLayout = (LinearLayout) view.findViewById(R.id.mArrangementLayout);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        mPicker = (NumberPicker) view.findViewById(R.id.mPicker);
        mReasonEt = (MaterialEditText) view.findViewById(R.id.mReasonEt);
        mUnFinishedRbt = (RadioButton) view.findViewById(R.id.mUnFinishedRbt);
        mDetermineRbt = (RadioButton) view.findViewById(R.id.mDetermineRbt);
        mCompletedRbt = (RadioButton) view.findViewById(R.id.mCompletedRbt);
        mArrangementDelayRbt = (RadioButton) view.findViewById(R.id.mArrangementDelayRbt);
        mProgressRgp = (RadioGroup) view.findViewById(R.id.mProgressRgp);
        mArrangementRgp = (RadioGroup) view.findViewById(R.id.mArrangementRgp);

        // Completion runs from 0 to 99; the completed and determine options send 100 directly
        // instead of reading the picker.
        mPicker.setMaxValue(99);
        mPicker.setMinValue(0);
        mPicker.setFocusable(true);
        mPicker.setFocusableInTouchMode(true);
        // Completion starts hidden and appears only once the unfinished option is chosen.
        mCompletionLayout.setVisibility(View.GONE);
        mProgressRgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.mUnFinishedRbt:
                        mReasonLayout.setVisibility(View.VISIBLE);
                        mCompletionLayout.setVisibility(View.VISIBLE);
                        mArrangementLayout.setVisibility(View.VISIBLE);
                        break;
                    // These two cases fall through to the same branch and hide all three sections.
                    case R.id.mDetermineRbt:
                    case R.id.mCompletedRbt:
                        mReasonLayout.setVisibility(View.GONE);
                        mCompletionLayout.setVisibility(View.GONE);
                        mArrangementLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnFinishedRbt.isChecked()) {
                    // An empty or whitespace-only reason shows an error and returns without
                    // calling the listener or dismissing.
                    if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                        mReasonEt.setError(getResources().getString(R.string.empty));
                        return;
                    }
                    resultCode = 2;
                    finishValue = mPicker.getValue();
                    // "0" when the delay arrangement is checked, otherwise "1"; e.g. picker 40,
                    // delay checked and reason "rain" send ("2", "40", "0", "rain").
                    noFinishType = mArrangementDelayRbt.isChecked() ? "0" : "1";
                    noFinishMemo = mReasonEt.getText().toString().trim();
                } else if (mCompletedRbt.isChecked()) {
                    // Completed sends code 0 and determine sends code 1, both with 100 and an
                    // empty type and memo.
                    resultCode = 0;
                    finishValue = 100;
                    noFinishType = "";
                    noFinishMemo = "";
                } else if (mDetermineRbt.isChecked()) {
                    resultCode = 1;
                    finishValue = 100;
                    noFinishType = "";
                    noFinishMemo = "";
                }
                // Numbers are sent as strings by concatenation, e.g. resultCode 2 becomes "2".
                mListener.onAlertAction(mRequestCode, resultCode + "", finishValue + "", noFinishType, noFinishMemo);
                mDialog.dismiss();
            }

        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.setContentView(view);
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The integer division runs first: a 1080-pixel screen gives 1080 / 11 = 98, times 10 =
        // 980, a little under ten elevenths.
        lp.width = Utils.getScreenWidth(getActivity()) / 11 * 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // The padding is 16 raw pixels on each side, not scaled by density.
        win.getDecorView().setPadding(16, 0, 16, 0);
        // A transparent window background leaves only the inflated layout visible.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }
}
