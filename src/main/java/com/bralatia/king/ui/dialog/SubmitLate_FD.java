/*
 * Shows a dialog at the bottom of the screen where the user picks one of two submission types and,
 * for the second, must enter a reason. The radio group sets mType and shows or hides the reason
 * field. The submit click checks that type 2 has a reason, then passes the type and reason text to
 * the listener, hides the keyboard and dismisses. The close icon hides the keyboard and cancels
 * instead. The window spans the screen width, sits at the bottom with a dim of 0.6 and uses a
 * custom animation.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.Utils;

/**
 * 提交类型选择
 */
public class SubmitLate_FD extends DialogFragment {
    private Button mSubmitBtn;
    private ImageView mCloseImageVeiw;
    private EditText mReasonEditText;
    /**
     * Set by the caller through setPlanSubmitListener and held only here, not in the arguments.
     */
    private IAlertDialogListener mPlanSubmitListener;
    private LinearLayout mReasonLayout;
    private RadioButton mReasonRbt1, mReasonRbt2;
    private RadioGroup mTypeRg;
    private int mType;//1或2，为2时须填写原因

    public static SubmitLate_FD getInstance() {
        SubmitLate_FD submitLate_fd = new SubmitLate_FD();
        return submitLate_fd;
    }


    public void setPlanSubmitListener(IAlertDialogListener edtContentListener) {
        this.mPlanSubmitListener = edtContentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_submit_late, null);
        mSubmitBtn = (Button) view.findViewById(R.id.submitBtn);
        mCloseImageVeiw = (ImageView) view.findViewById(R.id.closeImageView);
        mReasonEditText = (EditText) view.findViewById(R.id.reasonEditText);
        mReasonLayout = (LinearLayout) view.findViewById(R.id.mReasonLayout);
        mReasonRbt1 = (RadioButton) view.findViewById(R.id.mReasonRbt1);
        mReasonRbt2 = (RadioButton) view.findViewById(R.id.mReasonRbt2);
        mTypeRg = (RadioGroup) view.findViewById(R.id.mTypeRg);
        // Both type options get a left drawable built from the app theme color.
        mReasonRbt1.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(getActivity(), App.themeColor), null, null, null);
        mReasonRbt2.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(getActivity(), App.themeColor), null, null, null);
        ABViewUtil.setBtnDrawbale(getActivity(), mSubmitBtn);
        // Reset each time the dialog is built, so a rebuilt dialog starts at type 1 regardless of
        // any earlier choice.
        mType = 1;
        mTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.mReasonRbt1:
                        mType = 1;
                        // Hiding the reason field does not clear its text, so the text is still
                        // there if the user switches back to type 2.
                        mReasonLayout.setVisibility(View.GONE);
                        break;
                    case R.id.mReasonRbt2:
                        mType = 2;
                        mReasonLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 with an empty reason shows an error on the field and leaves the dialog
                // open; text of only spaces counts as not empty, because it is not trimmed here.
                if (mType == 2 && TextUtils.isEmpty(mReasonEditText.getText()))
                    mReasonEditText.setError(getActivity().getResources().getString(R.string.empty));
                else {
                    // The reason text is passed for type 1 too, so it may be empty or left over
                    // from type 2. Nothing is reported when no listener is set, e.g. after the
                    // fragment is recreated.
                    if (mPlanSubmitListener != null)
                        mPlanSubmitListener.onAlertAction(mType, mReasonEditText.getText().toString());
                    // Hides the soft keyboard, then dismisses; the close icon does the same but
                    // cancels.
                    Utils.hideSoftInputWindowInDialog(getActivity());
                    dialog.dismiss();
                }
            }
        });
        mCloseImageVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputWindowInDialog(getActivity());
                // Uses cancel rather than dismiss, so cancel listeners also run, and the submit
                // listener is not called.
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the content behind the dialog by 0.6, on a scale where 0 is no dimming and 1 is
        // fully dark.
        lp.dimAmount = 0.6f;
        // Full screen width together with bottom gravity places the dialog along the bottom edge.
        lp.width = Utils.getScreenWidth(getActivity());
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(lp);
        return dialog;
    }
}
