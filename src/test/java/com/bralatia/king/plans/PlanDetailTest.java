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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.SummaryV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** A day item's detail (DayPlanDetailV2Activity) and what it leads to: its actions, its summary, a task's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailTest {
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
     * Requesting revocation of an audited item goes through a reason dialog. The cancel reply and
     * a reloaded day plan, whose item is now at 申请撤销, are queued before the menu pick. The toast
     * is expected to be the server's resultdesc, and the request must carry the typed memo,
     * detailid 31 and performanceid 7.
     */
    @Test
    public void revocationOfAnAuditedItemIsRequestedWithTheReason() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "已审核", "考核");
        assertEquals("已审核", Harness.text(detail, R.id.mPlanStateTv));
        server.reply("CANCEL_Performance_Detail_Day_My", PlanSupport.q("{'command':'CANCEL_Performance_Detail_Day_My','resultcode':0,'resultdesc':'已申请撤销'}"));
        server.reply("GET_Performance_Master_Day_My", dayPlan("已审核", "考核", "08:00", "09:00",
                dayItem(31, "整理周报", "申请撤销", "09:00")));

        PlanSupport.pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.menu_plan_action_request_for_revocation));
        // The menu pick has just opened the reason dialog, so the latest shadowed dialog is that
        // one; its first button submits the reason.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.mRevocationEt)).setText("客户取消了会议");
        PlanSupport.click(reason.findViewById(R.id.mFirstBtn));

        // After a revocation request the detail closes itself, so the test waits for it to finish
        // rather than for a new state label.
        Harness.idleUntil(detail::isFinishing);
        JSONObject sent = server.lastRequest("CANCEL_Performance_Detail_Day_My").json();
        assertEquals("客户取消了会议", sent.getString("memo"));
        assertEquals(31, sent.getInt("detailid"));
        assertEquals(7, sent.getInt("performanceid"));
        assertEquals("已申请撤销", Harness.latestToast());
    }

    /**
     * An item in state 下达 shows the give_plan_right_under string, not the raw status. Confirming
     * it sends CONFIRM7 and the detail reloads. The queued Get reply, with status 已审核, is what the
     * wait on the state label depends on.
     */
    @Test
    public void anAssignedItemIsConfirmedAsReceived() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "下达", "考核");
        assertEquals(detail.getString(R.string.give_plan_right_under), Harness.text(detail, R.id.mPlanStateTv));
        server.reply("CONFIRM7_Performance_Detail_Day_My", PlanSupport.q("{'command':'CONFIRM7_Performance_Detail_Day_My','resultcode':0,'resultdesc':'已确认'}"));
        server.reply("Get_Performance_Detail_Day_My", PlanSupport.dayDetail(31, "整理周报", "已审核", "考核"));

        PlanSupport.click(detail.findViewById(R.id.mConfirmAssignBtn));

        Harness.idleUntil(() -> "已审核".equals(Harness.text(detail, R.id.mPlanStateTv)));
        JSONObject sent = server.lastRequest("CONFIRM7_Performance_Detail_Day_My").json();
        assertEquals(31, sent.getInt("detailid"));
        assertEquals(7, sent.getInt("performanceid"));
        assertEquals("已确认", Harness.latestToast());
    }

    /**
     * Summarising an unassessed audited item as completed. A first submit with no outcome chosen
     * only raises the choose-outcome toast. After picking 完成, the request carries finishvalue 100,
     * the begin time 09:00, and the typed supplement as FinishMemo.
     */
    @Test
    public void anAuditedItemIsSummarisedAsCompleted() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "已审核", "不考核");
        PlanSupport.click(detail.findViewById(R.id.mSummaryBtn));
        Intent open = Harness.nextStarted();
        assertEquals(SummaryV2Activity.class.getName(), open.getComponent().getClassName());
        // The date-time reply pins the server clock to 18:00 today. It is queued before the
        // summary screen launches at the next step.
        server.reply("QUERY_DateTime", PlanSupport.q("{'command':'QUERY_DateTime','resultcode':0,'datetime':'"
                + PlanSupport.today("yyyy-MM-dd") + " 18:00:00'}"));
        Activity summary = Harness.launch(open);
        server.reply("SUMMARY_Performance_Detail_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'总结成功'}"));
        server.reply("GET_Performance_Master_Day_My", dayPlan("已审核", "考核", "18:00", "09:00",
                dayItem(31, "整理周报", "已完成", "09:00")));

        PlanSupport.click(summary.findViewById(R.id.mSubmitBtn));
        assertEquals(summary.getString(R.string.performance_plan_choose_finish_situation), Harness.latestToast());
        PlanSupport.click(summary.findViewById(R.id.mCompletedRbt));
        ((EditText) summary.findViewById(R.id.mSupplementEt)).setText("周报已发出");
        PlanSupport.click(summary.findViewById(R.id.mSubmitBtn));

        Harness.idleUntil(summary::isFinishing);
        JSONObject sent = server.lastRequest("SUMMARY_Performance_Detail_Day_My").json();
        assertEquals(31, sent.getInt("detailId"));
        // This resultcode is a field of the request the summary screen sends, not the reply's
        // status; completed is expected to be sent as 0.
        assertEquals(0, sent.getInt("resultcode"));
        assertEquals(100, sent.getInt("finishvalue"));
        assertEquals("09:00", sent.getString("ReallyBeginTime"));
        assertEquals("周报已发出", sent.getString("FinishMemo"));
    }

    /**
     * An unfinished summary with reason type 02. The reason field is hidden until 未完成 and 计划终止 are
     * chosen. The label of box 02 is sent as NoFinishMemoType. Reopening via 再次总结 must then show
     * the reason field with that box alone ticked.
     */
    @Test
    public void anUnfinishedItemIsSummarisedWithItsReasonTypeAndReopensWithOnlyThatTicked() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "已审核", "不考核");
        Activity summary = openSummary(detail);
        assertFalse(summary.findViewById(R.id.mReasonEt).isShown());
        String label = summary.getString(R.string.activity_summary_reason_type_02);
        String item = PlanSupport.dayDetail(31, "整理周报", "未完成", "不考核");
        // The last character of dayDetail's JSON, its closing brace, is dropped so that extra
        // fields can be appended. NoFinishMemoType echoes the same label, so the reopened summary
        // has that box to restore.
        server.reply("Get_Performance_Detail_Day_My", item.substring(0, item.length() - 1)
                + PlanSupport.q(",'IsCanCancelSummary':1,'FinishValue':0,'NoFinishType':1,'NoFinishMemoType':'" + label + "'}"));
        server.reply("SUMMARY_Performance_Detail_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'总结成功'}"));

        PlanSupport.click(summary.findViewById(R.id.mUnFinishedRbt));
        PlanSupport.click(summary.findViewById(R.id.mPlanEndRbt));
        PlanSupport.click(summary.findViewById(R.id.mReasonTypeCb02));
        ((EditText) summary.findViewById(R.id.mReasonEt)).setText("供应商推迟到下周");
        PlanSupport.click(summary.findViewById(R.id.mSubmitBtn));

        Harness.idleUntil(summary::isFinishing);
        assertEquals(label, server.lastRequest("SUMMARY_Performance_Detail_Day_My").json().getString("NoFinishMemoType"));
        // Once the summary closes, the detail reloads from the queued Get reply. Waiting for 未完成
        // ensures the overflow menu reflects the summarised item.
        Harness.idleUntil(() -> "未完成".equals(Harness.text(detail, R.id.mPlanStateTv)));
        PlanSupport.pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.activity_day_plan_detail_summary_again));
        Activity again = Harness.launch(Harness.nextStarted());
        assertTrue(again.findViewById(R.id.mReasonEt).isShown());
        int[] boxes = {R.id.mReasonTypeCb01, R.id.mReasonTypeCb02, R.id.mReasonTypeCb03,
                R.id.mReasonTypeCb04, R.id.mReasonTypeCb05, R.id.mReasonTypeCb06};
        // Each of the six boxes is checked against whether it is box 02. For example, box 01 must
        // be unchecked and box 02 checked.
        for (int box : boxes) {
            assertEquals(box == R.id.mReasonTypeCb02, ((CheckBox) again.findViewById(box)).isChecked());
        }
    }

    /**
     * For an assessed item the first score row shows at once. Choosing unfinished with plan-end
     * hides both the score row and the supplement field. Switching back to completed hides the
     * reason field again.
     */
    @Test
    public void aSummaryShowsOnlyTheControlsOfTheChosenOutcome() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "已审核", "考核");
        Activity summary = openSummary(detail);
        assertTrue(summary.findViewById(R.id.mFinishScoreItem01Rtly).isShown());

        PlanSupport.click(summary.findViewById(R.id.mUnFinishedRbt));
        PlanSupport.click(summary.findViewById(R.id.mPlanEndRbt));
        assertFalse(summary.findViewById(R.id.mFinishScoreItem01Rtly).isShown());
        assertFalse(summary.findViewById(R.id.mSupplementEt).isShown());
        PlanSupport.click(summary.findViewById(R.id.mCompletedRbt));
        assertFalse(summary.findViewById(R.id.mReasonEt).isShown());
    }

    /** Taps 结案总结 on a day item's detail at 18:00 today and opens the summary screen. */
    private Activity openSummary(Activity detail) {
        // The reply is queued before the tap and the launch that follow, so the summary screen's
        // time query already has its answer.
        server.reply("QUERY_DateTime", PlanSupport.q("{'command':'QUERY_DateTime','resultcode':0,'datetime':'"
                + PlanSupport.today("yyyy-MM-dd") + " 18:00:00'}"));
        PlanSupport.click(detail.findViewById(R.id.mSummaryBtn));
        return Harness.launch(Harness.nextStarted());
    }

    /** A subordinate's day item, opened as DayPlanUnder_SF opens it, awaiting this leader's check once finished. */
    private Activity underDetail(Activity main, String status) {
        String item = PlanSupport.dayDetail(31, "整理周报", status, "不考核");
        // The same brace-stripping trick appends leader fields: a check is needed, none has been
        // made yet, and the leader phone is the harness's own. This marks the logged-in user as
        // the leader who checks this item.
        server.reply("Get_Performance_Detail_Day_Under", item.substring(0, item.length() - 1)
                + PlanSupport.q(",'LeaderNeedCheck':1,'LeaderIsCheck':0,'LeaderPhone':'" + Harness.PHONE + "'}"));
        // The detail is opened directly with the subordinate-view action, plan 7, item 31 and
        // today's date, bypassing any list screen.
        Activity detail = Harness.launch(new Intent(main, DayPlanDetailV2Activity.class)
                .putExtra("action", "action_for_plan_view_under").putExtra("performance_id", 7)
                .putExtra("detail_id", 31).putExtra("date", new Date()));
        // The title label filling in is the sign that the Get_Performance_Detail_Day_Under reply
        // has been applied.
        Harness.idleUntil(() -> "整理周报".equals(Harness.text(detail, R.id.mMattersTv)));
        return detail;
    }

    /**
     * A leader's check buttons depend on the subordinate item's status. At 申请修改 only the
     * revocation-check button shows. At 已完成 the confirm and return pair shows, while the return
     * reason and the score row stay hidden. Returning with a reason sends CHECK5 with Type 2 and
     * the typed Memo.
     */
    @Test
    public void aLeaderConfirmsOrReturnsOnlyAFinishedItem() throws Exception {
        Activity main = Harness.logInAs(server, 1, 0);
        Activity change = underDetail(main, "申请修改");
        assertTrue(change.findViewById(R.id.mRevocationCheckBtn).isShown());
        assertFalse(change.findViewById(R.id.mConfirmDirectAuditBtn).isShown());
        assertFalse(change.findViewById(R.id.mReturnBackBtn).isShown());

        Activity finished = underDetail(main, "已完成");
        Button confirm = finished.findViewById(R.id.mConfirmTrueBtn);
        Button notTrue = finished.findViewById(R.id.mConfirmNotTrueBtn);
        assertTrue(confirm.isShown());
        assertEquals(finished.getString(R.string.plan_confirm_finished), confirm.getText().toString());
        assertEquals(finished.getString(R.string.plan_return_back), notTrue.getText().toString());
        assertFalse(finished.findViewById(R.id.mReturnBackReasonEt).isShown());
        assertFalse(finished.findViewById(R.id.mFinishScoreItem01Rtly).isShown());
        server.reply("CHECK5_Performance_Detail_Day_Under", Harness.ok("CHECK5_Performance_Detail_Day_Under"));

        PlanSupport.click(notTrue);
        ((EditText) finished.findViewById(R.id.mReturnBackReasonEt)).setText("缺少客户签字");
        PlanSupport.click(finished.findViewById(R.id.mReturnBackBtn));

        // Returning does not necessarily close the screen, so the wait is on the CHECK5 request
        // being recorded.
        Harness.idleUntil(() -> server.lastRequest("CHECK5_Performance_Detail_Day_Under") != null);
        JSONObject sent = server.lastRequest("CHECK5_Performance_Detail_Day_Under").json();
        assertEquals(2, sent.getInt("Type"));
        assertEquals("缺少客户签字", sent.getString("Memo"));
    }

    /**
     * A submitted item is revoked straight from the menu with no reason dialog. The detail reloads
     * from the queued Get reply and its label turns to 撤销, while the request carries ids 31 and 7.
     */
    @Test
    public void aSubmittedItemIsRevokedAtOnceFromItsMenu() throws Exception {
        Activity detail = PlanSupport.openDayDetail(server, "已提交", "考核");
        server.reply("CANCEL_Performance_Detail_Day_My", PlanSupport.q("{'command':'CANCEL_Performance_Detail_Day_My','resultcode':0,'resultdesc':'已撤销'}"));
        server.reply("Get_Performance_Detail_Day_My", PlanSupport.dayDetail(31, "整理周报", "撤销", "考核"));

        PlanSupport.pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.menu_plan_action_revocation));

        Harness.idleUntil(() -> "撤销".equals(Harness.text(detail, R.id.mPlanStateTv)));
        JSONObject sent = server.lastRequest("CANCEL_Performance_Detail_Day_My").json();
        assertEquals(31, sent.getInt("detailid"));
        assertEquals(7, sent.getInt("performanceid"));
    }

    /**
     * Redoing a graded summary without touching anything must resend the stored grades and real
     * times. The item is reached by tapping the first row of the day list, so the detail loads the
     * Get reply with DimensionValue ABCD and real times 08:30 to 10:00.
     */
    @Test
    public void aGradedSummaryDoneAgainUnchangedKeepsItsGradesAndTimes() throws Exception {
        server.reply("GET_Performance_Master_Day_My", dayPlan("已审核", "考核", "08:00", "09:00",
                dayItem(31, "整理周报", "已完成", "09:00")));
        String item = PlanSupport.dayDetail(31, "整理周报", "已完成", "考核");
        server.reply("Get_Performance_Detail_Day_My", item.substring(0, item.length() - 1) + PlanSupport.q(
                ",'IsCanCancelSummary':1,'FinishValue':100,'FinishMemo':'周报已发出','DimensionValue':'ABCD',"
                + "'ReallyBeginTime':'08:30','ReallyEndTime':'10:00'}"));
        Activity plans = PlanSupport.openDayPlans();
        // The state label only becomes non-empty once the day plan reply is shown, so the list
        // rows exist before the first one is clicked.
        Harness.idleUntil(() -> Harness.text(plans, R.id.planStateTv).length() > 0);
        ((android.view.ViewGroup) plans.findViewById(R.id.planListView)).getChildAt(0).performClick();
        Activity detail = Harness.launch(Harness.nextStarted());
        Harness.idleUntil(() -> "整理周报".equals(Harness.text(detail, R.id.mMattersTv)));
        server.reply("QUERY_DateTime", PlanSupport.q("{'command':'QUERY_DateTime','resultcode':0,'datetime':'"
                + PlanSupport.today("yyyy-MM-dd") + " 18:00:00'}"));
        server.reply("SUMMARY_Performance_Detail_Day_My", PlanSupport.q("{'resultcode':0,'resultdesc':'总结成功'}"));

        PlanSupport.pickMenu(detail, R.id.mOverflowRlyt, detail.getString(R.string.activity_day_plan_detail_summary_again));
        Activity again = Harness.launch(Harness.nextStarted());
        // Before any edit, the first score row of the reopened summary shows "25", taken from the
        // stored grades.
        assertEquals("25", Harness.text(again, R.id.mFinishedScoreItem01Tv));
        PlanSupport.click(again.findViewById(R.id.mSubmitBtn));

        Harness.idleUntil(again::isFinishing);
        JSONObject sent = server.lastRequest("SUMMARY_Performance_Detail_Day_My").json();
        assertEquals("ABCD", sent.getString("DimensionValue"));
        assertEquals("08:30", sent.getString("ReallyBeginTime"));
        assertEquals("10:00", sent.getString("ReallyEndTime"));
    }

    /**
     * Deleting a half-year item through the detail menu must send DELETE with detailid 61, the id
     * in the Get reply. The detail is launched directly, with the application as context, because
     * no activity is open after Harness.logIn.
     */
    @Test
    public void deletingAHalfYearItemClosesItsDetail() throws Exception {
        server.reply("Get_Performance_Detail_HalfYear_My", PlanSupport.q("{'command':'Get_Performance_Detail_HalfYear_My',"
                + "'resultcode':0,'DetailID':61,'Title':'完成年度培训','Type':'升级','Status':'草稿','BeginTime':'20240101',"
                + "'EndTime':'20240630','SummaryType':'考核','DetailDataSet':[],'RecordDataSet':[]}"));
        Harness.logIn();
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.bralatia.king.ui.plan.HalfYearPlanDetailV2Activity.class);
        open.putExtra("action", "action_for_plan_view_my");
        open.putExtra("detail_id", 61);
        open.putExtra("performance_id", 51);
        open.putExtra("time", "202401");
        open.putExtra("year", "2024");
        open.putExtra("time_desc", "2024上半年");
        Activity detail = Harness.launch(open);
        Harness.idleUntil(() -> "完成年度培训".equals(Harness.text(detail, R.id.mMattersTv)));

        // deleteFromMenu performs the delete with this command and the given detail screen; the
        // request is then checked for the id.
        PlanSupport.deleteFromMenu(server, detail, "DELETE_Performance_Detail_HalfYear_My");
        assertEquals(61, server.lastRequest("DELETE_Performance_Detail_HalfYear_My").json().getInt("detailid"));
    }

    /**
     * A year summary opened directly with plan_detail, which holds an earlier completed summary.
     * Resubmitting it unchanged must keep DimensionValue ABCDA, and the yyyyMMdd real dates 0210
     * and 1120 of the current year. The year comes from the current date, so the dates stay inside
     * the year range whatever day the test runs.
     */
    @Test
    public void aGradedYearSummaryDoneAgainUnchangedKeepsItsGradesAndRealDates() throws Exception {
        Activity main = Harness.logIn();
        String year = PlanSupport.today("yyyy");
        server.reply("QUERY_DateTime", PlanSupport.q("{'command':'QUERY_DateTime','resultcode':0,'datetime':'"
                + PlanSupport.today("yyyy-MM-dd") + " 18:00:00'}"));
        server.reply("SUMMARY_Performance_Detail_Year_My", PlanSupport.q("{'resultcode':0,'resultdesc':'总结成功'}"));
        Activity again = Harness.launch(new Intent(main, com.bralatia.king.ui.plan.YearPlanSummaryV2Activity.class)
                .putExtra("detail_id", 41).putExtra("performance_plan", "开拓华东市场").putExtra("type", "常规")
                .putExtra("begin_time", year + "0101").putExtra("end_time", year + "1231").putExtra("summary_type", "考核")
                .putExtra("time_range", year + "01<>" + year + "12").putExtra("plan_detail", PlanSupport.q("{'DetailID':41,"
                + "'Status':'已完成','FinishValue':100,'FinishMemo':'签约两家客户','DimensionValue':'ABCDA',"
                + "'ReallyBeginTime':'" + year + "0210','ReallyEndTime':'" + year + "1120'}")));
        // The first score row is expected to show "20", taken from the ABCDA grades, before
        // submit.
        assertEquals("20", Harness.text(again, R.id.mFinishedScoreItem01Tv));
        PlanSupport.click(again.findViewById(R.id.mSubmitBtn));

        Harness.idleUntil(again::isFinishing);
        JSONObject sent = server.lastRequest("SUMMARY_Performance_Detail_Year_My").json();
        assertEquals("ABCDA", sent.getString("DimensionValue"));
        assertEquals(year + "0210", sent.getString("ReallyBeginTime"));
        assertEquals(year + "1120", sent.getString("ReallyEndTime"));
    }
}
