/*
 * Shows the current user's unexpired WARNING_ and NOTIFY_ messages from the local database in a
 * dialog, three at a time, with previous and next buttons. onCreateDialog builds the views and
 * adapter, then initData loads and filters the rows into mNotices and computes the last page
 * index, and updateList copies the current page into the adapter's list and sets button
 * visibility. The click listener moves currentPage and calls updateList again. Closing deletes
 * those messages for the user's config, posts a bus event for the home screen, and dismisses.
 */
package com.bralatia.king.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.adapter.TipsHelperAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 温馨小助手
 */
public class TipsHelper_FD extends DialogFragment {
    private NoScrollListView mNoticeLv;
    private Button mNextBtn;
    private Button mPreBtn;
    private ImageView mCloseIv;
    /**
     * One static instance is returned by every getInstance call, so field values persist from one
     * showing to the next.
     */
    private static TipsHelper_FD mTipsSoundFragmentDialog = new TipsHelper_FD();
    private TipsHelperAdapter tipsHelperAdapter;

    public static TipsHelper_FD getInstance() {
        return mTipsSoundFragmentDialog;
    }

    /**
     * Holds only the rows of the current page, at most three, and is the list the adapter was
     * built with; updateList clears and refills it.
     */
    private List<TMessageInfo> list = new ArrayList<>();
    /**
     * All kept notices in query order; null when the query found no rows.
     */
    private List<TMessageInfo> mNotices;
    /**
     * Zero-based index of the last page; 0 means everything fits on one page.
     */
    private int page;
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_tips_helper, null);
        mNoticeLv = (NoScrollListView) view.findViewById(R.id.mNoticeLv);
        mNextBtn = (Button) view.findViewById(R.id.mNextBtn);
        mPreBtn = (Button) view.findViewById(R.id.mPreBtn);
        mCloseIv = (ImageView) view.findViewById(R.id.mCloseIv);

        mPreBtn.setOnClickListener(onClickListener);
        mNextBtn.setOnClickListener(onClickListener);
        mCloseIv.setOnClickListener(onClickListener);

        tipsHelperAdapter = new TipsHelperAdapter(getActivity(), list);
        mNoticeLv.setAdapter(tipsHelperAdapter);
        // Reset here because the shared instance may come back after an earlier showing left it on
        // another page.
        currentPage = 0;
        initData();
        updateList();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        WindowManager wm = getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Dialog width is 90% of the display width, e.g. 1080 px gives 972 px.
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * 获取数据
     */
    private void initData() {
        List<TMessageInfo> messageInfos = App.mDbUtils.findAll(Selector.from(TMessageInfo.class).where("username", "=", App.mUserName));
        // With no rows, mNotices is dropped and page reset; updateList copes with a
        // null mNotices.
        if (messageInfos == null || messageInfos.size() == 0) {
            mNotices = null;
            page = 0;
            return;
        }
        // The list is reused when present, so rows from an earlier load are cleared before
        // refilling.
        if (mNotices != null) {
            mNotices.clear();
        } else {
            mNotices = new ArrayList<>();
        }
        for (TMessageInfo messageInfo : messageInfos) {
            // indexOf(...) == 0 means the flag starts with that prefix; rows with other flags are
            // neither shown nor deleted.
            if (messageInfo.getFlag().indexOf("WARNING_") == 0 || messageInfo.getFlag().indexOf("NOTIFY_") == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // closetime is compared as a string against the current time formatted yyyy-MM-dd
                // HH:mm:ss; any row sorting at or before now is deleted from the database and not
                // shown.
                if (messageInfo.getClosetime().compareTo(sdf.format(Calendar.getInstance().getTime())) <= 0) {
                    App.mDbUtils.delete(messageInfo);
                    continue;
                }
                mNotices.add(messageInfo);
            }
        }
        // 最后一页的页码，每页3条
        page = (mNotices.size() % 3 == 0) ? Math.max(0, mNotices.size() / 3 - 1) : (mNotices.size() / 3);
    }

    /**
     * 更新提醒列表
     */
    private void updateList() {
        list.clear();
        // Takes indices currentPage*3 to currentPage*3+2. With 7 notices page is 2: page 1 shows
        // indices 3 to 5, and page 2 shows only index 6 before the loop breaks.
        for (int i = 0; i < 3; i++) {
            if (mNotices == null || i + currentPage * 3 >= mNotices.size()) {
                break;
            }
            list.add(mNotices.get(i + currentPage * 3));
        }
        tipsHelperAdapter.setList(list);
        tipsHelperAdapter.notifyDataSetChanged();
        // With one page or none, both buttons are hidden; otherwise the first page hides previous,
        // the last hides next, and middle pages show both.
        if (page == 0) {
            mPreBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
        } else {
            if (currentPage == 0) {
                mPreBtn.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.VISIBLE);
            } else if (currentPage == page) {
                mPreBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.GONE);
            } else {
                mPreBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mPreBtn:
                    currentPage--;
                    updateList();
                    break;
                case R.id.mNextBtn:
                    currentPage++;
                    updateList();
                    break;
                case R.id.mCloseIv:
                    // Page is reset before dismissing because this instance is reused on the next
                    // showing.
                    currentPage = 0;
                    MessageDao messageDao = new MessageDao(getActivity());
                    Tuser tuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
                    // The LIKE patterns match any flag starting with WARNING or NOTIFY for the
                    // user's config ID, found through the Tuser row with the current user name.
                    messageDao.deleteMessage(" where configid=" + tuser.getConfigID() + " and flag like 'WARNING%'");
                    messageDao.deleteMessage(" where configid=" + tuser.getConfigID() + " and flag like 'NOTIFY%'");

                    //发送广播通知首页更新
                    MessageBus messageBus = new MessageBus();
                    messageBus.setAction("action_update_home_auto_scroll_notice");
                    // The home screen is told through EventBus to refresh its scrolling notices
                    // after the rows are gone.
                    EventBus.getDefault().post(messageBus);

                    dismiss();
                    break;
            }
        }
    };
}
