// Stand-in for the com.android.pc IoC framework: holds the application, the logger and the automatic injection of @InjectLayer activities.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.pc.util.Handler_Inject;

public class Ioc {
    private static final Ioc INSTANCE = new Ioc();

    private final Logger mLogger = new Logger();
    private Application mApplication;

    public static Ioc getIoc() {
        return INSTANCE;
    }

    /**
     * Remembers the application and injects every Activity that carries @InjectLayer while it is
     * created: once its onCreate has returned (API 29+), else at the end of Activity.onCreate.
     */
    public void init(Application application) {
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new InjectCallbacks());
    }

    public Application getApplication() {
        return mApplication;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Logcat logging under the tag "ioc". */
    public static class Logger {
        private static final String TAG = "ioc";

        public void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public void e(Throwable e) {
            Log.e(TAG, String.valueOf(e), e);
        }

        public void i(String msg) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    private static class InjectCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (Build.VERSION.SDK_INT < 29) {
                Handler_Inject.injectActivity(activity);
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            Handler_Inject.injectActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
