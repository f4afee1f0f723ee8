/*
 * Shows the behaviour evaluation page with a title bar painted in App.themeColor. It repaints the
 * bar when a MessageBus with action action_refresh_theme_color arrives through EventBus on the
 * main thread. The fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy, so events reach it only between those calls.
 */
package com.bralatia.king.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_Inject;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;

public class BehaviorEvaluation_F extends Fragment {
    View rootView;

    /**
     * One instance is created when the class loads, and getInstance always returns that same
     * object.
     */
    private static BehaviorEvaluation_F instance = new BehaviorEvaluation_F();
    public static BehaviorEvaluation_F getInstance() {
        return instance;
    }

    private EventBus mEventBus;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_behavior_evaluation, container, false);
        Handler_Inject.injectFragment(this, rootView);

        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        return rootView;
    }

    //在主线程中直接更新UI
    public void onEventMainThread(MessageBus bus) {
        // rootView is assigned in onCreateView, so this repaint relies on the view already having
        // been created.
        if (bus.getAction().equals("action_refresh_theme_color")) {
            RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
            titleBar.setBackgroundColor(App.themeColor);
        }
    }

    @Override
    public void onDestroy() {
        mEventBus.unregister(this);
        super.onDestroy();
    }
}
