/*
 * Shows an error-ledger list, either the signed-in user's own entries or, when the "isMe" extra is
 * false, those of a subordinate picked from a header and popup. Requests go through
 * AccountErrorBookPresenter as JSON strings built by the getXxxJsonContentparams helpers, and
 * results come back through the IAccountErrorBookIndexView callbacks, which parse rows into
 * SparseArray lists and rebuild the adapter. Each row's IsLeader flag decides whether a click or a
 * menu edit opens InsertAccountErrorBookActivity or only shows a toast. Its result (request code
 * 1) triggers a reload. When opened with a "haveDate" extra, the list is limited to a day, week or
 * month, and a MessageBus event is posted on the EventBus after each add or delete.
 */
package com.bralatia.king.ui.growth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AccountErrorBookAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.presenter.AccountErrorBookPresenter;
import com.bralatia.king.presenter.impl.AccountErrorBookPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IAccountErrorBookIndexView;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works in one of two modes read from the launch extras: "isMe" true lists the user's own entries,
 * false lists a chosen subordinate's. Most handlers branch on that flag, so both branches must be
 * kept in step.
 */
@InjectLayer(R.layout.activity_errorbook)
public class AccountingErrorIndexActivity extends BaseActivity implements IAccountErrorBookIndexView, OnMenuDialogClickListener, IViewItemClickListener {
    @InjectView
    private ListView mErrorBookLayout;
    @InjectView
    private SwipeRefreshLayout mSwipeLayout;
    @InjectView
    private EditText mSearchEt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView icBtnSearch, mAddTv, mReturnTv;
    @InjectView
    private TextView mDate;
    @InjectView
    private LinearLayout relativeLayoutSearch;
    /**
     * Rebuilt every time a list callback replaces data, so the adapter and data always hold the
     * same list object and click positions map straight onto data indexes.
     */
    private AccountErrorBookAdapter listAdapte;
    /**
     * Each row has key 0 ID, 1 IsLeader, 2 ErrorKey, 3 Title, 4 InsertDateTime, 5 Day, 6
     * IsImportant, 7 Status, all as strings filled by jsonToArrayList.
     */
    private ArrayList<SparseArray<String>> data;
    /**
     * While true, getJsonContentparams sends the last row's ID as lastid, and the load callbacks
     * keep the current rows instead of replacing them; refresh resets it to false.
     */
    private boolean isUp = false;
    /**
     * Launch extras; the keys read are "isMe", "haveDate", "DateType" and "date".
     */
    private Bundle bundle;
    /**
     * Set by the long-click listener and read later by onMenuDialogClick and
     * deleteSuccessCallBack, so it must still point at the same row when the delete result
     * arrives.
     */
    private int listClickPosition = 0;
    private AccountErrorBookPresenter accountErrorBookPresenter;
    @InjectView
    private TextView mTitleText;
    /**
     * Its action is chosen from DateType in init and is posted only when the screen was opened
     * with "haveDate".
     */
    private MessageBus messageBus;
    private EventBus mEvent;
    private Dialog menuDialog;
    //    ===================我的下属===============================
    @InjectView
    private RoundImageViewHaveBorder mHeadIv;
    @InjectView
    private TextView mDepartmentTv, mPositionTv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mName;
    /**
     * Subordinate rows with key 0 Phone, 2 DepartmentName, 3 JobName, 5 PhotoUrl and 6 UserName,
     * among others; lookups by displayed name go through key 6.
     */
    private ArrayList<SparseArray<String>> subordinateList;
    /**
     * User names in the same order as subordinateList, used as the popup's choices.
     */
    private ArrayList<String> name;
    @InjectView
    private RelativeLayout mUnderLayout;
    private CommonPopWindow subordinatePopWindow;

