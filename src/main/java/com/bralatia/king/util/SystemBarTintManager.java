/*
 * The constructor reads the window's translucency flags once, builds a SystemBarConfig from them
 * and adds each needed tint view to the decor view, hidden. The setters then only show, hide or
 * colour views that already exist, so the flags must be on the window before construction; a flag
 * set later adds nothing. When a bar is not translucent, its setters do nothing, and getConfig()
 * still reports that bar's size but gives no inset for it.
 */
package com.bralatia.king.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar and navigation bar (Android 4.4+): the
 * activity sets FLAG_TRANSLUCENT_STATUS / FLAG_TRANSLUCENT_NAVIGATION first, then this class puts
 * a plain view of the bar's size and the chosen colour under each bar. getConfig() tells the bar
 * sizes so that content can be padded clear of them.
 */
public class SystemBarTintManager {

    /**
     * Computed once in the constructor; after an orientation change only a new manager measures
     * the bars again.
     */
    private final SystemBarConfig mConfig;
    /**
     * Null unless the status bar was translucent at construction, so every status setter checks
     * for null.
     */
    private View mStatusBarTintView;
    /**
     * Null unless the navigation bar was translucent and the device shows one.
     */
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        boolean translucentStatus = false;
        boolean translucentNav = false;
        // The translucency flags exist only from KitKat on; before it both stay false and no tint
        // view is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = win.getAttributes().flags;
            // A bit test on the window flags, e.g. a flags value without FLAG_TRANSLUCENT_STATUS
            // leaves translucentStatus false.
            translucentStatus = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            translucentNav = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        }
        mConfig = new SystemBarConfig(activity, translucentStatus, translucentNav);

        ViewGroup decor = (ViewGroup) win.getDecorView();
        if (translucentStatus) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
            // The gravity pins the view to the top edge of the decor, over the area the
            // translucent status bar leaves uncovered.
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Starts hidden; setStatusBarTintEnabled(true) shows it.
            mStatusBarTintView.setVisibility(View.GONE);
            decor.addView(mStatusBarTintView);
        }
        if (translucentNav && mConfig.hasNavigationBar()) {
            mNavBarTintView = new View(activity);
            FrameLayout.LayoutParams params;
            // A bottom bar gets a full-width strip of the bar's height; a side bar gets a
            // full-height strip of the bar's width on the right.
            if (mConfig.isNavigationAtBottom()) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mConfig.getNavigationBarHeight());
                params.gravity = Gravity.BOTTOM;
            } else {
                params = new FrameLayout.LayoutParams(mConfig.getNavigationBarWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
            }
            mNavBarTintView.setLayoutParams(params);
            mNavBarTintView.setVisibility(View.GONE);
            decor.addView(mNavBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (mNavBarTintView != null) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /**
     * Sizes of the system bars of an activity, in pixels.
     */
    public static class SystemBarConfig {

        private final boolean mTranslucentStatus;
        private final boolean mTranslucentNav;
        private final int mStatusBarHeight;
        private final int mActionBarHeight;
        private final boolean mHasNavigationBar;
        private final int mNavigationBarHeight;
        private final int mNavigationBarWidth;
        private final boolean mNavigationAtBottom;

        private SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNav) {
            Resources res = activity.getResources();
            mTranslucentStatus = translucentStatus;
            mTranslucentNav = translucentNav;
            // 0 when the platform has no such dimension, which also makes the status bar inset 0.
            mStatusBarHeight = systemDimension(res, "status_bar_height");
            TypedValue tv = new TypedValue();
            // The action bar height is 0 when the theme does not define actionBarSize.
            mActionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
            mHasNavigationBar = hasNavBar(activity, res);
            // Any orientation other than portrait takes the landscape height.
            boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            mNavigationBarHeight = mHasNavigationBar
                    ? systemDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
            mNavigationBarWidth = mHasNavigationBar ? systemDimension(res, "navigation_bar_width") : 0;
            // Phones move the bar to the side in landscape; tablets keep it at the bottom.
            mNavigationAtBottom = res.getConfiguration().smallestScreenWidthDp >= 600 || portrait;
        }

        private static int systemDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 when the resource is not found, so a missing dimension reads
            // as 0 pixels.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        private static boolean hasNavBar(Activity activity, Resources res) {
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                return res.getBoolean(id);
            }
            // Without the platform flag, a navigation bar is assumed whenever there is no hardware
            // menu key.
            return !ViewConfiguration.get(activity).hasPermanentMenuKey();
        }

        int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        boolean hasNavigationBar() {
            return mHasNavigationBar;
        }

        int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }

        int getNavigationBarWidth() {
            return mNavigationBarWidth;
        }

        boolean isNavigationAtBottom() {
            return mNavigationAtBottom;
        }

        /** Space taken at the top by a translucent status bar, plus the action bar if asked. */
        public int getPixelInsetTop(boolean withActionBar) {
            // E.g. a translucent status bar of 75 px and an action bar of 168 px give 243 with the
            // action bar and 75 without it.
            return (mTranslucentStatus ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
        }

        /** Space taken at the right by a translucent navigation bar on the side. */
        public int getPixelInsetRight() {
            // Right and bottom insets exclude each other through mNavigationAtBottom, so at most
            // one of them is non-zero.
            return mTranslucentNav && !mNavigationAtBottom ? mNavigationBarWidth : 0;
        }

        /** Space taken at the bottom by a translucent navigation bar at the bottom. */
        public int getPixelInsetBottom() {
            return mTranslucentNav && mNavigationAtBottom ? mNavigationBarHeight : 0;
        }
    }
}
