/*
 * Hosts the main screen's four pages in a ViewPager under a bottom bar of four
 * ChangeColorIconWithText indicators and keeps the indicator icons in step with the pager. After
 * injection, init fills mTabIndicators and mTabs and builds the adapter. Clicks go to onClick,
 * which jumps the pager, while swipes drive onPageScrolled to cross-fade the two neighbouring
 * icons. onPageSelected tells an optional OnSlidingTouchModeListener which touch mode the side
 * menu should use. The fragment registers with the event bus in init, unregisters in onDestroy,
 * and recolors its indicators when a theme event arrives.
 */
package com.bralatia.king.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.guestvideo.GuestVideo_F;
import com.bralatia.king.ui.view.NullFragment;
import com.bralatia.king.widget.ChangeColorIconWithText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描    述：   首页-内容
 *
 * </pre>
 */
@SuppressLint("ValidFragment")
public class Content_F extends Fragment implements ViewPager.OnPageChangeListener {
    @InjectView(R.id.mPager)
    ViewPager mPager;
    /**
     * The binder routes clicks on this view to the public onClick(View) method by name, as it does
     * for the other three indicators.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ChangeColorIconWithText mHomeIndicator;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ChangeColorIconWithText mPerformanceIndicator;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ChangeColorIconWithText mBehaviorEvaluation;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ChangeColorIconWithText mOccupationLevel;

    /**
     * 页面碎片
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();
    /**
     * 底部菜单
     */
    private List<ChangeColorIconWithText> mTabIndicators = new ArrayList<ChangeColorIconWithText>();
    /**
     * 适配器
     */
    private FragmentPagerAdapter mAdapter;
    /**
     * 碎片
     */
    private Home_F_V3 mHomeFragment;
    /**
     * Page at pager index 1, built by NullFragment.newInstance("1").
     */
    private NullFragment mPerformaceFragment;
    /**
     * 来宾访问
     */
    private GuestVideo_F mGuestVideoFragment;
    /**
     * 职务分析
     */
    private OccupationLevel_F mOccupationLevelFragment;
    /**
     * 监听
     */
    private OnSlidingTouchModeListener mSlidingTouchModeListener;
    /**
     * 宿主
     */
    private Activity activity;
    /**
     * 事件总线
     */
    private EventBus mEvenBus;

    /**
     * The listener is only read in init and onPageSelected, so it must be set before init runs to
     * receive the initial mode 1 call.
     */
    public void setSlidingTouchModeListener(OnSlidingTouchModeListener pSlidingTouchModeListener) {
        mSlidingTouchModeListener = pSlidingTouchModeListener;
    }

