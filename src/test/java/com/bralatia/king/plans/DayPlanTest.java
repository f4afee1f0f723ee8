/*
 * Robolectric tests of the day plan page. Each test stores a GET_Performance_Master_Day_My reply
 * built with PlanSupport.dayPlan and opens the page. It then drives the submit button through the
 * plan's states and checks both the page and the JSON the app sent. Before each action the test
 * stores the next GET reply, because after a successful action the page asks for the plan again
 * and the state text shows the new state. server.lastRequest returns null when the app sent
 * nothing, which tests use to prove that a validation stopped the send.
 */
package com.bralatia.king.plans;

import static com.bralatia.king.plans.PlanSupport.dayItem;
import static com.bralatia.king.plans.PlanSupport.dayPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The day plan page (PlanActivity's first tab): browsing, submitting and the period's summary. */
@RunWith(RobolectricTestRunner.class)
public class DayPlanTest {
    /**
     * Command of the day plan fetch. It is stored again before each action that reloads the page.
     */
    private static final String GET = "GET_Performance_Master_Day_My";
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsingTodaysPlanListsItsItemsAndOpensOne() throws Exception {
        // The reply has two items: item 31 with time 09:00, and item 32 with no time. The empty
        // time adds no row text, which gives 09:00, 整理周报, 拜访客户.
        server.reply("GET_Performance_Master_Day_My", dayPlan("已审核", "考核", "08:00", "09:00",
                dayItem(31, "整理周报", "已审核", "09:00"), dayItem(32, "拜访客户", "已审核", "")));
        Activity plans = PlanSupport.openDayPlans();
        Harness.idleUntil(() -> "已审核".equals(Harness.text(plans, R.id.planStateTv)));

        JSONObject sent = server.lastRequest("GET_Performance_Master_Day_My").json();
        // The page asks for today's plan as yyyyMMdd.
        assertEquals(PlanSupport.today("yyyyMMdd"), sent.getString("day"));
        View list = plans.findViewById(R.id.planListView);
        assertEquals(Arrays.asList("09:00", "整理周报", "拜访客户"), PlanSupport.rows(list));

        ((com.linearlistview.LinearListView) list).getChildAt(1).performClick();
        Intent detail = Harness.nextStarted();
        assertEquals(DayPlanDetailV2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(32, detail.getIntExtra("detail_id", 0));
        assertEquals(7, detail.getIntExtra("performance_id", 0));
    }

    /**
     * Stores the reply, opens the page and waits until the state text is filled, so callers can
     * assert on the loaded page straight away.
     */
    private Activity openWith(String reply) {
        server.reply(GET, reply);
        Activity plans = PlanSupport.openDayPlans();
        Harness.idleUntil(() -> Harness.text(plans, R.id.planStateTv).length() > 0);
        return plans;
    }

    @Test
    public void lateDraftIsSubmittedWithTheReasonTheUserGives() throws Exception {
        // With 10:00 after 09:00 in the reply, this submission counts as late.
        Activity plans = openWith(dayPlan("草稿", "考核", "10:00", "09:00", dayItem(31, "整理周报", "草稿", "")));
        assertEquals(Arrays.asList("整理周报"), PlanSupport.rows(plans.findViewById(R.id.draftListView)));
        assertEquals(plans.getString(R.string.btn_send_to_manager), Harness.text(plans, R.id.submitBtn));
        server.reply("SUBMIT_Performance_Master_Day_My", PlanSupport.q("{'command':'SUBMIT_Performance_Master_Day_My_RESP','resultcode':0,'resultdesc':'提交成功'}"));
        server.reply(GET, dayPlan("待审核", "考核", "10:00", "09:00", dayItem(31, "整理周报", "待审核", "")));

        PlanSupport.click(plans.findViewById(R.id.submitBtn));
        // A late submission opens a dialog instead of sending.
        Dialog late = ShadowDialog.getLatestDialog();
        // mReasonRbt2 needs a written reason. Submitting with the box empty sets an error on it
        // and sends nothing.
        late.findViewById(R.id.mReasonRbt2).performClick();
        late.findViewById(R.id.submitBtn).performClick();
        EditText reason = late.findViewById(R.id.reasonEditText);
        assertEquals(plans.getString(R.string.empty), String.valueOf(reason.getError()));
        assertNull(server.lastRequest("SUBMIT_Performance_Master_Day_My"));
        reason.setText("客户临时来访");
        late.findViewById(R.id.submitBtn).performClick();

        Harness.idleUntil(() -> "待审核".equals(Harness.text(plans, R.id.planStateTv)));
        JSONObject sent = server.lastRequest("SUBMIT_Performance_Master_Day_My").json();
        // Choosing mReasonRbt2 is sent as type 2, with the typed text as memo and the plan's
        // performanceId.
        assertEquals(2, sent.getInt("type"));
        assertEquals("客户临时来访", sent.getString("memo"));
        assertEquals(7, sent.getInt("performanceId"));
        assertEquals("提交成功", Harness.latestToast());
    }

    @Test
    public void onTimeDraftIsSubmittedWithoutAskingAndARefusalKeepsTheDraft() throws Exception {
        // With 08:00 before 09:00, the draft is submitted at once as type 0, with no dialog.
        Activity plans = openWith(dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", "")));
        // The submit is refused with resultcode 1. Its resultdesc becomes the toast, and the page
        // keeps the draft state even though a later GET reply is stored.
        server.reply("SUBMIT_Performance_Master_Day_My", PlanSupport.q("{'resultcode':1,'resultdesc':'计划为空'}"));
        server.reply(GET, dayPlan("待审核", "考核", "08:00", "09:00", dayItem(31, "整理周报", "待审核", "")));
        // Counts the dialogs before the click so the test can prove none was added.
        int dialogs = ShadowDialog.getShownDialogs().size();

        PlanSupport.click(plans.findViewById(R.id.submitBtn));
        Harness.idleUntil(() -> "计划为空".equals(Harness.latestToast()));
        assertEquals(0, server.lastRequest("SUBMIT_Performance_Master_Day_My").json().getInt("type"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("草稿", Harness.text(plans, R.id.planStateTv));
    }

    @Test
    public void daySummaryNeedsALevelAndAReasonThenSendsThem() throws Exception {
        // The replace puts a summary time of 17:00 into the submitted plan, and the button then
        // offers the day summary.
        String submitted = dayPlan("已提交", "评级", "18:00", "09:00", dayItem(31, "整理周报", "已审核", ""))
                .replace("\"DayPlan_Summary_On\":\"\"", "\"DayPlan_Summary_On\":\"17:00\"");
        Activity plans = openWith(submitted);
        assertEquals("提交日总结", Harness.text(plans, R.id.submitBtn));
        server.reply(GET, dayPlan("已总结", "评级", "18:00", "09:00", dayItem(31, "整理周报", "已完成", "")));

        // The checks run in order: a level first, then a reason. Each failure shows a toast and
        // sends no SUMMARY request.
        PlanSupport.click(plans.findViewById(R.id.submitBtn));
        assertEquals(plans.getString(R.string.please_assess_my_performance), Harness.latestToast());
        // knowledgeRbt is sent as summaryLevel 优秀.
        plans.findViewById(R.id.knowledgeRbt).performClick();
        PlanSupport.click(plans.findViewById(R.id.submitBtn));
        assertEquals(plans.getString(R.string.please_input_your_self_assessment_reason), Harness.latestToast());
        assertNull(server.lastRequest("SUMMARY_Performance_Master_Day_My"));
        ((EditText) plans.findViewById(R.id.descriptionEt)).setText("按时完成");
        PlanSupport.click(plans.findViewById(R.id.submitBtn));

        Harness.idleUntil(() -> "已总结".equals(Harness.text(plans, R.id.planStateTv)));
        JSONObject sent = server.lastRequest("SUMMARY_Performance_Master_Day_My").json();
        assertEquals("优秀", sent.getString("summaryLevel"));
        assertEquals("按时完成", sent.getString("summaryMemo"));
    }

    @Test
    public void anAuditedDayBeforeItsSummaryTimeShowsNoSubmitButtonNorRatingControls() {
        // An audited plan with a summary time of 17:00 hides the submit button and the rating and
        // appeal inputs; isShown is false for each.
        Activity plans = openWith(dayPlan("已审核", "考核", "08:00", "09:00", dayItem(31, "整理周报", "已审核", ""))
                .replace("\"DayPlan_Summary_On\":\"\"", "\"DayPlan_Summary_On\":\"17:00\""));
        for (int id : new int[] {R.id.submitBtn, R.id.knowledgeRbt, R.id.descriptionEt, R.id.acceptRbt, R.id.appealEt}) {
            // The resource entry name labels which view was still shown.
            assertFalse(plans.getResources().getResourceEntryName(id), plans.findViewById(id).isShown());
        }
    }

    @Test
    public void leadersRatingIsAppealedWithTheUsersReason() throws Exception {
        // Adds the user's own level and the leader's level and memo to the reply. The page then
        // shows the leader's pair and offers to confirm.
        String rated = dayPlan("绩效确定", "考核", "18:00", "09:00", dayItem(31, "整理周报", "已完成", ""))
                .replace("\"SummaryLevel\":\"\"", "\"SummaryLevel\":\"优秀\",\"LeaderLevel\":\"及格\",\"LeaderMemo\":\"报告偏晚\"");
        Activity plans = openWith(rated);
        assertEquals("确认", Harness.text(plans, R.id.submitBtn));
        assertEquals("及格", Harness.text(plans, R.id.leaderLevelTv));
        assertEquals("报告偏晚", Harness.text(plans, R.id.leaderMemoTv));
        server.reply(GET, dayPlan("已申诉", "考核", "18:00", "09:00", dayItem(31, "整理周报", "已完成", "")));

        // refuseRbt turns the confirmation into an appeal. While appealEt is empty it only shows
        // the complaint hint. Once it has text, the appeal is sent as resultCode 1 with
        // complainMemo.
        plans.findViewById(R.id.refuseRbt).performClick();
        PlanSupport.click(plans.findViewById(R.id.submitBtn));
        assertEquals(plans.getString(R.string.performance_complaint_hint), Harness.latestToast());
        ((EditText) plans.findViewById(R.id.appealEt)).setText("报告按时提交了");
        PlanSupport.click(plans.findViewById(R.id.submitBtn));

        Harness.idleUntil(() -> "已申诉".equals(Harness.text(plans, R.id.planStateTv)));
        JSONObject sent = server.lastRequest("CONFIRM_Performance_Master_Day_My").json();
        assertEquals(1, sent.getInt("resultCode"));
        assertEquals("报告按时提交了", sent.getString("complainMemo"));
    }

    @Test
    public void aDraftItemsStartTimeIsSetWithAReminder() throws Exception {
        Activity plans = openWith(dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", "")));
        // The alarm save answers with ThingID 55, which the time change must then carry.
        server.reply("Importantthing_SAVE_Content", PlanSupport.q("{'resultcode':0,'ThingID':55}"));
        server.reply("ALTER_Performance_Detail_Day_Time_My", PlanSupport.q("{'command':'ALTER_Performance_Detail_Day_Time_My','resultcode':0}"));
        // The reload carries the new time 09:30 and the alarm's ThingID, with IsOpenClock set to
        // 1.
        server.reply(GET, dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", "09:30")
                .replace("\"ThingID\":0", "\"ThingID\":55,\"IsOpenClock\":1")));

        PlanSupport.click(plans.findViewById(R.id.draftListView).findViewById(R.id.timeTv));
        // hourNp 9 with minuteNp value 3 comes out as 09:30 in every request and row checked
        // below.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((com.bralatia.king.widget.NumberPicker) picker.findViewById(R.id.hourNp)).setValue(9);
        ((com.bralatia.king.widget.NumberPicker) picker.findViewById(R.id.minuteNp)).setValue(3);
        ((android.widget.CheckBox) picker.findViewById(R.id.alarmClockCb)).setChecked(true);
        picker.findViewById(R.id.submitBtn).performClick();

        Harness.idleUntil(() -> PlanSupport.rows(plans.findViewById(R.id.draftListView)).contains("09:30"));
        // One pick sends two requests: the alarm save, and the item time with the thingID it
        // returned, 55, for detail 31.
        JSONObject alarm = server.lastRequest("Importantthing_SAVE_Content").json();
        assertEquals(PlanSupport.today("yyyy-MM-dd") + " 09:30", alarm.getString("beginDateTime"));
        assertEquals("整理周报", alarm.getString("title"));
        JSONObject time = server.lastRequest("ALTER_Performance_Detail_Day_Time_My").json();
        assertEquals("09:30", time.getString("strTime"));
        assertEquals(55, time.getInt("thingID"));
        assertEquals(31, time.getInt("detailId"));
        assertEquals(1, time.getInt("IsOpenClock"));
        // The alarm is also stored on the device through ImportantDao, with its time written as
        // 09时30分.
        org.json.JSONArray alarms = new ImportantDao(plans).getAllContentArray();
        assertEquals(1, alarms.length());
        assertTrue(alarms.toString(), alarms.toString().contains("09时30分"));
    }

    @Test
    public void tasksTheLeaderAssignedAreConfirmedForTheDay() throws Exception {
        // Item 35 is in state 下达, which makes the button offer confirmation of the received task.
        Activity plans = openWith(dayPlan("已审核", "考核", "08:00", "09:00", dayItem(31, "整理周报", "已审核", ""),
                dayItem(35, "准备投标材料", "下达", "")));
        assertEquals("确认收到任务", Harness.text(plans, R.id.submitBtn));
        server.reply("CONFIRM1_Performance_Master_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'已确认'}"));
        server.reply(GET, dayPlan("已审核", "考核", "08:00", "09:00", dayItem(31, "整理周报", "已审核", ""),
                dayItem(35, "准备投标材料", "已审核", "")));

        PlanSupport.click(plans.findViewById(R.id.submitBtn));

        // CONFIRM1 sends the plan's performanceId. After the reload, with item 35 audited, the
        // submit area disappears.
        Harness.idleUntil(() -> "已确认".equals(Harness.latestToast()));
        assertEquals(7, server.lastRequest("CONFIRM1_Performance_Master_Day_My").json().getInt("performanceId"));
        Harness.idleUntil(() -> !plans.findViewById(R.id.submitFrameLayout).isShown());
    }
}
