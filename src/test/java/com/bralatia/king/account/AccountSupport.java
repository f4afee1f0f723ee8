package com.bralatia.king.account;

import android.content.Intent;

import com.bralatia.king.testing.Harness;

/** Test support for the account part: waiting for the next screen, the toast's text, user replies. */
final class AccountSupport {
    private AccountSupport() {
    }

    /** Waits until the app starts an activity of this class (skipping others started before it). */
    static Intent nextOf(Class<?> cls) {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Waits until a toast with this text has been shown. */
    static void awaitToast(String text) {
        Harness.idleUntil(() -> Harness.toasts().contains(text));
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
