/*
 * Tests the plan screen that the home page's week-plan button opens. It covers the week tab's
 * heading, its two list layouts, item ranges and return reasons, the score row, and deleting and
 * reopening items. It also covers the month and half-year tabs, reached with the right arrow. Item
 * dates are computed from the current clock so they fall in the shown week. Each test sets the GET
 * reply before the page opens, because opening sends it.
 */
package com.bralatia.king.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.SelfRatingScoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;

/** The week plan page (PlanActivity's second tab): its week and its items sorted by weekday. */
@RunWith(RobolectricTestRunner.class)
public class WeekPlanTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A DetailDataSet entry of the week reply: state "待审核", no sub-items, beginning and ending on
     * the same day, written as yyyyMMdd.
     */
    private static String weekItem(int id, String title, LocalDate begin) {
        return PlanSupport.q("{'DetailID':" + id + ",'Title':'" + title + "','Type':'必须完成','Status':'待审核',"
                + "'BeginTime':'" + begin.format(DateTimeFormatter.BASIC_ISO_DATE) + "','EndTime':'"
                + begin.format(DateTimeFormatter.BASIC_ISO_DATE) + "','SubDataSet':[]}");
    }

    @Test
    public void thisWeeksItemsAreListedUnderTheirWeekdays() throws Exception {
        // The Monday of the current week, which is today itself when today is a Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate wednesday = monday.plusDays(2);
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("待审核", weekItem(41, "周例会", monday),
                weekItem(42, "客户回访", wednesday)));
        View page = PlanSupport.openWeekPlans();
        assertEquals("待审核", Harness.text(page, R.id.planStateTv));

        // The page asks for its week by sending today's date as "today", in the same yyyyMMdd
        // form.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
                server.lastRequest("GET_Performance_Master_Week_My").json().getString("today"));
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日");
        // The heading is the Monday as "MM月dd日-" followed only by the day of the Sunday six days
        // later. The Sunday gets no month, even when the week runs into the next month.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("MM月dd日-")) + monday.plusDays(6).format(DateTimeFormatter.ofPattern("dd日")),
                ((android.widget.TextView) page.findViewById(R.id.planTimeTv)).getText().toString());
        // titles keeps only the two item titles, so this checks that the Monday item is listed
        // before the Wednesday one.
        assertEquals(Arrays.asList("周例会", "客户回访"), titles(page.findViewById(R.id.planItemLv)));
        assertFalse(page.findViewById(R.id.firstLv).isShown());

        ((com.kyleduo.switchbutton.SwitchButton) page.findViewById(R.id.listTypeTb)).setChecked(false);
        // Clicking the page runs the main looper, so the switch's change is applied before the
        // lists are read.
        PlanSupport.click(page);
        // In the weekday layout the first list holds Monday's items and the third holds
        // Wednesday's, two days after Monday.
        assertTrue(PlanSupport.rows(page.findViewById(R.id.firstLv)).contains("周例会"));
        assertTrue(PlanSupport.rows(page.findViewById(R.id.thirdLv)).contains("客户回访"));
        assertEquals("星期三  (" + wednesday.format(md) + ")",
                ((android.widget.TextView) page.findViewById(R.id.thirdTv)).getText().toString());
    }

    @Test
    public void anItemEndingInTheNextMonthShowsThatMonthAndAReturnedItemItsReason() {
        // One item that begins in one month and ends in the next, sent back with StatusMemo as its
        // reason.
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("审核退回", PlanSupport.q("{'DetailID':43,"
                + "'Title':'月底盘点','Type':'必须完成','Status':'审核退回','StatusMemo':'时间太紧','BeginTime':'20240129',"
                + "'EndTime':'20240202','SubDataSet':[]}")));
        View page = PlanSupport.openWeekPlans();

        java.util.List<String> row = PlanSupport.rows(page.findViewById(R.id.planItemLv));
        // The row writes both ends with spaces around 月 and 日, and puts the reason after "审核不通过:
        // ".
        assertTrue(row.toString(), row.contains("01 月 29 日 - 02 月 02 日") && row.contains("审核不通过: 时间太紧"));
    }

    @Test
    public void theScoreRowOpensTheSelfRatingScreen() {
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("已提交"));
        View page = PlanSupport.openWeekPlans();

        PlanSupport.click(page.findViewById(R.id.scoreLayout));

        Intent rating = Harness.nextStarted();
        assertEquals(SelfRatingScoreActivity.class.getName(), rating == null ? null : rating.getComponent().getClassName());
    }

    @Test
    public void theHalfYearTabListsItsPlanItems() {
        server.reply("GET_Performance_Master_HalfYear_My", PlanSupport.q("{'resultcode':0,'PerformanceID':9,'Status':'草稿',"
                + "'HalfYearPlan_SummaryType':'考核','SummaryLevel':'','SummaryMemo':'','DetailDataSet':[{'DetailID':51,"
                + "'Title':'完成年度培训','Status':'草稿','Type':'升级','BeginTime':'20260105','EndTime':'20260630'}]}"));
        android.app.Activity main = Harness.logIn();
        main.findViewById(R.id.mWeekPlanBtn).performClick();
        android.support.v4.app.FragmentActivity plans = Harness.launch(Harness.nextStarted());
        // Three taps on the right arrow move from the week tab to the half-year tab; one tap
        // reaches the month tab, as the month test below does.
        for (int i = 0; i < 3; i++) {
            PlanSupport.click(plans.findViewById(R.id.rightArrowTv));
        }
        View page = Harness.page(plans, com.bralatia.king.ui.plan.HalfYearPlan_SF.class);
        Harness.idleUntil(() -> "草稿".equals(Harness.text(page, R.id.planStateTv)));

        View items = page.findViewById(R.id.planItemLv);
        assertTrue(items.isShown());
        java.util.List<String> row = PlanSupport.rows(items);
        // Half-year rows write the range as MM月dd日 - MM月dd日, without the spaces the week rows put
        // around 月 and 日.
        assertTrue(row.toString(), row.contains("完成年度培训") && row.contains("01月05日 - 06月30日"));
    }

    @Test
    public void aLateReplyForAMonthLeftBehindIsNotShownUnderTheNextOne() throws Exception {
        String get = "GET_Performance_Master_Month_My";
        String weeks = ",'DetailDataSet':[],'WeekDataSet':[" + String.join(",", java.util.Collections.nCopies(4,
                "{'index':1,'weekbegindatetime':'01','weekenddatetime':'07'}")) + "]}";
        server.reply(get, PlanSupport.q("{'resultcode':0,'PerformanceID':5,'Status':'待审核'" + weeks));
        android.app.Activity main = Harness.logIn();
        main.findViewById(R.id.mWeekPlanBtn).performClick();
        android.support.v4.app.FragmentActivity plans = Harness.launch(Harness.nextStarted());
        PlanSupport.click(plans.findViewById(R.id.rightArrowTv));
        View page = Harness.page(plans, com.bralatia.king.ui.plan.MonthPlan_SF.class);
        Harness.idleUntil(() -> "待审核".equals(Harness.text(page, R.id.planStateTv)));

        // next month's reply has come but is not handled yet when the user taps on once more
        server.reply(get, PlanSupport.q("{'resultcode':0,'PerformanceID':6,'Status':'已审核'" + weeks));
        // Next month's request is sent, but the main looper is not run, so its reply is not
        // handled yet.
        page.findViewById(R.id.nextTimeIbt).performClick();
        // Waits until FastHttp reports no request in flight. The reply has then arrived, but its
        // handler still waits on the main looper.
        while (com.android.pc.ioc.internet.FastHttp.inFlight() > 0) {
            Thread.sleep(5);
        }
        // An empty body for the month after next, the month the page should end on.
        server.reply(get, "");
        // The second tap comes while the earlier reply is still unhandled; awaitReplies then lets
        // both be handled.
        page.findViewById(R.id.nextTimeIbt).performClick();
        Harness.awaitReplies();

        String inTwoMonths = LocalDate.now().plusMonths(2).format(DateTimeFormatter.ofPattern("yyyyMM"));
        // The last month request is two months ahead of today, in yyyyMM, so both taps moved the
        // month.
        assertEquals(inTwoMonths, server.lastRequest(get).json().getString("month"));
        // An empty state shows that the late "已审核" reply, for the month in between, was not put on
        // screen.
        assertEquals("", Harness.text(page, R.id.planStateTv));
    }

    private static java.util.List<String> titles(View list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String s : PlanSupport.rows(list)) {
            if (s.equals("周例会") || s.equals("客户回访")) {
                out.add(s);
            }
        }
        return out;
    }

    @Test
    public void aDeletedWeekItemClosesItsDetail() throws Exception {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        String day = monday.format(DateTimeFormatter.BASIC_ISO_DATE);
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("待审核", weekItem(41, "周例会", monday)));
        server.reply("Get_Performance_Detail_Week_My", PlanSupport.q("{'command':'Get_Performance_Detail_Week_My','resultcode':0,"
                + "'DetailID':41,'Title':'周例会','Type':'必须完成','Status':'草稿','BeginTime':'" + day + "','EndTime':'"
                + day + "','SummaryType':'考核','IsAssign':0,'DetailDataSet':[],'RecordDataSet':[]}"));
        View page = PlanSupport.openWeekPlans();
        PlanSupport.click(((android.view.ViewGroup) page.findViewById(R.id.planItemLv)).getChildAt(0));
        android.app.Activity detail = Harness.launch(Harness.nextStarted());
        Harness.idleUntil(() -> "周例会".equals(Harness.text(detail, R.id.mMattersTv)));

        // deleteFromMenu sets an OK reply and picks the overflow menu's delete entry. It then
        // presses the confirm dialog's submit button and waits until the detail finishes.
        PlanSupport.deleteFromMenu(server, detail, "DELETE_Performance_Detail_Week_My");
        assertEquals(41, server.lastRequest("DELETE_Performance_Detail_Week_My").json().getInt("detailid"));
    }

    @Test
    public void pickingADayOfTheShownWeekKeepsItsItemsOpenable() {
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("待审核", weekItem(41, "周例会",
                LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)))));
        View page = PlanSupport.openWeekPlans();

        // Tapping the week's date text opens a calendar dialog, whose checked cell is today.
        PlanSupport.click(page.findViewById(R.id.planTimeTv));
        PlanSupport.click(today(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // After a day of the same week is picked, the first row must still open the week detail
        // screen with detail_id 41.
        PlanSupport.click(((android.view.ViewGroup) page.findViewById(R.id.planItemLv)).getChildAt(0));

        Intent open = Harness.nextStarted();
        assertEquals(com.bralatia.king.ui.plan.WeekPlanDetailV2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(41, open.getIntExtra("detail_id", 0));
    }

    /** The calendar's cell of today, the one it shows checked. */
    private static View today(View v) {
        // Depth-first search through the view tree for the first checked CheckableLayout, or null
        // when this subtree has none.
        if (v instanceof com.bralatia.king.widget.calendarcard.CheckableLayout
                && ((com.bralatia.king.widget.calendarcard.CheckableLayout) v).isChecked()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = today(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
