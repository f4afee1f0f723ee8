/*
 * Confirm/cancel dialog that shows one message. getInstance stores the request code and message in
 * the fragment arguments, and onCreate reads them back. onAttach keeps the Activity, which
 * onCreateDialog uses to build an AlertDialog around a custom layout. Confirm passes the request
 * code to the IAlertDialogListener, if one is set, and dismisses. Cancel only cancels.
 */
package com.bralatia.king.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;

public class Alert_FD extends DialogFragment {
	private static String ARG_REQUEST_CODE = "request_code";
	private static String ARG_MESSAGE = "msg";
	private int mRequstCode;
	private String mRemindMsg;
	private Activity mActivity;
	/**
	 * Optional; when null, confirm just dismisses. It is not kept in the arguments, so a fragment
	 * recreated by the system needs it set again.
	 */
	private IAlertDialogListener mListener;
	private TextView mRemindTv;
	private Button mFirstBtn;
	private Button mSecondBtn;

	/**
	 * The code and message go into arguments so they are restored when the fragment is recreated,
	 * unlike plain fields.
	 */
	public static Alert_FD getInstance(int requestCode, String mRemindMsg) {
		Alert_FD alert_fd = new Alert_FD();
		Bundle args = new Bundle();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		args.putString(ARG_MESSAGE, mRemindMsg);
		alert_fd.setArguments(args);
		return alert_fd;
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
		mActivity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses mActivity from onAttach, which runs before onCreateDialog. The custom view is
		// attached later with setView.
		final AlertDialog mDialog = new AlertDialog.Builder(mActivity).create();
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_fragment_submit, null);
		mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
		mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
		mRemindTv = (TextView) view.findViewById(R.id.mRemindTv);
		mRemindTv.setText(mRemindMsg);

		ABViewUtil.setWhiteBtnDrawbale(mActivity, mSecondBtn);
		ABViewUtil.setBtnDrawbale(mActivity, mFirstBtn);
		mSecondBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(mActivity, App.buttonColor));
		mFirstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The request code lets one listener tell apart several dialogs that share it.
					mListener.onAlertAction(mRequstCode);
				}
				mDialog.dismiss();
			}
		});
		mSecondBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling skips the listener entirely.
				mDialog.cancel();
			}
		});
		mDialog.setView(view);
		return mDialog;
	}
}
