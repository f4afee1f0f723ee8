package com.bralatia.king.plans;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.WeekPlan_SF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Test support for the own-plan screens: replies in the shapes the plan beans read, and the way to the plan pages. */
final class PlanSupport {

    private PlanSupport() {
    }

    /** JSON written with single quotes, for short replies. */
    static String q(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    /** Today on the device clock, as the plan pages show and send it. */
    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** One DetailDataSet of a day plan. */
    static String dayItem(int id, String title, String status, String strTime) {
        return q("{'DetailID':" + id + ",'Title':'" + title + "','Status':'" + status + "','Type':'必须完成',"
                + "'StatusMemo':'','StrTime':'" + strTime + "','ThingID':0,'FinishMemo':''}");
    }

    /**
     * A GET_Performance_Master_Day_My reply for today: plan 7, the given state and summary type, the
     * Beijing time (HH:mm) of today, the last submit time and the items.
     */
    static String dayPlan(String status, String summaryType, String beijingTime, String lastSubmit, String... items) {
        return q("{'command':'GET_Performance_Master_Day_My','resultcode':0,'PerformanceID':7,'Status':'" + status
                + "','DayPlan_SummaryType':'" + summaryType + "','DayPlan_Summary_On':'','DayPlan_Submit_LastTime':'"
                + lastSubmit + "','BeiJingDateTime':'" + today("yyyy-MM-dd") + " " + beijingTime
                + "','SummaryLevel':'','SelfLevel':'','SummaryMemo':'','SystemValue':0,'SubmitType':0,"
                + "'DetailDataSet':[" + String.join(",", items) + "]}");
    }

    /** A Get_Performance_Detail_Day_My reply: the item of plan 7 for today at 09:00, with its state and summary type. */
    static String dayDetail(int id, String title, String status, String summaryType) {
        return q("{'command':'Get_Performance_Detail_Day_My','resultcode':0,'DetailID':" + id + ",'Title':'" + title
                + "','Status':'" + status + "','Type':'必须完成','SummaryType':'" + summaryType + "','Day':'"
                + today("yyyyMMdd") + "','StrTime':'09:00','ThingDataSet':[]}");
    }

    /**
     * Opens the day page with one item in the given state (the plan itself audited), taps the item and
     * shows the detail screen it opens, once the detail reply has been shown.
     */
    static Activity openDayDetail(BackendStandIn server, String status, String summaryType) {
        server.reply("GET_Performance_Master_Day_My", dayPlan("已审核", "考核", "08:00", "09:00",
                dayItem(31, "整理周报", status, "09:00")));
        server.reply("Get_Performance_Detail_Day_My", dayDetail(31, "整理周报", status, summaryType));
        Activity plans = openDayPlans();
        Harness.idleUntil(() -> Harness.text(plans, R.id.planStateTv).length() > 0);
        ((ViewGroup) plans.findViewById(R.id.planListView)).getChildAt(0).performClick();
        Activity detail = Harness.launch(Harness.nextStarted());
        Harness.idleUntil(() -> "整理周报".equals(Harness.text(detail, R.id.mMattersTv)));
        return detail;
    }

    /** A GET_Performance_Master_Week_My reply for this week: plan 8 in the given state, rated by 考核, with the items. */
    static String weekPlan(String status, String... items) {
        return q("{'command':'GET_Performance_Master_Week_My','resultcode':0,'PerformanceID':8,'Status':'" + status
                + "','WeekPlan_SummaryType':'考核','SummaryLevel':'','SelfLevel':'','SummaryMemo':'','DetailDataSet':["
                + String.join(",", items) + "]}");
    }

    /** Logs in, taps the home page's week-plan button and returns the week tab's page once it shows a state. */
    static View openWeekPlans() {
        Activity main = Harness.logIn();
        main.findViewById(R.id.mWeekPlanBtn).performClick();
        FragmentActivity plans = Harness.launch(Harness.nextStarted());
        View page = Harness.page(plans, WeekPlan_SF.class);
        Harness.idleUntil(() -> Harness.text(page, R.id.planStateTv).length() > 0);
        return page;
    }

    /** Opens an activity's overflow menu (a PopupMenuDialog) and picks the entry with this label. */
    static void pickMenu(Activity a, int overflowId, String label) {
        click(a.findViewById(overflowId));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup items = menu.findViewById(R.id.itemListLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.itemText)).getText().toString())) {
                click(row.findViewById(R.id.addBtn));
                return;
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + rows(items));
    }

    /** Deletes the detail's item from its menu, confirms, and waits until the detail closes. */
    static void deleteFromMenu(BackendStandIn server, Activity detail, String command) {
        server.reply(command, Harness.ok(command));
        pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.menu_plan_action_delete));
        Harness.press((FragmentActivity) detail, "SubmitPlanDraft", R.id.mSubmitBtn);
        Harness.idleUntil(detail::isFinishing);
    }

    /** Logs in, taps the home page's day-plan button and shows the plan screen it opens. */
    static Activity openDayPlans() {
        Activity main = Harness.logIn();
        main.findViewById(R.id.mDayPlanBtn).performClick();
        return Harness.launch(Harness.nextStarted());
    }

    /** The texts of the shown rows of a list view. */
    static List<String> rows(View list) {
        List<String> out = new ArrayList<>();
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            out.addAll(Harness.shownTexts(g.getChildAt(i)));
        }
        return out;
    }

    /** Clicks and runs what the click posted (fragment transactions, dialogs). */
    static void click(View v) {
        v.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
