package com.bralatia.king.plans;

import static com.bralatia.king.plans.PlanSupport.dayItem;
import static com.bralatia.king.plans.PlanSupport.dayPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanEditorV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Creating and editing plan items (DayPlanEditorV2Activity, opened from the day page and from an item's detail). */
@RunWith(RobolectricTestRunner.class)
public class PlanEditorTest {
    /**
     * Command name for reloading the day plan. A second reply under it is queued whenever a test
     * expects the day page to refresh after a save or import.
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

    /** The day page with a draft of one item, and the editor its add button opens. */
    private Activity openEditorFromDayPage(Activity[] plansOut) {
        server.reply(GET, dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", "")));
        Activity plans = PlanSupport.openDayPlans();
        Harness.idleUntil(() -> "草稿".equals(Harness.text(plans, R.id.planStateTv)));
        PlanSupport.click(plans.findViewById(R.id.addPlanIbt));
        Intent add = Harness.nextStarted();
        assertEquals(DayPlanEditorV2Activity.class.getName(), add.getComponent().getClassName());
        // plansOut is an optional one-slot out parameter. Callers that later check the day page's
        // draft list pass an array, and the others pass null.
        if (plansOut != null) {
            plansOut[0] = plans;
        }
        return Harness.launch(add);
    }

    @Test
    public void newItemIsSavedIntoTheDayAndTheDayPageShowsIt() throws Exception {
        Activity[] plans = new Activity[1];
        Activity editor = openEditorFromDayPage(plans);
        ListView existing = editor.findViewById(R.id.mAllDayPlanLv);
        assertEquals("1. 整理周报", ((android.widget.TextView) existing.getAdapter().getView(0, null, existing)).getText().toString());
        server.reply("SAVE_Performance_Detail_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'保存成功'}"));
        server.reply(GET, dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", ""),
                dayItem(32, "拜访客户", "草稿", "")));

        ((EditText) editor.findViewById(R.id.mMattersEt)).setText("拜访客户");
        editor.findViewById(R.id.mSrbt).performClick();
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));

        Harness.idleUntil(editor::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Detail_Day_My").json();
        assertEquals("拜访客户", sent.getString("Title"));
        assertEquals("争取完成", sent.getString("Type"));
        String day = sent.getString("StrDay");
        // StrDay is yyyyMMdd, so for 20240515 the time label must start with "05月15日".
        assertTrue(Harness.text(editor, R.id.mTimeTv).startsWith(day.substring(4, 6) + "月" + day.substring(6) + "日"));
        assertEquals(0, sent.getInt("DetailID"));
        assertEquals("保存成功", Harness.latestToast());
        // The second GET reply, holding both items, is what the day page's draft list is expected
        // to show after the editor closes.
        Harness.idleUntil(() -> PlanSupport.rows(plans[0].findViewById(R.id.draftListView)).contains("拜访客户"));
    }

    @Test
    public void anEmptyItemIsNotSaved() {
        Activity editor = openEditorFromDayPage(null);
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));
        EditText matters = editor.findViewById(R.id.mMattersEt);
        assertEquals(editor.getString(R.string.empty), String.valueOf(matters.getError()));
        assertNull(server.lastRequest("SAVE_Performance_Detail_Day_My"));
    }

    /**
     * Opens the change-request editor through the audited detail's overflow menu. It asserts that
     * the started intent carries action_for_plan_changes before launching it.
     */
    private Activity openChangeOfAuditedItem() {
        Activity detail = PlanSupport.openDayDetail(server, "已审核", "考核");
        PlanSupport.pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.menu_plan_action_request_for_changes));
        Intent change = Harness.nextStarted();
        assertEquals("action_for_plan_changes", change.getStringExtra("action"));
        return Harness.launch(change);
    }

    @Test
    public void anAuditedItemsChangeIsRequestedWithAReason() throws Exception {
        Activity editor = openChangeOfAuditedItem();
        EditText matters = editor.findViewById(R.id.mMattersEt);
        assertEquals("整理周报", matters.getText().toString());
        assertEquals("已审核", Harness.text(editor, R.id.mPlanStateTv));
        server.reply("ALTER_Performance_Detail_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'已提交修改'}"));

        matters.setText("整理周报和月报");
        ((EditText) editor.findViewById(R.id.mReasonEt)).setText("月底需要月报");
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));

        Harness.idleUntil(editor::isFinishing);
        JSONObject sent = server.lastRequest("ALTER_Performance_Detail_Day_My").json();
        assertEquals("整理周报和月报", sent.getString("Title"));
        assertEquals("月底需要月报", sent.getString("memo"));
        assertEquals(31, sent.getInt("DetailID"));
        assertEquals(7, sent.getInt("performanceId"));
        assertTrue(Harness.text(editor, R.id.mPlanTimeTv).endsWith(sent.getString("StrTime")));
    }

    @Test
    public void aChangeOfAnAuditedItemNeedsAReason() {
        Activity editor = openChangeOfAuditedItem();
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));
        EditText reason = editor.findViewById(R.id.mReasonEt);
        assertEquals(editor.getString(R.string.empty), String.valueOf(reason.getError()));
        assertNull(server.lastRequest("ALTER_Performance_Detail_Day_My"));
    }

    /**
     * Taps the editor's import button, ticks the second of the two templates the stand-in lists for the
     * model (day, week or month) and imports it; returns the import screen.
     */
    private Activity importSecondTemplate(Activity editor, String model) {
        // The list key is the model with its first letter upper-cased plus DataSet, so "day" gives
        // DayDataSet and "week" gives WeekDataSet.
        server.reply("GET_Performance_Template_My", PlanSupport.q("{'resultcode':0,'" + model.substring(0, 1).toUpperCase()
                + model.substring(1) + "DataSet':[{'TemplateID':5,'Title':'晨会','Type':'必须完成'},"
                + "{'TemplateID':6,'Title':'日报','Type':'争取完成'}]}"));
        server.reply("IMPORT_Performance_Template_My", PlanSupport.q("{'resultcode':0}"));
        PlanSupport.click(editor.findViewById(R.id.mEditTv));
        Intent open = Harness.nextStarted();
        assertEquals(model, open.getStringExtra("model"));
        Activity importer = Harness.launch(open);
        ListView templates = importer.findViewById(R.id.mTemplateList);
        // Rows appear only after the template reply arrives, so the test waits for both before
        // touching the second.
        Harness.idleUntil(() -> templates.getChildCount() == 2);
        // The second row's first text must be 日报, the template with id 6, so the tick lands on the
        // right template.
        assertEquals(Arrays.asList("日报"), PlanSupport.rows(templates.getChildAt(1)).subList(0, 1));
        PlanSupport.click(templates.getChildAt(1).findViewById(R.id.mCheckBox));
        PlanSupport.click(importer.findViewById(R.id.mSaveBtn));
        return importer;
    }

    /**
     * Importing the second day template sends TemplateType day, TemplateIDList "6" and today's
     * date as ImportToValue. Both the importer and the editor that opened it close, and the day
     * page then lists 日报 from the queued GET reply.
     */
    @Test
    public void routineTemplatesPickedAreImportedIntoTheDay() throws Exception {
        Activity[] plans = new Activity[1];
        Activity editor = openEditorFromDayPage(plans);
        server.reply(GET, dayPlan("草稿", "考核", "08:00", "09:00", dayItem(31, "整理周报", "草稿", ""),
                dayItem(33, "日报", "草稿", "")));
        Activity importer = importSecondTemplate(editor, "day");

        Harness.idleUntil(importer::isFinishing);
        assertTrue(editor.isFinishing());
        JSONObject sent = server.lastRequest("IMPORT_Performance_Template_My").json();
        assertEquals("day", sent.getString("TemplateType"));
        assertEquals("6", sent.getString("TemplateIDList"));
        assertEquals(PlanSupport.today("yyyyMMdd"), sent.getString("ImportToValue"));
        Harness.idleUntil(() -> PlanSupport.rows(plans[0].findViewById(R.id.draftListView)).contains("日报"));
    }

    @Test
    public void aWeekImportClosesTheImportScreen() throws Exception {
        server.reply("GET_Performance_Master_Week_My", PlanSupport.weekPlan("草稿"));
        PlanSupport.click(PlanSupport.openWeekPlans().findViewById(R.id.addPlanIbt));
        Activity editor = Harness.launch(Harness.nextStarted());
        // No day editor is open: one that an earlier test left in this JVM is let go.
        DayPlanEditorV2Activity.mContext = null;

        Activity importer = importSecondTemplate(editor, "week");

        Harness.awaitToast("导入成功");
        assertEquals("week", server.lastRequest("IMPORT_Performance_Template_My").json().getString("TemplateType"));
        assertTrue(importer.isFinishing());
    }

    @Test
    public void aRefusedReminderLeavesTheChangeReadyToSaveAgain() {
        Activity editor = openChangeOfAuditedItem();
        server.reply("Importantthing_SAVE_Content", PlanSupport.q("{'resultcode':1,'resultdec':'提醒时间已过'}"));

        ((android.widget.CompoundButton) editor.findViewById(R.id.mAlarmCb)).setChecked(true);
        ((EditText) editor.findViewById(R.id.mReasonEt)).setText("月底需要月报");
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));

        Harness.awaitToast("提醒时间已过");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(editor.findViewById(R.id.mSaveBtn).isShown());
        assertNull(server.lastRequest("ALTER_Performance_Detail_Day_My"));
    }

    @Test
    public void aNewSeasonItemTheServerRefusesStaysOpenWithWhatWasTyped() throws Exception {
        Activity main = Harness.logIn();
        String month = PlanSupport.today("yyyyMM");
        Activity editor = Harness.launch(new Intent(main, com.bralatia.king.ui.plan.SeasonPlanEditorV2Activity.class)
                .putExtra("action", "action_for_plan_add").putExtra("year", PlanSupport.today("yyyy"))
                .putExtra("time", month).putExtra("status", "草稿").putExtra("summary_type", "考核")
                .putExtra("plan", PlanSupport.q("{'BeginMonth':'" + month + "','Status':'草稿','DetailDataSet':[]}")));
        server.reply("SAVE_Performance_Detail_Season_My", PlanSupport.q("{'resultcode':1,'resultdesc':'本季计划已锁定'}"));

        ((EditText) editor.findViewById(R.id.mTitleEt)).setText("开拓华东市场");
        // The first row of the month breakdown list gets a matters text, so the save carries at
        // least one filled row.
        android.view.ViewGroup months = editor.findViewById(R.id.mDissolutionLv);
        ((EditText) months.getChildAt(0).findViewById(R.id.mMattersEt)).setText("签约两家客户");
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));

        Harness.awaitToast("本季计划已锁定");
        assertEquals("开拓华东市场", server.lastRequest("SAVE_Performance_Detail_Season_My").json().getString("Title"));
        org.junit.Assert.assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.mSaveBtn).isEnabled());
    }

    @Test
    public void aNewHalfYearItemTakenWithoutADescriptionCloses() throws Exception {
        Activity main = Harness.logIn();
        String month = PlanSupport.today("yyyyMM");
        Activity editor = Harness.launch(new Intent(main, com.bralatia.king.ui.plan.HalfYearPlanEditorV2Activity.class)
                .putExtra("action", "action_for_plan_add").putExtra("status", "草稿").putExtra("time", month)
                .putExtra("time_desc", "上半年").putExtra("year", PlanSupport.today("yyyy")).putExtra("summary_type", "考核")
                .putExtra("plan", PlanSupport.q("{'BeginMonth':'" + month + "','Status':'草稿','DetailDataSet':[]}")));
        server.reply("SAVE_Performance_Detail_HalfYear_My", PlanSupport.q("{'resultcode':0}"));

        ((EditText) editor.findViewById(R.id.mTitleEt)).setText("完成年度培训");
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));
        Harness.idleUntil(editor::isFinishing);

        assertEquals("完成年度培训", server.lastRequest("SAVE_Performance_Detail_HalfYear_My").json().getString("Title"));
    }

    @Test
    public void aNewYearItemTakenWithoutADescriptionCloses() throws Exception {
        Activity main = Harness.logIn();
        String year = PlanSupport.today("yyyy");
        Activity editor = Harness.launch(new Intent(main, com.bralatia.king.ui.plan.YearPlanEditorV2Activity.class)
                .putExtra("action", "action_for_plan_add").putExtra("status", "草稿").putExtra("time", year + "年")
                .putExtra("time_range", year + "01<>" + year + "12").putExtra("summary_type", "考核"));
        server.reply("SAVE_Performance_Detail_Year_My", PlanSupport.q("{'resultcode':0}"));

        ((EditText) editor.findViewById(R.id.mTitleEt)).setText("年度销售翻番");
        android.view.ViewGroup halves = editor.findViewById(R.id.mDissolutionLv);
        ((EditText) halves.getChildAt(0).findViewById(R.id.mMattersEt)).setText("上半年完成四成");
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));
        Harness.idleUntil(editor::isFinishing);

        assertEquals("年度销售翻番", server.lastRequest("SAVE_Performance_Detail_Year_My").json().getString("Title"));
    }

    /** The old month editor as its add entry opens it, with a title typed. */
    private Activity openOldMonthEditorWith(String title) {
        // Year and month are passed as ints here, 2024 and 5, unlike the string extras the V2
        // editors take.
        Activity editor = Harness.launch(new Intent(Harness.logIn(), com.bralatia.king.ui.plan.MonthPlanEditorActivity.class)
                .putExtra("action", "action_for_plan_add").putExtra("year", 2024).putExtra("month", 5));
        ((EditText) editor.findViewById(R.id.mTitleEt)).setText(title);
        return editor;
    }

    @Test
    public void anOldMonthEditorsItemTakenWithoutADescriptionCloses() throws Exception {
        Activity editor = openOldMonthEditorWith("五月回款");
        server.reply("SAVE_Performance_Detail_Month_My", PlanSupport.q("{'resultcode':0}"));
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));
        Harness.idleUntil(editor::isFinishing);

        assertEquals("五月回款", server.lastRequest("SAVE_Performance_Detail_Month_My").json().getString("Title"));
    }

    @Test
    public void anOldMonthEditorsItemTheServerRefusesStaysOpen() {
        Activity editor = openOldMonthEditorWith("五月回款");
        server.reply("SAVE_Performance_Detail_Month_My", PlanSupport.q("{'resultcode':1,'resultdesc':'本月计划已锁定'}"));
        PlanSupport.click(editor.findViewById(R.id.mSaveBtn));

        Harness.awaitToast("本月计划已锁定");
        assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.mSaveBtn).isEnabled());
    }
}
