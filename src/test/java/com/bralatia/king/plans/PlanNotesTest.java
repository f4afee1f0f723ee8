/*
 * Checks the self-assessment and growth-note screens that the day plan page opens. A helper sets a
 * submitted day-plan reply, opens the day page, taps a view and launches the screen it starts.
 * Each test then sets a save reply and a changed day-plan reply, and saves. It checks the JSON the
 * server recorded and what the day page shows after it reloads.
 */
package com.bralatia.king.plans;

import static com.bralatia.king.plans.PlanSupport.dayItem;
import static com.bralatia.king.plans.PlanSupport.dayPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.GrowthExperienceActivity;
import com.bralatia.king.ui.plan.SelfAssessmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** What the user writes about a period from the day page: the self-assessment and growth notes. */
@RunWith(RobolectricTestRunner.class)
public class PlanNotesTest {
    private static final String GET = "GET_Performance_Master_Day_My";
    /**
     * Plan 7 (dayPlan always writes PerformanceID 7) in state "已提交", with one item whose own state
     * is "已審核" written as "已审核".
     */
    private static final String SUBMITTED = dayPlan("已提交", "考核", "08:00", "09:00", dayItem(31, "整理周报", "已审核", ""));
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The day page of a submitted plan, then the screen the given view of it opens. */
    private Activity[] openFromDayPage(int viewId, Class<?> expected) {
        // The reply is set before the page opens, because opening the page sends this GET.
        server.reply(GET, SUBMITTED);
        Activity plans = PlanSupport.openDayPlans();
        // Tapping only after the state shows means the reply has been handled.
        Harness.idleUntil(() -> "已提交".equals(Harness.text(plans, R.id.planStateTv)));
        PlanSupport.click(plans.findViewById(viewId));
        Intent open = Harness.nextStarted();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("dateType", 0));
        // The day page is returned as well, so tests can check it after the note screen finishes.
        return new Activity[] {plans, Harness.launch(open)};
    }

    @Test
    public void theDaysSelfAssessmentIsSavedWithItsLevelAndReason() throws Exception {
        Activity[] screens = openFromDayPage(R.id.performanceTv, SelfAssessmentActivity.class);
        Activity assessment = screens[1];
        server.reply("SAVE_Performance_Summary_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'自评成功'}"));
        // Only the plan's Status holds "已提交", so this replace changes the plan state alone. The
        // day page gets this reply when it reloads after the save.
        server.reply(GET, SUBMITTED.replace("\"已提交\"", "\"已自评\""));

        assessment.findViewById(R.id.abilityRbt).performClick();
        ((EditText) assessment.findViewById(R.id.descriptionEt)).setText("按计划完成");
        PlanSupport.click(assessment.findViewById(R.id.saveBtn));

        Harness.idleUntil(assessment::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Summary_Day_My").json();
        assertEquals("良好", sent.getString("summaryLevel"));
        assertEquals("按计划完成", sent.getString("summaryMemo"));
        // 7 is the PerformanceID from SUBMITTED.
        assertEquals(7, sent.getInt("performanceId"));
        Harness.idleUntil(() -> "已自评".equals(Harness.text(screens[0], R.id.planStateTv)));
    }

    @Test
    public void aGrowthNoteIsSavedAndListedOnTheDay() throws Exception {
        Activity[] screens = openFromDayPage(R.id.experienceTv, GrowthExperienceActivity.class);
        Activity growth = screens[1];
        server.reply("SAVE_Performance_Experience_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'保存成功'}"));
        // Putting ExperienceDataSet in front of the DetailDataSet key gives the reloaded plan one
        // growth note with the saved title.
        server.reply(GET, SUBMITTED.replace("\"DetailDataSet\"",
                "\"ExperienceDataSet\":[{\"id\":3,\"type\":\"经验总结\",\"title\":\"先列提纲再写报告\"}],\"DetailDataSet\""));

        PlanSupport.click(growth.findViewById(R.id.experienceRbt));
        PlanSupport.click(growth.findViewById(R.id.knowledgeRbt));
        ((EditText) growth.findViewById(R.id.descriptionEt)).setText("先列提纲再写报告");
        PlanSupport.click(growth.findViewById(R.id.saveBtn));

        Harness.idleUntil(growth::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Experience_Day_My").json();
        // Both categories are sent comma-joined, but not in tap order: experienceRbt was tapped
        // first, yet "经验总结" comes second.
        assertEquals("知识扩展,经验总结", sent.getString("type"));
        assertEquals("先列提纲再写报告", sent.getString("title"));
        assertEquals(0, sent.getInt("id"));
        Harness.idleUntil(() -> PlanSupport.rows(screens[0].findViewById(R.id.growthListView)).contains("先列提纲再写报告"));
    }

    @Test
    public void aGrowthNoteNeedsACategoryAndARefusedSaveKeepsTheForm() {
        Activity growth = openFromDayPage(R.id.experienceTv, GrowthExperienceActivity.class)[1];
        ((EditText) growth.findViewById(R.id.descriptionEt)).setText("先列提纲再写报告");
        // With no category the save stops early: a toast asks for one and the server records no
        // save request.
        PlanSupport.click(growth.findViewById(R.id.saveBtn));
        assertEquals("请选择分类", Harness.latestToast());
        assertNull(server.lastRequest("SAVE_Performance_Experience_Day_My"));

        // A refused save (resultcode 1) shows resultdesc as a toast and keeps the screen open with
        // its form.
        server.reply("SAVE_Performance_Experience_Day_My", PlanSupport.q("{'resultcode':1,'resultdesc':'本日已结束'}"));
        PlanSupport.click(growth.findViewById(R.id.tipsRbt));
        PlanSupport.click(growth.findViewById(R.id.saveBtn));
        Harness.idleUntil(() -> "本日已结束".equals(Harness.latestToast()));
        assertFalse(growth.isFinishing());
    }
}
