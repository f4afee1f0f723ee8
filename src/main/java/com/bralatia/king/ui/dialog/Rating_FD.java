/*
 * Shows a list of rating labels in a dialog and reports the tapped label. getInstance passes the
 * labels and a request code as fragment arguments, and onCreate copies them into fields.
 * onCreateDialog binds the labels to a ListView whose item tap calls the IAlertDialogListener with
 * the request code and the label.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;

/**
 * 方案评级
 */
public class Rating_FD extends DialogFragment{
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
    private TextView mRemindTv;

    /**
     * Takes any number of labels; their order is the order of the list rows.
     */
    public static Rating_FD getInstance(int requestCode, String... strings ){
        Rating_FD instance = new Rating_FD();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_REQUESTCODE,requestCode);
        bundle.putStringArray(ARG_LEVEL,strings);
        instance.setArguments(bundle);
        return instance;
    }

    public void setAlertActionListener(IAlertDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRating stays null, so the fragment is meant to be created through
        // getInstance.
        if (getArguments() != null) {
            mRequestCode = getArguments().getInt(ARG_REQUESTCODE);
            mRating = getArguments().getStringArray(ARG_LEVEL);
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
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_rating, null);

        mListView = (ListView) view.findViewById(R.id.ratingLv);
        // The adapter is built on mRating itself, so a row position indexes the same array the
        // click handler reads.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_plan_rating, mRating));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the chosen label text, not its position. Nothing is reported when no
                // listener is set, e.g. after the fragment is recreated.
                if (mListener != null) mListener.onAlertAction(mRequestCode,mRating[position]);
                // Closes the dialog after reporting, so one tap makes one choice.
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);

        return mDialog;
    }
}
