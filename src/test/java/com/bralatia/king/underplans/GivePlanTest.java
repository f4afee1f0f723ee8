/*
 * Covers a leader's dispatch screen: the list of plans he has handed out and the assignment of a
 * new day plan. The server replies with one subordinate tree and one dispatched plan (501/601,
 * 整理周报). openAssignment reaches the assignment screen through the "+" button, and pickSubordinate
 * picks a subordinate on the select screen and hands the result back by hand. A test that assigns
 * registers the ASSIGN reply first. It then waits for the screen to finish and for the dispatch
 * list to be asked for again.
 */
package com.bralatia.king.underplans;

import static com.bralatia.king.underplans.UnderPlansSupport.SUB_NAME;
import static com.bralatia.king.underplans.UnderPlansSupport.SUB_PHONE;
import static com.bralatia.king.testing.Harness.shownTexts;
import static com.bralatia.king.testing.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** A leader dispatches plans to his subordinates (下达计划) and follows them. */
@RunWith(RobolectricTestRunner.class)
public class GivePlanTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The select screen's tree is filled from this reply.
        server.reply("GET_Performance_UnserUserList3", UnderPlansSupport.subordinates());
        server.reply("GET_Performance_Detail_Assign_Under", "{\"ResultCode\":0,\"AssignDataSet\":[{\"PerformanceID\":501,"
                + "\"DetailID\":601,\"Title\":\"整理周报\",\"Templet\":\"Day\",\"TranDay\":\"20240506\","
                + "\"TempletDateTime\":\"05.06\",\"Status\":\"执行中\",\"UserName\":\"" + SUB_NAME + "\","
                + "\"AssignUserName\":\"" + Harness.USER_NAME + "\",\"InsertDateTime\":\"2024-05-06 08:30:00\","
                + "\"EndTimeDesc\":\"05月06日 18:00\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The assignment screen, opened from the dispatch list's "+" as a leader does. */
    private Activity openAssignment() {
        Activity give = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn2));
        ListView records = give.findViewById(R.id.mGivePlanRecordLv);
        // Waiting for the single record makes sure the list reply has arrived before the screen is
        // used.
        Harness.idleUntil(() -> records.getAdapter().getCount() == 1);
        give.findViewById(R.id.mOverflowRlyt).performClick();
        return Harness.followStart();
    }

    /** Picks the subordinate on the select screen that the assignment screen opens, and hands the result back. */
    private void pickSubordinate(Activity assign) {
        assign.findViewById(R.id.mIconRtly).performClick();
        // The started intent is kept, because receiveResult matches the result to this same
        // request.
        Intent request = Harness.nextStarted();
        Activity select = Harness.launch(request);
        ListView tree = select.findViewById(R.id.mTreeView);
        Harness.idleUntil(() -> tree.getAdapter() != null);
        // Position 1, the second row of the tree, is clicked rather than the first.
        tree.performItemClick(null, 1, 1);
        // Robolectric does not route a started activity's result back on its own, so the select
        // screen's result code and intent are passed to the assignment screen by hand.
        shadowOf(assign).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void dispatchedPlansAreListedAndANewDayPlanGoesToThePickedSubordinate() throws Exception {
        Activity give = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn2));
        ListView records = give.findViewById(R.id.mGivePlanRecordLv);
        Harness.idleUntil(() -> records.getAdapter().getCount() == 1);
        // By default the dispatch list is asked with the status 未完成.
        assertEquals("未完成", server.lastRequest("GET_Performance_Detail_Assign_Under").json().getString("Status"));
        List<String> row = shownTexts(records.getAdapter().getView(0, null, records));
        // Besides the subordinate and the title, the row must show the assigner line "- …下达"; the
        // reply's AssignUserName is Harness.USER_NAME.
        assertTrue(row.toString(), row.contains(SUB_NAME) && row.contains("整理周报") && row.contains("- 张三下达"));

        give.findViewById(R.id.mOverflowRlyt).performClick();
        Activity assign = Harness.followStart();
        pickSubordinate(assign);
        assertEquals(SUB_NAME, text(assign.getWindow().getDecorView(), R.id.mNameTv));
        // A new plan starts as a day plan, so neither the week start choice nor the month start
        // field is on screen.
        assertFalse(assign.findViewById(R.id.mStartTimeWeekRg).isShown() || assign.findViewById(R.id.mTimeMonthStartTv).isShown());
        ((EditText) assign.findViewById(R.id.mTitleEt)).setText("准备季度汇报");
        server.reply("ASSIGN_Performance_Detail_Day_Under", Harness.ok("ASSIGN_Performance_Detail_Day_Under"));
        // Counted before the click, so the wait at the end can tell that the list was asked for
        // again after the assignment.
        int listed = Harness.countOf(server, "GET_Performance_Detail_Assign_Under");
        assign.findViewById(R.id.mAssignmentBtn).performClick();
        Harness.idleUntil(assign::isFinishing);

        JSONObject sent = server.lastRequest("ASSIGN_Performance_Detail_Day_Under").json();
        assertEquals(SUB_PHONE, sent.getString("Phone"));
        assertEquals(21, sent.getInt("ConfigID"));
        assertEquals("准备季度汇报", sent.getString("title"));
        // The plan type was never chosen on screen, so 必须完成 is the value the assignment screen
        // sends by default.
        assertEquals("必须完成", sent.getString("type"));
        Harness.idleUntil(() -> Harness.countOf(server, "GET_Performance_Detail_Assign_Under") > listed);
    }

    @Test
    public void assigningNeedsASubordinateAndATitle() {
        Activity assign = openAssignment();
        // With no subordinate chosen, the first click ends in the choose-hint toast.
        assign.findViewById(R.id.mAssignmentBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(assign.getString(R.string.activity_assignment_choose_hint), Harness.latestToast());

        pickSubordinate(assign);
        // With a subordinate but an empty title, the click marks the title field instead; the null
        // ASSIGN request below covers both refused clicks.
        assign.findViewById(R.id.mAssignmentBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) assign.findViewById(R.id.mTitleEt)).getError());
        assertNull(server.lastRequest("ASSIGN_Performance_Detail_Day_Under"));
    }
}
