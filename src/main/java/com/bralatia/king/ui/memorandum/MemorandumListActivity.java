/*
 * Shows the user's notes, fetched from a JSON web interface, with pull-to-refresh, load-more, tap
 * to open a note, and a long-press menu to edit or delete one. getMemorandumListRequest is the
 * only loading path: flag 0 clears contentArray and reloads from the start, and flag 1 sends
 * lastid and appends. contentArray is the shared state: the adapter displays it, the click
 * handlers index into it by position, and the delete callback removes from it. Requests started
 * from code call setRequesting first, and each callback calls setRequestOk. The list reloads after
 * the edit screens return with isEdit or when the event bus posts the refresh action.
 */
package com.bralatia.king.ui.memorandum;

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
import com.bralatia.king.adapter.MemorandumListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 笔记 列表
 */
public class MemorandumListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for MemorandumNewNoteActivity. onActivityResult reloads the list on this code
     * when the returned extras set isEdit.
     */
    private static final int CALL_ADD_MEMO = 1;
    private TextView mReturnTv;
    private TextView mAddTv;
    private TextView backText;
    private SwipeRefresh mSwipeLayout;
    private ListView mMemorandumList;
    private View empty;
    /**
     * The adapter is built on this same list object, so adding to it or clearing it and then
     * notifying the adapter updates the screen.
     */
    private ArrayList<JSONObject> contentArray;

    private MemorandumListAdapter memorandumListAdapter;
    private EventBus eventBus;
    /**
     * ContentID of the last row after a successful load, sent as lastcontentid when flag is 1. It
     * keeps its old value when a load leaves the list empty.
     */
    private int lastid = 0;
    /**
     * Set by the long-press listener just before the menu opens. Both the menu callback and the
     * delete response use it as an index into contentArray.
     */
    private int listClickPosition = 0;
    private Dialog memuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_list);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mAddTv = (TextView) findViewById(R.id.rightText);
        backText = (TextView) findViewById(R.id.backText);
        empty = findViewById(R.id.empty);
        mMemorandumList = (ListView) findViewById(R.id.mMemorandumList);
    }

    private void initData() {
        initDialog();
        eventBus = EventBus.getDefault();
        // Registration lets onEventMainThread receive MessageBus posts. onDestroy unregisters so
        // the bus stops delivering to a destroyed activity.
        eventBus.register(this);

        backText.setText(getString(R.string.memorandum));
        mAddTv.setText(getString(R.string.btn_add));

        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        contentArray = new ArrayList<JSONObject>();

        // 设置刷新控件
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // 设置刷新控件的箭头开始位置距离顶部的距离
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        // 设置SwipeRefresh里面有ListView或者ScrollView
        mSwipeLayout.setView(this, mMemorandumList);
        // 设置listView点击监听器
        mMemorandumList.setOnItemClickListener(onItemClickListener);
        mMemorandumList.setOnItemLongClickListener(onItemLongClickListener);

        // First load shows the wait dialog and requests from the beginning (flag 0).
        setRequesting();
        getMemorandumListRequest(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Only the refresh action triggers a reload from the start; any other action is ignored.
     */
    public void onEventMainThread(MessageBus msg) {
        String action = msg.getAction();
        if (action.equals("memorandum_refresh_action")) {
            setRequesting();
            getMemorandumListRequest(0);
        }
    }

    private void initDialog() {
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(getString(R.string.txt_change));
        dataList.add(getString(R.string.btn_delete));
        // pos follows the order the items were added: 0 is edit, 1 is delete.
        memuDialog = DialogUtils.createListCommond(this, dataList, new DialogUtils.OnItemClickListener() {

            @Override
            public void callBack(int pos, String value) {
                memuDialog.cancel();
                try {
                    JSONObject contentobj = contentArray.get(listClickPosition);
                    switch (pos) {
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isAlter", true);
                            bundle.putInt("contentID", contentobj.getInt("ContentID"));
                            bundle.putString("content", contentobj.get("Content").toString());
                            bundle.putString("title", contentobj.getString("Title"));
                            // isList true marks a launch from this menu into the note editor; a
                            // plain tap sends false and opens the detail screen instead.
                            bundle.putBoolean("isList", true);

                            CallBackAction.callSetResultBundleActivity(MemorandumListActivity.this, MemorandumNewNoteActivity.class, CALL_ADD_MEMO, bundle);
                            break;
                        case 1:
                            // The wait state set here is cleared by setRequestOk at the start of
                            // the delete callback.
                            setRequesting();
                            deleteContentRequest(contentobj.getInt("ContentID"));
                            break;
                    }

                } catch (Exception e) {
                    // A missing JSON key or an out-of-range position ends up here and is only
                    // logged.
                    Ioc.getIoc().getLogger().e(e);
                }
            }
        });
    }

    /**
     * 设置请求完成后的状态
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * 设置请求中的状态
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        // Turning the swipe layout off stops a pull gesture from starting a second request while
        // this one is in flight.
        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CALL_ADD_MEMO:
                if (data != null && data.getExtras() != null) {
                    // getBoolean returns false when the key is absent, so only an explicit true
                    // triggers the reload.
                    Boolean isEdit = data.getExtras().getBoolean("isEdit");
                    if (isEdit) {
                        setRequesting();
                        getMemorandumListRequest(0);
                    }
                }
                break;

            default:
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The pull gesture reloads from the first page directly, without setRequesting, so no
            // wait dialog appears.
            getMemorandumListRequest(0);
        }
    };

    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {

        @Override
        public void onLoadMore() {
            // Load-more requests the page after lastid and appends it.
            getMemorandumListRequest(1);
        }
    };

    /**
     * 获取笔记列表
     */
    private void getMemorandumListRequest(final int flag) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getListParams(flag), internetConfig, new AjaxCallBack() {

            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                // Idle state is restored first, whatever the response turns out to be.
                setRequestOk();
                // Any status other than 0 counts as a network failure. The toast shows and the
                // loading flag is cleared so load-more is not left running.
                switch (r.getStatus()) {
                    default:
                        showToast("网络异常");
                        setRequestOk();
                        mSwipeLayout.setLoading(false);
                        break;
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + r.getContentAsString());
                            JSONObject obj = new JSONObject(r.getContentAsString());
                            int resultCode = obj.getInt("ResultCode");
                            // ResultCode 0 carries the rows and 1 carries an error text in
                            // ResultDesc. Any other code falls through with no further action.
                            switch (resultCode) {
                                case 0:
                                    JSONArray array = obj.getJSONArray("ContentDataSet");
                                    // A reload (flag 0) empties the list so the reply replaces it;
                                    // load-more (flag 1) keeps the existing rows and appends.
                                    if (flag == 0) {
                                        if (contentArray != null) {
                                            contentArray.clear();
                                        } else {
                                            contentArray = new ArrayList<JSONObject>();
                                        }
                                    }
                                    // The empty view is hidden first and shown again below only if
                                    // nothing ends up displayed.
                                    empty.setVisibility(View.GONE);

                                    // 本次返回的数量
                                    int len = array.length();
                                    if (len > 0) {

                                        // 添加数据
                                        for (int i = 0; i < len; i++) {
                                            contentArray.add(array.getJSONObject(i));
                                        }

                                        // Load-more keeps the existing adapter and notifies it. A
                                        // first load or reload builds a fresh adapter over
                                        // contentArray and attaches it to the list.
                                        if (memorandumListAdapter != null && flag != 0) {
                                            memorandumListAdapter.notifyDataSetChanged();
                                        } else {
                                            memorandumListAdapter = new MemorandumListAdapter(MemorandumListActivity.this, contentArray);
                                            mMemorandumList.setAdapter(memorandumListAdapter);
                                        }

                                        // 设置加载完毕
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {

                                        // The empty view appears only when nothing is displayed.
                                        // For example, a reload that returns 0 rows has already
                                        // cleared contentArray, so the adapter count is 0: the old
                                        // adapter is notified to redraw blank and the empty view
                                        // shows. An empty load-more after earlier rows leaves
                                        // those rows visible.
                                        if (memorandumListAdapter == null || memorandumListAdapter.getCount() == 0) {
                                            if (memorandumListAdapter != null)
                                                memorandumListAdapter.notifyDataSetChanged();
                                            empty.setVisibility(View.VISIBLE);
                                        }

                                        if (flag != 0) {
                                        }

                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }

                                    // The last row's ContentID becomes the cursor. For example, if
                                    // the rows end with ContentID 57, the next load-more sends
                                    // lastcontentid 57.
                                    if (contentArray.size() > 0) {
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getInt("ContentID");
                                    }
                                    break;
                                case 1:
                                    setRequestOk();
                                    showToast(obj.get("ResultDesc").toString());
                                    break;
                            }

                        } catch (Exception e) {
                            // Parse errors are only logged, and the loading flag is cleared.
                            Ioc.getIoc().getLogger().e(e);
                            mSwipeLayout.setLoading(false);
                        }
                        break;

                }
            }
        });
    }

    /**
     * Builds a JSON body with the session, the command and lastcontentid (lastid when flag is 1,
     * otherwise 0). The whole JSON text is sent as the only map entry, under the key
     * IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "Memorandum_GET_Content_My");
            if (flag == 1) {
                mShareContent.put("lastcontentid", this.lastid);
            } else {
                mShareContent.put("lastcontentid", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // 不记录sessionid
        Ioc.getIoc().getLogger().e("lastcontentid: " + mShareContent.opt("lastcontentid"));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());

        return params;
    }

    /**
     * 各种点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.rightText:
                // Add mode sends isAlter false and no note data; the result comes back through the
                // CALL_ADD_MEMO branch.
                Bundle bundle;
                bundle = new Bundle();
                bundle.putBoolean("isAlter", false);
                CallBackAction.callSetResultBundleActivity(this, MemorandumNewNoteActivity.class, CALL_ADD_MEMO, bundle);
                break;

            default:
                break;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The tap position indexes contentArray directly. This holds because the adapter
                // is built on this list and no header views are added here.
                JSONObject contentobj = contentArray.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", true);
                bundle.putInt("contentID", contentobj.getInt("ContentID"));
                bundle.putString("content", contentobj.get("Content").toString());
                bundle.putString("title", contentobj.getString("Title"));
                bundle.putBoolean("isList", false);
                // The literal request code 1 equals CALL_ADD_MEMO, so an isEdit result from the
                // detail screen also reloads the list.
                CallBackAction.callSetResultBundleActivity(MemorandumListActivity.this, MemorandumNoteDetailActivity.class, 1, bundle);
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
    };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            listClickPosition = position;
            memuDialog.show();
            // Returning true consumes the long press, so onItemClick does not also fire for the
            // same touch.
            return true;
        }
    };

    /**
     * 删除笔记的参数
     *
     * @param contentId 笔记ID
     * @return 请求参数
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        // If building the JSON throws, the map comes back empty and is still sent.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Memorandum_DELETE_Content");
            mContent.put("ContentID", contentId);

            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("MEMO-------1------->" + contentId);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        return params;
    }

    private void deleteContentRequest(int contentId) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), internetConfig, new AjaxCallBack() {

            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                // Wait state is cleared before the response is examined.
                setRequestOk();
                Ioc.getIoc().getLogger().e("memo----re--->" + r.getContentAsString());
                switch (r.getStatus()) {
                    default:
                        showToast("网络异常");
                        break;
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + r.getContentAsString());
                            JSONObject obj = new JSONObject(r.getContentAsString());
                            // Delete replies are read with lowercase keys, resultcode and
                            // resultdesc.
                            int resultCode = obj.getInt("resultcode");

                            switch (resultCode) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(MemorandumListActivity.this,
                                            R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
                                    // The row is removed locally instead of reloading. Its index
                                    // is the position stored by the long press that opened the
                                    // menu.
                                    contentArray.remove(listClickPosition);
                                    memorandumListAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    showToast(obj.get("resultdesc").toString());
                            }

                        } catch (Exception e) {
                            // A malformed reply is logged and reported with the same network error
                            // toast.
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;

                }
            }
        });
    }
}
