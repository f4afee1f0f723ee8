/*
 * Shows the error-book entries of one person, named by the launching Intent extras (photo, name,
 * job, phone), in a pull-to-refresh list loaded page by page from a web endpoint. Every load goes
 * through getErrorBookListRequest: flag 0 clears the rows and starts from lastid 0, and any other
 * flag appends a page that starts after the ID of the last loaded row. Pull-to-refresh, clearing
 * the search box, the search button, the EventBus refresh action and a returning edit screen all
 * reload with flag 0, while load-more passes 1. contentArray is shared state that the adapter,
 * item taps and the long-press menu all index by list position.
 */
package com.bralatia.king.ui.growth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AccountErrorBookV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountingErrorPersonalListActivity extends BaseActivity implements View.OnClickListener, OnMenuDialogClickListener {
    /**
     * Request code for the new-entry screen; onActivityResult only reacts to this code.
     */
    private final static int CALL_ADD_MEMO = 1;
    private AccountErrorBookV2Adapter accountErrorBookAdapter;
    private ListView mErrorBookLayout;
    /**
     * Rows from the server in display order; the same list is passed to the adapter, so later
     * changes are shown by calling notifyDataSetChanged.
     */
    private ArrayList<JSONObject> contentArray;
    private SwipeRefresh mSwipeLayout;
    private TextView backText, mAddTv, mReturnTv, icBtnSearch, mDate, mName, mJob;
    /**
     * ID of the last row in contentArray after each successful load, sent as lastid for the next
     * page; it stays 0 until rows arrive.
     */
    private int lastid = 0;
    /**
     * Position of the last long-pressed row, kept because the menu callback only receives the
     * index of the menu entry.
     */
    private int listClickPosition = 0;
    private EditText mSearchEt;
    private EventBus mEvent;
    private MessageBus messageBus;
    private View empty;
    private RoundImageViewHaveBorder mHeadIv;
    private Dialog menuDialog;
    /**
     * Phone of the person whose list is shown, sent as "Phone" in every list request.
     */
    private String phone = "";
    /**
     * Launching extras; initData reads PhotoUrl, UserName, JobName and phone from it, so the
     * activity must be started with extras.
     */
    private Bundle bundle;
    private LinearLayout relativeLayoutSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_book_under_personal_list);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        bundle = getIntent().getExtras();
        // initView must run first because initData attaches listeners and text to the views it
        // finds.
        initView();
        initData();
    }

    private void initView() {
        mErrorBookLayout = (ListView) findViewById(R.id.mErrorBookLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mAddTv = (TextView) findViewById(R.id.rightText);
        icBtnSearch = (TextView) findViewById(R.id.icBtnSearch);
        mDate = (TextView) findViewById(R.id.mDate);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mSearchEt = (EditText) findViewById(R.id.mSearchEt);
        empty = findViewById(R.id.empty);
        mHeadIv = (RoundImageViewHaveBorder) findViewById(R.id.mHeadIv);
        mName = (TextView) findViewById(R.id.mName);
        mJob = (TextView) findViewById(R.id.mJob);
        relativeLayoutSearch = (LinearLayout) findViewById(R.id.relativeLayoutSearch);
        icBtnSearch.setTextColor(App.themeColor);
        mName.setTextColor(App.themeColor);
    }


    private void initData() {
        mEvent = EventBus.getDefault();
        messageBus = new MessageBus();
        // Registration lets onEventMainThread receive posted MessageBus events; onDestroy
        // unregisters to match.
        mEvent.register(this);
        // Resizes the layout for the soft keyboard and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        backText.setText(getString(R.string.growth_error));

        // The menu dialog is built once and reused on each long press; its clicks return to
        // onMenuDialogClick because this activity is the listener.
        menuDialog = MenuDialog.createMenuDialog(this, getResources()
                .getStringArray(R.array.menuDialogString), this);

        mAddTv.setText(getString(R.string.growth_error_leader_add));
        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        icBtnSearch.setOnClickListener(this);
        mSearchEt.addTextChangedListener(textWatcher);


        // Created before the first request so the callback and click handlers always find a list.
        contentArray = new ArrayList<>();

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The spinner offset is 32 dp converted to pixels, e.g. 64 px on a screen with density
        // 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        mSwipeLayout.setView(this, mErrorBookLayout);
        setListOnClickListener();
        setListOnLongClickListener();
        // Glide shows the default logo until the photo loads, caches it on disk and fades it in
        // over 2500 ms.
        Glide.with(this).load(bundle.getString("PhotoUrl"))
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500)
                .into(mHeadIv);
        mName.setText(bundle.getString("UserName"));
        mJob.setText(bundle.getString("JobName"));
        phone = bundle.getString("phone");
        // Shows the waiting dialog and locks the swipe before the first load; the callback's
        // setRequestOk undoes both.
        setRequesting();
        getErrorBookListRequest(0);


    }

    private void setListOnLongClickListener() {
        mErrorBookLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Stored before the dialog opens so onMenuDialogClick can find the row afterwards.
                listClickPosition = position;
                menuDialog.show();
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEvent.unregister(this);
    }

    public void onEventMainThread(MessageBus bus) {
        // Only the "errorbook_refresh_action" action triggers a full reload; other actions are
        // ignored.
        if (bus.getAction().equals("errorbook_refresh_action")) {
            setRequesting();
            getErrorBookListRequest(0);

        }
    }

    //设置列表点击事件
    private void setListOnClickListener() {
        mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The list position indexes contentArray directly because the adapter was built
                // over that list.
                JSONObject item = contentArray.get(position);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getInt("ID"));
                    bundle.putInt("isLeader", item.getInt("IsLeader"));
                    bundle.putString("keyWord", item.get("ErrorKey").toString());
                    bundle.putString("title", item.get("Title").toString());
                    bundle.putString("date", item.get("Day").toString());
                    bundle.putInt("isImportant", item.getInt("IsImportant"));
                    // Marks an existing entry being opened; the add button sends isAlter false
                    // instead.
                    bundle.putBoolean("isAlter", true);
                    //跳转页面 detail
                    CallBackAction.callActivity(AccountingErrorPersonalListActivity.this, AccountErrorBookDetailUnderActivity.class, bundle);
                } catch (Exception e) {
                    // A missing or mistyped key throws, gets logged, and no detail screen opens.
                    Ioc.getIoc().getLogger().e(e);
                }
            }
        });

    }

    //停止刷新
    private void setRequestOk() {
        // Pairs with setRequesting: closes the waiting dialog, stops the spinner and allows
        // pulling again.
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    //进入刷新状态
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        // Disabling the swipe keeps the user from starting another pull refresh while a request is
        // running.
        mSwipeLayout.setEnabled(false);
    }

    /**
     * 下拉刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing the box first means the request built next sends an empty errorkey instead
            // of the old keyword.
            mSearchEt.setText("");
            getErrorBookListRequest(0);
        }
    };

    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when the text becomes empty, e.g. the last character is deleted; typing
            // alone never searches, only icBtnSearch does.
            if (s.length() < 1) {
                setRequesting();
                getErrorBookListRequest(0);
            }
        }
    };

    /**
     * flag 0 replaces the whole list from the first page; any other value appends the page after
     * lastid.
     */
    private void getErrorBookListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getErrorBookListParams(flag),config, new  AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity res) {
                        // The loading state ends first, whatever the status turns out to be.
                        setRequestOk();
                        // Status 0 is the only branch that reads the body; any other status shows
                        // a toast.
                        switch (res.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("errorBook------->" + res.getContentAsString());
                                    // The body must be a JSON array of row objects; anything else
                                    // throws and ends in the catch below.
                                    JSONArray contents = new JSONArray(res.getContentAsString());
                                    // Only a full reload clears the rows; a load-more keeps them
                                    // and appends.
                                    if (flag == 0) {
                                        if (contentArray != null) {
                                            contentArray.clear();
                                        } else {
                                            contentArray = new ArrayList<>();
                                        }

                                    }
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentArray.add(contents.getJSONObject(i));
                                        }

                                        // An appended page just notifies the existing adapter; a
                                        // flag-0 load with rows always builds and sets a fresh
                                        // adapter.
                                        if (accountErrorBookAdapter != null && flag != 0) {
                                            accountErrorBookAdapter.notifyDataSetChanged();
                                        } else {
                                            accountErrorBookAdapter = new AccountErrorBookV2Adapter(AccountingErrorPersonalListActivity.this, AccountingErrorPersonalListActivity.this, contentArray);
                                            mErrorBookLayout.setAdapter(accountErrorBookAdapter);

                                        }
                                        //判断是否加载更多
                                        mSwipeLayout.setMoreData(true);
                                        // Clears the load-more state so the next scroll to the end
                                        // can trigger onLoadMore again.
                                        mSwipeLayout.setLoading(false);


                                    } else {
                                        // With no adapter, or one showing zero rows, the list is
                                        // refreshed and the empty view shown; if rows are already
                                        // on screen, an empty page only ends paging.
                                        if (accountErrorBookAdapter == null || accountErrorBookAdapter.getCount() == 0) {
                                            if (accountErrorBookAdapter != null) {
                                                accountErrorBookAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        if (flag != 0) {
                                        }
                                        // No more data is reported, so load-more stops until a
                                        // flag-0 reload sets it back to true.
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);

                                    }

                                    // lastid comes from the last row, e.g. rows with IDs 57, 42,
                                    // 31 give lastid 31, which the next flag-1 request sends.
                                    if (contentArray.size() > 0) {
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getInt("ID");
                                    }
                                } catch (Exception e) {
                                    // On a parse error any rows added before the failure stay in
                                    // the list, and the user sees a toast.
                                    Ioc.getIoc().getLogger().e(e);
                                    showToast("网络异常");
                                    mSwipeLayout.setLoading(false);
                                }
                                break;

                            default:
                                showToast("网络异常");
                                setRequestOk();
                                mSwipeLayout.setLoading(false);
                                break;
                        }
                    }
                });


    }

    /**
     * Builds the list request as one JSON object, sent as a single form value.
     */
    private LinkedHashMap<String, String> getErrorBookListParams(int flag) {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "GET_ERRORACCOUNT_Under");
            // The trimmed search text filters the list; it is read at request time, so clearing
            // the box beforehand drops the filter.
            mErrorBook.put("errorkey", mSearchEt.getText().toString().trim());
            mErrorBook.put("Type", 0);
            mErrorBook.put("Phone", phone);
            // A full reload always asks from 0, so a stale lastid left from earlier paging is
            // never sent.
            if (flag == 0)
                mErrorBook.put("lastid", 0);
            else
                mErrorBook.put("lastid", lastid);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // 日志中隐藏会话 id
        String sessionId = mErrorBook.optString("sessionid");
        String logged = mErrorBook.toString();
        // Masks every occurrence of the session id in the logged copy only, and only when the id
        // is non-empty; the string that is sent keeps the real id.
        if (sessionId.length() > 0) logged = logged.replace(sessionId, "***");
        Ioc.getIoc().getLogger().e("------------------------------>" + logged);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON travels under this one key as the request body.
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());

        return params;
    }


    /**
     * 上拉加载更多监听
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            // Load-more uses flag 1 so the new page is appended after lastid rather than replacing
            // the list.
            getErrorBookListRequest(1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CALL_ADD_MEMO is handled; its search text is cleared on every return, which fires
        // textWatcher if the box held text.
        switch (requestCode) {
            case CALL_ADD_MEMO:
                mSearchEt.setText("");
                if (data != null && data.getExtras() != null) {
                    Bundle bundles = data.getExtras();
                    if (bundles != null) {
                        switch (resultCode) {
                            case 1:
                                // A full reload happens only when resultCode is 1 and the returned
                                // extras set isEdit to true.
                                if (bundles.getBoolean("isEdit")) {
                                    setRequesting();
                                    getErrorBookListRequest(0);
                                }
                                break;
                        }
                    }
                }
                break;
        }
        // super is still called for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.icBtnSearch:

                // An empty keyword only shows a toast; clearing the box already reloads through
                // textWatcher.
                if (mSearchEt.getText().toString().trim().equals(""))
                    showToast("请填入关键字再搜索");
                else {
                    setRequesting();
                    getErrorBookListRequest(0);
                }
                break;
            case R.id.rightText:
                Bundle bundles = new Bundle();
                bundles.putBoolean("isAlter", false);
                bundles.putBoolean("isLeader", false);
                bundles.putBoolean("isList", true);
                // Started for result with CALL_ADD_MEMO so its outcome comes back through
                // onActivityResult.
                CallBackAction.callSetResultBundleActivity(this, AccountErrorBookNewPointUnderActivity.class, CALL_ADD_MEMO, bundles);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuDialogClick(int position) {
        // Closes the dialog, then reads the row saved at long-press time; only entry 0 (copy the
        // title) does anything.
        menuDialog.cancel();
        try {
            JSONObject item = contentArray.get(listClickPosition);
            switch (position) {
                case 0:
                    Utils.copyText(item.get("Title").toString());
                    showToast("已复制到粘贴板上！");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /*
     * 删除错误记录的请求参数
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        // If building the JSON throws, the map is returned empty and the error is only logged.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", contentId);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            // 日志中隐藏会话 id
            String sessionId = mContent.optString("sessionid");
            String logged = mContent.toString();
            if (sessionId.length() > 0) logged = logged.replace(sessionId, "***");
            Ioc.getIoc().getLogger().e("MEMO-------1------->" + logged);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Sends the delete command for contentId; on success it removes the row at listClickPosition,
     * so that position must still be the row whose ID was sent.
     */
    private void deleteContentRequest(int contentId) {

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getDeleteContentParams(contentId),config, new  AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity res) {
                        // Like the list callback, this ends the loading state before the status is
                        // checked.
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("memo----re--->" + res.getContentAsString());
                        switch (res.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + res.getContentAsString());
                                    JSONObject info = new JSONObject(res.getContentAsString());
                                    // resultcode 0 means deleted, 1 shows the server's resultdesc
                                    // text, and any other code is ignored.
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            showToast(getString(R.string.important_delete_ok));
                                            // The row is removed by position and the adapter
                                            // notified so the list shrinks in place without a
                                            // reload.
                                            contentArray.remove(listClickPosition);
                                            accountErrorBookAdapter.notifyDataSetChanged();
                                            break;
                                        case 1:
                                            showToast(info.get("resultdesc").toString());
                                            break;
                                        default:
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
}
