/*
 * Shows a message, passed as an argument, in a dialog whose single button dismisses it. The
 * factory stores the text in the arguments and onCreate reads it back. onAttach keeps the
 * activity, and onCreateDialog uses the message and the activity to build a window 90% of the
 * screen wide.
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

/**
 * <p>描述：提示信息</p>
 */
public class Show_FD extends DialogFragment {

    private static String ARG_MESSAGE = "msg";

    /**
     * Set in onAttach, which runs before onCreateDialog, so it is available when the dialog is
     * built.
     */
    private Activity mActivity;
    private String mRemindMsg;


    /**
     * Shared by the button; dismissing closes the dialog and removes the fragment.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    public static Show_FD getInstance(String mRemindMsg) {
        Show_FD mAlertFragmentDialog = new Show_FD();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, mRemindMsg);
        mAlertFragmentDialog.setArguments(args);
        return mAlertFragmentDialog;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the message stays null.
        if (getArguments() != null) {
            mRemindMsg = getArguments().getString(ARG_MESSAGE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mActivity, R.style.Translucent_NoTitle);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_fragment_show, null);
        TextView mContentTv = (TextView) view.findViewById(R.id.mContentTv);
        Button mSubmitBtn = (Button) view.findViewById(R.id.mSubmitBtn);
        mSubmitBtn.setOnClickListener(onClickListener);
        mContentTv.setText(mRemindMsg);
        mDialog.setContentView(view);


        //将对话框的宽度设为整个屏幕宽度的90%
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a 720-pixel-wide display gives (int)(720 * 0.9) = 648.
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的90%
        mDialog.getWindow().setAttributes(p);     //设置生效

        return mDialog;
    }
}
