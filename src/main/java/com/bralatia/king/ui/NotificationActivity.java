/*
 * Pop-up list of the current user's stored WARNING_ and NOTIFY_ messages, shown three per page
 * with previous and next buttons. init loads and filters the rows once into mNotices, deleting any
 * whose close time has passed, and updateList copies the current page's slice into the adapter's
 * list. Leaving the screen, through the close icon or onPause, deletes the user's warning and
 * notify rows for the current config and posts an event so the home screen refreshes its scrolling
 * notice.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.adapter.TipsHelperAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@InjectLayer(R.layout.dialog_fragment_tips_helper)
public class NotificationActivity extends Activity {
    @InjectView
    NoScrollListView mNoticeLv;
    @InjectView(binders = @InjectBinder(method = "onClick", listeners = OnClick.class))
    ImageView mCloseIv;
    @InjectView(binders = @InjectBinder(method = "onClick", listeners = OnClick.class))
    Button mPreBtn;
    @InjectView(binders = @InjectBinder(method = "onClick", listeners = OnClick.class))
    Button mNextBtn;
    /**
     * Rows of the page on screen; the adapter is built on this same list, which is cleared and
     * refilled in place.
     */
    private List<TMessageInfo> list = new ArrayList<>();
    /**
     * All unexpired matching messages, in the order the database returned them.
     */
    private List<TMessageInfo> mNotices = new ArrayList<>();
    private TipsHelperAdapter tipsHelperAdapter;
    /**
     * Zero-based index of the page on screen, kept between 0 and page because the buttons at
     * either end are hidden.
     */
    private int currentPage = 0;
    /**
     * Index of the last page, set by initData; stays 0 when the query returns no rows.
     */
    private int page;
    private NotificationActivity mContext;
    /**
     * Called by the injection framework once the views are bound, so mNoticeLv exists when the
     * adapter is attached.
     */
    @InjectInit
    private void init() {
        mContext = this;
        tipsHelperAdapter = new TipsHelperAdapter(mContext, list);
        mNoticeLv.setAdapter(tipsHelperAdapter);
        initData();
        updateList();
    }

    private void initData() {
        List<TMessageInfo> notices = App.mDbUtils.findAll(Selector.from(TMessageInfo.class).where(
                "username", "=", App.mUserName));
        if (notices != null && notices.size() != 0) {
            if (mNotices != null) {
                mNotices.clear();
            } else {
                mNotices = new ArrayList<>();
            }
            for (TMessageInfo tMessageInfo : notices) {
                // indexOf == 0 keeps only flags that start with one of the two prefixes; other
                // message types are skipped, not deleted.
                if (tMessageInfo.getFlag().indexOf("WARNING_") == 0 || tMessageInfo.getFlag().indexOf("NOTIFY_") == 0) {
                    //如果已经过期，就删除
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    String str = df.format(Calendar.getInstance().getTime());
                    // Both sides are fixed-width "yyyy-MM-dd HH:mm:ss" strings when closetime uses
                    // the same layout, so the string compare orders them by time; a close time
                    // equal to now counts as expired.
                    if (tMessageInfo.getClosetime().compareTo(str) <= 0) {
                        App.mDbUtils.delete(tMessageInfo);
                        continue;
                    }
                    mNotices.add(tMessageInfo);
                }
            }
            // Last page index is ceil(size / 3) - 1: 7 rows give 2 + 1 - 1 = 2 (pages 0 to 2), 6
            // rows give 1, and 0 rows give -1.
            page = mNotices.size() / 3 + ((mNotices.size() % 3) > 0 ? 1 : 0) - 1;
        }

    }

    private void updateList() {
        list.clear();
        // Copies up to three rows starting at currentPage * 3; a short last page stops early, so
        // page 2 of 7 rows holds only row 6.
        for (int i = 0; i < 3; i++) {
            if ((currentPage * 3 + i) < mNotices.size()) {
                list.add(mNotices.get(currentPage * 3 + i));
            } else {
                break;
            }
        }
        // 刷新
        tipsHelperAdapter.setList(list);
        tipsHelperAdapter.notifyDataSetChanged();
        // With one page or none both buttons hide; otherwise the first page hides previous and the
        // last hides next, which keeps currentPage within 0..page.
        if (page <= 0) {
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

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mPreBtn://上一个
                currentPage--;
                updateList();
                break;
            case R.id.mNextBtn://下一个
                currentPage++;
                updateList();
                break;

            case R.id.mCloseIv://关闭
                //清空首页消息列表
                currentPage = 0;
                // Needs a stored Tuser; the LIKE patterns match any flag starting with WARNING or
                // NOTIFY for this user and config, and the posted event tells the home screen to
                // reload its notices.
                Tuser tuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName","=",App.mUserName));
                App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE", "WARNING%")
                        .append("username", "=", App.mUserName)
                        .append("config_id", "=", tuser.getConfigID()));
                App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE","NOTIFY%")
                        .append("username", "=", App.mUserName)
                        .append("config_id", "=", tuser.getConfigID()));
                MessageBus messageBus = new MessageBus();
                messageBus.setAction("action_update_home_auto_scroll_notice");
                EventBus.getDefault().post(messageBus);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the close-icon deletion and event on every pause, so the messages are removed
        // once the screen is left by any route.
        Tuser tuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName","=",App.mUserName));
        App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE", "WARNING%")
                .append("username", "=", App.mUserName)
                .append("config_id", "=", tuser.getConfigID()));
        App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE","NOTIFY%")
                .append("username", "=", App.mUserName)
                .append("config_id", "=", tuser.getConfigID()));
        MessageBus messageBus = new MessageBus();
        messageBus.setAction("action_update_home_auto_scroll_notice");
        EventBus.getDefault().post(messageBus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
