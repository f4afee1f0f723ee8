/*
 * Shows the day, week and month plans returned for the current session in three foldable lists,
 * and opens the matching plan screen when an entry is tapped. Every onResume posts the request
 * built by getPlanBoxRequestJson. The callback parses the reply into mPlanBox, sorts each of its
 * three lists newest first with SortByTime, and builds one PlanBoxAdapter per list. The three
 * item-click listeners read mPlanBox by row position, so they depend on the order the callback
 * left. onClick handles the back and add buttons and folds or unfolds each list under its header
 * row.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PlanBoxAdapter;
import com.bralatia.king.bean.PlanBox;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.plan.DayPlanTransactionActivity;
import com.bralatia.king.ui.plan.MonthPlanEditorActivity;
import com.bralatia.king.ui.plan.WeekPlanDetailV2Activity;
import com.bralatia.king.ui.popupwindow.AddPlanSelectPopUpWindow;
import com.bralatia.king.widget.NoScrollListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the InjectLayer annotation; the fields marked InjectView are filled from
 * it, and those with binders send their clicks to onClick.
 */
@InjectLayer(R.layout.activity_plan_box)
public class PlanBoxActivity extends BaseActivity {

    @InjectView
    ImageView mDayPlanIv;
    @InjectView
    ImageView mWeekPlanIv;
    @InjectView
    ImageView mMonthPlanIv;
    /**
     * Each divider is hidden whenever its list is folded or has no rows, both in the callback and
     * in onClick.
     */
    @InjectView
    View mDivider_01, mDivider_02, mDivider_03;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    NoScrollListView mDayPlanLv;
    @InjectView
    NoScrollListView mWeekPlanLv;
    @InjectView
    NoScrollListView mMonthPlanLv;
    /**
     * Tapping a header row folds or unfolds its list; the callback hides the header itself when
     * that list has no entries.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout mDayPlanRl;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout mWeekPlanRl;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout mMonthPlanRl;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView mReturnIv;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    TextView mAddTv;

    /**
     * Holds this activity so the anonymous listeners can use it as the Context for intents,
     * adapters, popups and resources.
     */
    private PlanBoxActivity mContext;
    /**
     * Latest parsed reply: null until the first successful response and replaced on each one, so
     * the click listeners always index the lists of the most recent load.
     */
    private PlanBox mPlanBox;
    /**
     * One adapter per list, all built on the same mPlanBox with 0, 1 or 2 as the last argument and
     * rebuilt on each successful load; their counts decide whether headers and dividers are shown.
     */
    private PlanBoxAdapter mDayAdapter;
    private PlanBoxAdapter mWeekAdapter;
    private PlanBoxAdapter mMonthAdapter;

    /**
     * Only sets up the pull-to-refresh widget; the first load is started by onResume.
     */
    @InjectInit
    private void init() {
        mContext = this;

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);

