/*
 * Shows a seven-day strip for the current week, highlights today, and lists every subordinate
 * employee's plans for the selected day as fetched from a web interface. init builds the strip and
 * makes the first request. A tap on a day and a pull-to-refresh each go through getDayPlan, and
 * both getDayPlan and getAllDayPlanRequestJson read the shared selectItem index into dates. The
 * response callback ignores replies for a day that is no longer selected. Otherwise it groups the
 * day plans under their employees by phone number and hands that map to a new adapter.
 */
package com.bralatia.king.ui.plan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.bralatia.king.adapter.DayPlanUnderAllAdapter;
import com.bralatia.king.bean.DayPlanAllEmployeeMessage;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_day_plan_under_all)
public class DayPlanUnderAllActivity extends BaseActivity {

    @InjectView
    ListView mUnderDayPlanElLv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mMonTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mTueTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mWedTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mThuTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mFriTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mSatTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mSunTv;
    @InjectView( binders = @InjectBinder(listeners = OnClick.class,
            method = "onClick"))
    TextView mReturnTv;
    @InjectView
    LinearLayout mMonLl;
    @InjectView
    LinearLayout mTueLl;
    @InjectView
    LinearLayout mWedLl;
    @InjectView
    LinearLayout mThuLl;
    @InjectView
    LinearLayout mFriLl;
    @InjectView
    LinearLayout mSatLl;
    @InjectView
    LinearLayout mSunLl;
    @InjectView
    TextView mMonthTv;
    @InjectView
    TextView mWeek1;
    @InjectView
    TextView mWeek2;
    @InjectView
    TextView mWeek3;
    @InjectView
    TextView mWeek4;
    @InjectView
    TextView mWeek5;
    @InjectView
    TextView mWeek6;
    @InjectView
    TextView mWeek7;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Index 0–6 into both dates and the day TextViews. getDayPlan and getAllDayPlanRequestJson
     * read it to pick the requested day.
     */
    private int selectItem;
    /**
     * The day TextView currently drawn highlighted. It is first set in init to the cell whose date
     * is today, and onClick un-highlights it before switching to the tapped cell.
     */
    private TextView item;
    private DayPlanUnderAllActivity mContext;
    /**
     * The yyyyMMdd form is used for three things: comparing dates by calendar day only, cutting
     * out the month for the header, and the "Day" value sent to the server.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    /**
     * Seven dates from Utils.dateToWeek, indexed in step with the weeks list built in init and
     * with selectItem.
     */
    private List<Date> dates;
    private DayPlanUnderAllAdapter mDayPlanUnderAllAdapter;
    //传递给adapter的Collection , 第一参数是 员工对象 ，第二个参数是 当前天数 的 DayPlan对象
    private HashMap<DayPlanAllEmployeeMessage.EmployeeMessage, ArrayList<DayPlanAllEmployeeMessage.DayPlanMessage>> map = new HashMap<>();

    @InjectInit
    private void init() {

        RelativeLayout titleBar= (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // 设置向下拉多少出现刷新
        float density = getResources().getDisplayMetrics().density;
        // Converts 32 dp to pixels for the spinner's end offset; at density 2.0 this is 64 px.
        float mDistanceToTriggerSync = (int) (32 * density);
        mSwipeLayout.setProgressViewOffset(true, 0, (int) mDistanceToTriggerSync);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // 自动手动刷新刷新
        mSwipeLayout.setRefreshing(true);
        // Pulling stays off while a request is in flight, and the response callback turns it back
        // on. That is why onRefresh switches it off again.
        mSwipeLayout.setEnabled(false);// 不可用

        Date date = Calendar.getInstance().getTime();
        // Characters 4–6 of yyyyMMdd are the month. Integer.parseInt drops a leading zero, so "03"
        // becomes 3 and the label reads 3月.
        mMonthTv.setText(Integer.parseInt((sdf.format(date)).substring(4, 6)) + "月");
        dates = Utils.dateToWeek(date);
        final List<TextView> weeks = new ArrayList<>();
        weeks.add(mMonTv);
        weeks.add(mTueTv);
        weeks.add(mWedTv);
        weeks.add(mThuTv);
        weeks.add(mFriTv);
        weeks.add(mSatTv);
        weeks.add(mSunTv);
        for (int i = 0; i < 7; i++) {
            // Comparing the formatted strings matches on calendar day alone, so the time of day in
            // dates and in now does not matter.
            if (sdf.format(dates.get(i)).equals(sdf.format(date))) {
                selectItem = i;
                item = weeks.get(i);
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                weeks.get(i).setText("今天");
            } else {
                weeks.get(i).setText(Utils.getDay(dates.get(i)));
            }
            final TextView txt = weeks.get(i);
            ViewTreeObserver vto = txt.getViewTreeObserver();
            // Sizes each day cell to a square 2.5 times its text size; a 40 px text size gives
            // 100×100. The listener sets the size on every pass and only removes itself on the
            // pass after its own size took effect, when height equals width.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams lp = txt.getLayoutParams();
                    if (lp.height == lp.width) {
                        txt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    lp.height = (int) ((txt.getTextSize()) * 2.5);// 使图片是正方形
                    lp.width = (int) ((txt.getTextSize()) * 2.5);
                    txt.setLayoutParams(lp);
                }
            });
        }

