/*
 * Shows the signed-in user's suggestion list with a collapsible filter panel and pull-to-refresh /
 * load-more paging. The filter panel holds a keyword, three type checkboxes, a date range picked
 * from a calendar dialog and a score range. The filter widgets write into fields (typeStr,
 * date1Times, date2Times) that getSuggestionListParams reads, together with the text fields, when
 * it builds each list request. getSuggestionListRequest posts that request and either replaces
 * contentArray (flag 0) or appends to it (flag 1), keeping the last ContentID as the paging
 * cursor. Tapping a row opens an edit screen for drafts or a detail screen otherwise, and their
 * results either reload the list or drop a row; a long press offers delete, which removes the row
 * only after the server confirms.
 */
package com.bralatia.king.ui.suggestion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SuggestionListMyV2Adapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.DialogUtils;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.SwipeRefresh;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名称：我的合理化建议(带日历搜索)<br>
 */
public class SuggestionSearchV2Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, CalendarDialogV2.ICalendarSelected {
    /**
     * Request codes passed when starting the edit and detail screens; onActivityResult compares
     * the returned result code against these same values.
     */
    private final static int CALL_RELEASED_ACTIVITY = 1;
    private final static int CALL_DELETE_ACTIVITY = 2;
    private TextView mReturnTv, mAddTv, Date1, Date2;
    private EditText keyWordEt, Score1, Score2;
    private Button mSaveBtn;
    private LinearLayout SearchInputView;
    private SwipeRefresh mSwipeLayout;
    private ListView mSuggestionList;
    private CheckBox typeOne, typeTwo, typeThree;
    private RelativeLayout departmentLayout;
    private View empty;
    /**
     * Labels of the checked type boxes, in the order they were checked; typeStr is rebuilt from it
     * after every change.
     */
    private ArrayList<String> typeList;
    /**
     * Paging cursor: the ContentID of the last row in contentArray after each successful list
     * response, sent as lastcontentid only on load-more.
     */
    private int lastid = 0;
    /**
     * Comma-joined labels of the checked type boxes, rebuilt by ListToString; it is empty when no
     * box is checked.
     */
    private String typeStr = "";
    /**
     * goneFlag marks that the filter panel is fading out, so the animation end hides it; dateFlag
     * records which date field (1 or 2) opened the calendar, and setOnCalendarSelected writes to
     * that one.
     */
    private int goneFlag = 0, dateFlag = 0;
    /**
     * Millisecond timestamps of the picked dates; 0 means not picked, and the request then sends
     * an empty date string.
     */
    private long date1Times = 0, date2Times = 0;
    /**
     * Rows currently listed, in server order; item click, long-press delete and detail results
     * index into it by list position, so it must stay aligned with what the adapter shows.
     */
    private ArrayList<JSONObject> contentArray;
    private SuggestionListMyV2Adapter suggestionListAdapter;
    private ImageView check1, check2, check3;//钩
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_search);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.titleBar);
        title.setBackgroundColor(App.themeColor);
        // initView must run first because initData and init attach listeners to the views it looks
        // up.
        initView();
        initData();
        init();
    }
    private void initView() {
        mAddTv = (TextView) findViewById(R.id.mAddTv);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        Date1 = (TextView) findViewById(R.id.Date1);
        Date2 = (TextView) findViewById(R.id.Date2);
        keyWordEt = (EditText) findViewById(R.id.keyWordEt);
        Score1 = (EditText) findViewById(R.id.Score1);
        Score2 = (EditText) findViewById(R.id.Score2);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        SearchInputView = (LinearLayout) findViewById(R.id.SearchInputView);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mSuggestionList = (ListView) findViewById(R.id.mSuggestionList);
        typeOne = (CheckBox) findViewById(R.id.typeOne);
        typeTwo = (CheckBox) findViewById(R.id.typeTwo);
        typeThree = (CheckBox) findViewById(R.id.typeThree);
        departmentLayout = (RelativeLayout) findViewById(R.id.departmentLayout);
        empty = findViewById(R.id.empty);
        check1 = (ImageView) findViewById(R.id.check1);
        check2 = (ImageView) findViewById(R.id.check2);
        check3 = (ImageView) findViewById(R.id.check3);

        // These casts require the layout backgrounds to be shape drawables; any other background
        // type throws ClassCastException here. Buttons get the App.buttonColor fill, and input
        // fields get a 1 px stroke in the theme color.
        GradientDrawable myGrad = (GradientDrawable) mSaveBtn.getBackground();
        myGrad.setColor(App.buttonColor);

        GradientDrawable myGrad2 = (GradientDrawable) keyWordEt.getBackground();
        myGrad2.setStroke(1, App.themeColor);

        GradientDrawable myGrad3 = (GradientDrawable) Date1.getBackground();
        myGrad3.setStroke(1, App.themeColor);
        // The calendar icon is turned into a bitmap and passed with the theme color to
        // ImageUtil.getAlphaBitmap, so the date fields show the icon in the theme color.
        Drawable drawable = new BitmapDrawable(this.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Date1.setCompoundDrawables(drawable, null, null, null);
        GradientDrawable myGrad33 = (GradientDrawable) Date2.getBackground();
        myGrad33.setStroke(1, App.themeColor);
        Drawable drawable2 = new BitmapDrawable(this.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable.getMinimumHeight());
        Date2.setCompoundDrawables(drawable2, null, null, null);
        Date1.setTextColor(App.themeColor);
        Date2.setTextColor(App.themeColor);
        GradientDrawable myGrad4 = (GradientDrawable) Score1.getBackground();
        myGrad4.setStroke(1, App.themeColor);
        GradientDrawable myGrad5 = (GradientDrawable) Score2.getBackground();
        myGrad5.setStroke(1, App.themeColor);
    }
    private void initData() {
        // The delete dialog is built here so it exists before any long press can call
        // memuDialog.show().
        initDialog();
        mReturnTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        Date1.setOnClickListener(this);
        Date2.setOnClickListener(this);
        SearchInputView.setOnClickListener(this);
        Score1.setOnFocusChangeListener(this);
        Score2.setOnFocusChangeListener(this);
        departmentLayout.setVisibility(View.GONE);
    }
    private void init() {
        contentArray = new ArrayList<>();
        typeList = new ArrayList<>();
        // 初始化SwipeRefreshLayout
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener); // 下拉刷新
        mSwipeLayout.setOnLoadListener(onLoadListener); // 上拉刷新
        // Offsets the refresh spinner by 32 dp converted to pixels; at density 2.0 that is 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mSuggestionList);
        mSuggestionList.setOnItemClickListener(onItemClickListener);
        mSuggestionList.setOnItemLongClickListener(onItemLongClickListener);
        typeOne.setOnCheckedChangeListener(this);
        typeTwo.setOnCheckedChangeListener(this);
        typeThree.setOnCheckedChangeListener(this);
        // The checkmarks start hidden to match the unchecked boxes; onCheckedChanged toggles them
        // after that.
        check1.setVisibility(View.GONE);
        check2.setVisibility(View.GONE);
        check3.setVisibility(View.GONE);
        // No search has run yet, so the empty view stays shown until a response brings rows.
        empty.setVisibility(View.VISIBLE);
    }


    /**
     * 限息的条目单击，再次编辑操作<br>
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Drafts (Status "草稿") reopen the release screen in edit mode with their fields, their
        // images as a JSON string and the list position; any other status opens the detail screen
        // with the whole row. A missing key or other JSON error is printed, and nothing opens.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                JSONObject contentObject = contentArray.get(position);
                JSONArray imageArray = contentObject.getJSONArray("ImageDataSet");
                if (contentObject.getString("Status").equals("草稿")) {
                    // 再次修改内容
                    Bundle bundle = new Bundle();
                    // ContentID is read with get().toString(), so a numeric or a string id gives
                    // the same text.
                    bundle.putString("contentid", contentObject.get("ContentID").toString());
                    bundle.putString("Content1", contentObject.getString("Content1"));
                    bundle.putString("Content2", contentObject.getString("Content2"));
                    bundle.putString("Content3", contentObject.getString("Content3"));
                    bundle.putInt("ConfigID", contentObject.getInt("ConfigID"));
                    bundle.putString("IsSuggestLeader", contentObject.getString("IsSuggestLeader"));
                    bundle.putInt("IsSendToLeader", contentObject.getInt("IsSendToLeader"));
                    // Job joins the department name and job name with a slash, e.g. "Sales" and
                    // "Clerk" give "Sales/Clerk".
                    bundle.putString("Job", contentObject.getString("IsSuggestLeaderDepartmentName") + "/"
                            + contentObject.getString("IsSuggestLeaderJobName"));
                    bundle.putBoolean("isAlter", true);
                    bundle.putString("imageJson", imageArray.toString());
                    bundle.putInt("position",position);
                    CallBackAction.callSetResultBundleActivity(SuggestionSearchV2Activity.this, SuggestionReleasedV2Activity.class, CALL_RELEASED_ACTIVITY,
                            bundle);
                } else {
                    // 显示详细内容
                    Bundle bundle = new Bundle();
                    bundle.putString("DataSet", contentObject.toString());
                    bundle.putString("contentid", contentObject.get("ContentID").toString());
                    bundle.putInt("position", position);
                    // CALL_DELETE_ACTIVITY is used so that, if the detail screen reports a change,
                    // onActivityResult removes this position from the list.
                    CallBackAction.callSetResultBundleActivity(SuggestionSearchV2Activity.this, SuggestionDetailMyActivity.class, CALL_DELETE_ACTIVITY, bundle);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * 建议条目长按删除<br>
     */
    private Dialog memuDialog;
    /**
     * Position of the last long-pressed row; both the delete command and its server response read
     * it, so it must not change between the tap and the reply.
     */
    private int listClickPosition = 0;

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the position is stored here; the row itself is looked up when the dialog
            // command is chosen.
            listClickPosition = position;
            memuDialog.show();
            return true;
        }
    };
    /**
     * Builds a one-entry command menu; index 0 is the delete command, and any other index is
     * ignored.
     */
    private void initDialog() {
        ArrayList<String> commnds = new ArrayList<String>();
        commnds.add(getString(R.string.btn_delete));

        memuDialog = DialogUtils.createListCommond(this, commnds, new DialogUtils.OnItemClickListener() {
            @Override
            public void callBack(int position, String action) {
                memuDialog.cancel();
                try {
                    // The row is read before the switch, so a position outside the list throws and
                    // is logged instead of sending a request.
                    JSONObject contentObject = contentArray.get(listClickPosition);
                    switch (position) {
                        case 0:
                            // The swipe widget is disabled while the delete runs; the response
                            // callback enables it again.
                            setRequesting();
                            deleteContentRequest(contentObject.getInt("ContentID"));
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                }

            }
        });
    }

    ;
    /**
     * SwipeRefreshLayout 下拉刷新<br>
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Flag 0 restarts paging: the list is cleared and lastcontentid 0 is sent.
            getSuggestionListRequest(0);
        }
    };
    /**
     * SwipeRefreshLayout 上拉加载<br>
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            // Flag 1 appends the next page after the row whose ContentID is stored in lastid.
            getSuggestionListRequest(1);
        }
    };
    /**
     * Ends the busy state set by setRequesting. Every response path of both requests calls it, so
     * pull and load gestures work again afterwards.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }
    /**
     * Shows the waiting dialog and disables the swipe widget, so no second refresh or load starts
     * while a request is in flight.
     */
    private void setRequesting() {
        showWaitingDialogV2("努力加载中...");
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }
    /**
     * 类型字符串转换<br>
     */
    private void ListToString() {
        // Joins typeList with commas and no trailing separator: ["X", "Y"] becomes "X,Y", a single
        // entry stays "X", and an empty list gives "".
        typeStr = "";
        for (int i = 0, len = typeList.size(); i < len; i++) {
            if (i == 0)
                typeStr += typeList.get(i);
            else
                typeStr += "," + typeList.get(i);
        }
    }
    /**
     * 接受返回的参数<br>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Errors while reading the result are logged, and super.onActivityResult still runs
        // afterwards.
        try {
            // The branch is chosen by the result code the child screen returns, compared with the
            // request-code constants.
            switch (resultCode) {
                case CALL_RELEASED_ACTIVITY:
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        // After an edit, the whole list is reloaded from the first page rather
                        // than patched.
                        if (bundle.getBoolean("isEdit")) {
                            getSuggestionListRequest(0);
                            setRequesting();
                        }
                    }
                    break;
                case CALL_DELETE_ACTIVITY:
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.getBoolean("isEdit")) {
                            int position = bundle.getInt("position");
                            // The detail screen passes back the position it was opened with; that
                            // row is removed locally without asking the server again.
                            contentArray.remove(position);
                            suggestionListAdapter.notifyDataSetChanged();
                            if (suggestionListAdapter.getCount() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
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
                AlphaAnimation animation = null;
                // Reset so that only a fade-out started by this tap hides the panel at its end.
                goneFlag = 0;
                switch (SearchInputView.getVisibility()) {
                    //如果GONE，则direction是in
                    case View.GONE:
                        SearchInputView.setVisibility(View.VISIBLE);
                        animation = new AlphaAnimation(0, 1);
                        break;
                    //如果VISIBLE，则direction是out
                    case View.VISIBLE:
                        animation = new AlphaAnimation(1, 0);
                        // The panel stays visible during the fade-out and is hidden in
                        // onAnimationEnd; hiding it here would cut the animation short.
                        goneFlag = 1;
                        break;
                }
                // Both directions last 250 ms.
                animation.setDuration(250);
                SearchInputView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (SearchInputView.getVisibility() == View.GONE) {
                            SearchInputView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (goneFlag == 1) {
                            SearchInputView.setVisibility(View.GONE);
                        }

                    }
                });
                break;
            case R.id.mSaveBtn:
                // Searching always fades the panel out and then hides it, whatever its state,
                // while the request starts at once.
                AlphaAnimation animation2 = new AlphaAnimation(1, 0);
                animation2.setDuration(250);
                SearchInputView.startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        SearchInputView.setVisibility(View.GONE);
                    }
                });

                // The busy state is set before the request, so a pull gesture cannot start a
                // parallel one.
                setRequesting();
                getSuggestionListRequest(0);
                break;
            case R.id.Date1:
                // Remembers which field opened the calendar, because both fields share this
                // activity as listener.
                dateFlag = 1;
                CalendarDialogV2 calendarDialog = new CalendarDialogV2();
                calendarDialog.setListener(this);
                calendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
                break;
            case R.id.Date2:
                dateFlag = 2;
                CalendarDialogV2 calendarDialog2 = new CalendarDialogV2();
                calendarDialog2.setListener(this);
                calendarDialog2.show(getSupportFragmentManager(), "CalendarDialog");
                break;
        }
    }
    /**
     * 请求合理化建议列表<br>
     */
    private void getSuggestionListRequest(final int flag) {
        // flag 0 replaces the list and flag 1 appends the next page. The filter fields are read
        // when the parameters are built, so changing them between pages changes what later pages
        // match.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // Only response status 0 is parsed; any other status shows a network error toast and ends
        // the busy and loading state.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            // ResultCode 0 is success; any other code shows ResultDesc as a toast
                            // and keeps the current rows.
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("ContentDataSet");
                                    // A fresh search or refresh replaces the rows, while load-more
                                    // keeps them and appends.
                                    if (flag == 0) {
                                        if (contentArray != null) {
                                            contentArray.clear();
                                        } else {
                                            contentArray = new ArrayList<>();
                                        }
                                    }

                                    // The empty view is hidden first and shown again below only
                                    // when there is nothing to display.
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentArray.add(contents.getJSONObject(i));
                                        }
                                        // On refresh, or when no adapter exists yet, a new adapter
                                        // is set over contentArray; on load-more the existing
                                        // adapter is notified of the appended rows.
                                        if (suggestionListAdapter == null || flag == 0) {
                                            suggestionListAdapter = new SuggestionListMyV2Adapter(SuggestionSearchV2Activity.this, SuggestionSearchV2Activity.this, contentArray, false);
                                            mSuggestionList.setAdapter(suggestionListAdapter);
                                        } else {
                                            suggestionListAdapter.notifyDataSetChanged();
                                        }
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // An empty page shows the empty view only when nothing is
                                        // listed at all; an empty load-more page leaves the
                                        // existing rows on screen.
                                        if (suggestionListAdapter == null || suggestionListAdapter.getCount() == 0) {
                                            if (suggestionListAdapter != null){
                                                suggestionListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        if (flag == 1) {
                                        }
                                        // An empty page tells the widget there is no more data,
                                        // while a non-empty page turns more loading back on.
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }

                                    // Example: if the page ends with ContentID 120, the next
                                    // load-more sends lastcontentid 120. When contentArray is
                                    // empty, lastid keeps its previous value.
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
     * 获取Suggestion的AjaxParams<br>
     */
    private LinkedHashMap<String, String> getSuggestionListParams(final int flag) {
        // All filters go into one JSON object. Date1 and Date2 are sent as yyyy-MM-dd, or as empty
        // strings when unset; empty score fields are sent as 0.
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_GET_Content_My2");
            mShareContent.put("SelType", typeStr);
            mShareContent.put("SelKeyWord", keyWordEt.getText().toString());
            if (date1Times == 0)
                mShareContent.put("SelDate1", "");
            else
                mShareContent.put("SelDate1", TimeUtil.millisToStringDate(date1Times, "yyyy-MM-dd"));
            if (date2Times == 0)
                mShareContent.put("SelDate2", "");
            else
                mShareContent.put("SelDate2", TimeUtil.millisToStringDate(date2Times, "yyyy-MM-dd"));
            // Text that is not an integer makes parseInt throw; the catch only logs it, so the
            // remaining keys are left out of the JSON that is still sent.
            if (Score1.getText().toString().equals("")) {
                mShareContent.put("SelScore1", 0);
            } else {
                mShareContent.put("SelScore1", Integer.parseInt(Score1.getText().toString()));
            }
            if (Score2.getText().toString().equals("")) {
                mShareContent.put("SelScore2", 0);
            } else {
                mShareContent.put("SelScore2", Integer.parseInt(Score2.getText().toString()));
            }
            // Load-more sends the remembered lastid; refreshes and searches send 0.
            if (flag == 1) {
                mShareContent.put("lastcontentid", lastid);
            } else {
                mShareContent.put("lastcontentid", 0);
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON text is posted as a single value under this key; the map keeps insertion
        // order.
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }
    /**
     * 按钮是否选中<br>
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box has its own checkmark image, whose visibility follows the checked state.
        switch (buttonView.getId()) {
            case R.id.typeOne:
                if (isChecked) {
                    check1.setVisibility(View.VISIBLE);
                } else {
                    check1.setVisibility(View.GONE);
                }
                break;
            case R.id.typeTwo:
                if (isChecked) {
                    check2.setVisibility(View.VISIBLE);
                } else {
                    check2.setVisibility(View.GONE);
                }
                break;
            case R.id.typeThree:
                if (isChecked) {
                    check3.setVisibility(View.VISIBLE);
                } else {
                    check3.setVisibility(View.GONE);
                }
                break;
        }

        // The box's visible label, not its id, is what gets sent in SelType; unchecking removes
        // the first equal label. ListToString then rebuilds typeStr, so the next request sees the
        // change.
        if (isChecked) {
            typeList.add(buttonView.getText().toString());
        } else {
            typeList.remove(buttonView.getText().toString());
        }
        ListToString();
    }
    /**
     * 焦点改变<br>
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused score field switches to the primary text color and the edit_no_fouc_bg
        // background; losing focus restores the theme color with edit_border_bg. These resources
        // replace the background that initView stroked.
        switch (v.getId()) {
            case R.id.Score1:
                if (hasFocus) {//如果已获取焦点
                    Score1.setTextColor(getResources().getColor(R.color.primary_text));
                    Score1.setBackgroundResource(R.drawable.edit_no_fouc_bg);
                } else {
                    Score1.setTextColor(App.themeColor);
                    Score1.setBackgroundResource(R.drawable.edit_border_bg);
                }
                break;
            case R.id.Score2:
                if (hasFocus) {//如果已获取焦点
                    Score2.setTextColor(getResources().getColor(R.color.primary_text));
                    Score2.setBackgroundResource(R.drawable.edit_no_fouc_bg);
                } else {
                    Score2.setTextColor(App.themeColor);
                    Score2.setBackgroundResource(R.drawable.edit_border_bg);
                }
                break;
        }
    }

    /**
     * 获取时间<br>
     */
    @Override
    public void setOnCalendarSelected(Object calendar) {
        // The calendar delivers its selection as an Object, which is cast to Date. dateFlag 1
        // fills the start field, 2 fills the end field, and any other value is ignored. The label
        // uses a month-day pattern, so 5 March shows as 3月5日, while the stored millis are
        // formatted later as yyyy-MM-dd for the request.
        Date date = (Date) calendar;
        switch (dateFlag) {
            case 1:
                date1Times = date.getTime();
                Date1.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
            case 2:
                date2Times = date.getTime();
                Date2.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
        }
    }

    /**
     * 删除该合理化建议内容<br>
     */

    private void deleteContentRequest(final int contentID) {
        // Posts the delete command for one ContentID; on success the row at listClickPosition is
        // removed locally instead of reloading the list.
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteSuggestionParams(contentID), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Both calls close the waiting dialog; setRequestOk also ends the refresh spinner
                // and enables the swipe widget again.
                dismissWaitingDialogV2();
                setRequestOk();
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            // This response is read with the lower-case keys resultcode and
                            // resultdesc, unlike the list response.
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
                                    // The removed row is the one that was long-pressed, not looked
                                    // up again by ContentID, so contentArray must not be reloaded
                                    // while the request runs.
                                    contentArray.remove(listClickPosition);
                                    suggestionListAdapter.notifyDataSetChanged();
                                    if (suggestionListAdapter.getCount() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                    } else {
                                        empty.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    showToast(info.getString("resultdesc"));
                                    break;
                            }

                        } catch (Exception ex) {
                            // JSON errors are only printed; the row stays, and no toast is shown.
                            ex.printStackTrace();
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }

            }
        });
    }

    /**
     * 构建删除合理化建议提交参数<br>
     */
    private LinkedHashMap<String, String> getDeleteSuggestionParams(int contentID) {

        // Builds the same single-string envelope as the list request, holding only the session,
        // command and contentid.
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_DELETE_Content");
            mShareContent.put("contentid", contentID);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }
}
