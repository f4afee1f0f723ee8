/*
 * Update prompt that lists release notes and lets the user open the download link or put the
 * update off. Before the dialog is shown, the caller passes a string array through setStrings.
 * Index 0 is the link, used both to open a viewer and to stop a running download. Index 1 holds
 * the notes, separated by "@". The fragment registers with the event bus in onCreate and
 * unregisters in onDestroy; in between, FileResultEntity events update the first button and the
 * circular progress bar, and the array is saved and restored across recreation.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.progressbar.CircleProgressBar;

import java.io.File;
import java.util.Calendar;

/**
 * 功能： 提示用户更新版本
 * <p/>
 */
public class Download_FD extends DialogFragment {
    private Button mFirstBtn;
    private Button mSecondBtn;
    private CircleProgressBar mProgress;
    private IAlertDialogListener mListener;
    /**
     * Not stored in the arguments bundle, so setStrings must be called before the dialog is
     * created; initMessage and both buttons index into this array.
     */
    private String[] mStrigs;
    private LinearLayout messageList;
    /**
     * 事件总线
     */
    private EventBus mEventBus = EventBus.getDefault();
    private TextView mMessageTv;
    private File mApkFile;

    public static Download_FD getInstance() {
        return new Download_FD();
    }


    public void setStrings(String[] strings) {
        this.mStrigs = strings;

    }

    /**
     * 设置回调
     */
    public void setAlertDialogListener(IAlertDialogListener listener) {
        this.mListener = listener;

    }

    private static String ARG = "arg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Fills the array from saved state only when setStrings was not called on this instance,
        // as happens after recreation.
        if (mStrigs == null && savedInstanceState != null) {
            mStrigs = savedInstanceState.getStringArray(ARG);
        }
        mEventBus.register(this);
        // Back press cannot close the dialog, so the user has to use one of the two buttons.
        this.setCancelable(false);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_download, null);

        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        messageList = (LinearLayout) view.findViewById(R.id.messageList);
        mProgress = (CircleProgressBar) view.findViewById(R.id.mProgress);
        mProgress.setColorSchemeResources(R.color.primary);

        initMessage();

        // The tag starts as "DOWNLOAD" and is changed in onEventMainThread once the status reaches
        // 3.
        mFirstBtn.setTag("DOWNLOAD");
        mFirstBtn.setTextColor(App.themeColor);
        mSecondBtn.setTextColor(App.themeColor);
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with ACTION_VIEW, which leaves the download itself to whichever
                // app handles the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mStrigs[0]));
                getActivity().startActivity(intent);
                dismiss();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAlertAction(0, "isDismiss");
                }
                // Stops any download keyed by the same link. The moment of cancelling is then
                // stored in App as text in the yyyy-MM-dd HH:mm:ss format.
                FileLoaderManager.stop(mStrigs[0]);
                App.cancelUpdateTime = Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                mDialog.cancel();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        mDialog.getWindow().setAttributes(p);

        mDialog.setContentView(view);
        return mDialog;
    }

    /**
     * 初始化消息
     */
    private void initMessage() {
        // Each "@"-separated part becomes one numbered row, so "a@b" gives the rows "1、a" and
        // "2、b", and text without "@" gives a single row.
        String[] items = mStrigs[1].split("@");
        int itemSize = items.length;
        // Clears old rows first so that a second call does not add the list twice.
        if (messageList.getChildCount() > 0) {
            messageList.removeAllViewsInLayout();
        }
        for (int i = 0; i < itemSize; i++) {

            View view = LayoutInflater.from(App.app).inflate(R.layout.item_download, null);
            TextView num = (TextView) view.findViewById(R.id.num);
            TextView message = (TextView) view.findViewById(R.id.message);
            num.setText((i + 1) + "、");
            message.setText(items[i]);
            messageList.addView(view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 事件总线回调
     */
    public void onEventMainThread(FileResultEntity result) {
        // Status 0 moves the progress bar, 1 greys out and disables the first button, and 2
        // enables it again. Status 3 marks completion: it sets full progress, keeps the file and
        // changes the button's tag and label. Any other status is ignored.
        if (result.getStatus() == 1) {
            mFirstBtn.setBackgroundResource(R.drawable.circle_grey_bg_right_bottom);
            mFirstBtn.setClickable(false);
        } else if (result.getStatus() == 3) {
            mFirstBtn.setBackgroundResource(R.drawable.item_circle_selector_grey_right_bottom);
            mFirstBtn.setClickable(true);
            mProgress.setProgress(100);
            mProgress.setColorSchemeColors(0);
            mApkFile = result.getFile();
            mFirstBtn.setTag("SEETUP");
            mFirstBtn.setText("安装");
        } else if (result.getStatus() == 2) {
            mFirstBtn.setBackgroundResource(R.drawable.item_circle_selector_grey_right_bottom);
            mFirstBtn.setClickable(true);
        } else if (result.getStatus() == 0) {
            mProgress.setProgress(result.getProgress());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the array across recreation, since it is not part of the arguments.
        outState.putStringArray(ARG, mStrigs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed fragment receives no further
        // events.
        mEventBus.unregister(this);
    }
}
