/*
 * Robolectric tests drive the leader's screens for one subordinate's plans: opening his day, week,
 * month, half-year and year tabs, approving, refusing, undoing and grading. Each test first tells
 * `server` what to answer to a command name, then drives the UI through `UnderPlansSupport` and
 * `Harness`. It waits with `Harness.idleUntil` for a label or a recorded request, then checks the
 * JSON of the last request sent for that command. Replies must be registered before the click that
 * triggers the request, because a reload after an action shows whichever reply was registered last
 * for that command.
 */
package com.bralatia.king.underplans;

import static com.bralatia.king.underplans.UnderPlansSupport.SUB_NAME;
import static com.bralatia.king.underplans.UnderPlansSupport.SUB_PHONE;
import static com.bralatia.king.underplans.UnderPlansSupport.dayPlan;
import static com.bralatia.king.testing.Harness.page;
import static com.bralatia.king.testing.Harness.shownTexts;
import static com.bralatia.king.testing.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanUnder_SF;
import com.bralatia.king.ui.plan.ManagerAssessmentActivity;
import com.bralatia.king.ui.plan.WeekUnderPlan_SF;
import com.bralatia.king.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A leader picks a subordinate and works on his plans: view, approve, undo, grade. */
@RunWith(RobolectricTestRunner.class)
public class SubordinatePlansTest {
    /**
     * Shared by every test and the helpers below: replies are registered on it by command name,
     * and the requests the app sent are read back from it.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Each test gets the server from `Harness.startServer`, and `tearDown` stops it.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        // Paired with `setUp`, so each test's server is stopped when that test ends.
        server.stop();
    }

    @Test
    public void pickedSubordinatesDayPlanIsShownWithItsApprovalButtons() throws Exception {
        // Registered before opening, because `openSubordinatePlans` returns only once the day
        // request has been recorded.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        FragmentActivity under = UnderPlansSupport.openSubordinatePlans(server);
        View day = page(under, DayPlanUnder_SF.class);
        // Waiting on the state label rather than on the request means the reply has also been
        // rendered before anything is read.
        Harness.idleUntil(() -> "待审核".equals(text(day, R.id.planStateTv)));

        // Searched from the decor view, so the name is found anywhere in the window, not only
        // inside the day page.
        assertEquals(SUB_NAME, text(under.getWindow().getDecorView(), R.id.nameTv));
        // The request must carry the subordinate's phone, so the screen loads his plan and not the
        // leader's.
        assertEquals(SUB_PHONE, server.lastRequest("GET_Performance_Master_Day_Under").json().getString("phone"));
        List<String> texts = shownTexts(day);
        // `dayPlan` lists both 601 "整理周报" and 602 "客户回访", so both must be shown.
        assertTrue(texts.toString(), texts.contains("整理周报") && texts.contains("客户回访"));
        // For a plan in "待审核" the approval button must be visible.
        assertTrue(day.findViewById(R.id.agreeBtn).isShown());
    }

    @Test
    public void hisWeekTabLoadsAndShowsTheWeekPlan() throws Exception {
        // The first date that `Utils.dateToWeek` returns for today, formatted yyyyMMdd, so the
        // week item's begin and end fall in the week being loaded.
        String monday = new SimpleDateFormat("yyyyMMdd").format(Utils.dateToWeek(new Date()).get(0));
        // Still needed on the week tab, because opening the plans always waits for the day request
        // first.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        server.reply("GET_Performance_Master_Week_Under", "{\"resultcode\":0,\"PerformanceID\":511,\"Status\":\"待审核\","
                + "\"WeekPlan_SummaryType\":\"考核\",\"DetailDataSet\":[{\"DetailID\":611,\"Title\":\"拜访客户\","
                + "\"Type\":\"必须完成\",\"Status\":\"待审核\",\"BeginTime\":\"" + monday + "\",\"EndTime\":\"" + monday
                + "\",\"SubDataSet\":[]}]}");
        // The week reply above holds plan 511 with a single item, 611 "拜访客户".
        FragmentActivity under = UnderPlansSupport.openSubordinatePlans(server);
        ((ViewPager) under.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Index 1 of the pager is expected to be the `WeekUnderPlan_SF` page.
        View week = page(under, WeekUnderPlan_SF.class);
        Harness.idleUntil(() -> "待审核".equals(text(week, R.id.planStateTv)));

        JSONObject sent = server.lastRequest("GET_Performance_Master_Week_Under").json();
        assertEquals(SUB_PHONE, sent.getString("phone"));
        // The week is asked for by today's date in the same yyyyMMdd format.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), sent.getString("today"));
        List<String> texts = shownTexts(week);
        assertTrue(texts.toString(), texts.contains("拜访客户"));
        assertTrue(week.findViewById(R.id.agreeBtn).isShown());
    }

    @Test
    public void allSubordinatesDayPlansOfTodayAreListedAndOpenHisDay() throws Exception {
        // The tree screen needs the subordinate list before it can build its rows.
        server.reply("GET_Performance_UnserUserList3", UnderPlansSupport.subordinates());
        // `DataSet1` holds the plan items and `DataSet2` the people, and both use `SUB_PHONE`, so
        // the expected row shows his name together with his item.
        server.reply("GET_Performance_ALLUnderList_Day_Under", "{\"WorkCycle\":\"12345\",\"DataSet1\":[{\"Phone\":\""
                + SUB_PHONE + "\",\"Title\":\"整理周报\",\"Type\":\"必须完成\",\"Status\":\"待审核\",\"EndTime\":\"\"}],"
                + "\"DataSet2\":[{\"Phone\":\"" + SUB_PHONE + "\",\"UserName\":\"" + SUB_NAME
                + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\"}]}");
        // Same login and leader-menu path that `openSubordinatePlans` uses, but it stops at the
        // tree instead of picking a row.
        Activity tree = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn1));
        // The tree's right-hand title text opens the list of all subordinates' day plans, which
        // `followStart` then launches.
        tree.findViewById(R.id.rightText).performClick();
        Activity all = Harness.followStart();
        ListView lv = all.findViewById(R.id.mUnderDayPlanElLv);
        // The adapter is set only after the list reply has been handled.
        Harness.idleUntil(() -> lv.getAdapter() != null);

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // This command sends the date under the key "Day", while the single-plan request checked
        // below uses "day".
        assertEquals(today, server.lastRequest("GET_Performance_ALLUnderList_Day_Under").json().getString("Day"));
        assertEquals(View.GONE, all.findViewById(R.id.mSatLl).getVisibility());
        // Builds the first row straight from the adapter, so the check does not depend on what the
        // list has laid out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(SUB_NAME, text(row, R.id.mNameIv));
        ListView plans = row.findViewById(R.id.mDayPlanLv);
        List<String> plan = shownTexts(plans.getAdapter().getView(0, null, plans));
        // The item is listed with a "1. " prefix, and its status is shown beside it.
        assertTrue(plan.toString(), plan.contains("1. 整理周报") && plan.contains("待审核"));

        // Clicking a row's plan area opens that subordinate's day plan, confirmed by the day
        // request that follows.
        row.findViewById(R.id.mDayPlanContentLl).performClick();
        Harness.followStart();
        Harness.idleUntil(() -> server.lastRequest("GET_Performance_Master_Day_Under") != null);
        JSONObject sent = server.lastRequest("GET_Performance_Master_Day_Under").json();
        assertEquals(SUB_PHONE, sent.getString("phone"));
        // Opening from this list asks for the same day that the list itself was loaded for.
        assertEquals(today, sent.getString("day"));
    }

    /** The subordinates' plans opened on the day tab, with the day plan in this state. */
    private View openDay(String state) {
        // Registered before opening, since `openSubordinatePlans` waits for the day request.
        server.reply("GET_Performance_Master_Day_Under", dayPlan(state));
        View day = page(UnderPlansSupport.openSubordinatePlans(server), DayPlanUnder_SF.class);
        // Returns only once the label shows `state`, so callers can click without racing the load.
        Harness.idleUntil(() -> state.equals(text(day, R.id.planStateTv)));
        return day;
    }

