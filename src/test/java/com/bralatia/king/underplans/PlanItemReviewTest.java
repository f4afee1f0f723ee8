/*
 * Covers a leader acting on one item of a subordinate's plan. He can answer the subordinate's
 * revocation request, or change an approved day, season or year item himself through the 管理员变更
 * menu entry. Helpers register the plan and item replies, open the subordinate plan pages through
 * UnderPlansSupport, click the first row and wait until the detail shows the item's title. Each
 * saving test registers the command's reply before clicking and waits for the screen to finish,
 * then reads the request the server got. The session tests clear ShadowLog first, so
 * Harness.assertSessionNotLogged sees only the logging from the steps under test.
 */
package com.bralatia.king.underplans;

import static com.bralatia.king.underplans.UnderPlansSupport.dayItem;
import static com.bralatia.king.underplans.UnderPlansSupport.dayPlan;
import static com.bralatia.king.testing.Harness.page;
import static com.bralatia.king.testing.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanUnder_SF;
import com.bralatia.king.ui.plan.SeasonPlanUnder_SF;
import com.bralatia.king.ui.plan.YearPlanUnder_SF;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A leader opens one item of a subordinate's plan: reviews his request, or changes the item himself. */
@RunWith(RobolectricTestRunner.class)
public class PlanItemReviewTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The subordinate's day plan → its first item: the detail screen once the item came in. */
    private Activity openItem(String itemReply) {
        // Both replies must be in place before the screens open, because the plan and item are
        // requested as the pages load.
        server.reply("GET_Performance_Master_Day_Under", dayPlan("已审核"));
        server.reply("Get_Performance_Detail_Day_Under", itemReply);
        FragmentActivity under = UnderPlansSupport.openSubordinatePlans(server);
        View day = page(under, DayPlanUnder_SF.class);
        // The plan state showing 已审核 is taken as the sign that the plan list has been filled, so
        // its first row can be clicked.
        Harness.idleUntil(() -> "已审核".equals(text(day, R.id.planStateTv)));
        ((ViewGroup) day.findViewById(R.id.planLv)).getChildAt(0).performClick();
        Activity detail = Harness.followStart();
        // The title is waited for, because the detail screen fills it only from the item reply.
        Harness.idleUntil(() -> "整理周报".equals(text(detail.getWindow().getDecorView(), R.id.mMattersTv)));
        return detail;
    }

    @Test
    public void agreeingToARevocationRequestSendsCheck3AndCloses() throws Exception {
        Activity detail = openItem(dayItem("申请撤销", "客户取消会议"));
        assertEquals("申请撤销", ((android.widget.TextView) detail.findViewById(R.id.mPlanStateTv)).getText().toString());
        assertEquals("客户取消会议", ((android.widget.TextView) detail.findViewById(R.id.mModifyReasonTv)).getText().toString());
        // The item is asked for by its detailid, 601.
        assertEquals(601, server.lastRequest("Get_Performance_Detail_Day_Under").json().getInt("detailid"));

        server.reply("CHECK3_Performance_Detail_Day_Under", Harness.ok("CHECK3_Performance_Detail_Day_Under"));
        detail.findViewById(R.id.mRevocationAgreeRbt).performClick();
        detail.findViewById(R.id.mRevocationCheckBtn).performClick();
        Harness.idleUntil(detail::isFinishing);

        JSONObject sent = server.lastRequest("CHECK3_Performance_Detail_Day_Under").json();
        assertEquals(601, sent.getInt("detailid"));
        // Agreeing to the revocation is sent as resultcode 0 for the same item 601; the screen
        // closes only after the server's answer.
        assertEquals(0, sent.getInt("resultcode"));
    }

    @Test
    public void disagreeingWithoutAReasonIsRefused() {
        Activity detail = openItem(dayItem("申请撤销", "客户取消会议"));

        detail.findViewById(R.id.mRevocationDisagreeRbt).performClick();
        detail.findViewById(R.id.mRevocationCheckBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing to disagree makes the reason field required: it gets an error, and no CHECK3
        // request is sent.
        assertNotNull(((EditText) detail.findViewById(R.id.mRevocationReasonEt)).getError());
        assertNull(server.lastRequest("CHECK3_Performance_Detail_Day_Under"));
    }

    @Test
    public void leaderChangesAnApprovedItem() throws Exception {
        Activity detail = openItem(dayItem("已审核", ""));
        detail.findViewById(R.id.mOverflowRlyt).performClick();
        Harness.chooseMenuItem(detail.getString(R.string.txt_admin_modify));
        Activity modify = Harness.followStart();
        // The change screen opens with the item's current title filled in.
        assertEquals("整理周报", ((EditText) modify.findViewById(R.id.mTitleEt)).getText().toString());
        // The item is a day item, so the week and month start controls stay hidden, as on the
        // assignment screen.
        assertFalse(modify.findViewById(R.id.mStartTimeWeekRg).isShown() || modify.findViewById(R.id.mTimeMonthStartTv).isShown());

        server.reply("ALTER_Performance_Detail_Day_Under", Harness.ok("ALTER_Performance_Detail_Day_Under"));
        ((EditText) modify.findViewById(R.id.mTitleEt)).setText("整理周报并发送");
        ((EditText) modify.findViewById(R.id.mReasonEt)).setText("需同步给客户");
        modify.findViewById(R.id.mModifyBtn).performClick();
        Harness.idleUntil(modify::isFinishing);

        JSONObject sent = server.lastRequest("ALTER_Performance_Detail_Day_Under").json();
        assertEquals(501, sent.getInt("performanceid"));
        assertEquals(601, sent.getInt("detailid"));
        assertEquals("整理周报并发送", sent.getString("title"));
        assertEquals("需同步给客户", sent.getString("memo"));
        // Only the title and reason were typed, so the day and time sent are the item's own
        // unchanged values, 20240506 and 09:00.
        assertEquals("20240506", sent.getString("strDay"));
        assertEquals("09:00", sent.getString("strTime"));
    }

    /** His plans on this tab, once approved → its first item: the detail once the item came in. */
    private Activity openApprovedItem(int tab, Class<? extends Fragment> type, String title) {
        // Callers register the day plan reply together with the tab's own replies before this is
        // called.
        FragmentActivity under = UnderPlansSupport.openSubordinatePlans(server);
        ((ViewPager) under.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // page returns the view of the fragment of the given type, which is the page just selected
        // by index.
        View plan = page(under, type);
        Harness.idleUntil(() -> "已审核".equals(text(plan, R.id.planStateTv)));
        ((ViewGroup) plan.findViewById(R.id.planLv)).getChildAt(0).performClick();
        Activity detail = Harness.followStart();
        Harness.idleUntil(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.mMattersTv)));
        return detail;
    }

    /** Menu → 管理员变更 on this detail: the modification screen with a new title and a reason typed. */
    private Activity openModification(Activity detail, String title) {
        detail.findViewById(R.id.mOverflowRlyt).performClick();
        Harness.chooseMenuItem(detail.getString(R.string.txt_admin_modify));
        Activity modify = Harness.followStart();
        ((EditText) modify.findViewById(R.id.mTitleEt)).setText(title);
        ((EditText) modify.findViewById(R.id.mReasonEt)).setText("进度超前");
        return modify;
    }

    /** The change saved with this title: nothing logged holds the session id. */
    private void changeWithoutLoggingTheSession(Activity detail, String command, String title) throws Exception {
        Activity modify = openModification(detail, title);
        server.reply(command, Harness.ok(command));
        // The log is cleared here so that only what the save itself logs is checked.
        ShadowLog.clear();
        modify.findViewById(R.id.mSaveBtn).performClick();
        // The log is checked right after the click, before the wait, so it covers what was logged
        // while the request was being sent.
        Harness.assertSessionNotLogged("");
        Harness.idleUntil(modify::isFinishing);
        // Season and year changes send the title under "Title", while the day change sends it as
        // "title".
        assertEquals(title, server.lastRequest(command).json().getString("Title"));
    }

    @Test
    public void leaderChangesAYearItemWithoutLoggingTheSession() throws Exception {
        server.reply("GET_Performance_Master_Day_Under", dayPlan("已审核"));
        // Year plan 711 with one approved item, 811 年度目标, for 2024.
        server.reply("GET_Performance_Master_Year_Under", "{\"resultcode\":0,\"PerformanceID\":711,\"Year\":\"2024\","
                + "\"Status\":\"已审核\",\"YearPlan_SummaryType\":\"考核\",\"DetailDataSet\":[{\"DetailID\":811,"
                + "\"Title\":\"年度目标\",\"Type\":\"升级\",\"Status\":\"已审核\"}]}");
        server.reply("Get_Performance_Detail_Year_Under", "{\"resultcode\":\"0\",\"DetailID\":811,\"Title\":\"年度目标\","
                + "\"Type\":\"升级\",\"Status\":\"已审核\",\"BeginTime\":\"20240101\",\"EndTime\":\"20241231\","
                + "\"BeginMonth\":\"202401\",\"EndMonth\":\"202412\",\"AuthorJobName\":\"工程师\","
                + "\"DetailDataSet\":[{\"Target\":\"完成一半\",\"EndTime\":\"20240101\"}]}");
        // Page index 5 holds the YearPlanUnder_SF fragment.
        Activity detail = openApprovedItem(5, YearPlanUnder_SF.class, "年度目标");
        changeWithoutLoggingTheSession(detail, "ALTER_Performance_Detail_Year_Under", "年度目标提前完成");
    }

    /** His approved season plan 721 with item 821 "季度目标" (April to June 2024): its detail once it came in. */
    private Activity openSeasonItem() {
        server.reply("GET_Performance_Master_Day_Under", dayPlan("已审核"));
        server.reply("GET_Performance_Master_Season_Under", "{\"resultcode\":0,\"PerformanceID\":721,\"BeginMonth\":\"202404\","
                + "\"Status\":\"已审核\",\"SeasonPlan_SummaryType\":\"考核\",\"DetailDataSet\":[{\"DetailID\":821,"
                + "\"Title\":\"季度目标\",\"Type\":\"必须完成\",\"Status\":\"已审核\"}]}");
        server.reply("Get_Performance_Detail_Season_Under", "{\"resultcode\":\"0\",\"DetailID\":821,\"Title\":\"季度目标\","
                + "\"Type\":\"必须完成\",\"Status\":\"已审核\",\"BeginTime\":\"20240401\",\"EndTime\":\"20240630\","
                + "\"BeginMonth\":\"202404\",\"AuthorJobName\":\"工程师\","
                + "\"DetailDataSet\":[{\"Target\":\"完成三成\",\"EndTime\":\"20240430\"}]}");
        // Page index 3 holds the SeasonPlanUnder_SF fragment.
        return openApprovedItem(3, SeasonPlanUnder_SF.class, "季度目标");
    }

    @Test
    public void leaderChangesASeasonItemWithoutLoggingTheSession() throws Exception {
        changeWithoutLoggingTheSession(openSeasonItem(), "ALTER_Performance_Detail_Season_Under", "季度目标加倍");
    }

    @Test
    public void aSeasonChangeTakenWithoutADescriptionCloses() throws Exception {
        Activity modify = openModification(openSeasonItem(), "季度目标加倍");
        // This reply carries only resultcode 0 and none of the other fields of Harness.ok; the
        // screen must still close.
        server.reply("ALTER_Performance_Detail_Season_Under", "{\"resultcode\":0}");
        modify.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(modify::isFinishing);

        assertEquals("季度目标加倍", server.lastRequest("ALTER_Performance_Detail_Season_Under").json().getString("Title"));
    }

    /** His month item 631 of plan 531 (May 2024) on the old month detail, as an intent opens it. */
    private Activity openMonthItem(Activity main) {
        // The month detail is opened straight by intent; detail_id 631 and performance_id 531 name
        // the item and plan, and time, year and month describe May 2024.
        return Harness.launch(new android.content.Intent(main, com.bralatia.king.ui.plan.MonthPlanUnderDetailAcitivity.class)
                .putExtra("detail_id", 631).putExtra("performance_id", 531).putExtra("time", "2024年05月")
                .putExtra("year", 2024).putExtra("month", 5));
    }

    @Test
    public void aMonthItemOpenedWithAnExpiredSessionLeadsToTheLogin() {
        Activity main = Harness.logInAs(server, 1, 0);
        // A reply with resultcode 1, errorcode 1 and this description must make the detail screen
        // start the login screen.
        server.reply("Get_Performance_Detail_Month_Under", "{\"resultcode\":1,\"errorcode\":1,\"errordesc\":\"登录已超时\"}");
        openMonthItem(main);

        assertEquals(com.bralatia.king.ui.LoginActivityV2.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void leaderAgreesToAMonthItemRevocationWithoutLoggingTheSession() throws Exception {
        Activity main = Harness.logInAs(server, 1, 0);
        // The item is in the 申请撤销 state, with empty detail and record sets.
        server.reply("Get_Performance_Detail_Month_Under", "{\"resultcode\":\"0\",\"DetailID\":631,\"Title\":\"月度目标\","
                + "\"Type\":\"必须完成\",\"Status\":\"申请撤销\",\"AuthorUserName\":\"" + UnderPlansSupport.SUB_NAME + "\","
                + "\"DetailDataSet\":[],\"RecordDataSet\":[]}");
        server.reply("CHECK3_Performance_Detail_Month_Under", Harness.ok("CHECK3_Performance_Detail_Month_Under"));
        // The log is cleared before the detail opens, so the check at the end covers both the
        // loading of the item and the CHECK3 request.
        ShadowLog.clear();
        Activity detail = openMonthItem(main);
        // The check button being shown is taken as the sign that the item reply has been applied,
        // so the radio button and the button can be clicked.
        Harness.idleUntil(() -> detail.findViewById(R.id.mRevocationCheckBtn).isShown());
        detail.findViewById(R.id.mRevocationAgreeRbt).performClick();
        detail.findViewById(R.id.mRevocationCheckBtn).performClick();
        Harness.idleUntil(detail::isFinishing);

        assertEquals(631, server.lastRequest("CHECK3_Performance_Detail_Month_Under").json().getInt("detailid"));
        Harness.assertSessionNotLogged("Month_Under");
    }
}
