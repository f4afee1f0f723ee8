/*
 * Shows one subordinate's profile header above a two-page pager of monthly and yearly efficiency
 * fragments. The month ("Time") and the subordinate's OccupationLevel.UserDataSet
 * ("UnderOccupation") come from the launching Intent. Both fragments get the month and the connect
 * phone before the pager is attached. Tapping the header opens SubordinateTreeActivity for a
 * result; a returned Node replaces the header, posts a "subordinateChanged" MessageBus event
 * carrying the new connect phone, and rewrites the four "subordinate*" preference keys under
 * "King" that initViews first wrote.
 */
package com.bralatia.king.ui.occupation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.UnderTreeContent;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.OccupationLevel;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.plan.SubordinateTreeActivity;
import com.bralatia.king.widget.PagerSlidingTabStrip;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.treeview.Node;

public class UnderOccupationActivity extends BaseActivity {

    private EventBus eventBus;

    /**
     * Holds the two tab labels and sets the page count; index 0 pairs with the month fragment and
     * index 1 with the year fragment in getItem.
     */
    private final String[] TITLE = new String[]{"月度工作效能", "年度工作效能"};

    private View underline;
    private TextView titleTv, nameTv, positionTv;
    private RoundImageView photoIv;
    private RelativeLayout infoLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private RelativeLayout returnLayout;

    private String month;
    private String connectPhone;
    private OccupationLevel.UserDataSet userDataSets;
    /**
     * Both fragments are built once in initVariables and handed out by PagerAdapter, so the pager
     * always shows these same instances.
     */
    private UnderMonthEfficiency_F underMonthEfficiency_f;
    private UnderYearEfficiency_F underYearEfficiency_f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_occuptaion);
        // Order matters: initViews needs the views found here and reads userDataSets, which
        // initVariables loads.
        findViews();
        initVariables();
        initViews();
    }

    private void findViews() {
        underline = findView(R.id.underline);
        titleTv = (TextView) findView(R.id.mTitleTv);
        nameTv = (TextView) findView(R.id.nameTv);
        positionTv = (TextView) findView(R.id.positionTv);
        photoIv = (RoundImageView) findView(R.id.photoIv);
        infoLayout = (RelativeLayout) findView(R.id.infoLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs);
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
    }

    private void initVariables() {
        eventBus = EventBus.getDefault();
        month = getIntent().getStringExtra("Time");

        // The caller must supply a serialized UserDataSet under "UnderOccupation", because the
        // next line dereferences it straight away.
        userDataSets = (OccupationLevel.UserDataSet) getIntent().getSerializableExtra("UnderOccupation");
        connectPhone = userDataSets.getConnectPhone();

        // Month and connect phone are set before the pager is created, so each fragment has its
        // query values when it is first attached.
        underMonthEfficiency_f = UnderMonthEfficiency_F.newInstance();
        underMonthEfficiency_f.setMonth(month);
        underMonthEfficiency_f.setConnectPhone(connectPhone);
        underYearEfficiency_f = UnderYearEfficiency_F.newInstance();
        underYearEfficiency_f.setMonth(month);
        underYearEfficiency_f.setConnectPhone(connectPhone);
    }

    private void initViews() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        titleTv.setText("下属个人职业段位");

        Glide.with(this).load(userDataSets.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
        nameTv.setText(userDataSets.getUserName());
        positionTv.setText(userDataSets.getJobName());

        Handler_SharedPreferences.saveObject("King", "subordinates", userDataSets.getUserName());
        // The department is written as an empty string here; onActivityResult fills it from the
        // tree selection.
        Handler_SharedPreferences.saveObject("King", "subordinate_department", "");
        Handler_SharedPreferences.saveObject("King", "subordinate_job", userDataSets.getJobName());
        Handler_SharedPreferences.saveObject("King", "subordinate_photo_url", userDataSets.getPhotoUrl());

        tabs.setTextSize(16);
        tabs.setTabPaddingLeftRight(20);
        tabs.setIndicatorColor(getResources().getColor(R.color.white));
        tabs.setDividerColor(getResources().getColor(R.color.transparent));
        tabs.setBackgroundColor(App.themeColor);
        // Converts 1.3 dp to pixels and truncates; at a density of 2.0 this gives 2.6, stored as 2
        // px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3f,
                getResources().getDisplayMetrics()));
        tabs.setUnderlineColor(App.themeColor);
        // Passed as a raw value with no dp conversion, unlike the underline height.
        tabs.setIndicatorHeight(4);
        tabs.setSelectedTextColor(Color.WHITE);
        tabs.setTextColor(Color.parseColor("#98FFFFFF"));

        underline.setBackgroundColor(App.themeColor);

        returnLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);

        // TITLE.length - 1 = 1, so with two pages the pager keeps both alive at once.
        viewPager.setOffscreenPageLimit(TITLE.length - 1);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the tree screen returns without a result, and the header is then left
        // unchanged. Neither requestCode nor resultCode is checked. A non-null result must carry a
        // Node under "subordinates" whose content is an UnderTreeContent.
        if (data != null) {
            Node node = (Node) data.getExtras().getSerializable("subordinates");
            UnderTreeContent content = (UnderTreeContent) node.getContent();

            Glide.with(this).load(content.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
            nameTv.setText(content.getName());
            // Joins department and job with a hyphen, e.g. "Sales" and "Manager" give
            // "Sales-Manager".
            positionTv.setText(content.getDepartment() + "-" + content.getJobName());

            //底下两个用于点击触发刷新下属个人职业段位
            eventBus.post(new MessageBus().setAction("subordinateChanged").setMessage(content.getConnectPhone()));

            // These are the same four keys written in initViews, now including the department.
            Handler_SharedPreferences.saveObject("King", "subordinates", content.getName());
            Handler_SharedPreferences.saveObject("King", "subordinate_department", content.getDepartment());
            Handler_SharedPreferences.saveObject("King", "subordinate_job", content.getJobName());
            Handler_SharedPreferences.saveObject("King", "subordinate_photo_url", content.getPhotoUrl());
        }
    }

    /**
     * One listener serves both returnLayout and infoLayout, and it picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.infoLayout:
                    Intent intent = new Intent(UnderOccupationActivity.this, SubordinateTreeActivity.class);
                    // Starts the tree screen with "subs" set to 1 and request code 0; the choice
                    // comes back through onActivityResult.
                    intent.putExtra("subs", 1);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };

    /**
     * Returns the prebuilt fragments rather than creating new ones per position.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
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
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = underMonthEfficiency_f;
                    break;
                case 1:
                    fragment = underYearEfficiency_f;
                    break;
                // This branch is never reached in practice: getCount is 2, so only positions 0 and
                // 1 are requested.
                default:
                    fragment = underMonthEfficiency_f;
            }
            return fragment;
        }

        /**
         * Left empty, so FragmentPagerAdapter's usual detach of pages is skipped and both
         * fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
