/*
 * Shows the suggestion entries that the GoodSuggest_GET_Content_My command returns for the current
 * session, in a list with pull-to-refresh and load-more paging. A pull-down calls
 * getSuggestionListRequest(0), which replaces the list, and reaching the bottom calls it with 1,
 * which appends the page after lastid. Each request posts the JSON body built by
 * getSuggestionListParams. The callback fills contentArray, builds or refreshes the adapter,
 * toggles the empty view and records the last ContentID for the next page. Results coming back
 * from child screens either drop one row or start a full reload.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SuggestionListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的意见征集列表
 *
 */
@InjectLayer(R.layout.activity_suggestion_list_my)
public class SuggestionMyListActivity extends BaseActivity {

    /**
     * Both text views are bound to the private onClick method, which tells them apart by view id.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView mReturnTv, mAddTv;

    @InjectView
    private SwipeRefresh mSwipeLayout;

    @InjectView
    private ListView mSuggestionList;

    @InjectView
    private View empty;

    private SuggestionListAdapter suggestionListAdapter;

    /**
     * These two values are matched against resultCode, not requestCode, in onActivityResult, so
     * the child screen picks the branch by the result code it sets.
     */
    private static final int CALL_DELETE_ACTIVITY = 0;
    private static final int CALL_RELEASED_ACTIVITY = 1;

    private ArrayList<JSONObject> contentArray;
    /**
     * Holds the ContentID of the last row in contentArray and is sent as lastcontentid on
     * load-more. It stays 0 until a page with rows arrives.
     */
    private int lastid = 0;
    private Dialog memuDialog;

    /**
     * The list is created before the first request, because the callback appends to it.
     * setRequesting runs first so the swipe gesture is disabled while the initial load is in
     * flight.
     */
    @InjectInit
    private void init() {
        contentArray = new ArrayList<>();

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The spinner's end offset is 32dp converted to pixels; at density 2.0 that is 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * this.getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mSuggestionList);
        setRequesting();
        this.getSuggestionListRequest(0);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            SuggestionMyListActivity.this.getSuggestionListRequest(0);
        }
    };

    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {

        @Override
        public void onLoadMore() {
            SuggestionMyListActivity.this.getSuggestionListRequest(1);
        }
    };

    /**
     * Undoes setRequesting. Each branch of the request callback ends up here, so the gesture is
     * enabled again whatever the response.
     */
    private void setRequestOk() {
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Shows the spinner and disables the gesture, so a second refresh cannot start while one is
     * pending.
     */
    private void setRequesting() {
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Uses the child's result code to decide between removing one row in place and reloading
        // from the server.
        switch (resultCode) {
            case CALL_DELETE_ACTIVITY:
                try {
                    if (data.getExtras() != null && data != null) {
                        Bundle bundles = data.getExtras();
                        if (bundles.getBoolean("isEdit") == true) {
                            // Removes the row at the position the child screen returned, then
                            // shows the empty view if that was the last row.
                            contentArray.remove(bundles.getInt("position"));
                            suggestionListAdapter.notifyDataSetChanged();
                            if (suggestionListAdapter.getCount() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                }
                break;
            case CALL_RELEASED_ACTIVITY:
                try {
                    if (data.getExtras() != null && data != null) {
                        if (data.getExtras().getBoolean("isEdit") == true) {
                            // A released or edited entry changes the list contents, so the list is
                            // fetched again from the first page.
                            getSuggestionListRequest(0);
                            setRequesting();
                        }

                    }
                } catch (Exception e) {
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.mReturnTv:
                super.onBackPressed();
                break;
            case R.id.mAddTv:
                Bundle bundle = new Bundle();
                // Sends isAlter as false to the release screen. The CALL_RELEASED_ACTIVITY result
                // code later triggers the reload.
                bundle.putBoolean("isAlter", false);
                CallBackAction.callSetResultBundleActivity(SuggestionMyListActivity.this, SuggestionReleasedActivity.class, CALL_RELEASED_ACTIVITY, bundle);
                break;
        }
    }


    /**
     * A flag of 0 fetches from the start and replaces the list; a flag of 1 fetches the rows after
     * lastid and appends them.
     */
    private void getSuggestionListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Only transport status 0 reaches JSON parsing. Any other status shows a network
                // error toast and clears both the refresh and loading indicators.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            int resultcode = info.getInt("ResultCode");
                            // A ResultCode of 0 carries rows in ContentDataSet. Any other code
                            // shows the server's ResultDesc text instead.
                            switch (resultcode) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("ContentDataSet");
                                    // Only a reload clears the existing rows; load-more keeps them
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

                                        // The adapter is rebuilt on a reload or the first data and
                                        // simply notified on load-more, so the list keeps its
                                        // scroll position when a page is appended.
                                        if (suggestionListAdapter == null || flag == 0) {
                                            suggestionListAdapter = new SuggestionListAdapter(SuggestionMyListActivity.this, SuggestionMyListActivity.this, contentArray);
                                            mSuggestionList.setAdapter(suggestionListAdapter);
                                        } else {
                                            suggestionListAdapter.notifyDataSetChanged();
                                        }
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // An empty page shows the empty view only when nothing is
                                        // listed yet. setMoreData(false) marks that no more data
                                        // is available.
                                        if (null == suggestionListAdapter || suggestionListAdapter.getCount() == 0) {
                                            if (null != suggestionListAdapter) {
                                                suggestionListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        showToast("已加载完毕！");
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }

                                    // Example: after rows with ContentID 40, 38 and 35, lastid
                                    // becomes 35, so the next load-more sends lastcontentid 35.
                                    // When the list is empty, lastid keeps its previous value.
                                    if (contentArray.size() > 0) {
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getInt("ContentID");
                                    }
                                    break;
                                default:
                                    setRequestOk();
                                    showToast(info.get("ResultDesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            setRequestOk();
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
     * Builds the request body as a JSON object holding the session id, the command name and the
     * paging cursor.
     */
    private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_GET_Content_My");

            // Only load-more uses the stored cursor. A refresh always sends 0, so it starts from
            // the first page.
            if (flag == 1) {
                mShareContent.put("lastcontentid", lastid);
            } else {
                mShareContent.put("lastcontentid", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // Logs the request with the session id replaced by ***. The isEmpty check keeps an empty
        // or null session from being passed to replace as the search text.
        Ioc.getIoc().getLogger().e(TextUtils.isEmpty(App.mSession) ? mShareContent.toString() : mShareContent.toString().replace(App.mSession, "***"));
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON command travels as a single string value under this one key.
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }
}
