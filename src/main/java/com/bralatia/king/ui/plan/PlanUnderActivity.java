/*
 * Shows one subordinate's plans in six swipeable pages, with the subordinate's photo, name,
 * department and job in a header. onCreate shows a waiting dialog, binds views and reads the
 * intent extras, then defers initViews. initViews uses the SubordinateDataSet from the intent, or
 * asks SubordinatePresenter to fetch one, which then calls back setSubordinateData.
 * setSubordinateData fills the header, builds the subordinate list and installs the pager, opening
 * the page named by the intent's type. Choosing another subordinate from the popup goes through
 * onViewItemClick, which stores the choice in shared preferences under "King" and broadcasts the
 * new phone on the default EventBus.
 */
package com.bralatia.king.ui.plan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.SubordinatePresenter;
import com.bralatia.king.presenter.impl.SubordinatePresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.SubordinatePopWindow;
import com.bralatia.king.ui.view.ISubordinateView;
import com.bralatia.king.widget.PagerSlidingTabStrip;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for SubordinatePresenter, the item-click target for the subordinate popup, the
 * pager listener and the tab strip's scroll listener, so all of those callbacks end up in this one
 * class.
 */
public class PlanUnderActivity extends BaseActivity implements ISubordinateView, IViewItemClickListener, ViewPager.OnPageChangeListener, PagerSlidingTabStrip.OnScrollViewChangeListener {
    RelativeLayout returnLayout;
    RoundImageView photoIv;
    ImageView nextPageIv;
    LinearLayout infoLayout;
    View underline;
    TextView nameTv;
    TextView departmentTv;
    TextView positionTv;
    RelativeLayout tabLayout;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    /**
     * The order of these titles fixes page positions: PlanPagerAdapter maps index 0 to the day
     * fragment through 5 to the year fragment, and its page count and the offscreen limit both
     * come from this array's length.
     */
    private final String[] TITLE = {"日计划","周计划","月计划","季计划","半年计划","年计划"};
    private SubordinatePresenter mPresenter;
    /**
     * Config id of the first entry with leader id 0; only entries whose leader id equals it are
     * offered in the popup, and it stays 0 if no such entry exists.
     */
    private int parentConfigId;
    /**
     * Kept index-aligned with mSubordinate (names only), so a popup position picks the matching
     * entry here.
     */
    ArrayList<SubordinateDataSet.Subordinate> mSubordinates;
    private String mDepartMent;
    private String mJobName;
    private String mName;
    private String mPhotoUrl;
    /**
     * Phone of the subordinate being shown. It starts from the intent, picks the matching entry in
     * setSubordinateData and is handed to each fragment when that fragment is created.
     */
    private String mConnectedPhone;
    private ArrayList<String> mSubordinate;
    private EventBus mEvenBus = EventBus.getDefault();
    private SubordinateDataSet dataSet;
    private String mDate;
    private String mType;
    /**
     * Cached page fragments, each created once in PlanPagerAdapter.getItem and returned again on
     * later calls.
     */
    private DayPlanUnder_SF dayPlan_Under_sf;
    private WeekUnderPlan_SF weekUnderPlan_sf;
    private MonthPlanUnder_SF monthPlan_Under_sf;
    private YearPlanUnder_SF yearPlan_Under_sf;
    private HalfYearPlanUnder_SF halfYearPlanSf;
    private SeasonPlanUnder_SF quarterlyPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_under);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        showWaitingDialogV2("请稍等");
        findViews();
        initVariables();
        // Posting through the decor view and then the handler runs initViews only after the first
        // layout pass, so the waiting dialog is already showing while the data is set up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                myHandler.post(mLoadingRunnable);
            }
        });
    }

    private void initVariables() {
        mSubordinate = new ArrayList<>();
        mSubordinates = new ArrayList<>();
        mPresenter = new SubordinatePresenterImpl(this);
        // Requires the intent to carry an extras bundle, since getExtras() returns null without
        // one. Date and type may be absent; a missing type opens page 0.
        mConnectedPhone = getIntent().getExtras().getString("subordinate_phone");
        dataSet = (SubordinateDataSet) getIntent().getExtras().getSerializable("subordinates");
        mDate = getIntent().getStringExtra("subordinate_date");
        mType = getIntent().getStringExtra("subordinate_type");
    }

    private void initViews() {
        tabLayout.setBackgroundColor(App.themeColor);
        tabs.setTextSize(16);
        tabs.setTabPaddingLeftRight(20);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(getResources().getColor(R.color.transparent));
        tabs.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Converts 1.3dp to pixels and truncates the result; at a density of 2.0 this gives 2.6,
        // stored as 2.
        int underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3f, getResources().getDisplayMetrics());
        tabs.setUnderlineHeight(underlineHeight);
        tabs.setUnderlineColor(App.themeColor);
        tabs.setIndicatorHeight(4);
        tabs.setSelectedTextColor(Color.WHITE);
        tabs.setTextColor(Color.parseColor("#98FFFFFF"));
        tabs.setOnPageChangeListener(this);
        tabs.setScrollViewListener(this);
        returnLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        nextPageIv.setOnClickListener(clickListener);
        // Returning false leaves the touch unconsumed, so the tab strip still receives and handles
        // it.
        tabs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        if (dataSet != null) {
            setSubordinateData(dataSet);
        } else {
            // No subordinates passed in: request them from the server
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
            mPresenter.getSubordinates(params);
        }
    }


    @Override
    public void onViewItemClick(Object arg) {
        // The position comes from the popup, which was built from mSubordinate, so the same index
        // is valid in mSubordinates.
        int position = (int) arg;
        mName = mSubordinate.get(position);
        nameTv.setText(mName);
        departmentTv.setText(mSubordinates.get(position).getDepartmentName());
        positionTv.setText("/" + mSubordinates.get(position).getJobName());
        mPhotoUrl = mSubordinates.get(position).getPhotoUrl();
        mConnectedPhone = mSubordinates.get(position).getConnectPhone();
        Glide.with(this)
                .load(mSubordinates.get(position).getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .crossFade(2500)
                .into(photoIv);
        Handler_SharedPreferences.saveObject("King", "subordinates", mName);
        // Department and job are read back from the TextViews, so the saved job includes the
        // leading "/", whereas setSubordinateData saves the bare job name.
        Handler_SharedPreferences.saveObject("King", "subordinate_department", departmentTv.getText().toString());
        Handler_SharedPreferences.saveObject("King", "subordinate_job", positionTv.getText().toString());
        Handler_SharedPreferences.saveObject("King", "subordinate_photo_url", mPhotoUrl);
        // The phone is saved only on this path; setSubordinateData does not store it.
        Handler_SharedPreferences.saveObject("King", "subordinate_phone", mConnectedPhone);
        Handler_SharedPreferences.saveObject("King", "subordinate_config_id", mSubordinates.get(position).getConfigID());
        // The fragments are not given the new phone through their setters. They receive it only
        // through this EventBus message, with the phone as payload and the refresh action string
        // as its action.
        final MessageBus msg = new MessageBus();
        msg.setMessage(mConnectedPhone);
        msg.setAction("action_refresh_performance_under_plan");
        mEvenBus.post(msg);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any change in the pager's scroll state brings the next-page arrow back.
        nextPageIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolling the tab strip hides the arrow; the next pager scroll-state change shows it
        // again.
        if (nextPageIv.isShown()) {
            nextPageIv.setVisibility(View.GONE);
        }
    }

    private String getCustomerPostString() {
        // Builds a body such as {"sessionId":..., "command":"GET_Performance_UnserUserList3"}. On
        // a JSONException the trace is printed and whatever was added so far is returned.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionId", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2("请稍等...");
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showError() {
        showToast(getResources().getString(R.string.time_out));
    }

    @Override
    public void setSubordinateData(SubordinateDataSet dataSet) {
        this.dataSet = dataSet;
        if (dataSet != null && dataSet.getSubordinates() != null) {
            // The entry without a leader is the parent of the listed subordinates
            for (int i = 0; i < dataSet.getSubordinates().size(); i++) {
                if (dataSet.getSubordinates().get(i).getLeaderConfigID() == 0) {
                    parentConfigId = dataSet.getSubordinates().get(i).getConfigID();
                    break;
                }
            }
            for (SubordinateDataSet.Subordinate obj : dataSet.getSubordinates()) {
                // The flag is set true on each pass, so the test depends only on the phone match.
                // getConnectPhone must not be null here.
                boolean flag = true;
                // When several entries share the phone the last one wins the header. When none
                // match, the header fields keep their earlier values, which are null on the first
                // call.
                if (flag && obj.getConnectPhone().equals(mConnectedPhone)) {
                    Glide.with(this)
                            .load(obj.getPhotoUrl())
                            .placeholder(R.drawable.ic_default_user_logo)
                            .crossFade(2500)
                            .into(photoIv);
                    mConnectedPhone = obj.getConnectPhone();
                    mName = obj.getName();
                    mDepartMent = obj.getDepartmentName();
                    mJobName = obj.getJobName();

                    Handler_SharedPreferences.saveObject("King", "subordinates", mName);
                    Handler_SharedPreferences.saveObject("King", "subordinate_department", mDepartMent);
                    Handler_SharedPreferences.saveObject("King", "subordinate_job", mJobName);
                    Handler_SharedPreferences.saveObject("King", "subordinate_photo_url", obj.getPhotoUrl());
                    Handler_SharedPreferences.saveObject("King", "subordinate_config_id", obj.getConfigID());
                }
                if (parentConfigId == obj.getLeaderConfigID()) {
                    mSubordinate.add(obj.getName());
                    mSubordinates.add(obj);
                }
            }
            nameTv.setText(mName);
            departmentTv.setText(mDepartMent);
            positionTv.setText("/" + mJobName);
            nameTv.setVisibility(View.VISIBLE);
            departmentTv.setVisibility(View.VISIBLE);
            positionTv.setVisibility(View.VISIBLE);
            photoIv.setVisibility(View.VISIBLE);
            // With a limit of length minus 1 (5), all six pages stay alive at once, so each
            // getItem branch runs at most once per adapter.
            viewPager.setOffscreenPageLimit(TITLE.length-1);
            viewPager.setAdapter(new PlanPagerAdapter(getSupportFragmentManager()));
            // Types map to pages as follows: week 1, month 2, season 3, half year 4, year 5, and
            // any other non-empty value 0. When the type is empty only the pager is set, not the
            // strip's selected position.
            if (!TextUtils.isEmpty(mType)) {
                if (mType.equals("subordinate_type_week")) {
                    viewPager.setCurrentItem(1);
                    tabs.setSelectedPosition(1);
                } else if (mType.equals("subordinate_type_month")) {
                    viewPager.setCurrentItem(2);
                    tabs.setSelectedPosition(2);
                } else if (mType.equals("subordinate_type_year")) {
                    viewPager.setCurrentItem(5);
                    tabs.setSelectedPosition(5);
                } else if (mType.equals("subordinate_type_season")) {
                    viewPager.setCurrentItem(3);
                    tabs.setSelectedPosition(3);
                }else if (mType.equals("subordinate_type_hafyear")) {
                    viewPager.setCurrentItem(4);
                    tabs.setSelectedPosition(4);
                }else {
                    viewPager.setCurrentItem(0);
                    tabs.setSelectedPosition(0);
                }
            } else {
                viewPager.setCurrentItem(0);
            }
            // Runs after setCurrentItem, so the strip is attached to a pager that is already on
            // the chosen page.
            tabs.setViewPager(viewPager);
            tabs.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            underline.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            underline.setBackgroundColor(App.themeColor);
        }
    }

    @Override
    public void refreshUnderPlan() {

    }

    /**
     * A single listener serves the return button, the header info area and the next-page arrow,
     * told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.infoLayout:
                    // The activity is passed as both context and item-click listener, so a choice
                    // made in the popup comes back through onViewItemClick with its index into
                    // mSubordinate.
                    SubordinatePopWindow popWindow = new SubordinatePopWindow(PlanUnderActivity.this, PlanUnderActivity.this, mSubordinate);
                    popWindow.showPopupWindow(nameTv);
                    break;
                case R.id.nextPageIv:
                    // Wrap around to the first page after the last one
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                    break;
            }
        }
    };

    /**
     * Supplies the six pages from the fragments cached in the activity's fields rather than
     * building fresh ones on each call.
     */
    private class PlanPagerAdapter extends FragmentPagerAdapter {
        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (dayPlan_Under_sf == null) {
                        dayPlan_Under_sf = DayPlanUnder_SF.getInstance();
                        dayPlan_Under_sf.setPhone(mConnectedPhone);
                        dayPlan_Under_sf.setSubordinateDataSet(dataSet);
                        dayPlan_Under_sf.setDate(mDate);
                    }
                    return  dayPlan_Under_sf;
                case 1:
                    if (weekUnderPlan_sf == null) {
                        weekUnderPlan_sf = WeekUnderPlan_SF.getInstance();
                        weekUnderPlan_sf.setPhone(mConnectedPhone);
                        weekUnderPlan_sf.setSubordinateDataSet(dataSet);
                        weekUnderPlan_sf.setDate(mDate);
                    }
                    return weekUnderPlan_sf;
                case 2:
                    if (monthPlan_Under_sf == null) {
                        monthPlan_Under_sf = MonthPlanUnder_SF.getInstance();
                        monthPlan_Under_sf.setPhone(mConnectedPhone);
                        monthPlan_Under_sf.setSubordinateDataSet(dataSet);
                        monthPlan_Under_sf.setDate(mDate);
                    }
                    return monthPlan_Under_sf;
                case 3:
                    if (quarterlyPlan == null) {
                        quarterlyPlan = SeasonPlanUnder_SF.getInstance();
                        quarterlyPlan.setPhone(mConnectedPhone);
                        quarterlyPlan.setSubordinateDataSet(dataSet);
                        quarterlyPlan.setDate(mDate);
                    }
                    return quarterlyPlan;
                case 4:
                    if (halfYearPlanSf == null) {
                        halfYearPlanSf = HalfYearPlanUnder_SF.getInstance();
                        halfYearPlanSf.setPhone(mConnectedPhone);
                        halfYearPlanSf.setSubordinateDataSet(dataSet);
                        halfYearPlanSf.setDate(mDate);
                    }
                    return halfYearPlanSf;
                case 5:
                    if (yearPlan_Under_sf == null) {
                        // Unlike the other pages, the year page is built with its constructor
                        // rather than getInstance, and its date is set before the data set.
                        yearPlan_Under_sf = new YearPlanUnder_SF();
                        yearPlan_Under_sf.setPhone(mConnectedPhone);
                        yearPlan_Under_sf.setDate(mDate);
                        yearPlan_Under_sf.setSubordinateDataSet(dataSet);
                    }
                    return yearPlan_Under_sf;
                default:
                    dayPlan_Under_sf = DayPlanUnder_SF.getInstance();
                    dayPlan_Under_sf.setPhone(mConnectedPhone);
                    dayPlan_Under_sf.setSubordinateDataSet(dataSet);
                    dayPlan_Under_sf.setDate(mDate);
                    return dayPlan_Under_sf;
            }
        }

        /**
         * Left empty so fragments are not detached when swiped away; together with the offscreen
         * limit, every page stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Binds the header, tab and pager views. It must run before initViews and setSubordinateData,
     * which both use these fields.
     */
    private void findViews() {
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        photoIv = (RoundImageView) findView(R.id.photoIv);
        nextPageIv = (ImageView) findView(R.id.nextPageIv);
        infoLayout = (LinearLayout) findView(R.id.infoLayout);
        underline = findView(R.id.underline);
        nameTv = (TextView) findView(R.id.nameTv);
        departmentTv = (TextView) findView(R.id.departmentTv);
        positionTv = (TextView) findView(R.id.positionTv);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs);
        tabLayout = (RelativeLayout) findView(R.id.tabLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Switches off the presenter's callback flag after teardown, so that a request still
        // running is not meant to reach this activity.
        mPresenter.setCallBack(false);
    }

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on that thread.
     */
    private Handler myHandler = new Handler();

    private Runnable mLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            initViews();
            // The dialog is closed 3 seconds after initViews whatever the state of the request;
            // hideProgress may already have closed it sooner.
            nameTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingDialogV2();
                }
            },3000);

        }
    };
}
