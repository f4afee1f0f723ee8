/*
 * Reusable text-editing dialog. getInstance packs a request code, title and initial text into the
 * arguments, onCreate copies them into fields, and onCreateDialog builds a themed, non-cancelable
 * window with a title, an edit field and two buttons. The confirm button sends the request code
 * and the trimmed text to the IAlertDialogListener set through setAlertActionListener, so one
 * listener can tell several callers apart by their codes. The other button only closes the dialog,
 * and both buttons hide the soft keyboard before cancelling.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 功能：    编辑文本
 *
 */
public class EditText_FD extends DialogFragment {

    private TextView mTitleTv;

    private MaterialEditText mEt;

    private Button mFirstBtn;

    private Button mSecondBtn;

    /**
     * 请求码
     */
    private int mRequestCode;

    /**
     * 文本
     */
    private String mText = "";

    /**
     * This default title is used only when there are no arguments; otherwise onCreate replaces it
     * with the title passed in.
     */
    private String mTtitle = "编辑文本";

    /**
     * 回调
     */
    private IAlertDialogListener mListener;

    /**
     * Not returned by getInstance; each getInstance call creates its own object with the given
     * request code, title and text.
     */
    private static EditText_FD mFragmentDialog = new EditText_FD();

    /**
     * Each call creates a fresh instance whose values live in the arguments, so they are read
     * again if the system recreates the fragment.
     */
    public static EditText_FD getInstance(int requestCode, String title, String text) {

        EditText_FD mFragmentDialog = new EditText_FD();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUESTCODE, requestCode);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_TITLE, title);

        mFragmentDialog.setArguments(args);
        return mFragmentDialog;
    }

    private static String ARG_REQUESTCODE = "requestCode";

    private static String ARG_TITLE = "title";

    private static String ARG_TEXT = "text";

    /**
     * 设置回调
     */
    public void setAlertActionListener(IAlertDialogListener iAgainLiaDialogListener) {
        this.mListener = iAgainLiaDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press cannot dismiss the dialog, so the two buttons are the only way out.
        this.setCancelable(false);
        if (getArguments() != null) {
            this.mRequestCode = getArguments().getInt(ARG_REQUESTCODE);
            this.mText = getArguments().getString(ARG_TEXT);
            this.mTtitle = getArguments().getString(ARG_TITLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_edittext, null);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        mTitleTv.setText(this.mTtitle);
        mTitleTv.setTextColor(App.themeColor);

        View line1 = view.findViewById(R.id.line1);
        line1.setBackgroundColor(App.themeColor);
        mEt = (MaterialEditText) view.findViewById(R.id.mEt);
        mEt.setUnderlineColor(App.themeColor);
        mEt.setHintTextColor(App.themeColor);
        ABViewUtil.setBtnDrawbale(getActivity(), mFirstBtn);
        ABViewUtil.setWhiteBtnDrawbale(getActivity(), mSecondBtn);
        // The second button's text colors are built from App.buttonColor, while the title, divider
        // and edit field use App.themeColor.
        mSecondBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(getActivity(), App.buttonColor));
        mEt.setText(this.mText);
        // Puts the cursor at the end of the existing text so that edits append to it.
        if(!TextUtils.isEmpty(this.mText)){
            Editable etext = mEt.getText();
            Selection.setSelection(etext, etext.length());
        }

        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before it is passed on. Nothing is reported when no listener
                // is set, e.g. after the dialog is recreated.
                if (mListener != null) mListener.onAlertAction(mRequestCode, mEt.getText().toString().trim());
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.cancel();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends nothing to the listener.
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.cancel();
            }
        });
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        // Centers the window horizontally and dims the screen behind it.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.6f;  //屏幕阴影
        // The integer division happens first, so a 1080 px screen gives 1080 / 11 = 98, times 10 =
        // 980 px, slightly less than an exact ten-elevenths.
        lp.width = Utils.getScreenWidth(getActivity()) / 11 * 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return mDialog;
    }
}
