/*
 * Asks for a text reason in a themed dialog that cannot be cancelled by the system. getInstance
 * stores a request code and an optional starting text as arguments, and onCreate copies them into
 * fields. onCreateDialog builds the view, colors its lines, title, buttons, button background and
 * input with App.themeColor, and pre-fills the input. The first button sends the trimmed text with
 * the request code to the IAlertDialogListener, or marks the input with an error when it is blank.
 * The second button only closes, and both hide the soft keyboard before cancelling.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Revocation_FD extends DialogFragment {

    //弹框类型
    private static Revocation_FD mFragmentDialog = new Revocation_FD();
    private static String ARG_REQUESTCODE = "requestCode";
    private static String ARG_TEXT = "text";
    private IAlertDialogListener mListener;             //点击事件监听器

    //变量
    private int mRequestCode;
    /**
     * Starting text for the input; stays empty when no arguments are given.
     */
    private String mText = "";
    //控件
    private MaterialEditText mEt;
    private Button mFirstBtn;             //按钮一
    private Button mSecondBtn;             //按钮二

    public static Revocation_FD getInstance(int requestCode, String text){
        Bundle args = new Bundle();
        args.putInt(ARG_REQUESTCODE, requestCode);
        args.putString(ARG_TEXT, text);
        Revocation_FD fragment = new Revocation_FD();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertActionListener(IAlertDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);
        if (getArguments() != null) {
            mRequestCode = getArguments().getInt(ARG_REQUESTCODE);
            mText = getArguments().getString(ARG_TEXT);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_revocation, null);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        mEt = (MaterialEditText) view.findViewById(R.id.mRevocationEt);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        LinearLayout btnLayout = (LinearLayout)view.findViewById(R.id.btnLayout);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        line1.setBackgroundColor(App.themeColor);
        line2.setBackgroundColor(App.themeColor);
        titleTv.setTextColor(App.themeColor);
        // The button row background must be a GradientDrawable, such as a shape drawable, or this
        // cast throws; its fill is then set to the theme color.
        GradientDrawable drawable=(GradientDrawable)btnLayout.getBackground();
        drawable.setColor(App.themeColor);
        mFirstBtn.setTextColor(App.themeColor);
        mSecondBtn.setTextColor(App.themeColor);
        mEt.setUnderlineColor(App.themeColor);
        mEt.setPrimaryColor(App.themeColor);
        mEt.setText(mText);

        // Puts the cursor after the pre-filled text, e.g. at 6 for a six-character reason, so
        // typing continues at the end.
        if (!TextUtils.isEmpty(mText)){
            Editable ea= mEt.getText();
            Selection.setSelection(ea, ea.length());
        }
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty input is reported, with surrounding spaces trimmed off.
                // Nothing is reported when no listener is set, e.g. after the fragment is recreated.
                if (!TextUtils.isEmpty(mEt.getText().toString().trim())){
                    if (mListener != null) mListener.onAlertAction(mRequestCode,mEt.getText().toString().trim());
                }else {
                    // Blank or all-space input sets the hint string as the field's error instead
                    // of reporting.
                    mEt.setError(getActivity().getResources().getString(R.string.performance_plan_reason_hint));
                }
                // The keyboard is hidden through Utils before the dialog is cancelled, in both
                // buttons.
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.cancel();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.cancel();
            }
        });
        mDialog.setContentView(view);
        // 获取当前Activity所在的窗体
        WindowManager m = getActivity().getWindowManager();
        // 获取屏幕的宽
        Display d = m.getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Dialog width is 90% of the display width, e.g. 720 px gives 648.
        p.width = (int)(d.getWidth() * 0.9);
        mDialog.getWindow().setAttributes(p);
        return mDialog;
    }
}
