/*
 * Shows the user's feedback records in a pull-to-refresh list, loaded page by page from a web
 * endpoint. Each load goes through getFeedBackListRequest with flag 0 to reload from the start or
 * flag 1 to fetch records after lastid. Its callback either replaces or extends contentArray,
 * which the adapter draws. A long press stores the row position and opens a one-item menu whose
 * delete request removes that row when it succeeds. Tapping a row, the add button, or a MessageBus
 * refresh event leads to a full reload. setRequesting and setRequestOk wrap every request so that
 * only one runs while the swipe gesture is disabled.
 */
package com.bralatia.king.ui.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.FeedBackIndexListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackIndexListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used for both the detail screen and the new-feedback screen; onActivityResult
     * reloads only for this code.
     */
    private static final int CALL_ADD_MEMO = 1;
    /**
     * Placeholder view shown when there are no records to list.
     */
    private View empty;

    /**
     * Rows of the list as raw JSON objects, shared by the adapter, the click handlers and the
     * delete callback; indexes here match list positions.
     */
    private ArrayList<JSONObject> contentArray;
    private FeedBackIndexListAdapter feedBackIndexListAdapter;
    private ListView mFeedbackList;
    private SwipeRefresh mSwipeLayout;
    /**
     * RecordID of the last row in contentArray, sent as LastRecordID when loading more; starts at
     * 0.
     */
    private int lastid = 0;
    private TextView mReturnTv;
    private TextView mAddTv;
    private TextView backText;
    private Dialog memuDialog;

    /**
     * Set on long press and read twice: by the menu to find the record to delete, and by the
     * delete response to remove that row locally.
     */
    private int listClickPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData wires listeners onto the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_index_list);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.titleBar);
        relativeLayout.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mAddTv = (TextView) findViewById(R.id.rightText);
        backText = (TextView) findViewById(R.id.backText);
        empty = findViewById(R.id.empty);
        mFeedbackList = (ListView) findViewById(R.id.mFeedBackList);
    }

    private void initData() {
        // The menu dialog is built before any list listener is attached, since the long-click
        // listener shows memuDialog.
        initDialog();
        // Registers for MessageBus events handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        backText.setText(getString(R.string.feedback));
        mAddTv.setText(getString(R.string.btn_add));
        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        contentArray = new ArrayList<>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // Offsets the refresh spinner by 32dp converted to pixels, e.g. density 2.0 gives 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources()
                .getDisplayMetrics().density));
        mSwipeLayout.setView(FeedBackIndexListActivity.this, mFeedbackList);
        mFeedbackList.setOnItemClickListener(onItemClickListener);
        mFeedbackList.setOnItemLongClickListener(onItemLongClickListener);
        // First load is a flag-0 reload, with the waiting dialog shown and swipe disabled until
        // the response arrives.
        setRequesting();
        getFeedBackListRequest(0);
    }

    private void initDialog(){
        ArrayList<String> arrayListItem = new ArrayList<>();
        arrayListItem.add(getString(R.string.btn_delete));
        memuDialog = DialogUtils.createListCommond(this, arrayListItem,
                new DialogUtils.OnItemClickListener() {

                    @Override
                    public void callBack(int pos, String value) {
                        // The dialog closes first. Position 0 is the only menu entry, Delete. A
                        // missing RecordID or a bad index throws and is only logged, so no request
                        // is sent.
                        memuDialog.cancel();
                        try {
                            JSONObject feedbackJson = contentArray
                                    .get(listClickPosition);
                            switch (pos) {
                                case 0:
                                    setRequesting();
                                    deleteContentRequest(feedbackJson.getInt("RecordID"));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                    }
                });
    }

    /**
     * Undoes setRequesting. Every response callback calls it first, so the list is usable again
     * whether the request succeeded or failed.
     */
    private void setRequestOk(){
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disables the swipe layout so the user cannot start a second refresh while a request is in
     * flight.
     */
    private void setRequesting(){
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down reloads from the first page, with LastRecordID 0.
            getFeedBackListRequest(0);

        }
    };

    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            // Load-more asks the server for the records after lastid.
            getFeedBackListRequest(1);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // The tapped row's JSON supplies ID, title, time and content for the detail
                // screen. If any key is missing, getInt or getString throws and the error is
                // logged without navigating.
                JSONObject info = contentArray.get(position);
                Bundle datas = new Bundle();
                datas.putInt("ID", info.getInt("RecordID"));
                datas.putString("title", info.getString("Title"));
                datas.putString("time", info.getString("InsertDateTime"));
                datas.putString("content", info.getString("Content"));
                CallBackAction.callSetResultBundleActivity(FeedBackIndexListActivity.this, FeedBackDetailListActivity.class,
                        CALL_ADD_MEMO, datas);
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {

            // Returning true consumes the long press, so the plain item click does not also open
            // the detail screen.
            listClickPosition = position;
            memuDialog.show();
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case CALL_ADD_MEMO:
                // A result without extras, or without isEdit, reads as false, so the list is left
                // unchanged. Only a true flag triggers a reload.
                if (data != null && data.getExtras() != null) {
                    boolean isEdit = data.getExtras().getBoolean("isEdit");
                    if (isEdit) {
                        setRequesting();
                        getFeedBackListRequest(0);
                    }
                }
                break;
        }
    }

    /**
     * flag 0 replaces the list from the first page; flag 1 appends the page that follows lastid.
     */
    private void getFeedBackListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getListParams(flag),
                config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // The waiting state is cleared before the status is checked, so it ends on
                        // every response.
                        setRequestOk();
                        // Status 0 means the HTTP exchange worked. Any other status shows a fixed
                        // toast.
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger()
                                            .e("feedback------->" + re.getContentAsString());
                                    JSONObject info = new JSONObject(re.getContentAsString());
                                    // This endpoint uses capitalised keys. ResultCode 0 carries
                                    // ContentDataSet, 1 carries ResultDesc for a toast, and other
                                    // codes are ignored.
                                    switch (info.getInt("ResultCode")) {
                                        case 0:
                                            JSONArray contents = info
                                                    .getJSONArray("ContentDataSet");
                                            // Only a reload empties the list before appending, so
                                            // a flag-1 page adds to the rows already shown.
                                            if (flag == 0) {
                                                if (contentArray != null) {
                                                    contentArray.clear();
                                                } else {
                                                    contentArray = new ArrayList<>();
                                                }
                                            }
                                            // Hidden up front; the empty-page branch below shows
                                            // it again when nothing is listed.
                                            empty.setVisibility(View.GONE);
                                            int len = contents.length();
                                            if (len > 0) {
                                                for (int i = 0; i < len; i++) {
                                                    contentArray.add(contents.getJSONObject(i));
                                                }

                                                // A reload installs a fresh adapter over
                                                // contentArray, which also scrolls back to the top.
                                                // Load-more only notifies the existing adapter.
                                                if (feedBackIndexListAdapter == null
                                                        || flag == 0) {
                                                    feedBackIndexListAdapter = new FeedBackIndexListAdapter(FeedBackIndexListActivity.this,FeedBackIndexListActivity.this,contentArray);
                                                    mFeedbackList.setAdapter(feedBackIndexListAdapter);
                                                } else
                                                    feedBackIndexListAdapter.notifyDataSetChanged();
                                                // A non-empty page tells the widget that more pages
                                                // may exist and ends the loading state.
                                                mSwipeLayout.setMoreData(true);
                                                mSwipeLayout.setLoading(false);
                                            } else {
                                                // An empty page shows the placeholder only when no
                                                // rows are displayed, so an empty load-more page
                                                // leaves the existing rows visible.
                                                if (feedBackIndexListAdapter == null
                                                        || feedBackIndexListAdapter.getCount() == 0) {
                                                    if (feedBackIndexListAdapter != null) {
                                                        feedBackIndexListAdapter
                                                                .notifyDataSetChanged();
                                                    }
                                                    empty.setVisibility(View.VISIBLE);
                                                }
                                                if (flag == 0) {

                                                } else {
                                                }
                                                // Marks that there are no further pages, so the
                                                // widget can stop offering load-more.
                                                mSwipeLayout.setMoreData(false);
                                                mSwipeLayout.setLoading(false);
                                            }

                                            // remember the last record for paging
                                            if (contentArray.size() > 0) {
                                                // For example, if the last row has RecordID 57, the
                                                // next load-more sends LastRecordID 57.
                                                JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                                lastid = contentobj.getInt("RecordID");
                                            }

                                            break;
                                        case 1:
                                            setRequestOk();
                                            // ResultDesc is shown to the user as the server's
                                            // failure text.
                                            showToast(info.get("ResultDesc").toString());
                                            break;
                                    }

                                } catch (Exception e) {
                                    // Parse or key errors are only logged; the list state was
                                    // already reset by setRequestOk.
                                    Ioc.getIoc().getLogger().e(e);
                                }
                                break;
                            default:
                                showToast("网络异常");
                                setRequestOk();
                                break;
                        }
                    }

                });
    }

    /**
     * Any other screen can force a full reload by posting a MessageBus whose action is
     * "action_refresh_feedback_list".
     */
    public void onEventMainThread(MessageBus eventBusBean) {
        if (eventBusBean.getAction().equals("action_refresh_feedback_list")) {
            setRequesting();
            getFeedBackListRequest(0);
        }
    }

    /**
     * The whole request is one JSON string with session, command and LastRecordID. flag 1 sends
     * lastid and any other value sends 0.
     */
    private LinkedHashMap<String, String> getListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "Question_Answer_GET_Content_My");
            if (flag == 1) {
                mShareContent.put("LastRecordID", lastid);
            } else {
                mShareContent.put("LastRecordID", 0);
            }

        } catch (Exception e) {

            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The JSON goes to FastHttp as a single value under this key instead of separate form
        // fields.
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back label behaves like the system back key.
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.rightText:
                // Opens the new-feedback form. Its result returns through onActivityResult under
                // CALL_ADD_MEMO.
                CallBackAction.callSetResultNoBundleActivity(FeedBackIndexListActivity.this, FeedBackNewActivity.class,
                        CALL_ADD_MEMO);
                break;

        }
    }

    /**
     * Builds the delete body for one record; Type is fixed at 0 and the session comes from
     * App.mSession.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(
            int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Question_Answer_DElETE_Content");
            mContent.put("RecordID", contentId);
            mContent.put("Type", 0);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * On success the row is removed locally instead of reloading the list, so lastid keeps the
     * value from the last load.
     */
    private void deleteContentRequest(int contentId) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getDeleteContentParams(contentId), config,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // Clears the waiting dialog and spinner started by the menu before any
                        // result is handled.
                        setRequestOk();
                        Ioc.getIoc().getLogger()
                                .e("memo----re--->" + re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger()
                                            .e("memo------->" + re.getContentAsString());
                                    JSONObject info = new JSONObject(re.getContentAsString());
                                    // Unlike the list endpoint, this response is read with
                                    // lowercase keys resultcode and resultdesc.
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            showToast(getString(R.string.important_delete_ok));
                                            // The row at listClickPosition is removed before
                                            // notifying the adapter. Removing the last row shows
                                            // the placeholder.
                                            contentArray.remove(listClickPosition);
                                            feedBackIndexListAdapter.notifyDataSetChanged();
                                            if (contentArray.isEmpty() || contentArray.size() == 0) {
                                                empty.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        case 1:
                                            // Code 1 leaves the list untouched and shows the
                                            // server's description.
                                            showToast(info.get("resultdesc").toString());
                                            break;
                                    }
                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                }
                                break;
                            default:
                                showToast("网络异常");
                                break;
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
