/*
 * Shows a pull-to-refresh, pageable list of entries fetched from a web interface and filtered by
 * three type check boxes. onCreate binds views, creates the main-thread handler, wires listeners
 * and then sends the first request with flag 0. Refresh and type changes request the first page
 * again with flag 0, which replaces the rows. Load-more uses flag 1 and sends lastid, the
 * ContentID of the last row held. Each response fills the shared contentArray that backs the
 * adapter, and child activities report back through onActivityResult, which either reloads the
 * list or removes one row by position.
 */
package com.bralatia.king.ui.innovation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.InnovationUnderListAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 下属创新簿
 */
public class InnovationUnderListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private TextView mAddTv, backText;
    private TextView mReturnTv;
    private SwipeRefresh mSwipeLayout;
    private ListView mSuggestionList;
    private CheckBox typeOne, typeTwo, typeThree;
    private View empty;
    private InnovationUnderListAdapter innovationListAdapter;
    /**
     * Labels of the type boxes that are currently checked, in the order they were checked;
     * ListToString joins them into typeStr.
     */
    private ArrayList<String> typeList;
    /**
     * Comma-separated type filter sent as SelType; it stays empty until the first check change
     * calls ListToString.
     */
    private String typeStr = "";

    /**
     * Passed as the request code when starting the release screen, and compared against the
     * child's result code in onActivityResult.
     */
    private static final int CALL_RELEASED_ACTIVITY = 1;
    private static final int CALL_DELETE_ACTIVITY = 2;

    /**
     * ContentID of the last row after a successful response; it is sent only on load-more so that
     * paging continues after that row.
     */
    private int lastid = 0;

    private Dialog MenuDialog;
    private ImageView check1, check2, check3;
    /**
     * The adapter is built over this same list, so clearing, adding or removing here and then
     * notifying the adapter changes what is shown.
     */
    private ArrayList<JSONObject> contentArray;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_list_my_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initHandler runs before init so the handler exists before any check change can post a
        // reload message.
        initView();
        initHandler();
        initData();
        init();
    }

    private void initView() {
        mAddTv = (TextView) findViewById(R.id.mAddTv);
        backText = (TextView) findViewById(R.id.backText);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mSuggestionList = (ListView) findViewById(R.id.mSuggestionList);
        typeOne = (CheckBox) findViewById(R.id.typeOne);
        typeTwo = (CheckBox) findViewById(R.id.typeTwo);
        typeThree = (CheckBox) findViewById(R.id.typeThree);
        empty = findViewById(R.id.empty);
        check1 = (ImageView) findViewById(R.id.check1);
        check2 = (ImageView) findViewById(R.id.check2);
        check3 = (ImageView) findViewById(R.id.check3);
    }

    private void initData() {
        backText.setText("下属创新簿");
        MenuDialog = createTypeChooseDialog();
        mReturnTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
    }

    private void init() {
        // The boxes are checked before their listeners are attached further down, so these calls
        // neither post a reload nor add duplicate labels to typeList.
        typeOne.setChecked(true);
        typeTwo.setChecked(true);
        typeThree.setChecked(true);
        contentArray = new ArrayList<JSONObject>();
        typeList = new ArrayList<String>();
        typeList.add(typeOne.getText().toString());
        typeList.add(typeTwo.getText().toString());
        typeList.add(typeThree.getText().toString());
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // Converts 32dp to pixels for the progress offset; for example, a density of 2.0 gives
        // 64px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mSuggestionList);
        typeOne.setOnCheckedChangeListener(this);
        typeTwo.setOnCheckedChangeListener(this);
        typeThree.setOnCheckedChangeListener(this);
        showWaitingDialogV2("努力加载中...");
        // Swipe gestures stay disabled until setRequestOk runs, so the user cannot start a second
        // load during the first one.
        mSwipeLayout.setEnabled(false);
        getSuggestionListRequest(0);
    }

    /**
     * Restores the idle UI after every response path: it closes the waiting dialog, stops the
     * spinner and re-enables swiping.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Busy counterpart of setRequestOk; callers start the request first and then call this.
     */
    private void setRequesting() {
        showWaitingDialogV2("努力加载中...");
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    /**
     * Joins typeList with commas and no trailing separator; ["A","B","C"] gives "A,B,C", and an
     * empty list gives "".
     */
    private void ListToString() {
        typeStr = "";
        int len = typeList.size();
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                typeStr += typeList.get(i);
            } else {
                typeStr += "," + typeList.get(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Branches on the result code the child sent back, so the child must return 1 or 2 for the
        // list to react.
        switch (resultCode) {
            case CALL_RELEASED_ACTIVITY : {
                try{
                    if (data.getExtras() != null) {
                        // isEdit true 修改了， false 没修改
                        if (data != null && data.getExtras().getBoolean("isEdit")) {
                            // isEdit true means the child changed data, so the first page is
                            // fetched again and replaces the current rows.
                            getSuggestionListRequest(0);
                            setRequesting();
                        }
                    }
                }catch (Exception e){ Ioc.getIoc().getLogger().e(e);}
                break;
            }
            case CALL_DELETE_ACTIVITY:{
                try{
                    if (data.getExtras() != null) {
                        Bundle bundles = data.getExtras();
                        if (data != null && bundles.getBoolean("isEdit")) {
                            // Removes the row at the position the child returned; an index outside
                            // contentArray throws, and the catch below logs it.
                            contentArray.remove(bundles.getInt("position"));
                            innovationListAdapter.notifyDataSetChanged();
                            // Shows the empty view again when the last remaining row was removed.
                            if(innovationListAdapter.getCount() == 0){
                                empty.setVisibility(View.VISIBLE);
                            }else {
                                empty.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Exception e){ Ioc.getIoc().getLogger().e(e);}
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mAddTv:
                MenuDialog.show();
                break;
            // Opens the release screen for a new entry, with isAlter false and isLeader true, and
            // expects a result under CALL_RELEASED_ACTIVITY.
            case R.id.addBtn:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", false);
                bundle.putBoolean("isLeader", true);
                CallBackAction.callSetResultBundleActivity(this, InnovationReleasedActivity.class, CALL_RELEASED_ACTIVITY, bundle);

                MenuDialog.cancel();
                break;
            // Tapping the popup's own layout closes the menu without choosing anything.
            case R.id.popupMenuLayout:
                MenuDialog.cancel();
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down always reloads from the first page; lastcontentid is sent as 0.
            getSuggestionListRequest(0);
        }
    };

    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            // Scrolling to the end appends the page after lastid.
            getSuggestionListRequest(1);
        }
    };

    private static final String ACTION = "http://203.0.113.10:8804/WebInterface.aspx";

    /**
     * flag 0 fetches the first page and replaces contentArray; flag 1 fetches the rows after
     * lastid and appends them.
     */
    private void getSuggestionListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax(ACTION, getSuggestionListParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Status 0 means a response body arrived; any other status shows a network toast
                // and clears the loading flag so load-more can fire again.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->"	+ responseEntity.getContentAsString());
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            // ResultCode 0 carries rows in ContentDataSet; 1 carries a message in
                            // ResultDesc that is shown as a toast; other codes only restore the
                            // idle UI.
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("ContentDataSet");
                                    // Clearing only on flag 0 keeps earlier pages in place during
                                    // load-more.
                                    if(flag == 0){
                                        if(contentArray != null){
                                            contentArray.clear();
                                        }else {
                                            contentArray = new ArrayList<JSONObject>();
                                        }
                                    }
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++)
                                            contentArray.add(contents.getJSONObject(i));
                                        // After a refresh a new adapter is bound over the refilled
                                        // list; load-more only notifies the existing adapter; the
                                        // first non-empty response creates the adapter.
                                        if (innovationListAdapter != null) {
                                            if(flag == 0){
                                                innovationListAdapter = new InnovationUnderListAdapter(InnovationUnderListActivity.this, InnovationUnderListActivity.this, contentArray, true);
                                                mSuggestionList.setAdapter(innovationListAdapter);
                                            }else {
                                                innovationListAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            innovationListAdapter = new InnovationUnderListAdapter(InnovationUnderListActivity.this, InnovationUnderListActivity.this, contentArray, true);
                                            mSuggestionList.setAdapter(innovationListAdapter);
                                        }
                                        // A non-empty page marks that more pages may follow and
                                        // ends the loading state.
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // An empty page shows the empty view only when no rows are
                                        // displayed; a refresh has already cleared contentArray,
                                        // so the notify removes stale rows from the screen.
                                        if (innovationListAdapter == null || innovationListAdapter.getCount() == 0 ) {
                                            if(innovationListAdapter != null){
                                                innovationListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }else if(flag == 0){

                                        }
                                        // An empty page marks the end of the data, which stops
                                        // further load-more requests.
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }
                                    // For example, if the last row's ContentID is 57, the next
                                    // load-more sends lastcontentid 57; an empty list leaves
                                    // lastid unchanged.
                                    if(contentArray.size() > 0){
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid =  contentobj.getInt("ContentID");

                                    }

                                    break;
                                case 1:
                                    setRequestOk();
                                    showToast(info.get("ResultDesc").toString());
                                    break;
                                default:
                                    setRequestOk();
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
     * Builds the request JSON with fixed empty keyword, date and department filters and a score
     * range of 0 to 0, and varies only SelType and lastcontentid.
     */
    private LinkedHashMap<String, String> getSuggestionListParams(final int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "InnovationBook_GET_Content_My_Under2");
            mShareContent.put("SelType", typeStr);
            mShareContent.put("SelKeyWord", "");
            mShareContent.put("SelDate1", "");
            mShareContent.put("SelDate2", "");
            mShareContent.put("SelScore1", 0);
            mShareContent.put("SelScore2", 0);
            mShareContent.put("SelDepartmentID", "");
            // Only load-more (flag 1) sends the stored lastid; every other flag asks for the start
            // of the list.
            if(flag == 1){
                mShareContent.put("lastcontentid", lastid);
            }else {
                mShareContent.put("lastcontentid", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON object goes out as one string value under this single key.
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    private void initHandler(){
        // Bound to the main looper so the reload and its busy UI run on the UI thread; message 1
        // is the only message handled.
        handler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        getSuggestionListRequest(0);
                        setRequesting();
                        break;
                }
            }
        };
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.typeOne:
                if(isChecked){
                    check1.setVisibility(View.VISIBLE);
                }else {
                    check1.setVisibility(View.GONE);
                }
                break;
            case R.id.typeTwo:
                if(isChecked){
                    check2.setVisibility(View.VISIBLE);
                }else {
                    check2.setVisibility(View.GONE);
                }
                break;
            case R.id.typeThree:
                if(isChecked){
                    check3.setVisibility(View.VISIBLE);
                }else {
                    check3.setVisibility(View.GONE);
                }
                break;
        }
        if (isChecked) {
            // A checked label is appended to the end of the list, so order follows check order:
            // from [A,B,C], unchecking B gives "A,C", and checking it again gives "A,C,B".
            typeList.add(buttonView.getText().toString());
        } else {
            // Unchecking removes one matching label; if all three are unchecked, SelType becomes
            // "".
            typeList.remove(buttonView.getText().toString());
        }
        ListToString();
        // Every change posts its own reload, so several quick toggles send several first-page
        // requests.
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * 类型选择对话框
     */
    private Dialog createTypeChooseDialog() {
        // Icons and names are matched by index, so both lists must keep the same order and length.
        ArrayList<Integer> icon = new ArrayList<Integer>();
        ArrayList<String> name = new ArrayList<String>();

        icon.add(R.drawable.icon_search);
        icon.add(R.drawable.icon_statistics);

        name.add("搜索");
        name.add("部门统计");

        Dialog mDialog = PopupMenuDialog.createTypeChooseDialog(this, name, icon, onMenuItemClickListener);

        return mDialog;
    }

    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {
            // Menu items are matched by label text, so these strings must equal the names added in
            // createTypeChooseDialog; any other label is ignored and leaves the dialog open.
            if(item.equals("搜索")){
                CallBackAction.callActivity(InnovationUnderListActivity.this, InnovationSearchUnderV2Activity.class);
                MenuDialog.cancel();
            }else if(item.equals("部门统计")){
                CallBackAction.callActivity(InnovationUnderListActivity.this, InnovationDepartmentCountActivity.class);
                MenuDialog.cancel();
            }
        }
    };
}
