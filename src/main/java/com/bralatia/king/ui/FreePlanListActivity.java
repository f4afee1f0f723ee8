/*
 * Shows a pageable, pull-to-refresh list of plan entries fetched from a remote web interface, and
 * lets the user open, edit, add or delete them. initView and initData wire the swipe layout, list
 * listeners and a two-item long-press menu, and then start the first load.
 * getMemorandumListRequest either reloads from the start or appends the next page, keyed by the ID
 * of the last row held. setRequesting and setRequestOk bracket every request, toggling the waiting
 * dialog and the swipe gesture. An EventBus message triggers a fresh reload, and a delete removes
 * the row that was long-pressed from both the data list and the adapter.
 */
package com.bralatia.king.ui;

import android.app.Dialog;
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
import com.bralatia.king.adapter.FreePlanAdapter;
import com.bralatia.king.bean.FreePlan;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the title bar's back and add buttons. contentArray is the single
 * list backing the adapter, and every listener indexes into it by list position.
 */
public class FreePlanListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed when opening the add screen for a new entry.
     */
    private static final  int CALL_ADD_MEMO = 1;
    private SwipeRefresh mSwipeLayout;//下拉刷新
    private ListView mFreePlanList;
    private ArrayList<FreePlan> contentArray;
    private Dialog memuDialog;
    private FreePlanAdapter freePlanAdapter;
    private TextView mReturnTv, backText, mAddTv;
    private View empty;
    /**
     * ID of the last row currently loaded, sent as LastID when the next page is requested; it
     * stays 0 until a response brings rows.
     */
    private int lastid = 0;
    private EventBus eventBus;
    /**
     * Index saved by a long press so the menu callback, which runs later, knows which row to edit
     * or delete.
     */
    private int listClickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_plan_list);   //布局文件添加本界面布局
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();//初始化控件
        initData();//初始化数据
    }

    private void initView() {
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mAddTv = (TextView) findViewById(R.id.rightText);
        backText = (TextView) findViewById(R.id.backText);
        empty = findViewById(R.id.empty);
        mFreePlanList = (ListView) findViewById(R.id.mFreePlanList);
    }

    /**
     * Registers for bus events, sets the title texts and listeners, and ends by starting the first
     * full load with flag 0.
     */
    private void initData() {
        initDialog();
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        backText.setText(getString(R.string.under_not_write_plan_config));
        mAddTv.setText(getString(R.string.btn_add));
        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        contentArray = new ArrayList<>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The spinner's end offset is 32 dp converted to pixels, so on a density of 2.0 it rests
        // 64 px from the top.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mFreePlanList);
        mFreePlanList.setOnItemClickListener(onItemClickListener);
        mFreePlanList.setOnItemLongClickListener(onItemLongClickListener);
        // Shows the waiting dialog and disables the swipe before the first request, so a pull
        // gesture cannot start a second load at the same time.
        setRequesting();
        getMemorandumListRequest(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in initData so bus events stop reaching this activity
        // once it is destroyed.
        eventBus.unregister(this);
    }

    /**
     * Only the action string "action_refresh_freeplan_list" is handled, and it reloads the whole
     * list from the first page; any other MessageBus action is ignored.
     */
    public void onEventMainThread(MessageBus mBus) {
        if(mBus.getAction().equals("action_refresh_freeplan_list")){
            setRequesting();
            getMemorandumListRequest(0);
        }
    }

    /**
     * A tap opens the editor in alter mode, copying every field of the row into the Bundle;
     * "content" and "memo" both carry the same memo text.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FreePlan info = contentArray.get(position);
            Bundle datas = new Bundle();
            datas.putBoolean("isAlter", true);
            datas.putInt("id", info.getID());
            datas.putInt("day", info.getDay());
            datas.putInt("week", info.getWeek());
            datas.putInt("month", info.getMonth());
            datas.putInt("season", info.getSeason());
            datas.putInt("halfYear", info.getHalfYear());
            datas.putInt("year", info.getYear());
            datas.putString("content", info.getMemo());
            datas.putString("date1", info.getBeginDateTime());
            datas.putString("date2", info.getEndDateTime());
            datas.putString("type", info.getType());
            datas.putString("phone", info.getConnectPhone());
            datas.putString("name", info.getUserName());
            datas.putString("memo", info.getMemo());
            CallBackAction.callActivity(FreePlanListActivity.this, FreePlanAddConfigActivity.class, datas);
        }
    };

    /**
     * Returning true consumes the long press, so the tap listener does not also fire and open the
     * editor.
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
            listClickPosition = i;
            memuDialog.show();
            return true;
        }
    };


    /**
     * A pull gesture reloads from the first page, which replaces the list instead of appending to
     * it.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            showWaitingDialogV2(getString(R.string.activity_loading_hard));
            getMemorandumListRequest(0);
        }
    };

    /**
     * Fired by the custom SwipeRefresh when the user scrolls to the end; flag 1 asks for rows
     * after lastid.
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            getMemorandumListRequest(1);
        }
    };

    /**
     * Menu position 0 edits and position 1 deletes, matching the order in which the two items are
     * added to the list.
     */
    private void initDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.txt_change));
        items.add(getString(R.string.btn_delete));
        memuDialog = DialogUtils.createListCommond(this, items, new DialogUtils.OnItemClickListener() {
            @Override
            public void callBack(int position, String value) {
                memuDialog.cancel();
                // Reads the row saved by the long press instead of the menu position, which only
                // selects the action.
                final FreePlan info = contentArray.get(listClickPosition);
                switch (position) {
                    case 0:
                        Bundle datas = new Bundle();
                        datas.putBoolean("isAlter", true);
                        datas.putInt("id", info.getID());
                        datas.putInt("day", info.getDay());
                        datas.putInt("week", info.getWeek());
                        datas.putInt("month", info.getMonth());
                        datas.putInt("season", info.getSeason());
                        datas.putInt("halfYear", info.getHalfYear());
                        datas.putInt("year", info.getYear());
                        datas.putString("content", info.getMemo());
                        datas.putString("date1", info.getBeginDateTime());
                        datas.putString("date2", info.getEndDateTime());
                        datas.putString("type", info.getType());
                        datas.putString("phone", info.getConnectPhone());
                        datas.putString("name", info.getUserName());
                        datas.putString("memo", info.getMemo());
                        CallBackAction.callActivity(FreePlanListActivity.this, FreePlanAddConfigActivity.class, datas);
                        break;
                    case 1:
                        // Only the delete action locks the UI; deleteContentRequest unlocks it in
                        // its callback.
                        setRequesting();
                        deleteContentRequest(info.getID());
                        break;
                }
            }
        });
    }

    /**
     * 请求完成
     */
    private void setRequestOk() {
        // Undoes setRequesting: hides the dialog, stops the spinner and lets the user pull again.
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * 设置请求中
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    /**
     * flag 0 reloads from the start and rebuilds the adapter, while flag 1 appends the next page
     * to contentArray and notifies the existing adapter.
     */
    private void getMemorandumListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // The request body comes from getListParams, and the callback below handles both transport
        // failures and server result codes.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getListParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // The UI is unlocked first, whatever the outcome, so neither a failed nor an empty
                // response can leave the swipe disabled.
                setRequestOk();
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            // resultcode 0 carries rows in "DataSet"; resultcode 1 carries an
                            // error text in "resultdesc" that is shown as a toast; any other code
                            // is ignored.
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    JSONArray contents = info.getJSONArray("DataSet");
                                    // Only a full reload empties the list, so a load-more page is
                                    // added after the rows already shown.
                                    if (flag == 0) {
                                        if (contentArray != null) {
                                            contentArray.clear();
                                        } else {
                                            contentArray = new ArrayList<FreePlan>();
                                        }
                                    }
                                    // The empty view is hidden before parsing and shown again only
                                    // when the page has no rows and the adapter is empty.
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            FreePlan freePlan = new FreePlan();
                                            JSONObject object = contents.getJSONObject(i);
                                            freePlan.setConnectPhone(object.getString("ConnectPhone"));
                                            freePlan.setUserName(object.getString("UserName"));
                                            // PhotoUrl is read through get(...).toString(), which
                                            // takes the field whatever its JSON type and uses its
                                            // string form.
                                            freePlan.setPhotoUrl(object.get("PhotoUrl").toString());
                                            freePlan.setDay(object.getInt("Day"));
                                            freePlan.setWeek(object.getInt("Week"));
                                            freePlan.setMonth(object.getInt("Month"));
                                            freePlan.setSeason(object.getInt("Season"));
                                            freePlan.setHalfYear(object.getInt("HalfYear"));
                                            freePlan.setYear(object.getInt("Year"));
                                            freePlan.setID(object.getInt("ID"));
                                            freePlan.setType(object.getString("Type"));
                                            freePlan.setMemo(object.getString("Memo"));
                                            freePlan.setBeginDateTime(object.getString("BeginDateTime"));
                                            freePlan.setEndDateTime(object.getString("EndDateTime"));
                                            contentArray.add(freePlan);
                                        }

                                        // A new adapter is built on a reload, or when none exists
                                        // yet; a load-more page only notifies the adapter, because
                                        // it already wraps the same contentArray.
                                        if (freePlanAdapter != null && flag != 0) {
                                            freePlanAdapter.notifyDataSetChanged();
                                        } else {
                                            freePlanAdapter = new FreePlanAdapter(FreePlanListActivity.this, contentArray);
                                            mFreePlanList.setAdapter(freePlanAdapter);
                                        }

                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // An empty page shows the empty view only when there is no
                                        // adapter or it reports zero rows, so an empty load-more
                                        // page keeps the existing rows visible.
                                        if (freePlanAdapter == null || freePlanAdapter.getCount() == 0) {
                                            if (freePlanAdapter != null) {
                                                freePlanAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }

                                        if (flag != 0) {
                                        }
                                        // An empty page tells SwipeRefresh that no more data
                                        // exists, and a non-empty page sets it back to true, so
                                        // the next scroll to the end asks again.
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }

                                    // The last row's ID becomes the cursor for the next page; for
                                    // example, if the final row has ID 57, the next load-more
                                    // sends LastID 57.
                                    if (contentArray.size() > 0) {
                                        FreePlan contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getID();
                                    }
                                    break;
                                case 1:
                                    setRequestOk();
                                    mSwipeLayout.setLoading(false);
                                    showToast(info.get("resultdesc").toString());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    // A non-zero status from FastHttp is treated as a network failure: a toast is
                    // shown and the loading indicator is cleared.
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
     * The whole command is packed into one JSON string and posted under the single key
     * IOC_JUST_POST_ONE_STRING, together with the session from App.mSession.
     */
    private LinkedHashMap<String, String> getListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "SYSTEM_GET_UnderNotWritePlan");
            // Only a load-more request sends the stored lastid; any other flag restarts from 0.
            if (flag == 1) {
                mShareContent.put("LastID", lastid);
            } else {
                mShareContent.put("LastID", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;

            // The add button opens the same editor with isAlter false and requests a result with
            // CALL_ADD_MEMO.
            case R.id.rightText:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", false);
                CallBackAction.callSetResultBundleActivity(this, FreePlanAddConfigActivity.class, CALL_ADD_MEMO, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the delete command in the same single-string form as getListParams, with the row's
     * ID; if building the JSON fails, the returned map is empty.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "SYSTEM_DELETE_UnderNotWritePlan");
            mContent.put("ID", contentId);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Deletes the row the long-press menu chose; the list changes only after the server confirms
     * with resultcode 0.
     */
    private void deleteContentRequest(final int contentId) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                setRequestOk();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.important_delete_ok));
                                    // Removes the item at the index saved by the long press, so
                                    // listClickPosition must still point to the row whose ID was
                                    // sent.
                                    contentArray.remove(listClickPosition);
                                    freePlanAdapter.notifyDataSetChanged();
                                    break;
                                // A server-side refusal shows its "resultdesc" text, and the list
                                // is left unchanged.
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
                    // A transport failure only shows a toast; setRequestOk has already run at the
                    // top of the callback.
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

}