    @Test
    public void aDayInProgressOffersNoApprovalUndoOrGrading() {
        // For a plan in "执行中" none of the approval, undo or grading controls may be visible.
        View day = openDay("执行中");

        for (int id : new int[] {R.id.agreeBtn, R.id.disagreeBtn, R.id.unDoCheckBtn, R.id.typeRgp, R.id.descriptionEt,
                R.id.checkBtn}) {
            // The assertion message is the view's resource entry name, so a failure says which
            // control was shown.
            assertFalse(day.getResources().getResourceEntryName(id), day.findViewById(id).isShown());
        }
    }

    @Test
    public void agreeingSendsThePendingItemsAndTheDayShowsApproved() throws Exception {
        View day = openDay("待审核");

        day.findViewById(R.id.agreeBtn).performClick();
        // Agreeing opens a separate approval activity, which is launched here.
        Activity approval = Harness.followStart();
        List<String> rows = shownTexts(approval.findViewById(R.id.approvalLv));
        // Only 601 is pending; 602 is already "已审核" in `dayPlan`, so it must not be offered.
        assertTrue(rows.toString(), rows.contains("整理周报") && !rows.contains("客户回访"));
        // When agreeing, neither the reason field nor the suggestion field is shown.
        assertFalse(approval.findViewById(R.id.reasonEt).isShown() || approval.findViewById(R.id.suggestionEt).isShown());
        // Both replies are set before submitting; the second is what the day page shows when it
        // reloads after the approval.
        server.reply("CHECK1_Performance_Master_Day_Under2", Harness.ok("CHECK1_Performance_Master_Day_Under2"));
        server.reply("GET_Performance_Master_Day_Under", dayPlan("已审核"));
        approval.findViewById(R.id.submitBtn).performClick();
        // The approval screen finishes after a successful submit.
        Harness.idleUntil(approval::isFinishing);

        JSONObject sent = server.lastRequest("CHECK1_Performance_Master_Day_Under2").json();
        // 501 and 601 come from `dayPlan`; resultCode 0 marks an agreed item.
        assertEquals(501, sent.getInt("performanceId"));
        JSONObject item = sent.getJSONArray("resultDataSet").getJSONObject(0);
        assertEquals(601, item.getInt("detailId"));
        assertEquals(0, item.getInt("resultCode"));
        // The label can reach "已审核" only through a new day request, so this proves the page
        // reloaded.
        Harness.idleUntil(() -> "已审核".equals(text(day, R.id.planStateTv)));
        // Once the plan is approved, the undo button appears.
        assertTrue(day.findViewById(R.id.unDoCheckBtn).isShown());
    }

