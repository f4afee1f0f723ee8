package com.bralatia.king.underplans;

import static com.bralatia.king.underplans.UnderPlansSupport.SUB_NAME;
import static com.bralatia.king.underplans.UnderPlansSupport.SUB_PHONE;
import static com.bralatia.king.testing.Harness.shownTexts;
import static com.bralatia.king.testing.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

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

/** A leader's work confirmation letters (工作完成确认书): subordinates' plans waiting for his confirmation. */
@RunWith(RobolectricTestRunner.class)
public class WorkConfirmationTest {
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
    public void plansWaitingForConfirmationAreGroupedBySubordinateAndOpenTheItem() throws Exception {
        // Two UnderDataSet rows share one phone and name but differ in JobName, so the test
        // expects one merged header with "- 工程师 / 讲师". The single plan with that phone gives the
        // count "(1)".
        server.reply("GET_Performance_ConfirmSummary_Under", "{\"resultcode\":0,\"UnderDataSet\":["
                + "{\"ConnectPhone\":\"" + SUB_PHONE + "\",\"UserName\":\"" + SUB_NAME + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\"},"
                + "{\"ConnectPhone\":\"" + SUB_PHONE + "\",\"UserName\":\"" + SUB_NAME + "\",\"PhotoUrl\":\"\",\"JobName\":\"讲师\"}],"
                + "\"PerformanceDataSet\":[{\"PerformanceID\":501,\"DetailID\":601,\"Title\":\"整理周报\",\"Type\":\"Day\","
                + "\"TypeValue\":\"20240506\",\"ConnectPhone\":\"" + SUB_PHONE + "\"}]}");
        // This is the reply for the detail screen that the later click opens, so it must be set
        // before anything is launched.
        server.reply("Get_Performance_Detail_Day_Under", UnderPlansSupport.dayItem("已完成", ""));
        Activity confirm = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn10));
        ViewGroup list = confirm.findViewById(R.id.mWorkConfirmLv);
        // The list is expected to hold two rows: one header for the subordinate and one plan item
        // below it.
        Harness.idleUntil(() -> list.getChildCount() == 2);

        // The screen's summary request is expected to send 0 for both Type and Temp.
        JSONObject sent = server.lastRequest("GET_Performance_ConfirmSummary_Under").json();
        assertEquals(0, sent.getInt("Type"));
        assertEquals(0, sent.getInt("Temp"));
        assertEquals(confirm.getString(R.string.title_activity_work_confirmation_special),
                text(confirm.getWindow().getDecorView(), R.id.mTitleTv));
        List<String> header = shownTexts(list.getChildAt(0));
        assertTrue(header.toString(), header.contains(SUB_NAME) && header.contains("(1)") && header.contains("- 工程师 / 讲师"));
        assertEquals("整理周报", text(list.getChildAt(1), R.id.mContentTv));

        // Row 1 is the plan item, since row 0 is the header; followStart returns the activity this
        // click started.
        list.getChildAt(1).performClick();
        Activity detail = Harness.followStart();
        Harness.idleUntil(() -> "整理周报".equals(text(detail.getWindow().getDecorView(), R.id.mMattersTv)));
        // The detail request carries the plan's DetailID (601), not its PerformanceID (501).
        assertEquals(601, server.lastRequest("Get_Performance_Detail_Day_Under").json().getInt("detailid"));
    }

    @Test
    public void failedReplyShowsItsMessageAndListsNothing() {
        // A nonzero resultcode marks a failure, and resultdesc is the text expected in the toast.
        server.reply("GET_Performance_ConfirmSummary_Under", "{\"resultcode\":1,\"resultdesc\":\"没有权限\"}");
        Activity confirm = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn10));
        Harness.idleUntil(() -> "没有权限".equals(Harness.latestToast()));

        // Not even a header row is added after the failure.
        assertEquals(0, ((ViewGroup) confirm.findViewById(R.id.mWorkConfirmLv)).getChildCount());
    }
}
