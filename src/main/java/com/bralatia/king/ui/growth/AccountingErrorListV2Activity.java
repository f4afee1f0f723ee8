/*
 * Shows a paged list of the user's own error-book entries fetched from a web interface, with
 * pull-to-refresh, load-more, keyword search, adding, opening details and long-press delete or
 * copy. Every list load goes through getErrorBookListRequest, whose flag 0 replaces the list from
 * the start and whose flag 1 appends after the cursor kept in lastid. Its callback fills
 * contentArray, which the adapter shares, and ends the busy state that setRequesting began. The
 * launch extras (isBigError, haveDate, DateType, date) decide the title and the request
 * parameters. After an edit result or an "errorbook_refresh_action" event the list reloads, and a
 * date-scoped screen then posts messageBus to other subscribers.
 */
package com.bralatia.king.ui.growth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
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
import com.bralatia.king.adapter.AccountErrorBookV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记帐错误
 */
public class AccountingErrorListV2Activity extends BaseActivity implements View.OnClickListener, OnMenuDialogClickListener {

  /**
   * Request code for the add screen; onActivityResult reacts only to this code.
   */
  private static final int CALL_ADD_MEMO = 1;
  private AccountErrorBookV2Adapter accountErrorBookAdapter;
  private TextView mReturnTv, icBtnSearch, mAddTv, backText;
  private EditText mSearchEt;
  private ListView mErrorBookLayout;
  /**
   * Rows in the order the server returned them. The adapter is built over this same list, so
   * clearing or appending here and then notifying the adapter updates the view. Click positions
   * index straight into it.
   */
  private ArrayList<JSONObject> contentArray;
  /**
   * Posted to other subscribers after a change when the screen was opened for a date. Its action
   * is set in initData only when DateType is 1, 2 or 3.
   */
  private MessageBus messageBus;
  private EventBus mEvent;
  /**
   * lastid holds the ID of the last row after each successful load and is sent as the paging
   * cursor by load-more. listClickPosition is the long-pressed row that both the menu and the
   * delete callback act on.
   */
  private int lastid = 0, listClickPosition = 0;
  private Dialog menuDialog;
  private View empty;
  private LinearLayout relativeLayoutSearch;
  private TextView mDate;
  private Bundle bundle;