    //初始化各变量的值
    public Content_F() {
        // The bus is fetched at construction so that init registers and onDestroy unregisters the
        // same instance.
        mEvenBus = EventBus.getDefault();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_content, container, false);
        // Fills the @InjectView fields from mRootView; init uses these fields and assumes they are
        // non-null.
        Handler_Inject.injectFragment(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @InjectInit
    public void init() {
        /**
         * 注册事件
         */
        mEvenBus.register(this);
        /**
         * 底部tabs初始化
         */
        mHomeIndicator.setmColor(App.themeColor);
        mPerformanceIndicator.setmColor(App.themeColor);
        mBehaviorEvaluation.setmColor(App.themeColor);
        mOccupationLevel.setmColor(App.themeColor);
        // This list order fixes indices 0 to 3 for onClick and onPageScrolled: home, performance,
        // behaviour evaluation, occupation level.
        mTabIndicators.add(mHomeIndicator);
        mTabIndicators.add(mPerformanceIndicator);
        mTabIndicators.add(mBehaviorEvaluation);
        mTabIndicators.add(mOccupationLevel);
        // Only the home icon starts fully shown, matching the pager's initial index 0.
        mHomeIndicator.setIconAlpha(1.0f);
        /**
         * 创建各页面碎片
         */
        mHomeFragment = Home_F_V3.getInstance();
        mPerformaceFragment = NullFragment.newInstance("1");
        mGuestVideoFragment = GuestVideo_F.newInstance();
        mOccupationLevelFragment = OccupationLevel_F.getInstance();
        // Pager order is home, the NullFragment page, OccupationLevel_F, then GuestVideo_F.
        // onClick maps indicator i to page i, so mBehaviorEvaluation opens OccupationLevel_F and
        // mOccupationLevel opens GuestVideo_F.
        mTabs.add(mHomeFragment);
        mTabs.add(mPerformaceFragment);
        mTabs.add(mOccupationLevelFragment);
        mTabs.add(mGuestVideoFragment);

        // The child fragment manager is used because the pages live inside this fragment, and
        // getItem serves the prebuilt list instead of creating pages.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }

            // The empty override stops the base adapter from detaching a page that leaves the
            // offscreen range, so page fragments stay attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };
        /**
         * 设置Offset
         */
        mPager.setOffscreenPageLimit(mTabs.size() - 1);
        // With four pages, the limit of 3 set above keeps every page resident whichever page is
        // showing.
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        /**
         *首页不能左右滑动
         */
        if (mSlidingTouchModeListener != null) {
            // Mode 1 goes with page 0; onPageSelected sends 2 for any other page.
            mSlidingTouchModeListener.setTouchMode(1);
        }
    }

    /**
     * 点击切换tabs
     *
     * @param v
     */
    public void onClick(View v) {
        // All icons are cleared first. Each pass of the loop then clears one icon and re-applies
        // the clicked one, so after the last pass only the clicked indicator is at alpha 1 and the
        // pager sits on its page.
        resetOtherTabs();
        for (int i = 0; i < mTabIndicators.size(); i++) {
            mTabIndicators.get(i).setIconAlpha(0f);
            switch (v.getId()) {
                case R.id.mHomeIndicator:
                    mTabIndicators.get(0).setIconAlpha(1.0f);
                    // The false argument switches pages without the smooth-scroll animation.
                    mPager.setCurrentItem(0, false);
                    break;

                case R.id.mPerformanceIndicator:
                    mTabIndicators.get(1).setIconAlpha(1.0f);
                    mPager.setCurrentItem(1, false);
                    break;

                case R.id.mBehaviorEvaluation:
                    mTabIndicators.get(2).setIconAlpha(1.0f);
                    mPager.setCurrentItem(2, false);
                    break;

                case R.id.mOccupationLevel:
                    mTabIndicators.get(3).setIconAlpha(1.0f);
                    mPager.setCurrentItem(3, false);
                    break;
            }
        }
    }


    /**
     * 重置所有tabs的图标透明度
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicators.size(); i++) {
            mTabIndicators.get(i).setIconAlpha(0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int pState) {
    }

    @Override
    public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
        // The offset is 0 when a page rests. For a positive offset the pager lies between
        // pPosition and pPosition+1, so the +1 index stays within the four indicators. Example:
        // swiping from page 1 to page 2 at offset 0.3 gives icon 1 alpha 0.7 and icon 2 alpha 0.3.
        if (pPositionOffset > 0) {
            ChangeColorIconWithText left = mTabIndicators.get(pPosition);
            ChangeColorIconWithText right = mTabIndicators.get(pPosition + 1);

            left.setIconAlpha(1 - pPositionOffset);
            right.setIconAlpha(pPositionOffset);
        }
    }

    @Override
    public void onPageSelected(int pPosition) {
        // With more than one page, page 0 gets touch mode 1 and every other page gets mode 2.
        if (mAdapter != null && mAdapter.getCount() > 1) {
            if (pPosition == 0) {
                if (mSlidingTouchModeListener != null) {
                    mSlidingTouchModeListener.setTouchMode(1);
                }
            } else {
                if (mSlidingTouchModeListener != null) {
                    mSlidingTouchModeListener.setTouchMode(2);
                }
            }
        }
    }

    /**
     * Implemented by the host to set the side menu's touch mode; this fragment only ever passes 1
     * or 2.
     */
    public interface OnSlidingTouchModeListener {
        /**
         * 设置侧滑菜单的触摸模式
         *
         * @param pTouchModeMargin 触摸模式
         */
        public void setTouchMode(int pTouchModeMargin);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, reflection nulls the support Fragment's private child manager field so a
        // later attach builds a fresh one. If the field is not found, the failure is rethrown as a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Page references are released here, and the unregister call undoes the registration made
        // in init.
        mTabs = null;
        mHomeFragment = null;
        mPerformaceFragment = null;
        mOccupationLevelFragment = null;
        mGuestVideoFragment = null;
        mEvenBus.unregister(this);
    }


    /**
     * 监听到更换主题的事件，更改图片的着色器
     *
     * @param message 接收到的消息体
     */
    public void onEventMainThread(MessageBus message) {
        // Only this action is handled. Each indicator takes the current App.themeColor, the same
        // value init applied.
        if (message.getAction().equals("action_refresh_theme_color")) {
            mHomeIndicator.setmColor(App.themeColor);
            mPerformanceIndicator.setmColor(App.themeColor);
            mBehaviorEvaluation.setmColor(App.themeColor);
            mOccupationLevel.setmColor(App.themeColor);
        }
    }
}
