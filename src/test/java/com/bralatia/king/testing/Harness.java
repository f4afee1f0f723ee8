package com.bralatia.king.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.ui.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test support: the backend stand-in with one user, the app's own start, and waiting for HTTP replies. */
public final class Harness {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";
    public static final String USER_NAME = "张三";

    private Harness() {
    }

    /** Starts the backend stand-in, points the app at it and seeds the one user with the replies login reads. */
    public static BackendStandIn startServer() {
        BackendStandIn server;
        try {
            server = BackendStandIn.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.pointAppHere();
        server.addUser(PHONE, PASSWORD);
        server.reply("QUERY_My_UserInfo2", userInfo(0, 0));
        server.reply("QUERY_Version", "{\"command\":\"QUERY_Version\",\"resultcode\":0,\"versioncode\":\"1\","
                + "\"versionname\":\"1.0\",\"downloadurl\":\"\"}");
        server.reply("QUERY_ThemeColor", "{\"command\":\"QUERY_ThemeColor\",\"resultcode\":0,\"ThemeColor\":\"#2E9E6B\","
                + "\"ButtonColor\":\"#3DB37C\",\"MenuColor\":\"#1F6E4A\",\"SecondColor\":\"#27875B\"}");
        return server;
    }

    /** The QUERY_My_UserInfo2 reply of the seeded user, as a leader (isLeader 1) or not, admin or not. */
    public static String userInfo(int isLeader, int isAdmin) {
        String dept = "{\"CompanyID\":1,\"CompanyName\":\"总公司\",\"ConfigID\":11,\"DepartmentID\":\"D1\","
                + "\"DepartmentName\":\"研发部\",\"IsLeader\":" + isLeader + ",\"IsAdmin\":" + isAdmin
                + ",\"JobName\":\"工程师\",\"LeaderPhone\":\"13800000000\",\"YearPlan_StartMonth\":\"1\","
                + "\"Performance_IsAuthorization\":0,\"JobAbility_IsAuthorization\":0}";
        return "{\"command\":\"QUERY_My_UserInfo2\",\"resultcode\":0,\"UserName\":\"" + USER_NAME + "\",\"Phone\":\""
                + PHONE + "\",\"ConfigID\":11,\"CompanyID\":1,\"DataSet\":[" + dept + "]}";
    }

    /** Runs the main looper (HTTP callbacks are posted there), 50 ms of its clock at a time, until the condition holds; at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds and shows the activity of an intent that the app itself started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the app starts another activity, then launches it. */
    public static <T extends Activity> T followStart() {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return launch(next[0]);
    }

    /**
     * Starts the app from its launcher and logs in through the login screen as the seeded user, as a user does;
     * returns the MainActivity reached. Store another QUERY_My_UserInfo2 reply first (see userInfo) for a leader.
     */
    public static Activity logIn() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity login = followStart();
        ((EditText) login.findViewById(R.id.mUserNameEt)).setText(PHONE);
        EditText pwd = login.findViewById(R.id.mUserPwdEt);
        pwd.setText(PASSWORD);
        shadowOf(login).setCurrentFocus(pwd);
        login.findViewById(R.id.mLoginBtn).performClick();
        return followStart();
    }

    /** The texts a user sees on the activity's window (shown TextViews, EditTexts with their hints). */
    public static List<String> shownTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
