/*
 * Robolectric tests of the leader's fixed-item review screens, reached from a leader login through
 * the home menu. openMain loads the per-subordinate list. A row with several items opens the
 * multi-item check, and a row with one item opens the single-item detail, from which the modify
 * screen is reached. The tests check the fields each request carries, such as phone, status, type
 * and ResultCode, and check that the list or detail is requested again after a check or modify.
 */
package com.bralatia.king.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.solidification.under.DetailMultiUnderActivity;
import com.bralatia.king.ui.solidification.under.DetailSingleUnderActivity;
import com.bralatia.king.ui.solidification.under.ModifyUnderActivity;
import com.linearlistview.LinearListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home tile 8 (下属管理) > 固化管理: the leader checks and modifies his subordinates' fixed items. */
@RunWith(RobolectricTestRunner.class)
public class UnderSolidificationTest {
    /**
     * Shared by LIST, NEED_CHECK and the assertions, so the multi-item check can be traced back to
     * the first subordinate row.
     */
    static final String SUB_PHONE = "13900000002";
    /**
     * Two subordinates: the first has three items, so its row shows the more label and opens the
     * multi-item check. The second has one item, so its row hides the second title line and opens
     * the single-item detail.
     */
    static final String LIST = "{\"command\":\"GET_Performance_Master_Fixed_Under\",\"resultcode\":0,\"Type\":\"Day\","
            + "\"UserDataSet\":[{\"PhotoUrl\":\"\",\"UserName\":\"李四\",\"JobName\":\"工程师\",\"ConnectPhone\":\""
            + SUB_PHONE + "\",\"Status\":\"待审核\",\"DetailDataSet\":[{\"DetailID\":11,\"Title\":\"巡检机房\"},"
            + "{\"DetailID\":12,\"Title\":\"备份数据\"},{\"DetailID\":13,\"Title\":\"清理日志\"}]},"
            + "{\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"JobName\":\"会计\",\"ConnectPhone\":\"13900000003\","
            + "\"Status\":\"已审核\",\"DetailDataSet\":[{\"DetailID\":21,\"Title\":\"对账\"}]}]}";
    /**
     * Lists only items 11 and 12, the two that agree-all is expected to send.
     */
    static final String NEED_CHECK = "{\"command\":\"Get_Performance_NeedCheck_Fixed_Under\",\"resultcode\":0,"
            + "\"UserName\":\"李四\",\"JobName\":\"工程师\",\"ConnectPhone\":\"" + SUB_PHONE + "\",\"Status\":\"待审核\","
            + "\"DetailDataSet\":[{\"DetailID\":11,\"Title\":\"巡检机房\"},{\"DetailID\":12,\"Title\":\"备份数据\"}]}";

    /**
     * Started fresh in setUp and stopped in tearDown, so replies and recorded requests never carry
     * over between tests.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Must be registered before openMain, which waits for one row per subordinate in LIST.
        server.reply("GET_Performance_Master_Fixed_Under", LIST);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the detail reply for item 21, the second subordinate's only item, with Type Month and
     * BeginType 2. extra is pasted in raw before the closing brace, so it has to be empty or begin
     * with a comma.
     */
    static String single(String status, String extra) {
        return "{\"command\":\"Get_Performance_Detail_Fixed_Under\",\"resultcode\":0,\"DetailID\":21,\"Title\":\"对账\","
                + "\"Status\":\"" + status + "\",\"Type\":\"Month\",\"BeginType\":2,\"UserName\":\"王五\",\"JobName\":\"会计\","
                + "\"ConnectPhone\":\"13900000003\"" + extra + "}";
    }