  private SwipeRefresh mSwipeLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_errorbook_list_v2);

    // 标题栏使用主题色
    RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleBar);
    rl.setBackgroundColor(App.themeColor);

    // Read once. initData and the request builder call getBoolean on it directly, so the activity
    // must be started with extras.
    bundle = getIntent().getExtras();
    initView();// 初始化控件
    initData();// 初始化数据
  }

  private void initView() {
    mErrorBookLayout = (ListView) findViewById(R.id.mErrorBookLayout);
    mReturnTv = (TextView) findViewById(R.id.mReturnTv);
    backText = (TextView) findViewById(R.id.backText);
    mAddTv = (TextView) findViewById(R.id.rightText);
    icBtnSearch = (TextView) findViewById(R.id.icBtnSearch);
    mDate = (TextView) findViewById(R.id.mDate);
    mSwipeLayout = (SwipeRefresh) this.findViewById(R.id.mSwipeLayout);
    mSearchEt = (EditText) findViewById(R.id.mSearchEt);
    empty = findViewById(R.id.empty);
    relativeLayoutSearch = (LinearLayout) findViewById(R.id.relativeLayoutSearch);
  }

  private void initData() {
    mEvent = EventBus.getDefault();
    messageBus = new MessageBus();
    // Registered here and unregistered in onDestroy, so onEventMainThread receives MessageBus
    // posts only while the screen exists.
    mEvent.register(this);
    relativeLayoutSearch.setVisibility(View.GONE);
    // Keeps the keyboard hidden on entry and resizes the window when the keyboard opens.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // The same isBigError flag later selects Type 1 or 0 in the list request and is passed on to
    // the detail and add screens.
    if (bundle.getBoolean("isBigError")) {
      backText.setText(getString(R.string.gross_negligence));
    } else {
      backText.setText(getString(R.string.growth_error));
    }

    // onMenuDialogClick maps menu position 0 to delete and position 1 to copy.
    menuDialog = MenuDialog.createMenuDialog(this, getResources().getStringArray(R.array.menuDialogStrings), this);
    mAddTv.setText(getString(R.string.btn_add));
    mAddTv.setOnClickListener(this);
    mReturnTv.setOnClickListener(this);
    icBtnSearch.setOnClickListener(this);
    mSearchEt.addTextChangedListener(textWatcher);

    contentArray = new ArrayList<>();
    mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
        R.color.holo_green_dark);
    mSwipeLayout.setOnRefreshListener(onRefreshListener);
    mSwipeLayout.setOnLoadListener(onLoadListener);
    // Converts 32dp to pixels for the spinner offset; at density 2.0 that is 64 pixels.
    mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
    mSwipeLayout.setView(this, mErrorBookLayout);

    setListOnClickListener();
    setListOnLongClickListener();
    // The busy state is shown before the first request and cleared by setRequestOk in the response
    // callback.
    setRequesting();

    // A date-scoped screen hides the search bar and shows the date instead. DateType chooses how
    // the date string is parsed (yyyyMMdd for 1 and 2, yyyyMM for 3), how it is shown, and which
    // refresh action messageBus carries.
    if (bundle != null && bundle.containsKey("haveDate")) {
      relativeLayoutSearch.setVisibility(View.GONE);
      mDate.setVisibility(View.VISIBLE);
      switch (bundle.getInt("DateType")) {
        case 1:
          mDate.setText(TimeUtil.dateFormatWeeken(new Date(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMMdd")), 0));
          messageBus.setAction("action_refresh_performance_master_day_my");
          break;

        case 2:
          mDate.setText(Utils.convertWeekByDate(new Date(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMMdd"))));
          messageBus.setAction("action_refresh_performance_master_week_my");
          break;
        case 3:
          mDate.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("date"), "yyyyMM"), "yyyy年MM月"));
          messageBus.setAction("action_refresh_performance_master_month_My");
          break;
        default:
          break;
      }
      // Both branches load the first page; the date filter itself is added in
      // getErrorBookListParams.
      getErrorBookListRequest(0);
    } else {
      getErrorBookListRequest(0);
    }
  }

  /**
   * Typing does not search; only emptying the box does something, reloading the first page without
   * a keyword. A keyword search waits for the search button.
   */
  TextWatcher textWatcher = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      if (charSequence.length() < 1) {
        setRequesting();
        getErrorBookListRequest(0);
      }
    }
  };

  /**
   * 长点打开menudialog
   */
  private void setListOnLongClickListener() {
    // Returning true consumes the long press, so the normal item click does not also fire.
    mErrorBookLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        listClickPosition = position;
        menuDialog.show();

        return true;
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    mEvent.unregister(this);
  }

  /**
   * EventBus calls methods with this name on the main thread. Only errorbook_refresh_action is
   * handled: the list reloads, and a date-scoped screen relays its own messageBus.
   */
  public void onEventMainThread(MessageBus bus) {
    if (bus.getAction().equals("errorbook_refresh_action")) {
      setRequesting();
      getErrorBookListRequest(0);

      if (bundle != null && bundle.containsKey("haveDate")) {
        mEvent.post(messageBus);
      }
    }
  }

  /**
   * 点击打开详情
   */
  private void setListOnClickListener() {
    // The position indexes contentArray directly, which works because the adapter shows that same
    // list. A row missing ID, IsLeader or ErrorKey throws, and the exception is logged without
    // opening the detail screen.
    mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        JSONObject item = contentArray.get(position);
        try {
          Bundle bundle = new Bundle();
          bundle.putInt("id", item.getInt("ID"));
          bundle.putInt("isLeader", item.getInt("IsLeader"));
          bundle.putInt("isLeader", item.getInt("IsLeader"));
          bundle.putString("type", item.getString("ErrorKey"));
          // isAlter true tells the detail screen that it is working on an existing entry; the add
          // button sends false.
          bundle.putBoolean("isAlter", true);
          bundle.putBoolean("isBigError", AccountingErrorListV2Activity.this.bundle.getBoolean("isBigError"));
          CallBackAction.callActivity(AccountingErrorListV2Activity.this, AccountErrorBookDetailMyActivity.class, bundle);
        } catch (Exception e) {
          Ioc.getIoc().getLogger().e(e);
        }
      }
    });
  }

  /**
   * 刷新、加载完成
   */
  private void setRequestOk() {
    // Counterpart of setRequesting; re-enabling the swipe lets the user pull to refresh again.
    dismissWaitingDialogV2();
    mSwipeLayout.setRefreshing(false);
    mSwipeLayout.setEnabled(true);
  }

  /**
   * 设置请求中
   */
  private void setRequesting() {
    // Disabling the swipe while a request runs stops a second pull from starting an overlapping
    // load.
    showWaitingDialogV2(getString(R.string.activity_loading_hard));
    mSwipeLayout.setRefreshing(true);
    mSwipeLayout.setEnabled(false);
  }

  /**
   * 刷新监听器
   */
  private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      // A pull-to-refresh drops any keyword, so the reload returns the unfiltered first page.
      mSearchEt.setText("");
      getErrorBookListRequest(0);
    }
  };

  private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
    @Override
    public void onLoadMore() {
      // Flag 1 asks for the page after lastid and appends it to the current rows.
      getErrorBookListRequest(1);
    }
  };

  /**
   * flag 0 loads the first page and replaces contentArray in place; any other value appends the
   * page after lastid.
   */
  private void getErrorBookListRequest(int flag) {
    InternetConfig config = new InternetConfig();
    config.setRequest_type(0);
    // The anonymous callback needs a final copy to tell first-page loads from appends.
    final int finalFlag = flag;
    FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getErrorBookListParams(flag), config, new AjaxCallBack() {

      @Override
      public boolean stop() {
        return false;
      }

      @Override
      public void callBack(ResponseEntity r) {
        // The busy state ends before the status is checked, so success, parse failure and network
        // failure all leave the swipe enabled.
        setRequestOk();
        switch (r.getStatus()) {
          case 0:
            try {
              Ioc.getIoc().getLogger().e("errorBook------->" + r.getContentAsString());
              JSONArray contents = new JSONArray(r.getContentAsString());
              // The list is cleared in place rather than replaced, so the adapter keeps pointing
              // at the same list.
              if (finalFlag == 0) {
                if (contentArray != null) {
                  contentArray.clear();
                } else {
                  contentArray = new ArrayList<JSONObject>();
                }
              }
              empty.setVisibility(View.GONE);
              int len = contents.length();
              // A non-empty page is appended. A first page rebuilds the adapter, while later pages
              // only notify it. setMoreData(true) lets load-more fire again.
              if (len > 0) {
                for (int i = 0; i < len; i++) {
                  contentArray.add(contents.getJSONObject(i));
                }
                if (accountErrorBookAdapter != null && finalFlag != 0) {
                  accountErrorBookAdapter.notifyDataSetChanged();
                } else {
                  accountErrorBookAdapter = new AccountErrorBookV2Adapter(AccountingErrorListV2Activity.this, AccountingErrorListV2Activity.this, contentArray);
                  mErrorBookLayout.setAdapter(accountErrorBookAdapter);
                }
                mSwipeLayout.setMoreData(true);
                mSwipeLayout.setLoading(false);
              } else {
                // On an empty page the empty view appears only when no rows are shown. For
                // example, an empty load-more after 20 rows keeps those rows and hides the empty
                // view. setMoreData(false) then stops further load-more calls.
                if (accountErrorBookAdapter == null || accountErrorBookAdapter.getCount() == 0) {
                  if (accountErrorBookAdapter != null)
                    accountErrorBookAdapter.notifyDataSetChanged();
                  empty.setVisibility(View.VISIBLE);
                }
                if (finalFlag != 0) {
                }
                mSwipeLayout.setMoreData(false);
                mSwipeLayout.setLoading(false);
              }
              // Updates the paging cursor from the last row; rows with IDs 50, 49, 48 leave lastid
              // at 48 for the next load-more.
              if (contentArray.size() > 0) {
                JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                lastid = contentobj.getInt("ID");
              }
            } catch (Exception e) {
              Ioc.getIoc().getLogger().e(e);
              // A body that is not a JSON array, or a row without an ID, ends up here; the toast
              // is shown and the load-more spinner stops.
              showToast("数据异常");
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
   * Builds a single JSON string that is posted under IOC_JUST_POST_ONE_STRING. It holds sessionid
   * and command; errorkey with the trimmed search text; Type 1 or 0 from isBigError; Templet set
   * to DateType, or 0 without a date (with date sent as Parameters only when there is one); and
   * lastid 0 for the first page or the stored cursor otherwise.
   */
  private LinkedHashMap<String, String> getErrorBookListParams(int flag) {
    JSONObject mErrorBook = new JSONObject();
    try {
      mErrorBook.put("sessionid", App.mSession);
      if (bundle != null && bundle.containsKey("haveDate")) {
        mErrorBook.put("Parameters", bundle.getString("date"));
        mErrorBook.put("Templet", bundle.getInt("DateType"));
      } else {
        mErrorBook.put("Templet", 0);
      }
      mErrorBook.put("command", "GET_ERRORACCOUNT_My");
      mErrorBook.put("errorkey", mSearchEt.getText().toString().trim());
      if (bundle.getBoolean("isBigError")) {
        mErrorBook.put("Type", 1);
      } else {
        mErrorBook.put("Type", 0);
      }
      if (flag == 0) {
        mErrorBook.put("lastid", 0);
      } else {
        mErrorBook.put("lastid", lastid);

      }
    } catch (Exception e) {
      Ioc.getIoc().getLogger().e(e);
    }
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
    return params;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results from the add screen are handled. A result code of 1 with isEdit true reloads
    // the first page and, on a date-scoped screen, relays messageBus.
    switch (requestCode) {
      case CALL_ADD_MEMO:
        mSearchEt.setText("");
        if (data != null && data.getExtras() != null) {
          Bundle bundles = data.getExtras();
          if (bundles != null) {
            switch (resultCode) {
              case 1:

                if (bundles.getBoolean("isEdit")) {
                  setRequesting();
                  getErrorBookListRequest(0);

                  if (bundle != null && bundle.containsKey("haveDate")) {
                    mEvent.post(messageBus);
                  }
                }
                break;

              default:
                break;
            }
          }
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.mReturnTv:
        onBackPressed();
        break;
      case R.id.icBtnSearch:
        // Searching needs a non-blank keyword; the request builder reads the keyword from the box
        // itself.
        if (mSearchEt.getText().toString().trim().equals("")) {
          showToast("请填入关键字再搜索");
        } else {
          setRequesting();
          getErrorBookListRequest(0);
        }
        break;
      case R.id.rightText:
        // The add screen is opened for a result with CALL_ADD_MEMO, so a saved entry comes back
        // through onActivityResult.
        Bundle bundles = new Bundle();
        bundles.putBoolean("isAlter", false);
        bundles.putBoolean("isLeader", false);
        bundles.putBoolean("isList", true);
        bundles.putBoolean("isBigError", bundle.getBoolean("isBigError"));
        CallBackAction.callSetResultBundleActivity(this, AccountErrorBookNewMyActivity.class, CALL_ADD_MEMO, bundles);
        break;
    }
  }

  @Override
  public void onMenuDialogClick(int position) {
    // The menu is closed before acting, so an exception below cannot leave it open.
    menuDialog.cancel();
    try {
      JSONObject item = contentArray.get(listClickPosition);
      switch (position) {
        case 0:
          // Entries flagged by a superior (IsLeader "1") cannot be deleted here. Comparing via
          // toString matches the value whether the JSON holds a number or a string.
          if (item.get("IsLeader").toString().equals("1")) {
            showToast("上司指出的错误！不可删除");
          } else {
            setRequesting();
            // The busy state is cleared by setRequestOk in the delete callback.
            deleteContentRequest(item.getInt("ID"));
          }
          break;
        case 1:
          // The copied text is the label string, a colon, and the row's Title1.
          Utils.copyText(getString(R.string.growth_error_adr) + ":" + item.get("Title1").toString());
          showToast("已复制到粘贴板上！");
          break;
      }
    } catch (Exception e) {
      Ioc.getIoc().getLogger().e(e);
    }
  }

  /**
   * 删除键值对
   */
  private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
    // Uses the same one-string envelope as the list request, carrying the delete command and the
    // row ID.
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    try {
      JSONObject mContent = new JSONObject();
      mContent.put("sessionid", App.mSession);
      mContent.put("command", "DELETE_ERRORACCOUNT_My");
      mContent.put("ID", contentId);
      params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
    } catch (Exception e) {
      Ioc.getIoc().getLogger().e(e);
    }
    return params;
  }

  /**
   * 删除请求
   *
   * @param contentId
   */
  private void deleteContentRequest(int contentId) {
    InternetConfig config = new InternetConfig();
    config.setRequest_type(0);
    FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), config, new AjaxCallBack() {
      @Override
      public boolean stop() {
        return false;
      }

      @Override
      public void callBack(ResponseEntity r) {
        // The busy state ends first, whatever the outcome.
        setRequestOk();
        Ioc.getIoc().getLogger().e("memo----re--->" + r.getContentAsString());
        switch (r.getStatus()) {
          case 0:
            try {
              Ioc.getIoc().getLogger().e("memo------->" + r.getContentAsString());
              JSONObject info = new JSONObject(r.getContentAsString());
              // resultcode 0 removes the row at listClickPosition locally instead of reloading,
              // which relies on the list being unchanged since the long press. resultcode 1 shows
              // the server's resultdesc, and other codes do nothing.
              switch (info.getInt("resultcode")) {
                case 0:
                  ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
                  contentArray.remove(listClickPosition);
                  accountErrorBookAdapter.notifyDataSetChanged();
                  break;
                case 1:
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
}
