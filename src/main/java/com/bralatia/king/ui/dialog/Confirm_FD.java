/*
 * Shows a one-message confirmation dialog and, on submit, hands the caller's request code back to
 * a listener, so one listener can tell several confirmations apart. getInstance packs the code and
 * message into the fragment arguments, onCreate unpacks them, and onCreateDialog builds a
 * 90%-width dialog from the same layout the two-button variant uses. The button labels are not
 * changed, so both come from the layout.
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

public class Confirm_FD extends DialogFragment {
    /**
     * Keys read back in onCreate; they must match the ones getInstance writes.
     */
    private static String ARG_REQUEST_CODE = "request_code";
    private static String ARG_MESSAGE = "msg";

    private Activity mActivity;
    private IAlertDialogListener mListener;

    /**
     * Passed unchanged to onAlertAction on submit. Without arguments it stays 0, which the
     * listener cannot tell apart from a real code 0.
     */
    private int mRequstCode;
    private String mRemindMsg;

    /**
     * The listener is not part of the arguments, so a recreated fragment has none until
     * setAlertActionListener is called again.
     */
    public static Confirm_FD getInstance(int requestCode, String msg) {
        Confirm_FD mAlertFragmentDialog = new Confirm_FD();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_MESSAGE, msg);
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
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onCreateDialog, which needs it to create the Dialog and inflate the layout;
        // onAttach runs first.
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

        // A null message, from missing arguments, leaves the content view empty.
        mContentTv.setText(mRemindMsg);
        dialog.setContentView(view);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 90% of the display width, e.g. a 720-pixel display gives 648.
        params.width = (int) (display.getWidth() * 0.9); //设置宽度
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel only closes the dialog. Submit calls mListener when one is set, otherwise
                // it only closes the dialog.
                case R.id.mSubmitBtn:
                    if (mListener != null) {
                        mListener.onAlertAction(mRequstCode);
                    }
                    break;
            }
            // Runs after the switch for either button, so the listener is always called before the
            // dialog closes.
            dismiss();
        }
    };
}