    private FragmentActivity openMain() {
        // Logs in, opens the leader menu entry and idles until the list shows the two subordinate
        // rows.
        FragmentActivity main = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn9));
        LinearListView rows = main.findViewById(R.id.mSolidificationLlv);
        Harness.idleUntil(() -> rows.getChildCount() == 2);
        return main;
    }

    /**
     * A success reply whose resultdesc becomes the toast the tests expect.
     */
    private static String response(String command, String desc) {
        return "{\"command\":\"" + command + "\",\"resultcode\":0,\"resultdesc\":\"" + desc + "\"}";
    }

    @Test
    public void theListShowsEachSubordinatesItemsAndOpensTheMultiOrSingleDetail() throws Exception {
        FragmentActivity main = openMain();
        JSONObject sent = server.lastRequest("GET_Performance_Master_Fixed_Under").json();
        // The first list request asks for the day period.
        assertEquals("Day", sent.getString("Type"));
        assertEquals(main.getString(R.string.title_activity_solidification_main_under), Harness.text(main, R.id.mTitleTv));
        LinearListView rows = main.findViewById(R.id.mSolidificationLlv);
        View first = rows.getChildAt(0);
        assertEquals("李四", Harness.text(first, R.id.mNameTv));
        assertEquals("待审核", Harness.text(first, R.id.mStateTv));
        // Item titles are numbered from 1. With three items, the first row also shows its more
        // label.
        assertEquals("1.巡检机房", Harness.text(first, R.id.mTitle01Tv));
        assertEquals("2.备份数据", Harness.text(first, R.id.mTitle02Tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.mMoreTv).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.mTitle02Tv).getVisibility());

        first.performClick();
        Intent multi = Harness.awaitStarted();
        assertEquals(DetailMultiUnderActivity.class.getName(), multi.getComponent().getClassName());
        // The multi-item check receives the subordinate's phone, status and period through intent
        // extras. The single detail receives only the item's detail_id.
        assertEquals(SUB_PHONE, multi.getStringExtra("connect_phone"));
        assertEquals("待审核", multi.getStringExtra("status"));
        assertEquals("Day", multi.getStringExtra("type"));
        rows.getChildAt(1).performClick();
        Intent one = Harness.awaitStarted();
        assertEquals(DetailSingleUnderActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(21, one.getIntExtra("detail_id", 0));

        main.findViewById(R.id.mMonthLl).performClick();
        ((EditText) main.findViewById(R.id.mSearchEt)).setText("李");
        main.findViewById(R.id.mSearchTv).performClick();
        // the month's request and the search's may reach the server in either order
        final BackendStandIn.Request[] search = new BackendStandIn.Request[1];
        // The one-element array lets the lambda keep the matching search request, whose SearchKey
        // is "李", for the check below. Because the month tab was chosen first, its Type is Month.
        Harness.idleUntil(() -> (search[0] = server.requests().stream().filter(r -> "GET_Performance_Master_Fixed_Under".equals(r.command())
                && "李".equals(r.json().optString("SearchKey"))).findFirst().orElse(null)) != null);
        assertEquals("Month", search[0].json().getString("Type"));
    }

    @Test
    public void agreeingToAllPendingItemsSendsThemAndTheListReloads() throws Exception {
        server.reply("Get_Performance_NeedCheck_Fixed_Under", NEED_CHECK);
        FragmentActivity main = openMain();
        ((LinearListView) main.findViewById(R.id.mSolidificationLlv)).getChildAt(0).performClick();
        FragmentActivity multi = Harness.launch(Harness.awaitStarted());
        LinearListView plans = multi.findViewById(R.id.mPlanLlv);
        // Waits until both NEED_CHECK items are shown. The request carries the phone and status
        // that the list row passed along.
        Harness.idleUntil(() -> plans.getChildCount() == 2);
        JSONObject asked = server.lastRequest("Get_Performance_NeedCheck_Fixed_Under").json();
        assertEquals(SUB_PHONE, asked.getString("ConnectPhone"));
        assertEquals("待审核", asked.getString("Status"));
        assertEquals("李四", Harness.text(multi, R.id.mNameTv));
        assertEquals(multi.getString(R.string.performance_day_plan), Harness.text(multi, R.id.mTypeTv));
        assertEquals("2.备份数据", Harness.text(plans.getChildAt(1), R.id.mTitleTv));
        assertEquals("待审核", Harness.text(plans.getChildAt(1), R.id.mStateTv));
        assertEquals(View.VISIBLE, multi.findViewById(R.id.mAgreeAllBtn).getVisibility());

        int before = server.requests().size();
        server.reply("CHECK_Performance_NeedCheck_Fixed_Under", response("CHECK_Performance_NeedCheck_Fixed_Under", "审核成功"));
        // Agree-all sends ResultCode "0" as a string, with one ResultDataSet entry per pending
        // item (11 and 12). It then finishes the screen and shows the server's resultdesc.
        multi.findViewById(R.id.mAgreeAllBtn).performClick();
        Harness.idleUntil(multi::isFinishing);
        JSONObject check = server.lastRequest("CHECK_Performance_NeedCheck_Fixed_Under").json();
        assertEquals("0", check.getString("ResultCode"));
        JSONArray set = check.getJSONArray("ResultDataSet");
        assertEquals(11, set.getJSONObject(0).getInt("DetailID"));
        assertEquals(12, set.getJSONObject(1).getInt("DetailID"));
        assertEquals("审核成功", Harness.latestToast());
        // Skipping the requests sent before the click plus the check itself, a later list request
        // shows that the list reloads.
        Harness.idleUntil(() -> server.requests().stream().skip(before + 1)
                .anyMatch(r -> "GET_Performance_Master_Fixed_Under".equals(r.command())));
    }

    @Test
    public void onOneItemTheLeaderDisagreesWithAReasonAgreesOrModifiesIt() throws Exception {
        // IsShowLeaderCheckButton and the two button texts turn on the disagree and agree buttons
        // with the server's labels.
        server.reply("Get_Performance_Detail_Fixed_Under", single("待审核",
                ",\"IsShowLeaderCheckButton\":1,\"Button1Text\":\"不同意\",\"Button2Text\":\"同意\""));
        FragmentActivity main = openMain();
        ((LinearListView) main.findViewById(R.id.mSolidificationLlv)).getChildAt(1).performClick();
        FragmentActivity one = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> "待审核".equals(Harness.text(one, R.id.mStatusTv)));
        assertEquals("13900000003", server.lastRequest("Get_Performance_Detail_Fixed_Under").json().getString("ConnectPhone"));
        // The detail request sends DetailID as the string "21", alongside the subordinate's phone.
        assertEquals("21", server.lastRequest("Get_Performance_Detail_Fixed_Under").json().getString("DetailID"));
        assertEquals("计划1", Harness.text(one, R.id.mPlanTitleHeadTv));
        // Month with BeginType 2 is shown as next month (下月).
        assertEquals("下月", Harness.text(one, R.id.mBeginTimeTv));
        assertEquals("不同意", Harness.text(one, R.id.mOneBtn));
        assertEquals(View.GONE, one.findViewById(R.id.mReasonBottom).getVisibility());

        // Disagree only opens the reason bar. Submitting an empty reason shows
        // disagree_reason_hint and sends no check.
        one.findViewById(R.id.mOneBtn).performClick();
        assertEquals(View.VISIBLE, one.findViewById(R.id.mReasonBottom).getVisibility());
        one.findViewById(R.id.mReasonSubmitTv).performClick();
        assertEquals(one.getString(R.string.disagree_reason_hint), Harness.latestToast());
        assertNull(server.lastRequest("CHECK_Performance_NeedCheck_Fixed_Under"));
        ((EditText) one.findViewById(R.id.mReasonEt)).setText("频率太低");
        server.reply("CHECK_Performance_NeedCheck_Fixed_Under", response("CHECK_Performance_NeedCheck_Fixed_Under", "已退回"));
        // With a reason, the check carries ResultCode "1", the reason as Suggestion, and the
        // item's DetailID 21.
        one.findViewById(R.id.mReasonSubmitTv).performClick();
        Harness.awaitToast("已退回");
        JSONObject no = server.lastRequest("CHECK_Performance_NeedCheck_Fixed_Under").json();
        assertEquals("1", no.getString("ResultCode"));
        assertEquals("频率太低", no.getJSONArray("ResultDataSet").getJSONObject(0).getString("Suggestion"));
        assertEquals(21, no.getJSONArray("ResultDataSet").getJSONObject(0).getInt("DetailID"));

        // Agree needs no reason. The wait looks for ResultCode "0" because the previous check,
        // with ResultCode "1", is still the last one recorded. Its Suggestion is empty.
        one.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(() -> "0".equals(server.lastRequest("CHECK_Performance_NeedCheck_Fixed_Under").json().optString("ResultCode")));
        assertEquals("", server.lastRequest("CHECK_Performance_NeedCheck_Fixed_Under").json()
                .getJSONArray("ResultDataSet").getJSONObject(0).getString("Suggestion"));

        assertEquals(View.VISIBLE, one.findViewById(R.id.mEditTv).getVisibility());
        one.findViewById(R.id.mEditTv).performClick();
        Intent modifyIntent = Harness.awaitStarted();
        assertEquals(ModifyUnderActivity.class.getName(), modifyIntent.getComponent().getClassName());
        FragmentActivity modify = Harness.launch(modifyIntent);
        assertEquals("王五", Harness.text(modify, R.id.mNameTv));
        // The modify screen preselects month and next from the item's Type and BeginType.
        assertTrue(((RadioButton) modify.findViewById(R.id.mMonthRb)).isChecked());
        assertTrue(((RadioButton) modify.findViewById(R.id.nextRb)).isChecked());
        ((EditText) modify.findViewById(R.id.mPlanTitleEt)).setText("月度对账");
        // Switching to day hides the start-period choice.
        modify.findViewById(R.id.mDayRb).performClick();
        assertEquals(View.GONE, modify.findViewById(R.id.mStartLayout).getVisibility());
        server.reply("ALTER_Performance_Detail_Fixed_Under", response("ALTER_Performance_Detail_Fixed_Under", "修改成功"));
        int before = server.requests().size();
        modify.findViewById(R.id.mModifyBtn).performClick();
        Harness.idleUntil(modify::isFinishing);
        JSONObject alter = server.lastRequest("ALTER_Performance_Detail_Fixed_Under").json();
        assertEquals("21", alter.getString("DetailID"));
        assertEquals("月度对账", alter.getString("Title"));
        assertEquals("Day", alter.getString("Type"));
        // After the alter, which sends Type "Day" and the new title, the detail is requested
        // again.
        Harness.idleUntil(() -> server.requests().stream().skip(before)
                .anyMatch(r -> "Get_Performance_Detail_Fixed_Under".equals(r.command())));
    }

    @Test
    public void aFailedReplyShowsTheServersReasonAndKeepsTheScreen() {
        server.reply("GET_Performance_Master_Fixed_Under", "{\"command\":\"GET_Performance_Master_Fixed_Under\","
                + "\"resultcode\":1,\"resultdesc\":\"没有下属\"}");
        // A refused list reply (resultcode 1) shows the server's resultdesc. The list stays empty
        // and the screen stays open.
        FragmentActivity main = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn9));
        Harness.awaitToast("没有下属");
        assertEquals(0, ((LinearListView) main.findViewById(R.id.mSolidificationLlv)).getChildCount());
        assertFalse(main.isFinishing());
    }
}