    @Test
    public void disagreeingSendsTheReasonTypedForTheItem() throws Exception {
        View day = openDay("待审核");

        day.findViewById(R.id.disagreeBtn).performClick();
        Activity approval = Harness.followStart();
        ((EditText) approval.findViewById(R.id.reasonEt)).setText("时间安排不合理");
        ((EditText) approval.findViewById(R.id.suggestionEt)).setText("请重新安排");
        // No CHECK1 reply is registered here, so the test waits only for the request to be
        // recorded and checks what was sent.
        approval.findViewById(R.id.submitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CHECK1_Performance_Master_Day_Under2") != null);

        JSONObject sent = server.lastRequest("CHECK1_Performance_Master_Day_Under2").json();
        // The suggestion goes at the top level, while the item's reason is sent as that item's own
        // "suggestion" with resultCode 1.
        assertEquals("请重新安排", sent.getString("suggestion"));
        JSONObject item = sent.getJSONArray("resultDataSet").getJSONObject(0);
        assertEquals(1, item.getInt("resultCode"));
        assertEquals("时间安排不合理", item.getString("suggestion"));
    }

    @Test
    public void aReasonTypedForOneItemSurvivesAgreeingToAnother() throws Exception {
        // The reply of `dayPlan("待审核")` contains "已审核" only in 602's status, so the replace makes
        // both items pending and the approval list gets two rows.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核").replace("已审核", "待审核"));
        View day = page(UnderPlansSupport.openSubordinatePlans(server), DayPlanUnder_SF.class);
        Harness.idleUntil(() -> "待审核".equals(text(day, R.id.planStateTv)));

        day.findViewById(R.id.disagreeBtn).performClick();
        Activity approval = Harness.followStart();
        // Row children are assumed to follow item order: child 0 is 601 and child 1 is 602.
        android.view.ViewGroup rows = approval.findViewById(R.id.approvalLv);
        ((EditText) rows.getChildAt(0).findViewById(R.id.reasonEt)).setText("时间安排不合理");
        // Ticking the second row's box is expected to switch that item to agreement, which is
        // checked later as resultCode 0.
        rows.getChildAt(1).findViewById(R.id.approvalCb).performClick();
        ((EditText) approval.findViewById(R.id.suggestionEt)).setText("请重新安排");
        approval.findViewById(R.id.submitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CHECK1_Performance_Master_Day_Under2") != null);

        org.json.JSONArray items = server.lastRequest("CHECK1_Performance_Master_Day_Under2").json().getJSONArray("resultDataSet");
        // The first row's reason must survive the change made to the second row, both in the
        // request and in its text field.
        assertEquals("时间安排不合理", items.getJSONObject(0).getString("suggestion"));
        assertEquals("时间安排不合理", text(rows.getChildAt(0), R.id.reasonEt));
        assertEquals(0, items.getJSONObject(1).getInt("resultCode"));
    }

    @Test
    public void theAssistantSetupShowsTheSubordinatesOfTheLatestReload() {
        // The same command answers both the first load and the reload after setup.
        String get = "GET_Performance_AllConfig_Under2";
        // "0}" occurs in `sub` only at `DayPlan_NeedCheck`, so the later replace turns that flag
        // from 0 to 1.
        String sub = "{\"Phone\":\"13900000003\",\"UserName\":\"王五\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\",\"DayPlan_NeedCheck\":0}";
        server.reply(get, "{\"resultcode\":0,\"UnderDataSet\":[" + sub + "],\"NotWriteConfigDataSet\":[]}");
        Activity main = Harness.logInAs(server, 1, 0);
        // The setup screen is opened directly from the main activity.
        Activity setup = Harness.launch(new Intent(main, com.bralatia.king.ui.UnderConfigActivity.class));
        android.view.ViewGroup list = setup.findViewById(R.id.mSettingLlv);
        // The first reply has one subordinate, so one row.
        Harness.idleUntil(() -> list.getChildCount() == 1);

        server.reply(get, "{\"resultcode\":0,\"UnderDataSet\":[" + sub.replace("0}", "1}") + ",{\"Phone\":\"" + SUB_PHONE
                + "\",\"UserName\":\"" + SUB_NAME + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\"}],\"NotWriteConfigDataSet\":[]}");
        // The unset text starts another activity; handing that intent back with RESULT_OK is what
        // makes the screen load its list again.
        setup.findViewById(R.id.mUnSettingTv).performClick();
        shadowOf(setup).receiveResult(Harness.nextStarted(), Activity.RESULT_OK, null);
        // Waits for the second config request, then for `Harness.awaitReplies`, before the list is
        // read.
        Harness.idleUntil(() -> Harness.countOf(server, get) == 2);
        Harness.awaitReplies();

        List<String> rows = shownTexts(list);
        assertTrue(rows.toString(), rows.contains("王五") && rows.contains(SUB_NAME));
        // The first row comes from the reloaded reply, where `DayPlan_NeedCheck` is now 1, so its
        // box is checked.
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.mDayPlanTcb)).isChecked());
    }

    @Test
    public void undoingAnApprovalSendsCancelCheckAndShowsTheNewState() throws Exception {
        View day = openDay("已审核");

        // Both replies come before the click; the "待审核" reply is what the reload after undoing
        // shows.
        server.reply("CANCELCHECK_Performance_Master_Day_Under", Harness.ok("CANCELCHECK_Performance_Master_Day_Under"));
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        day.findViewById(R.id.unDoCheckBtn).performClick();
        Harness.idleUntil(() -> "待审核".equals(text(day, R.id.planStateTv)));

        assertEquals(501, server.lastRequest("CANCELCHECK_Performance_Master_Day_Under").json().getInt("performanceId"));
        // The success toast text appears alongside the new state.
        assertEquals("操作成功", Harness.latestToast());
        assertTrue(day.findViewById(R.id.agreeBtn).isShown());
    }

    @Test
    public void refusedUndoShowsTheReplyAndKeepsThePlan() {
        View day = openDay("已审核");

        // A refusal carries resultcode 1, and its `resultdesc` is expected as the toast.
        server.reply("CANCELCHECK_Performance_Master_Day_Under", "{\"resultcode\":1,\"resultdesc\":\"已过撤销期限\"}");
        // With this reply registered, any reload would turn the label to "待审核"; the label still
        // reading "已审核" shows no reload happened.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        day.findViewById(R.id.unDoCheckBtn).performClick();
        // Nothing else changes on refusal, so the wait is on the toast.
        Harness.idleUntil(() -> "已过撤销期限".equals(Harness.latestToast()));

        assertEquals("已审核", text(day, R.id.planStateTv));
    }

    @Test
    public void gradingASelfAssessedDaySendsTheLevelAndReason() throws Exception {
        View day = openDay("已自评");
        // The subordinate's self-assessment shows the `SummaryMemo` of `dayPlan`.
        assertEquals("按时完成", text(day, R.id.subAssessmentTv));
        List<String> texts = shownTexts(day);
        // The error-book title and the experience title come from the two extra data sets in
        // `dayPlan`.
        assertTrue(texts.toString(), texts.contains("报表漏填") && texts.contains("提前沟通需求"));

        server.reply("SUMMARY_Performance_Master_Day_Under", Harness.ok("SUMMARY_Performance_Master_Day_Under"));
        // This radio button is expected to send `leaderLevel` "良好".
        day.findViewById(R.id.abilityRbt).performClick();
        ((EditText) day.findViewById(R.id.descriptionEt)).setText("完成质量好");
        day.findViewById(R.id.checkBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("SUMMARY_Performance_Master_Day_Under") != null);

        JSONObject sent = server.lastRequest("SUMMARY_Performance_Master_Day_Under").json();
        assertEquals(501, sent.getInt("performanceId"));
        assertEquals("良好", sent.getString("leaderLevel"));
        assertEquals("完成质量好", sent.getString("leaderMemo"));
    }

    @Test
    public void anotherJobNotYetSelfAssessedIsListedAsSuch() {
        // The replace inserts `IsMaster` and one other-job entry just before the `DetailDataSet`
        // key; that entry has no self-assessment, so it should be listed as "未自评".
        server.reply("GET_Performance_Master_Day_Under", dayPlan("已自评").replace("\"DetailDataSet\"", "\"IsMaster\":1,"
                + "\"OtherJobDataSet\":[{\"JobName\":\"讲师\",\"LeaderUserName\":\"" + Harness.USER_NAME + "\"}],\"DetailDataSet\""));
        View day = page(UnderPlansSupport.openSubordinatePlans(server), DayPlanUnder_SF.class);
        Harness.idleUntil(() -> "已自评".equals(text(day, R.id.planStateTv)));

        List<String> jobs = shownTexts(day.findViewById(R.id.otherJobLv));
        assertTrue(jobs.toString(), jobs.contains("讲师") && jobs.contains("未自评"));
    }

    @Test
    public void thePerformanceRowOpensTheManagerAssessmentOfTheDay() {
        View day = openDay("已自评");
        View row = day.findViewById(R.id.performanceTv);
        assertTrue(row.isShown());
        // For a self-assessed day, the performance row shows the assessment-level title.
        assertEquals(day.getResources().getString(R.string.title_activity_assessment_level), text(day, R.id.performanceTv));

        row.performClick();
        // The row starts `ManagerAssessmentActivity`, passing the plan id and the subordinate's
        // phone as extras.
        Intent started = Harness.awaitStarted();
        assertEquals(ManagerAssessmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(501, started.getIntExtra("performanceId", 0));
        assertEquals(SUB_PHONE, started.getStringExtra("phone"));
    }

    @Test
    public void gradingWithoutALevelIsRefusedBeforeSending() {
        View day = openDay("已自评");

        ((EditText) day.findViewById(R.id.descriptionEt)).setText("完成质量好");
        // Grading with a reason typed but no level chosen.
        day.findViewById(R.id.checkBtn).performClick();
        // A single idle of the main looper is enough, since the refusal is expected without any
        // request being sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(day.getResources().getString(R.string.please_assess_performance_level), Harness.latestToast());
        assertNull(server.lastRequest("SUMMARY_Performance_Master_Day_Under"));
    }

    @Test
    public void undoingAMonthsApprovalSendsCancelCheck() throws Exception {
        // Needed because opening always waits for the day request.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        // Month plan 521 is in "已审核", with four weeks built by `week`.
        server.reply("GET_Performance_Master_Month_Under", "{\"resultcode\":0,\"PerformanceID\":521,\"Status\":\"已审核\","
                + "\"MonthPlan_SummaryType\":\"考核\",\"SummaryLevel\":\"\",\"LeaderLevel\":\"\",\"DetailDataSet\":[],"
                + "\"WeekDataSet\":[" + week(1, "01", "05") + "," + week(2, "06", "12") + "," + week(3, "13", "19") + ","
                + week(4, "20", "26") + "]}");
        // Index 2 is expected to be the month page.
        View month = approvedTab(2, com.bralatia.king.ui.plan.MonthPlanUnder_SF.class);

        server.reply("CANCELCHECK_Performance_Master_Month_Under", Harness.ok("CANCELCHECK_Performance_Master_Month_Under"));
        month.findViewById(R.id.unDoCheckBtn).performClick();
        // No second month reply is registered, so the wait is for a second month request rather
        // than for a label change.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_Performance_Master_Month_Under") > 1);

        JSONObject sent = server.lastRequest("CANCELCHECK_Performance_Master_Month_Under").json();
        assertEquals(521, sent.getInt("performanceId"));
    }

    @Test
    public void undoingAHalfYearsApprovalShowsHisHalfYearPlanAgain() throws Exception {
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        server.reply("GET_Performance_Master_HalfYear_Under", halfYear("已审核"));
        // Index 4 is expected to be the half-year page.
        View half = approvedTab(4, com.bralatia.king.ui.plan.HalfYearPlanUnder_SF.class);

        server.reply("CANCELCHECK_Performance_Master_HalfYear_Under", Harness.ok("CANCELCHECK_Performance_Master_HalfYear_Under"));
        server.reply("GET_Performance_Master_HalfYear_Under", halfYear("待审核"));
        half.findViewById(R.id.unDoCheckBtn).performClick();
        Harness.idleUntil(() -> "待审核".equals(text(half, R.id.planStateTv)));

        assertEquals(531, server.lastRequest("CANCELCHECK_Performance_Master_HalfYear_Under").json().getInt("performanceId"));
        // The reload after undoing is again asked for by the subordinate's phone.
        assertEquals(SUB_PHONE, server.lastRequest("GET_Performance_Master_HalfYear_Under").json().getString("phone"));
    }

    /** His plans opened on the given tab, once the tab shows his approved plan. */
    private View approvedTab(int tab, Class<? extends Fragment> type) {
        // Callers must have registered the day reply and the tab's own reply before calling this.
        FragmentActivity under = UnderPlansSupport.openSubordinatePlans(server);
        ((ViewPager) under.findViewById(R.id.viewPager)).setCurrentItem(tab);
        View page = page(under, type);
        // Waits for "已审核", so it suits only replies in that state.
        Harness.idleUntil(() -> "已审核".equals(text(page, R.id.planStateTv)));
        return page;
    }

    /** A GET_Performance_Master_HalfYear_Under reply: plan 531 in this state with one item. */
    private static String halfYear(String state) {
        // The plan and its single item 631 both take `state`, so an undone plan shows its item as
        // pending too.
        return "{\"resultcode\":0,\"PerformanceID\":531,\"Status\":\"" + state + "\",\"HalfYearPlan_SummaryType\":\"考核\","
                + "\"DetailDataSet\":[{\"DetailID\":631,\"Title\":\"完成年度培训\",\"Status\":\"" + state + "\","
                + "\"Type\":\"升级\",\"BeginTime\":\"20240101\",\"EndTime\":\"20240630\"}]}";
    }

    /** One week of a May 2024 month plan, as GET_Performance_Master_Month_Under lists it. */
    private static String week(int index, String begin, String end) {
        // `begin` and `end` are two-digit day strings appended to a fixed yyyyMM prefix, giving
        // yyyyMMdd values.
        return "{\"index\":" + index + ",\"weekbegindatetime\":\"202405" + begin + "\",\"weekenddatetime\":\"202405" + end + "\"}";
    }

    /** A GET_Performance_Master_Year_Under reply: his year plan 711 in the given state with item 811 "年度目标". */
    private static String yearPlan(String state) {
        // Plan 711 and item 811 both take `state`; the leader name is the logged-in user's.
        return "{\"command\":\"GET_Performance_Master_Year_Under\",\"resultcode\":0,\"PerformanceID\":711,"
                + "\"Status\":\"" + state + "\",\"YearPlan_SummaryType\":\"考核\",\"SubmitType\":0,\"LeaderLevel\":\"\","
                + "\"SummaryLevel\":\"\",\"PersonnelDepartmentLevel\":\"\",\"SystemLevel\":\"\",\"LeaderUserName\":\""
                + Harness.USER_NAME + "\",\"MasterJobName\":\"工程师\",\"DetailDataSet\":[{\"DetailID\":811,"
                + "\"Title\":\"年度目标\",\"Type\":\"提升\",\"Status\":\"" + state + "\"}]}";
    }

    @Test
    public void undoingHisYearApprovalShowsHisYearPlanAgain() throws Exception {
        server.reply("GET_Performance_Master_Day_Under", dayPlan("待审核"));
        server.reply("GET_Performance_Master_Year_Under", yearPlan("已审核"));
        // Index 5 is expected to be the year page.
        View year = approvedTab(5, com.bralatia.king.ui.plan.YearPlanUnder_SF.class);

        server.reply("CANCELCHECK_Performance_Master_Year_Under", Harness.ok("CANCELCHECK_Performance_Master_Year_Under"));
        server.reply("GET_Performance_Master_Year_Under", yearPlan("待审核"));
        year.findViewById(R.id.unDoCheckBtn).performClick();

        Harness.idleUntil(() -> "待审核".equals(text(year, R.id.planStateTv)));
        assertEquals(711, server.lastRequest("CANCELCHECK_Performance_Master_Year_Under").json().getInt("performanceId"));
        JSONObject reload = server.lastRequest("GET_Performance_Master_Year_Under").json();
        assertEquals(SUB_PHONE, reload.getString("phone"));
        // The reload asks for the current year, formatted yyyy.
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), reload.getString("year"));
        assertTrue(year.findViewById(R.id.agreeBtn).isShown());
    }
}
