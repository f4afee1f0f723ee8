/*
 * Walks an admin through the appeals on leaders' grades against scripted server replies: one
 * appeal in the list (performance 501, month 202405) and its detail. openAppeals logs in and
 * follows the menu to the list, and openFirstAppeal opens the first row. Both return only once the
 * data they need has arrived, so the tests can assert right away. Tests register any extra reply,
 * such as the SUMMARY command's, before the click that sends the request.
 */
package com.bralatia.king.underplans;

import static com.bralatia.king.underplans.UnderPlansSupport.SUB_NAME;
import static com.bralatia.king.testing.Harness.shownTexts;
import static com.bralatia.king.testing.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** HR (an admin) reviews the appeals against leaders' grades and gives the final level. */
@RunWith(RobolectricTestRunner.class)
public class AppealReviewTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The list reply gives ComplainDateTime with seconds ("2024-06-02 10:15:00"); the row is
        // expected to show it cut to minutes.
        server.reply("GET_Performance_ComplainList_Admin", "[{\"PerformanceID\":501,\"PhotoUrl\":\"\",\"UserName\":\""
                + SUB_NAME + "\",\"DepartmentName\":\"研发部\",\"JobName\":\"工程师\",\"Templet\":\"Month\","
                + "\"TempletValue\":\"202405\",\"ComplainMemo\":\"评级偏低\",\"ComplainDateTime\":\"2024-06-02 10:15:00\"}]");
        // The subordinate graded the month 优秀 while the leader gave 及格 with the memo 质量一般, and the
        // appeal reason is 评级偏低; the examination screen is checked against these fields.
        server.reply("GET_Performance_ComplainDetail_Admin", "{\"resultcode\":0,\"PerformanceID\":501,\"Status\":\"已申诉\","
                + "\"UserName\":\"" + SUB_NAME + "\",\"DepartmentName\":\"研发部\",\"JobName\":\"工程师\",\"PhotoUrl\":\"\","
                + "\"Templet\":\"Month\",\"TempletValue\":\"202405\",\"SummaryLevel\":\"优秀\",\"SummaryMemo\":\"超额完成\","
                + "\"SummaryDateTime\":\"2024-05-31 18:00\",\"LeaderLevel\":\"及格\",\"LeaderMemo\":\"质量一般\","
                + "\"LeaderDateTime\":\"2024-06-01 09:00\",\"IsComplain\":1,\"ComplainMemo\":\"评级偏低\","
                + "\"ComplainDateTime\":\"2024-06-02 10:15\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Side menu → 人事管理 → 申诉记录: the appeal list once it came in. */
    private Activity openAppeals() {
        Activity main = Harness.logInAs(server, 1, 1);
        main.findViewById(R.id.mPersonnelRlyt).performClick();
        Activity personnel = Harness.followStart();
        personnel.findViewById(R.id.mAppealRecordRl).performClick();
        Activity appeals = Harness.followStart();
        ListView lv = appeals.findViewById(R.id.mAppealRecordLv);
        // The list gets its adapter only after the reply comes in, so the wait keeps callers from
        // seeing an empty list.
        Harness.idleUntil(() -> lv.getAdapter() != null);
        return appeals;
    }

    /** The appeal's examination screen, opened from the first row of the list. */
    private Activity openFirstAppeal(Activity appeals) {
        ListView lv = appeals.findViewById(R.id.mAppealRecordLv);
        lv.performItemClick(null, 0, 0);
        Activity examine = Harness.followStart();
        // The name is taken as the sign that the detail reply has been applied to the screen.
        Harness.idleUntil(() -> SUB_NAME.equals(text(examine.getWindow().getDecorView(), R.id.mNameTv)));
        return examine;
    }

    @Test
    public void hrGivesTheFinalLevelOfAnAppealedMonth() throws Exception {
        Activity appeals = openAppeals();
        // The first load of the list asks with Type 0; the mHandledLl tab is a separate load,
        // tried in the last test.
        assertEquals(0, server.lastRequest("GET_Performance_ComplainList_Admin").json().getInt("Type"));
        ListView lv = appeals.findViewById(R.id.mAppealRecordLv);
        // The row is built fresh from the adapter, so its texts can be read without the list being
        // laid out; row.toString() becomes the failure message.
        List<String> row = shownTexts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.contains(SUB_NAME) && row.contains("2024-06-02 10:15"));

        Activity examine = openFirstAppeal(appeals);
        View screen = examine.getWindow().getDecorView();
        // Templet "Month" with TempletValue "202405" becomes the label 月计划：2024年05月.
        assertEquals("月计划：2024年05月", text(screen, R.id.mValueTv));
        assertEquals("质量一般", text(screen, R.id.mUnderTv));
        assertEquals("评级偏低", text(screen, R.id.mReasonTv));
        JSONObject asked = server.lastRequest("GET_Performance_ComplainDetail_Admin").json();
        // The detail is asked by the list row's PerformanceID and Templet, under lowercase keys.
        assertEquals(501, asked.getInt("performanceid"));
        assertEquals("Month", asked.getString("templet"));

        server.reply("SUMMARY_Performance_ComplainDetail_Admin", Harness.ok("SUMMARY_Performance_ComplainDetail_Admin"));
        examine.findViewById(R.id.mGoodRb).performClick();
        ((EditText) examine.findViewById(R.id.mAdminAssessReasonEt)).setText("上级评级偏严");
        // The count is taken before confirming; a successful save asks for the list again, so the
        // count growing past it shows that the save went through and the list was refreshed.
        int listed = Harness.countOf(server, "GET_Performance_ComplainList_Admin");
        examine.findViewById(R.id.mConfirmBtn).performClick();
        Harness.idleUntil(() -> Harness.countOf(server, "GET_Performance_ComplainList_Admin") > listed);

        JSONObject sent = server.lastRequest("SUMMARY_Performance_ComplainDetail_Admin").json();
        assertEquals(501, sent.getInt("performanceid"));
        // Choosing mGoodRb is sent as the level 良好.
        assertEquals("良好", sent.getString("personneldepartmentlevel"));
        assertEquals("上级评级偏严", sent.getString("personneldepartmentmemo"));
    }

    @Test
    public void confirmingWithoutALevelIsRefused() {
        Activity examine = openFirstAppeal(openAppeals());
        ((EditText) examine.findViewById(R.id.mAdminAssessReasonEt)).setText("上级评级偏严");
        examine.findViewById(R.id.mConfirmBtn).performClick();
        // The refusal happens on the screen without waiting for any reply, so draining the main
        // looper once is enough before checking the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(examine.getString(R.string.plan_admin_examine_level_hint), Harness.latestToast());
        assertNull(server.lastRequest("SUMMARY_Performance_ComplainDetail_Admin"));
    }

    @Test
    public void theHandledTabShowsNoneOfTheUnhandledRecordsWhileItsOwnHaveNotCome() {
        Activity appeals = openAppeals();
        ListView lv = appeals.findViewById(R.id.mAppealRecordLv);
        // Once the one unhandled row has been laid out, the server is stopped so the handled tab's
        // own request can get no answer.
        Harness.idleUntil(() -> lv.getChildCount() == 1);
        server.stop();

        appeals.findViewById(R.id.mHandledLl).performClick();
        Harness.awaitReplies();

        // The old row must be gone even though the handled tab's records never came.
        assertEquals(0, lv.getChildCount());
        // A new server goes into the field so that tearDown stops a running one, not the one
        // already stopped here.
        server = Harness.startServer();
    }
}
