/*
 * Hosts six plan pages (day, week, month, season, half-year and year) in a ViewPager that is
 * driven by a sliding tab strip. onCreate builds the fragments and passes day, week and month
 * their time values from the intent. Tab and pager setup is then deferred until the window has
 * been laid out, while a waiting dialog is shown. The Flag extra picks the opening page, the
 * return label closes the activity, and the right arrow steps through the pages and wraps around.
 * The pager adapter reads the fragment fields and mTitles, so initVariables must run before the
 * adapter is set.
 */
package com.bralatia.king.ui.plan;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.widget.PagerSlidingTabStrip;

public class PlanActivity extends BaseActivity{
	
	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;
	private String[] mTitles;
	private Resources mResources;
	private TextView mReturnTv , mRightArrowTv;
	
	/**
	 * One fragment per tab; getItem maps positions 0 to 5 onto these in the order of mTitles.
	 */
	private DayPlan_SF mDayPlanFragment;
	private WeekPlan_SF mWeekPlanFragment;
	private MonthPlan_SF mMonthPlanFragment;
	private SeasonPlan_SF mSeasonPlanFragment;
	private HalfYearPlan_SF mHalfYearPlanFragment;
	private YearPlan_SF mYearPlanFragment;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		LinearLayout titleBar = (LinearLayout) findViewById(R.id.headLayout);
		titleBar.setBackgroundColor(App.themeColor);
		showWaitingDialogV2("请稍等");
		findViews();
		initVariables();
		// Posting through the decor view delays initViews until the view hierarchy is attached, so
		// the waiting dialog appears first; the handler then queues the work once more on the main
		// thread.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				myHandler.post(mLoadingRunnable);
			}
		});


	}
	
	private Handler myHandler = new Handler();
	/**
	 * Builds the tabs and pager, then keeps the waiting dialog up for 1.5 seconds more before
	 * dismissing it.
	 */
	private Runnable mLoadingRunnable = new Runnable() {

		@Override
		public void run() {
			initViews();
			// 暂停1.5秒 自动隐藏
			mReturnTv.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissWaitingDialogV2();
				}
			}, 1500);
		}
	};
	
	private void findViews()
	{
		mTabs = (PagerSlidingTabStrip) findView(R.id.tabs);
		mViewPager = (ViewPager)findView(R.id.viewPager);
		mReturnTv = (TextView) findView(R.id.returnTv);
		mRightArrowTv = (TextView) findView(R.id.rightArrowTv);
	}
	
	private void initVariables()
	{
		// The order here fixes the page order: index 0 is day, 1 is week and 2 is month, matching
		// the Flag cases in initViews and the switch in getItem.
		mTitles = new String[] {"日计划" ,"周计划" , "月计划" , "季计划", "半年计划" , "年计划"};
		mResources = getResources();
		
		mDayPlanFragment = DayPlan_SF.getInstance();
		// Only day, week and month get a time, from the extras Time, Time2 and Time3; an extra
		// that is absent passes null.
		mDayPlanFragment.setTime(getIntent().getStringExtra("Time"));
		mWeekPlanFragment = WeekPlan_SF.getInstance();
		mWeekPlanFragment.setTime(getIntent().getStringExtra("Time2"));
		mMonthPlanFragment = MonthPlan_SF.getInstance();
		mMonthPlanFragment.setTime(getIntent().getStringExtra("Time3"));
		mSeasonPlanFragment = SeasonPlan_SF.getInstance();
		mYearPlanFragment = YearPlan_SF.getInstance();
		mHalfYearPlanFragment = HalfYearPlan_SF.getInstance();
	}
	
	private void initViews()
	{
		mRightArrowTv.setVisibility(View.VISIBLE);
		mTabs.setIndicatorColor(mResources.getColor(R.color.white));
		mTabs.setBackgroundColor(mResources.getColor(R.color.transparent));
		mTabs.setIndicatorHeight(4);
		mTabs.setTextSize(16);
		//设置标题之间的padding值
		int paddingLeftRight = 20;
		mTabs.setTabPaddingLeftRight(paddingLeftRight);
		mTabs.setSelectedTextColor(Color.WHITE);
		mTabs.setTextColor(Color.parseColor("#98ffffff"));
		mTabs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
		// With six titles this keeps five off-screen pages, so every fragment stays alive once it
		// has been created.
		mViewPager.setOffscreenPageLimit(mTitles.length - 1);
		mViewPager.setAdapter(new PlanPagerAdapter(getSupportFragmentManager()));
		// Flag day, or any other or missing value, opens page 0; week opens page 1 and month opens
		// page 2; the other pages have no flag.
		if ("day".equals(getIntent().getStringExtra("Flag"))) {
			mTabs.setSelectedPosition((0));
			mViewPager.setCurrentItem(0);
		} else if ("month".equals(getIntent().getStringExtra("Flag"))) {
			mTabs.setSelectedPosition((2));
			mViewPager.setCurrentItem(2);
		} else if ("week".equals(getIntent().getStringExtra("Flag"))) {
			mViewPager.setCurrentItem(1);
			mTabs.setSelectedPosition((1));
		} else {
			mTabs.setSelectedPosition((0));
			mViewPager.setCurrentItem(0);
		}
		// Connects the tab strip to the pager once the adapter and the starting page are in place.
		mTabs.setViewPager(mViewPager);
		mReturnTv.setOnClickListener(clickListener);
		mRightArrowTv.setOnClickListener(clickListener);
    	mTabs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnTv:
				finish();
				break;
			case R.id.rightArrowTv:
				// Wraps around: with six pages the arrow on page 5 goes to page 0; on any other
				// page it moves one page right.
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Serves the fragment fields built in initVariables instead of creating new ones; the titles
	 * and the count come from mTitles.
	 */
	public class PlanPagerAdapter extends FragmentPagerAdapter
    {

        public PlanPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles[position];
        }
        
        @Override
        public int getCount()
        {
            return mTitles.length;
        }
        
        @Override
        public Fragment getItem(int position)
        {
        	BaseFragment fragment;
        	switch (position) {
        	case 0:
        		fragment = mDayPlanFragment;
        		break;
        	case 1:
        		fragment = mWeekPlanFragment;
        		break;
        	case 2:
        		fragment = mMonthPlanFragment;
        		break;
        	case 3:
        		fragment = mSeasonPlanFragment;
        		break;
        	case 4:
        		fragment = mHalfYearPlanFragment;
        		break;
        	case 5:
        		fragment = mYearPlanFragment;
        		break;
        	// Positions outside 0 to 5 fall back to the day fragment.
        	default:
        		fragment = mDayPlanFragment;
        		break;
        	}
            return fragment;
        }

        /**
         * Left empty, so pages that leave the offscreen range are not removed from the fragment
         * manager, and the held instances are returned again by getItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

    }

}