    /**
     * Runs once after view injection. It wires the list, swipe and search listeners, shows the
     * spinner and waiting dialog, then sends the first request for the chosen mode. If a date was
     * passed in, it also sends a date-filtered request.
     */
    @InjectInit
    private void init() {
        mEvent = EventBus.getDefault();
        messageBus = new MessageBus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bundle = this.getIntent().getExtras();
        subordinateList = new ArrayList<SparseArray<String>>();
        name = new ArrayList<>();
        data = new ArrayList<SparseArray<String>>();
        menuDialog = MenuDialog.createMenuDialog(this, getResources().getStringArray(R.array.menuDialogStrings), this);
        accountErrorBookPresenter = new AccountErrorBookPresenterImpl(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // Offsets the refresh circle by 32 dp in pixels; at density 2.0 that is 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner shows and pull-to-refresh stays disabled until a list callback turns the
        // spinner off and enables pulling again.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        mSearchEt.clearFocus();
        watingFd = Waiting_FD.getInstance();
        setListOnLongClickListener(); // 菜单
        setListOnClickListener(); //   条目点击
        mSearchEt.addTextChangedListener(textWatcher); //  根据没有搜索记录刷新
        // Dismissed by hideProgress or showError.
        watingFd.show(getSupportFragmentManager(), "正在加载...");
        // Subordinate mode changes the button and title texts and asks only for the subordinate
        // list; that entry's ledger is requested later from setHeadData.
        if (!bundle.getBoolean("isMe")) {
            mUnderLayout.setVisibility(View.VISIBLE);
            mAddTv.setText("指出");
            mTitleText.setText("下属台账");
            accountErrorBookPresenter.getMySubordinateList(getSubordinateJsonContentparams());
        } else {
            accountErrorBookPresenter.getMyAccountErrorBook(getJsonContentparams(0));
        }
        //根据日志信息跳转过来的数据
        if (bundle != null && bundle.containsKey("haveDate")) {
            // The search bar is hidden and replaced by a date label, and the request below carries
            // "Parameters" and "Templet" from the extras through getJsonContentparams.
            relativeLayoutSearch.setVisibility(View.GONE);
            mDate.setVisibility(View.VISIBLE);
            // DateType 1 formats a yyyyMMdd date as a day, 2 turns it into a week label, and 3
            // turns a yyyyMM value into a "yyyy年MM月" label. Any other value leaves the label empty
            // and the messageBus action unset.
            switch (bundle.getInt("DateType")) {
                case 1:
                    mDate.setText(TimeUtil.dateFormatWeeken(new Date(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMMdd")), 0));
                    messageBus.setAction("action_refresh_performance_master_day_my");
                    break;
                case 2:
                    mDate.setText(Utils.convertWeekByDate(new Date(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMMdd"))));
                    messageBus.setAction("action_refresh_performance_master_week_my_from_service");
                    break;
                case 3:
                    mDate.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMM"), "yyyy年MM月"));
                    messageBus.setAction("action_refresh_performance_master_month_My_from_service");
                    break;
            }
            accountErrorBookPresenter.getMyAccountErrorBook(getJsonContentparams(0));
        }
    }


    /**
     * Remembers the pressed row before opening the menu. Returning true consumes the long press,
     * so the item click listener does not also fire.
     */
    private void setListOnLongClickListener() {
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
     * A tap edits a row only if the current mode may change it. In own mode, rows with IsLeader
     * "1" (raised by a superior) are refused; in subordinate mode, rows with IsLeader "0" (the
     * subordinate's own) are refused. Otherwise the row's fields go to
     * InsertAccountErrorBookActivity with request code 1.
     */
    private void setListOnClickListener() {
        mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseArray<String> item = data.get(position);
                if (bundle.getBoolean("isMe")) {
                    if (item.get(1).equals("1")) {
                        showToast("上司指出的错误！不可编辑");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get(0));
                        bundle.putString("keyWord", item.get(2));
                        bundle.putString("title", item.get(3));
                        bundle.putString("date", item.get(5));
                        // Integer.parseInt throws if the IsImportant value is not a whole number.
                        bundle.putInt("isImportant", Integer.parseInt(item.get(6)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isLeader", false);
                        CallBackAction.callSetResultBundleActivity(AccountingErrorIndexActivity.this, InsertAccountErrorBookActivity.class, 1, bundle);
                    }
                } else {
                    if (item.get(1).equals("0")) {
                        showToast("下属发布的错误！不可编辑，可指出");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get(0));
                        bundle.putString("keyWord", item.get(2));
                        bundle.putString("title", item.get(3));
                        bundle.putString("date", item.get(5));
                        bundle.putInt("isImportant", Integer.parseInt(item.get(6)));
                        // The phone comes from the subordinate whose user name is shown in the
                        // header.
                        bundle.putString("phone", getSubordinateItem(mName.getText().toString()).get(0));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isLeader", true);
                        CallBackAction.callSetResultBundleActivity(AccountingErrorIndexActivity.this, InsertAccountErrorBookActivity.class, 1, bundle);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads from the start for the current mode with no keyword.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // With isUp false, lastid is 0 and the callback replaces the list.
            isUp = false;
            // Emptying the field also fires textWatcher.onTextChanged, which itself requests the
            // unfiltered list.
            mSearchEt.setText("");
            if (bundle.getBoolean("isMe"))
                accountErrorBookPresenter.getMyAccountErrorBook(getJsonContentparams(0));
            else {
                accountErrorBookPresenter.getMySubordinateErrorBookList(getSubordinateErrorJsonContentparams(0, getSubordinateItem(mName.getText().toString().trim()).get(0)));
            }
        }
    };

    public void onClick(View view) {
        switch (view.getId()) {
            // Adding in subordinate mode marks the new entry as the leader's and passes the shown
            // subordinate's phone. If no subordinate matches the header name, break leaves the
            // switch and nothing opens.
            case R.id.mAddTv:
                Bundle bundles = new Bundle();
                if (bundle.getBoolean("isMe")) {
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                } else {
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", true);
                    SparseArray<String> subordinate = getSubordinateItem(mName.getText().toString());
                    if (subordinate == null) break;
                    bundles.putString("phone", subordinate.get(0));
                }
                CallBackAction.callSetResultBundleActivity(this, InsertAccountErrorBookActivity.class, 1, bundles);
                break;
            case R.id.mReturnTv:
                finish();
                break;
            case R.id.mName:
                // The activity is passed for both constructor arguments; a chosen name is handled
                // by onViewItemClick, which looks it up in subordinateList.
                subordinatePopWindow = new CommonPopWindow<String>(this, this, name);
                subordinatePopWindow.showPopupWindow(mName);
                break;
            // Search needs a non-blank keyword, and in subordinate mode a matching subordinate. It
            // then sends flag 1 so errorkey carries the trimmed text. Own mode answers in
            // searchSuccessCallBack and subordinate mode in
            // getMySubordinateErrorBookListSuccessCallBack.
            case R.id.icBtnSearch: // 搜索
                if (mSearchEt.getText().toString().trim().equals("")) {
                    showToast("请填入关键字再搜索");
                } else if (!bundle.getBoolean("isMe") && getSubordinateItem(mName.getText().toString().trim()) == null) {
                    showToast("暂无数据");
                } else {
                    mSwipeLayout.setRefreshing(true);
                    mSwipeLayout.setEnabled(false);
                    if (bundle.getBoolean("isMe"))
                        accountErrorBookPresenter.searchAccountErrorBook(getJsonContentparams(1));// 搜索
                    else {
                        accountErrorBookPresenter.getMySubordinateErrorBookList(getSubordinateErrorJsonContentparams(1, getSubordinateItem(mName.getText().toString().trim()).get(0)));
                    }
                }
                break;
        }
    }

    /**
     * Assigned in init and shared by the load, error and delete paths.
     */
    private Waiting_FD watingFd;

    /**
     * Handles the return from InsertAccountErrorBookActivity. A reload happens only when the
     * returned extras have "isAdd" true. Result code 1 reloads the user's own list and, for a
     * dated screen, posts messageBus; code 2 reloads the shown subordinate's list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Clearing the search text fires textWatcher, which also requests the unfiltered
                // list.
                mSearchEt.setText("");
                Bundle bundles = data != null ? data.getExtras() : null;
                if (bundles != null) {
                    switch (resultCode) {
                        case 1:
                            if (bundles.getBoolean("isAdd")) {
                                mSwipeLayout.setRefreshing(true);
                                mSwipeLayout.setEnabled(false);
                                accountErrorBookPresenter.getMyAccountErrorBook(getJsonContentparams(0));
                                if (bundle != null && bundle.containsKey("haveDate")) {
                                    mEvent.post(messageBus);
                                }
                            }
                            break;
                        case 2:
                            if (bundles.getBoolean("isAdd")) {
                                mSwipeLayout.setRefreshing(true);
                                mSwipeLayout.setEnabled(false);
                                accountErrorBookPresenter.getMySubordinateErrorBookList(getSubordinateErrorJsonContentparams(0, getSubordinateItem(mName.getText().toString()).get(0)));
                            }
                            break;
                    }
                }
                break;
        }
        // The super call runs after this screen's own handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {

    }

    /**
     * Dismisses the waiting dialog and shows the timeout message; the spinner state is left as it
     * was.
     */
    @Override
    public void showError() {
        watingFd.dismissAllowingStateLoss();
        showToast(this.getResources().getString(R.string.time_out));
    }

    @Override
    public void hideProgress() {
        watingFd.dismissAllowingStateLoss();
    }

    /**
     * A literal "[]" only shows a toast and keeps the rows already shown. Otherwise, unless
     * appending, the parsed rows replace data and a new adapter is set. The spinner stops and
     * pulling is re-enabled either way.
     */
    @Override
    public void addAccountErrorBookDataToView(String result) {
        if (result.equals("[]")) { // 可以写成常量
            showToast("暂无数据");
        } else if (!isUp) {
            data = jsonToArrayList(result);
            listAdapte = new AccountErrorBookAdapter(this, data);
            mErrorBookLayout.setAdapter(listAdapte);
        }
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    @Override
    public void addKeyWordData(String result) {
    }

    @Override
    public void saveSuccessCallBack(String result) {
    }

    /**
     * Same as the load callback but without the isUp check, so a non-empty search result always
     * replaces the list.
     */
    @Override
    public void searchSuccessCallBack(String result) {
        if (result.equals("[]")) { // 可以写成常量
            showToast("该关键字没有相关错误台账！");
        } else {
            data = jsonToArrayList(result);
            listAdapte = new AccountErrorBookAdapter(this, data);
            mErrorBookLayout.setAdapter(listAdapte);
        }
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * On resultcode 0 the row is removed locally at listClickPosition instead of reloading, and a
     * dated screen posts messageBus. On resultcode 1 the server's resultdesc is shown. Any other
     * code does nothing, and a parse error is only logged.
     */
    @Override
    public void deleteSuccessCallBack(String result) { // 根据结果选择刷新界面还是重新查询
        try {
            watingFd.dismissAllowingStateLoss();
            JSONObject info = new JSONObject(result);
            switch (info.getInt("resultcode")) {
                case 0:
                    showToast("删除成功!");
                    data.remove(listClickPosition);
                    listAdapte.notifyDataSetChanged();
                    if (bundle != null && bundle.containsKey("haveDate"))
                        mEvent.post(messageBus);
                    break;
                case 1:
                    showToast(info.getString("resultdesc"));
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Reads the "DataSet" array and skips the entry whose UserName equals App.mUserName. Each
     * remaining entry is added to both subordinateList and name in the same order. Neither list is
     * cleared first, so a second call would add the entries again.
     */
    @Override
    public void getMySubordinateListSuccessCallBack(String result) {
        try {
            JSONObject gets = new JSONObject(result);
            JSONArray info = gets.getJSONArray("DataSet");
            int len = info.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = info.getJSONObject(i);
                if (!(App.mUserName.equals(object.get("UserName").toString()))) {
                    SparseArray<String> item = new SparseArray<>();
                    item.put(0, object.get("Phone").toString());
                    item.put(1, object.get("DepartmentID").toString());
                    item.put(2, object.get("DepartmentName").toString());
                    item.put(3, object.get("JobName").toString());
                    item.put(4, object.get("LeaderPhone").toString());
                    item.put(5, object.get("PhotoUrl").toString());
                    item.put(6, object.get("UserName").toString());
                    item.put(7, object.get("ConnectPhone").toString());
                    item.put(8, object.get("LeaderConfigID").toString());
                    name.add(object.get("UserName").toString());
                    subordinateList.add(item);
                }
            }
            // The current user is skipped above. If the DataSet has no other user, the spinner
            // stops and a message shows, so no header is filled and no ledger request goes out.
            if (subordinateList.isEmpty()) {
                mSwipeLayout.setRefreshing(false);
                showToast("暂无数据");
                return;
            }
            // The first subordinate becomes the default header and ledger.
            SparseArray<String> items = subordinateList.get(0);
            setHeadData(items);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * Fills the header from a subordinate row, then requests that subordinate's ledger by phone,
     * so every header change also reloads the list.
     */
    private void setHeadData(SparseArray<String> items) {
        mName.setText(items.get(6));
        // A DepartmentName of "Sales" shows as "Sales/", followed by the job name in the next
        // view.
        mDepartmentTv.setText(items.get(2) + "/");
        mPositionTv.setText(items.get(3));
        // Glide shows the default user image while loading, caches on disk and fades the photo in
        // over 2500 ms.
        Glide.with(this)
                .load(items.get(5))
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(mHeadIv);
        accountErrorBookPresenter.getMySubordinateErrorBookList(getSubordinateErrorJsonContentparams(0, items.get(0)));
    }

    /**
     * A "[]" result clears rows still shown from an earlier subordinate through the existing
     * adapter, so an empty ledger is not mixed with stale rows. A non-empty result replaces the
     * list unless appending.
     */
    @Override
    public void getMySubordinateErrorBookListSuccessCallBack(String result) {
        if (result.equals("[]")) {
            if (data != null && data.size() > 0) {
                data.clear();
                listAdapte.notifyDataSetChanged();
            }
            showToast("暂无数据");
        } else if (!isUp) {
            data = jsonToArrayList(result);
            listAdapte = new AccountErrorBookAdapter(AccountingErrorIndexActivity.this, data);
            mErrorBookLayout.setAdapter(listAdapte);
        }
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    //  请求的json
    private LinkedHashMap<String, String> getJsonContentparams(int mSearchFlag) {
        // Builds the own-list or search request. Templet is DateType with the date as "Parameters"
        // on a dated screen, else 0. Flag 0 sends an empty errorkey, flag 1 the trimmed search
        // text, and any other flag sends none. The JSON is serialised into a single map entry
        // under "IOC_JUST_POST_ONE_STRING". An exception is logged, and whatever was put before it
        // is still sent.
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            if (bundle != null && bundle.containsKey("haveDate")) {
                mErrorBook.put("Parameters", bundle.getString("date"));
                mErrorBook.put("Templet", bundle.getInt("DateType"));
            }
            else mErrorBook.put("Templet", 0);
            mErrorBook.put("command", "GET_ERRORACCOUNT_My");
            switch (mSearchFlag) {
                case 0:
                    mErrorBook.put("errorkey", "");
                    break;
                case 1:
                    mErrorBook.put("errorkey", mSearchEt.getText().toString().trim());
                    break;
            }
            // When appending, a last row with ID "57" gives lastid 57. A non-numeric ID throws, is
            // caught, and leaves lastid out of the request.
            if (!isUp) mErrorBook.put("lastid", 0);
            else mErrorBook.put("lastid", Integer.parseInt(data.get(data.size() - 1).get(0)));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * Subordinate ledger request; errorkey follows the same flag rule as getJsonContentparams, but
     * there is no date and no lastid, and the subordinate is chosen by phone.
     */
    private LinkedHashMap<String, String> getSubordinateErrorJsonContentparams(int mSearchFlag, String phone) {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "GET_ERRORACCOUNT_Under");

            switch (mSearchFlag) {
                case 0:
                    mErrorBook.put("errorkey", "");
                    break;
                case 1:
                    mErrorBook.put("errorkey", mSearchEt.getText().toString().trim());
                    break;
            }
            mErrorBook.put("phone", phone);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * The same delete command and payload serve both modes; only the numeric row ID selects the
     * entry.
     */
    private LinkedHashMap<String, String> getDeleteJsonContentparams(int id) {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "DELETE_ERRORACCOUNT_My");
            mErrorBook.put("ID", id);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * Asks for the subordinate list with only the session ID.
     */
    private LinkedHashMap<String, String> getSubordinateJsonContentparams() {
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "GET_Performance_UnserUserList3");
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * Turns a JSON array into rows keyed 0 to 7; toString makes numbers into text, so an IsLeader
     * of 1 becomes "1". Invalid JSON gives an empty list. A row missing a field throws and is
     * caught, so only rows before it are returned.
     */
    private ArrayList<SparseArray<String>> jsonToArrayList(String result) {
        ArrayList<SparseArray<String>> items = new ArrayList<SparseArray<String>>();
        try {
            JSONArray jsons = new JSONArray(result);
            int len = jsons.length();
            for (int i = 0; i < len; i++) {
                JSONObject info = jsons.getJSONObject(i);
                SparseArray<String> item = new SparseArray<String>();
                item.put(0, info.get("ID").toString());
                item.put(1, info.get("IsLeader").toString());
                item.put(2, info.get("ErrorKey").toString());
                item.put(3, info.get("Title").toString());
                item.put(4, info.get("InsertDateTime").toString());
                item.put(5, info.get("Day").toString());
                item.put(6, info.get("IsImportant").toString());
                item.put(7, info.get("Status").toString());
                items.add(item);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return items;
    }

    /**
     * Menu positions are 0 edit, 1 delete and 2 copy. All act on the row stored by the last long
     * press.
     */
    @Override
    public void onMenuDialogClick(int position) {
        menuDialog.cancel();
        SparseArray<String> item = data.get(listClickPosition);
        switch (position) {
            // Edit follows the same IsLeader rules and extras as a plain item tap.
            case 0://  编辑
                if (bundle.getBoolean("isMe")) {
                    if (item.get(1).equals("1")) {
                        showToast("上司指出的错误！不可编辑");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get(0));
                        bundle.putString("keyWord", item.get(2));
                        bundle.putString("title", item.get(3));
                        bundle.putString("date", item.get(5));
                        bundle.putInt("isImportant", Integer.parseInt(item.get(6)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isLeader", false);
                        CallBackAction.callSetResultBundleActivity(AccountingErrorIndexActivity.this, InsertAccountErrorBookActivity.class, 1, bundle);
                    }
                } else {
                    if (item.get(1).equals("0")) {
                        showToast("可以指出下属错误！不可编辑");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get(0));
                        bundle.putString("keyWord", item.get(2));
                        bundle.putString("title", item.get(3));
                        bundle.putString("date", item.get(5));
                        bundle.putInt("isImportant", Integer.parseInt(item.get(6)));
                        bundle.putString("phone", getSubordinateItem(mName.getText().toString()).get(0));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isLeader", true);
                        CallBackAction.callSetResultBundleActivity(AccountingErrorIndexActivity.this, InsertAccountErrorBookActivity.class, 1, bundle);
                    }
                }
                break;
            case 1: //  删除
                // Delete uses the same IsLeader rule as edit. The waiting dialog shown here is
                // dismissed in deleteSuccessCallBack.
                if (bundle.getBoolean("isMe")) {
                    if (item.get(1).equals("1")) {
                        showToast("上司指出的错误！不可删除");
                    } else {
                        watingFd.show(getSupportFragmentManager(), "watingFd");
                        accountErrorBookPresenter.deleteAccountErrorBook(getDeleteJsonContentparams(Integer.parseInt(item.get(0))));
                    }
                } else {
                    if (item.get(1).equals("0")) {
                        showToast("可以指出下属错误！不可删除");
                    } else {
                        watingFd.show(getSupportFragmentManager(), "watingFd");
                        accountErrorBookPresenter.deleteAccountErrorBook(getDeleteJsonContentparams(Integer.parseInt(item.get(0))));
                    }
                }
                break;
            case 2: //复制
                // Copies the row's Title (key 3).
                Utils.copyText(item.get(3));
                showToast("已复制到粘贴板上！");
                break;
        }
    }

    /**
     * Scans every subordinate and returns the last one whose UserName equals the given name, or
     * null if none matches. Callers that call get(0) on the result directly rely on the header
     * name matching an entry.
     */
    private SparseArray<String> getSubordinateItem(String name) {
        SparseArray<String> item = null;
        int len = subordinateList.size();
        for (int i = 0; i < len; i++) {
            SparseArray<String> info = subordinateList.get(i);
            if (name.equals(info.get(6)))
                item = info;
        }
        return item;
    }

    /**
     * The argument is cast to String, so the caller must pass a user name. Every matching entry
     * calls setHeadData, and each call sends a ledger request.
     */
    @Override
    public void onViewItemClick(Object arg) {
        String name = (String) arg;
        int len = subordinateList.size();
        for (int i = 0; i < len; i++) {
            SparseArray<String> item = subordinateList.get(i);
            if (item.get(6).equals(name))
                setHeadData(item);
        }

    }

    /**
     * Only reacts when the field becomes empty, whether by typing or by setText(""). It then
     * reloads the unfiltered list for the current mode. In subordinate mode it returns early if no
     * subordinate matches the header name. Non-empty text sends nothing; searching waits for the
     * search button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() < 1) {
                if (!bundle.getBoolean("isMe") && getSubordinateItem(mName.getText().toString().trim()) == null)
                    return;
                mSwipeLayout.setRefreshing(true);
                mSwipeLayout.setEnabled(false);
                if (bundle.getBoolean("isMe"))
                    accountErrorBookPresenter.getMyAccountErrorBook(getJsonContentparams(0));
                else
                    accountErrorBookPresenter.getMySubordinateErrorBookList(getSubordinateErrorJsonContentparams(0, getSubordinateItem(mName.getText().toString().trim()).get(0)));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
