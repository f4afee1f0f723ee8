/*
 * Shows a paged, searchable list of error-book entries for subordinates, filtered by department
 * and by whether the launching intent's isBigError flag is set. Every reload goes through
 * setRequesting, then getErrorBookListRequest, whose callback calls setRequestOk, rebuilds the
 * department picker through initDialogData and refills contentArray. A full reload (loadType 0)
 * sends lastid 0 and clears the list; load-more sends the ID of the last row held. Department
 * choice, search text, pull-to-refresh, an EventBus refresh action and a result from the add
 * screen all feed the same request path. A long press records listClickPosition, which the copy
 * menu and the delete callback later read.
 */
package com.bralatia.king.ui.growth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.bralatia.king.R;
import com.bralatia.king.adapter.AccountErrorBookUnderAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for its own title-bar views and as the callback for the long-press menu
 * dialog.
 */
public class AccountingErrorUnderListActivity extends BaseActivity implements
        View.OnClickListener, OnMenuDialogClickListener {
    /**
     * Request code for the add-entry screen; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int CALL_ADD_MEMO = 1;
    private TextView mReturnTv;
    private TextView backText;
    private TextView mAddTv;
    private TextView mDate;
    private TextView departmentBtn;
    private ListView mErrorBookLayout;
    private TextView icBtnSearch;
    private LinearLayout departmentListLayout;
    private EditText mSearchEt;
    private SwipeRefresh mSwipeLayout;
    private EventBus mEvent;
    private MessageBus messageBus;
    /**
     * Rows of the current list, in server order; the adapter is built on this same list, so click
     * positions index into it directly.
     */
    private ArrayList<JSONObject> contentArray;
    private AccountErrorBookUnderAdapter accountErrorBookAdapter;
    private Bundle bundle;
    /**
     * ID of the last row held after each successful response, sent as lastid on load-more so the
     * server continues after it; refreshes send 0 instead.
     */
    private int lastid = 0;
    /**
     * Row index saved by the long-press listener and read later by onMenuDialogClick and the
     * delete callback.
     */
    private int listClickPosition = 0;
    private View empty;

    private View departmentDialogView;
    /**
     * Department filter sent with every list request; empty string is the value mapped to the
     * all-subordinates entry.
     */
    private String departmentID = "";
    /**
     * Maps the department name shown in the picker to the ID sent to the server; names are the
     * keys, so two departments with the same name keep only the last ID.
     */
    private HashMap<String, String> departmentDataMap;

    private Dialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before initData runs, because initData and every request read
        // isBigError from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorbook_underl_list);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        bundle = getIntent().getExtras();
        initView();

        initData();
    }

    private void initView() {
        // Created here so initData can seed the all-subordinates entry before any server data
        // arrives.
        departmentDataMap = new HashMap<>();
        mErrorBookLayout = (ListView) findViewById(R.id.mErrorBookLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mAddTv = (TextView) findViewById(R.id.rightText);
        icBtnSearch = (TextView) findViewById(R.id.icBtnSearch);
        mDate = (TextView) findViewById(R.id.mDate);
        departmentBtn = (TextView) findViewById(R.id.departmentBtn);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mSearchEt = (EditText) findViewById(R.id.mSearchEt);
        empty = findViewById(R.id.empty);
        departmentDialogView = findViewById(R.id.departmentDialogView);
        departmentListLayout = (LinearLayout) findViewById(R.id.departmentListLayout);
        icBtnSearch.setTextColor(App.themeColor);
    }

    private void initData() {
        mEvent = EventBus.getDefault();
        messageBus = new MessageBus();
        mEvent.register(this);

        // The all-subordinates label maps to an empty ID, so picking it clears the department
        // filter.
        departmentDataMap.put("全部下属","");
        // Keeps the keyboard closed on entry and resizes the layout when it opens, so the search
        // field stays visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The isBigError flag picks the title here and the Type value in getErrorBookListParams.
        if (bundle.getBoolean("isBigError")){
            backText.setText(getString(R.string.gross_negligence_under));
        }else{
            backText.setText(getString(R.string.growth_error_leader));
        }

        // Built once and reused; its item positions are handled in onMenuDialogClick.
        menuDialog = MenuDialog.createMenuDialog(this, getResources().getStringArray(R.array.menuDialogString), this);

        mAddTv.setText(getString(R.string.growth_error_leader_add));
        mAddTv.setOnClickListener(this);

        mReturnTv.setOnClickListener(this);
        icBtnSearch.setOnClickListener(this);
        departmentBtn.setOnClickListener(this);
        departmentDialogView.setOnClickListener(this);
        mSearchEt.addTextChangedListener(textWatcher);
        // The department picker starts hidden and is only shown by departmentBtn.
        departmentDialogView.setVisibility(View.GONE);
        contentArray = new ArrayList<>();
        mSwipeLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Progress spinner offset scales with screen density, e.g. density 2.0 gives 64 pixels.
        int offset = (int) (dm.density * 32);
        mSwipeLayout.setProgressViewOffset(true,0,offset);
        // Links the swipe widget to the list so it can detect reaching the bottom and call
        // onLoadMore.
        mSwipeLayout.setView(this, mErrorBookLayout);
        setListOnClickListener();
        setListOnLongClickListener();
        // Spinner and disabled swipe are set before the first request so the user cannot trigger a
        // second load meanwhile.
        setRequesting();
        getErrorBookListRequest(0);
    }

    /**
     * Rebuilds the department picker from the DepartmentDataSet array after each successful list
     * response.
     */
    private void initDialogData(JSONArray jsonArray) {
        try {
            int len = jsonArray.length();
            // An empty array leaves the existing rows and name-to-ID entries as they were.
            if (len > 0) {
                // Old rows are removed first because this runs on every list response, including
                // load-more.
                departmentListLayout.removeAllViewsInLayout();
                int itemNumber = 1;
                for (int i = 0; i < len; i++) {
                    final JSONObject content = jsonArray.getJSONObject(i);
                    //建立布局
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.item_department_menu, null);
                    final TextView departmentName = (TextView) view.findViewById(R.id.departmentName);
                    departmentName.setGravity(Gravity.LEFT);
                    final View line =  view.findViewById(R.id.line);
                    // The divider under the row at the last index is hidden.
                    if ((i + 1)==len){
                        line.setVisibility(View.GONE);
                    }
                    // 背景
                    if (i == 0){
                        departmentName
                                .setBackgroundResource(R.drawable.tab_selector_grey_top);
                    }else if ((i+1)==len){
                        departmentName
                                .setBackgroundResource(R.drawable.tab_selector_grey_bottom);
                    }
                    if (len == 1){
                        departmentName
                                .setBackgroundResource(R.drawable.tab_selector_grey_all);
                    }
                    // 第一项为“全部下属”，之后从头遍历部门
                    if (itemNumber==1){
                        departmentName.setText("全部下属");
                        i = -1;
                    }else{
                        departmentName.setText(content.getString("DepartmentName"));
                        // Records the name-to-ID pair used when this row is tapped; the ID is
                        // stored as a string whatever its JSON type.
                        departmentDataMap.put(content.getString("DepartmentName"),content.get("DepartmentID").toString());
                    }
                    // Passes the tapped row's label to iViewItemClickListener, which looks it up
                    // in departmentDataMap.
                    departmentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iViewItemClickListener.onViewItemClick(departmentName.getText().toString());
                        }
                    });

                    if (i + 1 >= len) {
                        line.setVisibility(View.GONE);
                    }
                    itemNumber++;
                    //add
                    departmentListLayout.addView(view);
                }
            }
        } catch (Exception e) {
            // Any JSON error aborts the rebuild and is only logged, so rows added before the
            // failure stay in the picker.
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * 长按监听器
     */
    private void setListOnLongClickListener() {
        // Returning true consumes the long press so the normal item click does not also open the
        // detail screen.
        mErrorBookLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listClickPosition = position;
                menuDialog.show();
                return true;
            }
        });
    }

    /**
     * 下拉监听器
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing the search text also fires textWatcher, which issues its own reload when
            // the field had text.
            mSearchEt.setText("");
            getErrorBookListRequest(0);
        }
    };
    /**
     * 加载监听器
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            getErrorBookListRequest(1);
        }
    };

    /**
     * Applies a department choice: shows the name on the button, stores the mapped ID, closes the
     * picker and reloads from the first page.
     */
    IViewItemClickListener iViewItemClickListener = new IViewItemClickListener() {
        @Override
        public void onViewItemClick(Object object) {
            departmentBtn.setText((String)object);
            // A label missing from the map yields null here, which is then sent as the
            // DepartmentID value.
            departmentID = departmentDataMap.get((String)object);
            departmentDialogView.setVisibility(View.GONE);
            setRequesting();
            getErrorBookListRequest(0);
        }
    };

    /**
     * Only the field becoming empty triggers a reload, restoring the unfiltered list; typing text
     * does not search until the search button is pressed.
     */
    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() < 1) {
                setRequesting();
                getErrorBookListRequest(0);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus registered in initData so this activity gets no events
        // after it is destroyed.
        mEvent.unregister(this);
    }

    /**
     * Receives MessageBus posts on the main thread; other screens post errorbook_refresh_action to
     * force a full reload here.
     */
    public void onEventMainThread(MessageBus messageBus) {
        if (messageBus.getAction().equals("errorbook_refresh_action")) {
            setRequesting();
            getErrorBookListRequest(0);
        }
    }

    /**
     * 监听按下
     */
    private void setListOnClickListener() {
        mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes contentArray directly because the adapter is built on this
                // list.
                JSONObject content = contentArray.get(position);
                try{
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", content.getInt("ID"));
                    bundle.putInt("isLeader", content.getInt("IsLeader"));
                    bundle.putString("keyWord",content.get("ErrorKey").toString());
                    bundle.putString("title",content.get("Title").toString());
                    bundle.putString("date", content.get("Day").toString());
                    bundle.putInt("isImportant", content.getInt("IsImportant"));
                    bundle.putBoolean("isAlter", true);
                    // Passes on this screen's isBigError flag so the detail screen works on the
                    // same kind of entry.
                    bundle.putBoolean("isBigError",
                            AccountingErrorUnderListActivity.this.bundle.getBoolean("isBigError"));
                    CallBackAction.callActivity(AccountingErrorUnderListActivity.this, AccountErrorBookDetailUnderActivity.class, bundle);
                }catch (Exception e){
                    Ioc.getIoc().getLogger().e(e);
                }
            }
        });
    }

    /**
     * 请求结束
     */
    private void setRequestOk(){
        // Reverses setRequesting: hides the waiting dialog, stops the spinner and re-enables
        // pull-to-refresh.
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }
    /**
     * 正在请求
     */
    private void setRequesting() {
        // Disabling the swipe layout while a request runs blocks a new pull until setRequestOk
        // re-enables it.
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }
    /**
     * 请求列表
     * @param loadType 0 刷新，其他 加载更多
     */
    private void getErrorBookListRequest(final int loadType) {
        // Request type 0 is passed through to FastHttp with the parameters built by
        // getErrorBookListParams.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getErrorBookListParams(loadType), config,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {

                        // Loading state is cleared before the status is checked, so the spinner
                        // stops on success and failure alike.
                        setRequestOk();
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("errorBook------->"+re.getContentAsString());
                                    JSONObject jsonObject = new JSONObject(re.getContentAsString());
                                    // resultcode 0 carries the list and department data, 1 shows a
                                    // network error toast, and any other value changes nothing.
                                    switch (jsonObject.getInt("resultcode")) {
                                        case 0:
                                            JSONArray data = jsonObject.getJSONArray("ErrorAccountDataSet");
                                            JSONArray departmentData = jsonObject.getJSONArray("DepartmentDataSet");
                                            // The department picker is refreshed from every
                                            // successful response, including load-more pages.
                                            initDialogData(departmentData);
                                            // A refresh empties the list before appending;
                                            // load-more appends to what is already held.
                                            if (loadType == 0){
                                                if (contentArray != null){
                                                    contentArray.clear();
                                                }else{
                                                    contentArray = new ArrayList<>();
                                                }
                                            }
                                            empty.setVisibility(View.GONE);
                                            int len = data.length();
                                            if (len > 0) {
                                                for (int i = 0; i < len; i++) {
                                                    contentArray.add(data.getJSONObject(i));
                                                }
                                                // Load-more with an existing adapter only notifies
                                                // it; a refresh or first load builds a new adapter
                                                // on contentArray and sets it on the list.
                                                if (accountErrorBookAdapter != null && loadType != 0){
                                                    accountErrorBookAdapter.notifyDataSetChanged();
                                                }else{
                                                    accountErrorBookAdapter = new AccountErrorBookUnderAdapter(AccountingErrorUnderListActivity.this,
                                                            AccountingErrorUnderListActivity.this, contentArray);
                                                    mErrorBookLayout.setAdapter(accountErrorBookAdapter);
                                                }
                                                // A non-empty page tells the swipe widget more pages
                                                // may exist and ends its loading state.
                                                mSwipeLayout.setMoreData(true);
                                                mSwipeLayout.setLoading(false);
                                            } else {
                                                // With no rows returned, the empty view appears only
                                                // when the adapter is missing or shows no rows, so
                                                // an empty load-more page keeps the current list
                                                // visible.
                                                if (accountErrorBookAdapter == null || accountErrorBookAdapter.getCount() == 0){
                                                    if (accountErrorBookAdapter != null){
                                                        accountErrorBookAdapter.notifyDataSetChanged();
                                                    }
                                                    empty.setVisibility(View.VISIBLE);
                                                }
                                                if (loadType != 0){
                                                }
                                                // An empty page turns off further load-more until a
                                                // page with rows arrives.
                                                mSwipeLayout.setMoreData(false);
                                                mSwipeLayout.setLoading(false);
                                            }
                                            // lastid follows the last row after every successful
                                            // response; on an empty list it keeps its previous
                                            // value.
                                            if (contentArray.size() > 0) {
                                                JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                                lastid = contentobj.getInt("ID");
                                            }
                                            break;
                                        case 1:
                                            showToast("网络异常");
                                            mSwipeLayout.setLoading(false);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    // Parsing errors, including a missing ID in the last row, are
                                    // logged and reported as a network error.
                                    Ioc.getIoc().getLogger().e(e);
                                    showToast("网络异常");
                                    mSwipeLayout.setLoading(false);
                                }
                                break;
                            // Non-zero transport status: error toast, and loading state cleared
                            // again.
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
     * Builds the list request body as one JSON string under a single form key.
     */
    private LinkedHashMap<String, String> getErrorBookListParams(int loadType) {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "GET_ERRORACCOUNT_Department_Under");
            // Search text is trimmed, so a field of only spaces sends an empty errorkey.
            mErrorBook.put("errorkey", mSearchEt.getText().toString().trim());
            // Type 1 requests the gross-negligence list and Type 0 the ordinary one, matching the
            // title chosen in initData.
            if (bundle.getBoolean("isBigError")){
                mErrorBook.put("Type", 1);
            }else{
                mErrorBook.put("Type",0);
            }
            mErrorBook.put("DepartmentID",departmentID);
            // A refresh starts from lastid 0; any other loadType continues after the last row
            // held.
            if (loadType == 0){
                mErrorBook.put("lastid", 0);
            }else{
                mErrorBook.put("lastid", lastid);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("------------------------------>"+mErrorBook.optString("command"));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON string goes as the single value under this key.
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        // Only results from the add-entry screen are handled; other request codes pass straight to
        // the superclass.
        switch (requestCode) {
            case CALL_ADD_MEMO:
                // Clearing the search text makes textWatcher reload when the field had text, even
                // if no entry was saved.
                mSearchEt.setText("");
                if (data != null && data.getExtras() != null){
                    Bundle bundle = data.getExtras();
                    if (bundle != null){
                        // Result code 1 with isEdit true means an entry changed, so the list is
                        // reloaded from the first page.
                        switch (resultCode) {
                            case 1:
                                if (bundle.getBoolean("isEdit")) {
                                    setRequesting();
                                    getErrorBookListRequest(0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.icBtnSearch:
                // A blank or space-only keyword is rejected with a toast and no request is sent.
                if (mSearchEt.getText().toString().trim().equals("")){
                    showToast("请填入关键字再搜索");
                    return;
                }
                setRequesting();
                getErrorBookListRequest(0);
                break;

            case R.id.departmentBtn:
                // Shows the department picker overlay; tapping the overlay itself hides it again.
                departmentDialogView.setVisibility(View.VISIBLE);
                break;
            case R.id.departmentDialogView:
                departmentDialogView.setVisibility(View.GONE);
                break;
            case R.id.rightText:
                // isAlter false marks a new entry and isList tells the next screen it was opened
                // from this list.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlter", false);
                bundle.putBoolean("isLeader", false);
                bundle.putBoolean("isList", true);
                bundle.putBoolean("isBigError",
                        AccountingErrorUnderListActivity.this.bundle.getBoolean("isBigError"));
                // Started for a result with CALL_ADD_MEMO so onActivityResult can reload after a
                // save.
                CallBackAction.callSetResultBundleActivity(this,
                        AccountErrorBookNewPointUnderActivity.class, CALL_ADD_MEMO,
                        bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuDialogClick(int position) {
        // The dialog is closed first so it disappears even if reading the row fails.
        menuDialog.cancel();
        try{
            // Uses the row saved by the last long press; an index outside the list throws and is
            // only logged.
            JSONObject content = contentArray.get(listClickPosition);
            switch (position) {
                // Menu item 0 copies the entry's title to the clipboard; other items do nothing.
                case 0:
                    Utils.copyText(content.get("Title").toString());
                    showToast("已复制到粘贴板上！");
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * 删除请求
     * @param id
     * @return
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int id) {
        // Builds a delete request for the given entry ID in the same single-string form as the
        // list request.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", id);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("MEMO-------1------->" + mContent.optString("command") + " " + id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * 删除内容请求
     * @param id
     */
    private void deleteContentRequest(final int id) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(id), config,
                new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity re) {
                        // Loading state is cleared first, whatever the response status.
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                        switch (re.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                                    JSONObject jsonObject = new JSONObject(re.getContentAsString());
                                    switch (jsonObject.getInt("resultcode")) {
                                        case 0:
                                            showToast(getString(R.string.important_delete_ok));
                                            // On success the row at listClickPosition is removed
                                            // locally instead of reloading, so that index must
                                            // still point at the deleted entry.
                                            contentArray.remove(listClickPosition);
                                            accountErrorBookAdapter.notifyDataSetChanged();
                                            break;
                                        case 1:
                                            // resultcode 1 shows the server's resultdesc text as
                                            // the toast.
                                            showToast(jsonObject.get("resultdesc").toString());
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