        mSwipeLayout.setOnRefreshListener(onRefreshListener);

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The spinner's end offset is 72dp converted to pixels, e.g. density 2.0 gives 144 px.
        float dp = 72f;
        int progressViewOffset = (int) (metrics.density * dp);
        mSwipeLayout.setProgressViewOffset(true, 0, progressViewOffset);
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // The spinner shows at once for the load that onResume starts, and pulling stays disabled
        // until that load answers; the callback stops the spinner and enables pulling.
        mSwipeLayout.setRefreshing(true);

        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads each time the activity comes to the front, so the lists are fetched again after
        // returning from any screen this one opens.
        getPlanBox();
    }

    /**
     * Posts the request; only a reply with status 0 and resultcode 0 rebuilds the three lists, and
     * any other reply leaves the previous lists on screen.
     */
    private void getPlanBox() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The JSON request is the only parameter, stored under this fixed key.
        params.put("IOC_JUST_POST_ONE_STRING", getPlanBoxRequestJson());

        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, internetConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // Done before the status check, so any reply, including a failed one, stops the
                // spinner and lets the user pull to retry.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);

                switch (re.getStatus()) {
                    case 0:
                        JSONObject jsonObject;

                        try {
                            // The body is parsed twice: here only to read resultcode, then below
                            // by Gson into PlanBox.
                            jsonObject = new JSONObject(re.getContentAsString());
                            int resultcode = jsonObject.getInt("resultcode");

                            if (resultcode == 0) {
                                // All three lists are forced open on every successful load,
                                // whatever the user had folded before.
                                mDayPlanLv.setVisibility(View.VISIBLE);
                                mWeekPlanLv.setVisibility(View.VISIBLE);
                                mMonthPlanLv.setVisibility(View.VISIBLE);

                                Gson gson = new Gson();
                                mPlanBox = gson.fromJson(re.getContentAsString(), PlanBox.class);

                                // newest first
                                Collections.sort(mPlanBox.getDataSet1(), new SortByTime());
                                // Sorting ascending and then reversing gives descending order,
                                // e.g. days 20160301 and 20160315 end up as 20160315, 20160301.
                                // The item listeners index these same lists by row position.
                                Collections.reverse(mPlanBox.getDataSet1());
                                Collections.sort(mPlanBox.getDataSet2(), new SortByTime());
                                Collections.reverse(mPlanBox.getDataSet2());
                                Collections.sort(mPlanBox.getDataSet3(), new SortByTime());
                                Collections.reverse(mPlanBox.getDataSet3());

                                // Each adapter gets the whole PlanBox plus 0, 1 or 2; the list
                                // view it is attached to and the listener set with it use
                                // DataSet1, DataSet2 or DataSet3 respectively.
                                mDayAdapter = new PlanBoxAdapter(mContext, mPlanBox, 0);
                                mDayPlanLv.setAdapter(mDayAdapter);
                                mDayPlanLv.setOnItemClickListener(onDayItemClickListener);
                                mWeekAdapter = new PlanBoxAdapter(mContext, mPlanBox, 1);
                                mWeekPlanLv.setAdapter(mWeekAdapter);
                                mWeekPlanLv.setOnItemClickListener(onWeekItemClickListener);
                                mMonthAdapter = new PlanBoxAdapter(mContext, mPlanBox, 2);
                                mMonthPlanLv.setAdapter(mMonthAdapter);
                                mMonthPlanLv.setOnItemClickListener(onMonthItemClickListener);

                                // An empty section hides both its header and its divider; a
                                // non-empty one shows them again after an earlier empty load.
                                if (mDayAdapter.getCount() == 0) {
                                    mDivider_01.setVisibility(View.GONE);
                                    mDayPlanRl.setVisibility(View.GONE);
                                } else {
                                    mDivider_01.setVisibility(View.VISIBLE);
                                    mDayPlanRl.setVisibility(View.VISIBLE);
                                }

                                if (mWeekAdapter.getCount() == 0) {
                                    mDivider_02.setVisibility(View.GONE);
                                    mWeekPlanRl.setVisibility(View.GONE);
                                } else {
                                    mDivider_02.setVisibility(View.VISIBLE);
                                    mWeekPlanRl.setVisibility(View.VISIBLE);
                                }

                                if (mMonthAdapter.getCount() == 0) {
                                    mDivider_03.setVisibility(View.GONE);
                                    mMonthPlanRl.setVisibility(View.GONE);
                                } else {
                                    mDivider_03.setVisibility(View.VISIBLE);
                                    mMonthPlanRl.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing resultcode is only logged, and the
                            // screen keeps its previous state.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Pull-to-refresh repeats the same request; it is enabled only after the first reply arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getPlanBox();
        }
    };

    /**
     * Builds a JSON object from a fixed command and the session id in App.mSession. If a put
     * fails, the exception is logged and whatever was added so far is returned.
     */
    private String getPlanBoxRequestJson() {
        JSONObject parentJson = new JSONObject();
        try {
            parentJson.put("command", "GET_Performance_DraftPlan_My");
            parentJson.put("sessionid", App.mSession);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentJson.toString();
    }

    private AdapterView.OnItemClickListener onDayItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Day entries are read as yyyyMMdd through fixed substrings. For example, 20160315
            // gives year 2016, month 3 and day 15. time becomes 3, the month string, 15 and the
            // day string, because parseInt drops the leading zero.
            PlanBox.Day day = mPlanBox.getDataSet1().get(position);

            String dateTimeStamp = day.getDay();
            int mTagYear = Integer.parseInt(dateTimeStamp.substring(0, 4));
            int mTagMonth = Integer.parseInt(dateTimeStamp.substring(4, 6));
            int mTagDay = Integer.parseInt(dateTimeStamp.substring(6, 8));

            Intent intent = new Intent(mContext, DayPlanTransactionActivity.class);
            intent.putExtra("action", "action_for_plan_changes");
            intent.putExtra("performance_id", day.getPerformanceID());
            intent.putExtra("detail_id", day.getDetailID());
            intent.putExtra("time", mTagMonth + mContext.getResources().getString(R.string.month)
                    + mTagDay + mContext.getResources().getString(R.string.day));
            intent.putExtra("year", mTagYear);
            intent.putExtra("month", mTagMonth);
            intent.putExtra("day", mTagDay);
            // The status is the same fixed string for every entry on this screen, and description
            // is sent empty.
            intent.putExtra("status", "草稿");
            intent.putExtra("description", "");
            intent.putExtra("type", day.getType());
            intent.putExtra("title", day.getDayPlan());

            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener onWeekItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlanBox.Week week = mPlanBox.getDataSet2().get(position);

            String weekTimeStamp = week.getWeek(); // yyyy.M.d-yyyy.M.d
            // Both halves of the range are split on dots, e.g. 2016.9.26-2016.10.2 gives firstDay
            // [2016, 9, 26] and lastDay [2016, 10, 2].
            String[] divide = weekTimeStamp.split("-");
            String[] firstDay = divide[0].split("\\.");
            String[] lastDay = divide[1].split("\\.");

            Intent intent = new Intent(mContext, WeekPlanDetailV2Activity.class);
            intent.putExtra("action", "action_for_plan_changes");
            intent.putExtra("performance_id", week.getPerformanceID());
            intent.putExtra("detail_id", week.getDetailID());
            intent.putExtra("time", Integer.parseInt(firstDay[1]) + "." + Integer.parseInt(firstDay[2]) + "-" +
                    Integer.parseInt(lastDay[1]) + "." + Integer.parseInt(lastDay[2])); // M.d-M.d
            // With that example time is 9.26-10.2, year 2016, month 9, day and monday 26, and
            // sunday 2; year always comes from the first day, even for a week that crosses into a
            // new year.
            intent.putExtra("year", Integer.parseInt(firstDay[0]));
            intent.putExtra("month", Integer.parseInt(firstDay[1]));
            intent.putExtra("day", Integer.parseInt(firstDay[2]));
            intent.putExtra("monday", Integer.parseInt(firstDay[2]));
            intent.putExtra("sunday", Integer.parseInt(lastDay[2]));
            intent.putExtra("week_end_datetime", "");
            intent.putExtra("status", "草稿");
            intent.putExtra("type", week.getType());
            intent.putExtra("title", week.getWeekPlan());

            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener onMonthItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlanBox.Month month = mPlanBox.getDataSet3().get(position);

            // Months are read as yyyyMM. For example, 201603 gives year 2016 and month 3, and time
            // becomes 2016, the year string, 3 and the month string. The day extra is always 1.
            String dateTimeStamp = month.getMonth();
            int mTagYear = Integer.parseInt(dateTimeStamp.substring(0, 4));
            int mTagMonth = Integer.parseInt(dateTimeStamp.substring(4, 6));

            Intent intent = new Intent(mContext, MonthPlanEditorActivity.class);
            intent.putExtra("action", "action_for_plan_changes");
            intent.putExtra("performance_id", month.getPerformanceID());
            intent.putExtra("detail_id", month.getDetailID());
            intent.putExtra("status", "草稿");
            intent.putExtra("time", mTagYear + mContext.getResources().getString(R.string.year)
                    + mTagMonth + mContext.getResources().getString(R.string.month));
            intent.putExtra("year", mTagYear);
            intent.putExtra("month", mTagMonth);
            intent.putExtra("day", 1);

            startActivity(intent);
        }
    };

    /**
     * Click target named in the field binders. A header toggles its list: folding hides the list
     * and divider and shows the down arrow. Unfolding shows the list and the up arrow, and shows
     * the divider only when the adapter has rows.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReturnIv:
                finish();
                break;
            case R.id.mAddTv:
                // A new popup is created on every tap and anchored to the add text.
                AddPlanSelectPopUpWindow addPlanSelectPopUpWindow = new AddPlanSelectPopUpWindow(mContext);
                addPlanSelectPopUpWindow.showPopupWindow(mAddTv);
                break;
            case R.id.mDayPlanRl:
                if (mDayPlanLv.getVisibility() == View.VISIBLE) {
                    mDayPlanLv.setVisibility(View.GONE);
                    mDivider_01.setVisibility(View.GONE);
                    mDayPlanIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                } else {
                    mDayPlanLv.setVisibility(View.VISIBLE);

                    if (mDayAdapter.getCount() == 0)
                        mDivider_01.setVisibility(View.GONE);
                    else
                        mDivider_01.setVisibility(View.VISIBLE);

                    mDayPlanIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                }
                break;
            case R.id.mWeekPlanRl:
                if (mWeekPlanLv.getVisibility() == View.VISIBLE) {
                    mWeekPlanLv.setVisibility(View.GONE);
                    mDivider_02.setVisibility(View.GONE);
                    mWeekPlanIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                } else {
                    mWeekPlanLv.setVisibility(View.VISIBLE);

                    if (mWeekAdapter.getCount() == 0)
                        mDivider_02.setVisibility(View.GONE);
                    else
                        mDivider_02.setVisibility(View.VISIBLE);

                    mWeekPlanIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                }
                break;
            case R.id.mMonthPlanRl:
                if (mMonthPlanLv.getVisibility() == View.VISIBLE) {
                    mMonthPlanLv.setVisibility(View.GONE);
                    mDivider_03.setVisibility(View.GONE);
                    mMonthPlanIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                } else {
                    mMonthPlanLv.setVisibility(View.VISIBLE);

                    if (mMonthAdapter.getCount() == 0)
                        mDivider_03.setVisibility(View.GONE);
                    else
                        mDivider_03.setVisibility(View.VISIBLE);

                    mMonthPlanIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                }
                break;
        }
    }

    /**
     * Orders the three entry kinds ascending, and any pair of different or unknown kinds compares
     * as 0. Day and month keys are compared as text, which matches date order for fixed-width
     * yyyyMMdd and yyyyMM values. Weeks need weekKey because the dots and unpadded numbers break
     * text order: 2016.10.3 sorts before 2016.9.26 as text.
     */
    class SortByTime implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            int i = 0;

            if (lhs instanceof PlanBox.Day && rhs instanceof PlanBox.Day) {
                PlanBox.Day obj1 = (PlanBox.Day) lhs;
                PlanBox.Day obj2 = (PlanBox.Day) rhs;

                i = obj1.getDay().compareTo(obj2.getDay());
            } else if (lhs instanceof PlanBox.Week && rhs instanceof PlanBox.Week) {
                PlanBox.Week obj1 = (PlanBox.Week) lhs;
                PlanBox.Week obj2 = (PlanBox.Week) rhs;

                // Subtracting the keys cannot overflow, since a key for any four-digit year stays
                // below one hundred million.
                i = weekKey(obj1.getWeek()) - weekKey(obj2.getWeek());
            } else if (lhs instanceof PlanBox.Month && rhs instanceof PlanBox.Month) {
                PlanBox.Month obj1 = (PlanBox.Month) lhs;
                PlanBox.Month obj2 = (PlanBox.Month) rhs;

                i = obj1.getMonth().compareTo(obj2.getMonth());
            }

            return i;
        }

        // yyyy.M.d-yyyy.M.d -> yyyyMMdd of the first day
        private int weekKey(String week) {
            // Only the first day counts, e.g. 2016.9.26-2016.10.2 gives 2016*10000 + 9*100 + 26 =
            // 20160926, so weeks order by their start date.
            String[] d = week.split("-")[0].split("\\.");
            return Integer.parseInt(d[0]) * 10000 + Integer.parseInt(d[1]) * 100 + Integer.parseInt(d[2]);
        }
    }

}
