/*
 * A leader's filtered list of the suggestions made by subordinates. The filter panel collects type
 * check boxes, a key word, two dates, two scores and a department. The search button hides the
 * panel and calls getSuggestionListRequest(0), which posts every filter as one JSON string built
 * by getSuggestionListParams. Each reply fills contentArray, which the adapter shows. Pull to
 * refresh repeats page 0, and reaching the end of the list loads the next page after lastid.
 * Results from the edit, detail and department screens come back through onActivityResult, where
 * they reload the list, drop a row or set the department.
 */
package com.bralatia.king.ui.suggestion;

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
import com.bralatia.king.adapter.SuggestionListV2Adapter;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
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
 * 类名称：下属的合理化建议(带日历搜索)<br>
 * The leader's search over his subordinates' suggestions: type, key word, date range, score range
 * and department (picked in SuggestLeaderTreeChoiseActivity).
 */
public class SuggestionSearchUnderV2Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, CalendarDialogV2.ICalendarSelected {
    /**
     * These are the result codes the called screens send back, and onActivityResult switches on
     * them rather than on the request code. The value 8 is also passed as the request code when
     * the department tree is opened.
     */
    private static final int CALL_RELEASED_ACTIVITY = 1;
    private static final int CALL_DELETE_ACTIVITY = 2;
    private static final int CALL_LEADER_DEPARTMET = 8;
    private TextView mReturnTv, mAddTv, Date1, Date2, department;
    private EditText keyWordEt, Score1, Score2;
    private Button mSaveBtn;
    private LinearLayout SearchInputView;
    private SwipeRefresh mSwipeLayout;
    private ListView mSuggestionList;
    private CheckBox typeOne, typeTwo, typeThree;
    private RelativeLayout departmentLayout;
    private View empty;
    private ImageView check1, check2, check3;//钩
    /**
     * Holds the texts of the checked type boxes in the order they were checked; ListToString joins
     * them into typeStr.
     */
    private ArrayList<String> typeList;
    private ArrayList<JSONObject> contentArray;
    private SuggestionListV2Adapter suggestionListAdapter;
    /**
     * Stays empty until a type box is checked, and is sent as SelType exactly as it stands.
     */
    private String typeStr = "";
    /**
     * Filled from the department tree's result. It is sent only while the department field shows
     * some text.
     */
    private String departmentID = "";
    /**
     * Holds the ContentID of the last row in contentArray. A load-more request sends it as
     * lastcontentid so that the next page continues after that row.
     */
    private int lastid = 0;
    /**
     * goneFlag tells the fade's end listener whether to hide the panel. dateFlag records which
     * date field opened the calendar (1 for Date1, 2 for Date2) so setOnCalendarSelected knows
     * which field to fill.
     */
    private int goneFlag = 0, dateFlag = 0;
    /**
     * A value of 0 means no date has been picked, and the request then sends an empty string.
     * Otherwise each holds the milliseconds of the chosen day.
     */
    private long date1Times = 0, date2Times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_search);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first, because initData and init use the views it looks up.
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
        department = (TextView) findViewById(R.id.department);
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

        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        // These casts require each field's background to be a GradientDrawable. setStroke then
        // draws a 1 px border in the theme colour.
        GradientDrawable keyWordBg = (GradientDrawable) keyWordEt.getBackground();
        keyWordBg.setStroke(1, App.themeColor);
        GradientDrawable date1Bg = (GradientDrawable) Date1.getBackground();
        date1Bg.setStroke(1, App.themeColor);
        Date1.setCompoundDrawables(themeDrawable(R.drawable.icon_calander), null, null, null);
        GradientDrawable date2Bg = (GradientDrawable) Date2.getBackground();
        date2Bg.setStroke(1, App.themeColor);
        Date2.setCompoundDrawables(themeDrawable(R.drawable.icon_calander), null, null, null);
        Date1.setTextColor(App.themeColor);
        Date2.setTextColor(App.themeColor);
        GradientDrawable score1Bg = (GradientDrawable) Score1.getBackground();
        score1Bg.setStroke(1, App.themeColor);
        GradientDrawable score2Bg = (GradientDrawable) Score2.getBackground();
        score2Bg.setStroke(1, App.themeColor);
        Score1.setTextColor(App.themeColor);
        Score2.setTextColor(App.themeColor);
        GradientDrawable departmentBg = (GradientDrawable) department.getBackground();
        departmentBg.setStroke(1, App.themeColor);
        department.setCompoundDrawables(null, null, themeDrawable(R.drawable.ic_chevron_down_priamry), null);
        department.setTextColor(App.themeColor);
    }

    /**
     * The icon tinted in the theme colour, with its bounds set for setCompoundDrawables.
     */
    private Drawable themeDrawable(int resId) {
        Drawable drawable = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, resId)), App.themeColor));
        // setCompoundDrawables draws a drawable with the bounds it already has, so without these
        // bounds the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void initData() {
        mReturnTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        Date1.setOnClickListener(this);
        Date2.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        department.setOnClickListener(this);
        SearchInputView.setOnClickListener(this);
        Score1.setOnFocusChangeListener(this);
        Score2.setOnFocusChangeListener(this);
        departmentLayout.setVisibility(View.VISIBLE);
    }

    private void init() {
        contentArray = new ArrayList<JSONObject>();
        typeList = new ArrayList<String>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The spinner ends 32 dp below the top, for example 64 px at density 2. The true argument
        // makes it scale in as it appears.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mSuggestionList);
        typeOne.setOnCheckedChangeListener(this);
        typeTwo.setOnCheckedChangeListener(this);
        typeThree.setOnCheckedChangeListener(this);
        // The ticks start hidden to match the unchecked boxes, and the empty hint stays visible
        // until a search returns rows.
        check1.setVisibility(View.GONE);
        check2.setVisibility(View.GONE);
        check3.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Every branch of the request callback calls this, so the waiting dialog always closes and
     * pull to refresh is enabled again.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disabling the swipe layout blocks a second pull while a request runs. The spinner is also
     * turned on in code, for requests that a pull did not start.
     */
    private void setRequesting() {
        showWaitingDialogV2("努力加载中...");
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    // 将类型的字符转换为字符串
    private void ListToString() {
        // Joins typeList with commas: ["A", "B"] gives "A,B", and an empty list gives an empty
        // string.
        typeStr = "";
        for (int i = 0, len = typeList.size(); i < len; i++) {
            if (i == 0)
                typeStr += typeList.get(i);
            else
                typeStr += "," + typeList.get(i);
        }
    }

    /**
     * Result codes: 1 from the edit screen (reload), 2 from the detail screen (the suggestion at
     * "position" is gone), 8 from the department tree.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data != null && data.getExtras() != null) {
                Bundle bundles = data.getExtras();
                switch (resultCode) {
                    case CALL_RELEASED_ACTIVITY:
                        // When isEdit is false nothing changed, so the list is not reloaded.
                        if (bundles.getBoolean("isEdit")) {
                            getSuggestionListRequest(0);
                            setRequesting();
                        }
                        break;
                    case CALL_DELETE_ACTIVITY:
                        if (bundles.getBoolean("isEdit")) {
                            // remove(int) drops an entry by its index, so "position" must be the
                            // row's index in contentArray.
                            contentArray.remove(bundles.getInt("position"));
                            suggestionListAdapter.notifyDataSetChanged();
                            empty.setVisibility(suggestionListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case CALL_LEADER_DEPARTMET:
                        departmentID = bundles.getString("DepartmentID");
                        // The field shows the name and job. Because the field now has text, later
                        // requests send departmentID.
                        department.setText(bundles.getString("UserName") + " " + bundles.getString("JobInfo"));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while applying a result is only logged, and the super call below still
            // runs.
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
                // 显示或隐藏筛选的控件
                AlphaAnimation animation;
                // The fade's end listener reads goneFlag only when the fade finishes, so it is
                // fixed here on each click: 1 when fading out, 0 when fading in.
                goneFlag = 0;
                if (SearchInputView.getVisibility() == View.VISIBLE) {
                    goneFlag = 1;
                    animation = new AlphaAnimation(1, 0);
                } else {
                    // The panel has to be visible before a fade-in can show it.
                    SearchInputView.setVisibility(View.VISIBLE);
                    animation = new AlphaAnimation(0, 1);
                }
                animation.setDuration(250);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the panel only after the 250 ms fade lets the fade-out play to
                        // the end; hiding it at once would cut the fade short.
                        if (goneFlag == 1)
                            SearchInputView.setVisibility(View.GONE);
                    }
                });
                SearchInputView.startAnimation(animation);
                break;
            // 起始时间选择
            case R.id.Date1:
                dateFlag = 1;
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "CalendarDialog");
                break;
            // 截止时间选择
            case R.id.Date2:
                dateFlag = 2;
                CalendarDialogV2 dialogs = new CalendarDialogV2();
                dialogs.setListener(this);
                dialogs.show(getSupportFragmentManager(), "CalendarDialog");
                break;
            // 部门选择
            case R.id.departmentLayout:
            case R.id.department:
                Bundle treeData = new Bundle();
                // isLeader is passed for the tree screen to read. Its pick comes back in
                // onActivityResult under code 8.
                treeData.putBoolean("isLeader", true);
                CallBackAction.callSetResultBundleActivity(this, SuggestLeaderTreeChoiseActivity.class,
                        CALL_LEADER_DEPARTMET, treeData);
                break;
            // 开始筛选
            case R.id.mSaveBtn:
                // The panel fades out and is hidden at the end whether or not it was showing. The
                // request starts at once, without waiting for the fade.
                AlphaAnimation animations = new AlphaAnimation(1, 0);
                animations.setDuration(250);
                animations.setAnimationListener(new Animation.AnimationListener() {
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
                SearchInputView.startAnimation(animations);
                setRequesting();
                getSuggestionListRequest(0);
                break;
            default:
                break;
        }
    }

    /**
     * flag 0 loads the first page (replacing the list), 1 the page after lastid.
     */
    private void getSuggestionListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // Posts the single form value built by getSuggestionListParams and hands the reply to
        // callBack. flag is captured so the callback knows whether to replace or append.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSuggestionListParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                // Status 0 means the transport succeeded. Any other status shows a network error
                // toast, closes the wait and ends loading.
                switch (r.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->" + r.getContentAsString());
                            JSONObject info = new JSONObject(r.getContentAsString());
                            // ResultCode 0 carries the rows in ContentDataSet. ResultCode 1
                            // carries a message in ResultDesc, which is shown as a toast. Any
                            // other code only ends the wait.
                            switch (info.getInt("ResultCode")) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("ContentDataSet");
                                    // Page 0 replaces the held rows, while a later page is
                                    // appended to them.
                                    if (flag == 0) {
                                        contentArray.clear();
                                    }
                                    // The hint is hidden first and shown again below only when no
                                    // rows remain.
                                    empty.setVisibility(View.GONE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++)
                                            contentArray.add(contents.getJSONObject(i));
                                        // A new adapter is made for page 0, or when none exists
                                        // yet. For a later page the adapter is only notified, so
                                        // the rows already shown stay in place.
                                        if (suggestionListAdapter == null || flag == 0) {
                                            suggestionListAdapter = new SuggestionListV2Adapter(SuggestionSearchUnderV2Activity.this,
                                                    SuggestionSearchUnderV2Activity.this, contentArray, true);
                                            mSuggestionList.setAdapter(suggestionListAdapter);
                                        } else {
                                            suggestionListAdapter.notifyDataSetChanged();
                                        }
                                        // After any non-empty page the list end keeps asking for
                                        // more; the first empty page switches that off below.
                                        mSwipeLayout.setMoreData(true);
                                        mSwipeLayout.setLoading(false);
                                    } else {
                                        // With no rows added, the existing rows stay as they are.
                                        // The hint shows only when no adapter exists or the
                                        // adapter reports no rows.
                                        if (suggestionListAdapter == null || suggestionListAdapter.getCount() == 0) {
                                            if (suggestionListAdapter != null) {
                                                suggestionListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        mSwipeLayout.setMoreData(false);
                                        mSwipeLayout.setLoading(false);
                                    }
                                    if (contentArray.size() > 0) {
                                        // lastid follows the last held row. For example, after a
                                        // first page of 20 rows it is the 20th row's ContentID,
                                        // and the next load-more continues from there.
                                        lastid = contentArray.get(contentArray.size() - 1).getInt("ContentID");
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
                            // A parse error or a missing field is logged, and the wait is ended.
                            Ioc.getIoc().getLogger().e(e);
                            setRequestOk();
                        }
                        break;
                    default:
                        showToast("网络异常");
                        setRequestOk();
                        // setRequestOk does not reset the loading state, so it is ended here
                        // explicitly.
                        mSwipeLayout.setLoading(false);
                        break;
                }
            }
        });
    }

    /**
     * Every filter goes into one JSON object, which is sent whole as the single value under
     * IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getSuggestionListParams(int flag) {
        JSONObject mShareContent = new JSONObject();
        try {
            mShareContent.put("sessionid", App.mSession);
            mShareContent.put("command", "GoodSuggest_GET_Content_My_Under2");
            mShareContent.put("SelType", typeStr);
            mShareContent.put("SelKeyWord", keyWordEt.getText().toString());
            // A picked date is sent as yyyy-MM-dd, and an unset one (0 ms) as an empty string.
            mShareContent.put("SelDate1", date1Times == 0 ? "" : TimeUtil.millisToStringDate(date1Times, "yyyy-MM-dd"));
            mShareContent.put("SelDate2", date2Times == 0 ? "" : TimeUtil.millisToStringDate(date2Times, "yyyy-MM-dd"));
            // An empty score field is sent as 0.
            mShareContent.put("SelScore1", Score1.getText().toString().equals("") ? 0 : Integer.parseInt(Score1.getText().toString()));
            mShareContent.put("SelScore2", Score2.getText().toString().equals("") ? 0 : Integer.parseInt(Score2.getText().toString()));
            // The department filter follows the visible text: while the field is empty, an empty
            // string is sent instead of departmentID.
            mShareContent.put("SelDepartmentID", department.getText().toString().equals("") ? "" : departmentID);
            // Page 0 sends 0, and a load-more sends lastid.
            mShareContent.put("lastcontentid", flag == 1 ? lastid : 0);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mShareContent.toString());
        return params;
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull to refresh reloads page 0 with the current filters, and the pull has already
            // turned the spinner on.
            getSuggestionListRequest(0);
        }
    };

    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            // Reaching the end of the list fetches the page after lastid.
            getSuggestionListRequest(1);
        }
    };

    // 类型的点击触发事件
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.typeOne:
                // Each tick mirrors the checked state of its own box.
                check1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.typeTwo:
                check2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.typeThree:
                check3.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        // typeList stores the box's text, so that text is what the server receives in SelType.
        // remove deletes the first equal entry, and typeStr is rebuilt after every change.
        if (isChecked) {
            typeList.add(buttonView.getText().toString());
        } else {
            typeList.remove(buttonView.getText().toString());
        }
        ListToString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While a score field is being edited it switches to the plain text colour and background.
        // On leaving it takes the themed colour again, and the border then comes from
        // edit_border_bg instead of the stroke set in initView.
        if (v.getId() == R.id.Score1 || v.getId() == R.id.Score2) {
            EditText score = (EditText) v;
            if (hasFocus) {
                score.setTextColor(getResources().getColor(R.color.primary_text));
                score.setBackgroundResource(R.drawable.edit_no_fouc_bg);
            } else {
                score.setTextColor(App.themeColor);
                score.setBackgroundResource(R.drawable.edit_border_bg);
            }
        }
    }

    @Override
    public void setOnCalendarSelected(Object obj) {
        // The calendar hands back a Date. Its milliseconds are kept for the request, while the
        // field shows only the month and day.
        Date date = (Date) obj;
        // dateFlag is set by the click that opened the dialog. With 0 no field is filled and the
        // pick is dropped.
        switch (dateFlag) {
            case 1:
                date1Times = date.getTime();
                Date1.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
            case 2:
                date2Times = date.getTime();
                Date2.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
            default:
                break;
        }
    }
}
