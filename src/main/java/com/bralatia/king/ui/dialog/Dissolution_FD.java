/*
 * Asks for a target text and a day number, then hands both to an IMonthPlanDissolution listener.
 * getInstance stores the preset target, day count and current day in the arguments. onCreate reads
 * them and picks a behavior code from whether the preset target was empty. onCreateDialog fills
 * the text field and a number picker from those values. The confirm button checks the trimmed text
 * and passes the behavior, text and picked day to the listener, which must be set with
 * setDissolutionListener for confirm to close the dialog.
 */
package com.bralatia.king.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bralatia.king.R;
import com.bralatia.king.common.IMonthPlanDissolution;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.numberpicker.NumberPicker;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 功能：注销DialogFragment
 * <p/>
 */
public class Dissolution_FD extends DialogFragment {
    /**
     * 输入目标
     */
    private MaterialEditText mTargetEt;

    private Button mFirstBtn;

    private Button mSecondBtn;

    /**
     * 回调
     */
    private IMonthPlanDissolution mDissolutionListener;

    private NumberPicker mPicker;

    /**
     * 目标栏
     */
    private String mTarget = "";

    /**
     * 天数
     */
    private int mMaxDay;

    private int mToday;

    /**
     * 天数
     */
    private int mEndDay;

    /**
     * 0 when a non-empty target was passed in and 1 when it was empty; it stays 0 if there are no
     * arguments. It is fixed in onCreate and does not change when the user later edits the text.
     */
    private int mBehavior;

    private static String ARG_TARGET = "target";

    private static String ARG_DAYS = "days";

    private static String ARG_TODAY = "today";


    public static Dissolution_FD getInstance(String target, int days, int today) {
        Dissolution_FD mDissolutionFragmentDialog = new Dissolution_FD();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET, target);
        args.putInt(ARG_DAYS, days);
        args.putInt(ARG_TODAY, today);

        mDissolutionFragmentDialog.setArguments(args);
        return mDissolutionFragmentDialog;
    }

    /**
     * 设置回调
     */
    public void setDissolutionListener(IMonthPlanDissolution mDissolutionListener) {
        this.mDissolutionListener = mDissolutionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before the arguments are read, so without arguments the picker's upper bound is 0.
        this.mMaxDay = 0;
        if (getArguments() != null) {
            this.mToday = getArguments().getInt(ARG_TODAY);
            this.mMaxDay = getArguments().getInt(ARG_DAYS);
            this.mTarget = getArguments().getString(ARG_TARGET);
            if (!this.mTarget.equals("")) {
                this.mBehavior = 0;
            } else {
                this.mBehavior = 1;
            }
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_dissolution, null);
        mPicker = (NumberPicker) view.findViewById(R.id.mPicker);
        mTargetEt = (MaterialEditText) view.findViewById(R.id.mTargetEt);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        mTargetEt.setText(this.mTarget);
        // Moves the cursor to the end of the preset text, so typing appends to it.
        if(!TextUtils.isEmpty(this.mTarget)){
            Editable etext = mTargetEt.getText();
            Selection.setSelection(etext, etext.length());
        }

        // The range runs from 1 to the day count passed in, and the picker starts on today's
        // value.
        mPicker.setMaxValue(this.mMaxDay);
        mPicker.setMinValue(1);
        mPicker.setValue(this.mToday);
        mPicker.setFocusable(true);
        mPicker.setFocusableInTouchMode(true);
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored back in mTarget, so an entry of only spaces counts as
                // empty and shows the error instead of closing the dialog.
                mTarget = mTargetEt.getText().toString().trim();
                if (mTarget.equals("")) {
                    mTargetEt.setError(getResources().getString(R.string.user_target_empty));
                } else {
                    // With no listener set, the click does nothing further and the dialog stays
                    // open.
                    if (mDissolutionListener != null) {
                        mEndDay = mPicker.getValue();
                        mDissolutionListener.onGetDissolution(mBehavior, mTarget, mEndDay);
                        Utils.hideSoftInputWindowInDialog(getActivity());
                        mDialog.dismiss();
                    }
                }
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before cancelling so it does not stay up over the screen
                // underneath.
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.cancel();
            }
        });
        mDialog.setView(view);
        return mDialog;
    }
}
