/*
 * Lets the user pick a score on a discrete seek bar and reports it as text. The seek bar's numeric
 * transformer serves as a hook: each value it is given updates the label and the mScore field. The
 * confirm button later sends that field with the request code to the IAlertDialogListener. The
 * cancel button only closes. The window is centered horizontally, dimmed behind and sized to ten
 * elevenths of the screen width.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.util.Utils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * score
 */
public class Score_FD extends DialogFragment{
    private ListView mListView;
    private IAlertDialogListener mListener;
    private String[] mRating;
    private int mRequestCode;

    //弹框类型
    private static String ARG_REQUESTCODE = "requestCode";
    private static String ARG_LEVEL = "level";

    //控件
    private Button mFirstBtn;             //按钮一
    private Button mSecondBtn;             //按钮二

    private TextView scoreTv ;
    /**
     * Last value seen by the transformer; reset to 0 in onCreate.
     */
    private int mScore;

    public static Score_FD getInstance(int requestCode){
        Score_FD instance = new Score_FD();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_REQUESTCODE,requestCode);
        instance.setArguments(bundle);
        return instance;
    }

    public void setAlertActionListener(IAlertDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScore = 0;
        if (getArguments() != null) {
            mRequestCode = getArguments().getInt(ARG_REQUESTCODE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_score, null);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        scoreTv = (TextView)view.findViewById(R.id.scoreTv);
        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar)view.findViewById(R.id.discrete);
        // Starts the bar at 0, matching the reset score.
        discreteSeekBar.setProgress(0);
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer(){
            @Override
            public int transform(int value) {
                scoreTv.setText("分值 : " + value + "分");
                mScore = value;
                // Returns the value unchanged, so the bar shows the plain number while the label
                // reads "分值 : 7分" for 7.
                return value;
            }
        });
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the score as a decimal string, e.g. 7 → "7". If no value ever passed
                // through the transformer, "0" is sent. Nothing is sent when no listener is set,
                // e.g. after the fragment is recreated.
                if (mListener != null) mListener.onAlertAction(mRequestCode,""+mScore);
                mDialog.cancel();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.setContentView(view);
        //获取对话框当前的参数值
        Window dialogWindow = mDialog.getWindow();
        // Centers the window horizontally; vertical placement is left to the window's default.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dim amount 0.6 on a scale where 0 is none and 1 is fully black; it applies with
        // FLAG_DIM_BEHIND, added below.
        lp.dimAmount = 0.6f;
        // Divides before multiplying, so the remainder is dropped first: 1080 / 11 = 98, times 10
        // gives 980 px rather than 981.
        lp.width = Utils.getScreenWidth(getActivity()) / 11 * 10;       //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return mDialog;
    }
}
