package com.bralatia.king.account;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.testing.Harness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the account part: waiting for the next screen, the toast's text, user replies. */
final class AccountSupport {
    private AccountSupport() {
    }

    /** Waits until the app starts another activity and returns its intent. */
    static Intent next() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** Waits until the app starts an activity of this class (skipping others started before it). */
    static Intent nextOf(Class<?> cls) {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The text of the latest toast (the app's toasts are custom views with one TextView), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(t.getView());
    }

    /** The texts of all toasts shown so far, in order. */
    static List<String> toasts() {
        List<String> out = new ArrayList<String>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(t.getView() == null ? null : text(t.getView()));
        }
        return out;
    }

    /** Waits until a toast with this text has been shown. */
    static void awaitToast(String text) {
        Harness.idleUntil(() -> toasts().contains(text));
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A department entry of QUERY_My_UserInfo2's DataSet. */
    static String department(int configId, String departmentName, String jobName, int isAdmin) {
        return "{\"CompanyID\":1,\"CompanyName\":\"总公司\",\"ConfigID\":" + configId + ",\"DepartmentID\":\"D" + configId
                + "\",\"DepartmentName\":\"" + departmentName + "\",\"IsLeader\":0,\"IsAdmin\":" + isAdmin
                + ",\"JobName\":\"" + jobName + "\",\"LeaderPhone\":\"13800000000\",\"YearPlan_StartMonth\":\"1\","
                + "\"Performance_IsAuthorization\":0,\"JobAbility_IsAuthorization\":0}";
    }

    /** The QUERY_My_UserInfo2 reply of the seeded user with sex, photo and the given departments (the first is current). */
    static String userInfo(String sex, String photoUrl, String... departments) {
        return "{\"command\":\"QUERY_My_UserInfo2\",\"resultcode\":0,\"UserName\":\"" + Harness.USER_NAME + "\",\"Phone\":\""
                + Harness.PHONE + "\",\"Sex\":\"" + sex + "\",\"PhotoUrl\":\"" + photoUrl + "\",\"ConfigID\":11,"
                + "\"CompanyID\":1,\"DataSet\":[" + String.join(",", departments) + "]}";
    }
}
