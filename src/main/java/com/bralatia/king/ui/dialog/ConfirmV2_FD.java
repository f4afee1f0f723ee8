/*
 * Shows a confirmation dialog with a message and two buttons whose labels the caller may override,
 * and reports which button was pressed to a listener. getInstance stores the message and labels in
 * the fragment arguments, onCreate reads them back, onAttach keeps the activity, and
 * onCreateDialog builds the view from them. A click reports code 0 for the left button or 1 for
 * the right one, then dismisses the dialog.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;

public class ConfirmV2_FD extends DialogFragment {
    /**
     * Argument keys shared by getInstance and onCreate; if only one side is renamed, onCreate
     * reads null.
     */
    private static String ARG_MESSAGE = "msg";
    private static String ARG_LEFT = "left";
    private static String ARG_RIGHT = "right";
    /**
     * Codes passed to onAlertAction: 0 for the left (cancel) button, 1 for the right (submit)
     * button.
     */
    public static final int ARG_REQUEST_LEFT_CODE = 0;
    public static final int ARG_REQUEST_RIGHT_CODE = 1;

    private String mRemindMsg, mLeft, mRight;
    private Activity mActivity;
    private IAlertDialogListener mListener;

    /**
     * The values go through setArguments rather than fields, so they survive fragment recreation.
     * The listener is not stored there and has to be set again through setAlertActionListener.
     */
    public static ConfirmV2_FD getInstance(String msg, String left, String right) {
        ConfirmV2_FD mAlertFragmentDialog = new ConfirmV2_FD();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, msg);
        args.putString(ARG_LEFT, left);
        args.putString(ARG_RIGHT, right);
        mAlertFragmentDialog.setArguments(args);
        return mAlertFragmentDialog;
    }

    public void setAlertActionListener(IAlertDialogListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three strings stay null: no message is shown and both buttons keep
        // their layout labels.
        if (getArguments() != null) {
            mRemindMsg = getArguments().getString(ARG_MESSAGE);
            mLeft = getArguments().getString(ARG_LEFT);
            mRight = getArguments().getString(ARG_RIGHT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateDialog creates the Dialog and inflates its layout with this
        // activity, and onAttach runs before onCreateDialog.
        this.mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mActivity, R.style.Translucent_NoTitle);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_fragment_submit_v2, null);
        TextView mContentTv = (TextView) view.findViewById(R.id.mContentTv);
        Button mCancelBtn = (Button) view.findViewById(R.id.mCancelBtn),
                mSubmitBtn = (Button) view.findViewById(R.id.mSubmitBtn);
        mCancelBtn.setOnClickListener(onClickListener);
        mSubmitBtn.setOnClickListener(onClickListener);

        mCancelBtn.setTextColor(App.themeColor);
        mSubmitBtn.setTextColor(App.themeColor);

        mContentTv.setText(mRemindMsg);
        // A null or empty label leaves the layout's button text, so passing "" keeps the default
        // wording.
        if (mLeft != null && !mLeft.equals("")) mCancelBtn.setText(mLeft);
        if (mRight != null && !mRight.equals("")) mSubmitBtn.setText(mRight);
        dialog.setContentView(view);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 90% of the display width, e.g. a 1080-pixel display gives 972; the int
        // cast drops any fraction.
        params.width = (int) (display.getWidth() * 0.9); //设置宽度
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * One listener serves both buttons, and the clicked view's id chooses the code.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A recreated dialog has no listener; the buttons then only close it.
                case R.id.mSubmitBtn:
                    if (mListener != null) {
                        mListener.onAlertAction(ARG_REQUEST_RIGHT_CODE);
                    }
                    break;
                case R.id.mCancelBtn:
                    if (mListener != null) {
                        mListener.onAlertAction(ARG_REQUEST_LEFT_CODE);
                    }
                    break;
            }
            // Runs after either button's branch, so the dialog closes whether or not a listener
            // was notified.
            dismiss();
        }
    };
}
