package com.bralatia.king.underplans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the leader's screens: log in as a leader, use the home tile 8 menu, build replies. */
final class UnderPlansSupport {
    static final String SUB_PHONE = "13900000002";
    static final String SUB_NAME = "李四";

    private UnderPlansSupport() {
    }

    /** A successful reply to a command (the server echoes the command's name). */
    static String ok(String command) {
        return "{\"command\":\"" + command + "\",\"resultcode\":0,\"resultdesc\":\"操作成功\"}";
    }

    /** GET_Performance_UnserUserList3: the leader (config 11) over one subordinate (config 21). */
    static String subordinates() {
        return "{\"command\":\"GET_Performance_UnserUserList3\",\"resultcode\":0,\"DataSet\":["
                + "{\"ConfigID\":11,\"LeaderConfigID\":0,\"UserName\":\"" + Harness.USER_NAME + "\",\"Phone\":\""
                + Harness.PHONE + "\",\"ConnectPhone\":\"" + Harness.PHONE + "\",\"PhotoUrl\":\"\",\"JobName\":\"经理\","
                + "\"DepartmentName\":\"研发部\",\"MsgCount\":0,\"Msg\":\"\"},"
                + "{\"ConfigID\":21,\"LeaderConfigID\":11,\"UserName\":\"" + SUB_NAME + "\",\"Phone\":\"" + SUB_PHONE
                + "\",\"ConnectPhone\":\"" + SUB_PHONE + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\","
                + "\"DepartmentName\":\"研发部\",\"MsgCount\":2,\"Msg\":\"有2条待审核\"}]}";
    }

    /**
     * A GET_Performance_Master_Day_Under reply: plan 501 in the given state with items 601 "整理周报" (in the
     * plan's state) and 602 "客户回访" (已审核), one error-book row and one growth-experience row.
     */
    static String dayPlan(String state) {
        return "{\"command\":\"GET_Performance_Master_Day_Under\",\"resultcode\":0,\"PerformanceID\":501,"
                + "\"Status\":\"" + state + "\",\"DayPlan_SummaryType\":\"考核\",\"SubmitType\":0,"
                + "\"SummaryLevel\":\"良好\",\"SummaryMemo\":\"按时完成\",\"SummaryDateTime\":\"2024-05-06 18:00\","
                + "\"LeaderLevel\":\"\",\"LeaderUserName\":\"" + Harness.USER_NAME + "\",\"MasterJobName\":\"工程师\","
                + "\"DetailDataSet\":[{\"DetailID\":601,\"Title\":\"整理周报\",\"Type\":\"必须完成\",\"Status\":\""
                + state + "\",\"StrTime\":\"09:00\"},{\"DetailID\":602,\"Title\":\"客户回访\",\"Type\":\"争取完成\","
                + "\"Status\":\"已审核\",\"StrTime\":\"\"}],"
                + "\"ErrorAccountDataSet\":[{\"id\":71,\"day\":\"2024-05-06\",\"errorkey\":\"E71\",\"title\":\"报表漏填\","
                + "\"isleader\":0,\"isimportant\":0}],"
                + "\"ExperienceDataSet\":[{\"id\":81,\"type\":\"经验\",\"datetime\":\"2024-05-06 17:00\","
                + "\"title\":\"提前沟通需求\"}]}";
    }

    /** Logs in as a leader (admin or not) and returns MainActivity. */
    static Activity logInAsLeader(BackendStandIn server, int isAdmin) {
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, isAdmin));
        return Harness.logIn();
    }

    /** Taps home tile 8 (下属管理), then the given button of the leader's menu; returns the screen it opens. */
    static <T extends Activity> T leaderMenu(Activity main, int buttonId) {
        GridView grid = main.findViewById(R.id.mFragGv);
        grid.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(buttonId).performClick();
        return Harness.followStart();
    }

    /** Leader's menu → 下级树状图 → the subordinate's row: his PlanUnderActivity, once the day plan came in. */
    static FragmentActivity openSubordinatePlans(BackendStandIn server) {
        server.reply("GET_Performance_UnserUserList3", subordinates());
        Activity main = logInAsLeader(server, 0);
        Activity tree = leaderMenu(main, R.id.mBtn1);
        ListView lv = tree.findViewById(R.id.mTreeView);
        Harness.idleUntil(() -> lv.getAdapter() != null);
        lv.performItemClick(null, 1, 1);
        FragmentActivity under = Harness.followStart();
        Harness.idleUntil(() -> server.lastRequest("GET_Performance_Master_Day_Under") != null);
        return under;
    }

    /**
     * A Get_Performance_Detail_Day_Under reply: item 601 "整理周报" of plan 501 by the subordinate, in the given
     * state with the given memo (the reason of his request).
     */
    static String dayItem(String state, String memo) {
        return "{\"resultcode\":\"0\",\"DetailID\":601,\"Title\":\"整理周报\",\"Type\":\"必须完成\",\"Status\":\""
                + state + "\",\"StatusMemo\":\"" + memo + "\",\"Day\":\"20240506\",\"StrTime\":\"09:00\","
                + "\"SummaryType\":\"考核\",\"AuthorUserName\":\"" + SUB_NAME + "\",\"AuthorJobName\":\"工程师\",\"IsAssign\":0,"
                + "\"ThingDataSet\":[]}";
    }

    /** Taps the row of the shown popup menu (PopupMenuDialog) with this label. */
    static void chooseMenuItem(String label) {
        Dialog menu = ShadowDialog.getLatestDialog();
        android.view.ViewGroup rows = menu.findViewById(R.id.itemListLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(text(row, R.id.itemText))) {
                row.findViewById(R.id.addBtn).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label + " in " + shown(rows));
    }

    /** The root view of the PlanUnderActivity page of the given fragment class. */
    static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The texts shown under a view (visible TextViews, depth first). */
    static java.util.List<String> shown(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** How many requests with this command the server has had. */
    static int count(BackendStandIn server, String command) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) {
            if (command.equals(r.command())) {
                n++;
            }
        }
        return n;
    }

    /** The text of a TextView under a root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (its own ui_toast view or a plain one); null if none. */
    static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(android.R.id.message);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