        getDayPlan();
    }


    /**
     * The back view closes the screen without reloading. Each day view moves the highlight to
     * itself, sets selectItem to its position in the strip, and falls through to getDayPlan.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                finish();
                return;
            case R.id.mMonTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mMonTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 0;
                break;
            case R.id.mTueTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mTueTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 1;
                break;
            case R.id.mWedTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mWedTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 2;
                break;
            case R.id.mThuTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mThuTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 3;
                break;
            case R.id.mFriTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mFriTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 4;
                break;
            case R.id.mSatTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mSatTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 5;
                break;
            case R.id.mSunTv:
                item.setBackgroundResource(R.color.transparent);
                item.setTextColor(getResources().getColor(R.color.grey_text_title));
                item = mSunTv;
                item.setBackgroundResource(R.drawable.shape_ring_blue);
                item.setTextColor(getResources().getColor(R.color.white));
                selectItem = 6;
                break;
        }

        getDayPlan();

    }

    /****下拉刷新回调开始*****/
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Keeps the spinner visible and blocks further pulls until the callback of this
            // request re-enables them.
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
            getDayPlan();
        }
    };
    /****下拉刷新回调结束*****/

    private void getDayPlan() {
        // Captured so the callback can tell whether the selection changed while the request was
        // pending.
        final String requestDay = sdf.format(dates.get(selectItem));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole request is the JSON string from getAllDayPlanRequestJson, sent as this one
        // parameter.
        mParams.put("IOC_JUST_POST_ONE_STRING", getAllDayPlanRequestJson());

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // A reply for a day the user has already left is dropped without touching the
                // spinner. The newer request's callback resets the spinner instead.
                if (!requestDay.equals(sdf.format(dates.get(selectItem)))) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
                // Only status 0 rebuilds the list. Any other status just stops the spinner and
                // leaves the previous list on screen.
                switch (responseEntity.getStatus()) {
                    case 0:
                        // Empties the lists and map that the previous adapter was given. The field
                        // is then replaced by a LinkedHashMap so that employees keep the order in
                        // which the response lists them.
                        for (DayPlanAllEmployeeMessage.EmployeeMessage employee : map.keySet()) {
                            (map.get(employee)).clear();
                        }
                        map.clear();
                        map = new LinkedHashMap<DayPlanAllEmployeeMessage.EmployeeMessage, ArrayList<DayPlanAllEmployeeMessage.DayPlanMessage>>();

                        // 1、获取员工信息Json数据
                        Gson gson = new Gson();
                        // The body is parsed into one object: getDataSet1 holds the day plans,
                        // getDataSet2 the employees, and getWorkCycle a string whose length drives
                        // the column count.
                        DayPlanAllEmployeeMessage message = gson.fromJson(responseEntity.getContentAsString(), DayPlanAllEmployeeMessage.class);

                        // 2、将员工信息 与 日计划Json数据 合并
                        // 出现周的数量控制
                        List<View> weeks = new ArrayList<>();
                        // Entries 0–6 are the per-day column layouts and entries 7–13 their header
                        // labels, so index i and i + 7 belong to the same weekday.
                        weeks.add(mMonLl);
                        weeks.add(mTueLl);
                        weeks.add(mWedLl);
                        weeks.add(mThuLl);
                        weeks.add(mFriLl);
                        weeks.add(mSatLl);
                        weeks.add(mSunLl);
                        weeks.add(mWeek1);
                        weeks.add(mWeek2);
                        weeks.add(mWeek3);
                        weeks.add(mWeek4);
                        weeks.add(mWeek5);
                        weeks.add(mWeek6);
                        weeks.add(mWeek7);
                        // The work-cycle length sets how many leading day pairs are shown. A
                        // length of 5 shows the first five pairs and hides the last two, and a
                        // length of 7 or more shows all seven.
                        for (int i = 0; i < 7; i++) {
                            if (i < message.getWorkCycle().length()) {
                                weeks.get(i).setVisibility(View.VISIBLE);
                                weeks.get(i + 7).setVisibility(View.VISIBLE);
                            } else {
                                weeks.get(i).setVisibility(View.GONE);
                                weeks.get(i + 7).setVisibility(View.GONE);
                            }
                        }

                        // 获得员工列表
                        for (DayPlanAllEmployeeMessage.EmployeeMessage employee : message.getDataSet2()) {
                            // 获得 某个员工 所有日计划的列表
                            ArrayList<DayPlanAllEmployeeMessage.DayPlanMessage> list= new ArrayList<>();
                            // Every plan is compared with every employee by phone. An employee
                            // with no matching plan gets an empty list, and a plan whose phone
                            // matches no employee is left out.
                            for (DayPlanAllEmployeeMessage.DayPlanMessage dayPlan : message.getDataSet1()) {
                                if (dayPlan.getPhone().equals(employee.getPhone())) {
                                    list.add(dayPlan);
                                }
                            }
                            map.put(employee, list);
                        }

                        // 3、传递给adapter消息集合
                        mDayPlanUnderAllAdapter = new DayPlanUnderAllAdapter(mContext, map, requestDay);
                        mUnderDayPlanElLv.setAdapter(mDayPlanUnderAllAdapter);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Builds the request JSON from the command name, the session id in App.mSession and the
     * selected day as yyyyMMdd. A JSONException is only printed, so whatever fields were already
     * added are still returned.
     */
    private String getAllDayPlanRequestJson() {

        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "GET_Performance_ALLUnderList_Day_Under");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Day", sdf.format(dates.get(selectItem)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();

    }
}
