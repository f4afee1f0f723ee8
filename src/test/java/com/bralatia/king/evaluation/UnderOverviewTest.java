/*
 * Checks the leader's month overview: which list it shows, how rows are rendered and which screen
 * each row opens with which extras. underIndex builds the index reply that the other evaluation
 * tests reuse: one group of two passengers, the answer button on, and a month, ranking flag and
 * subordinate list chosen by the caller. SUBORDINATES supplies three subordinates in
 * pending-audit, evaluating and finished status. With ranking flag 0 the subordinate list is
 * shown. A reply with 1 replaces it with the ranking list, and the previous-month arrow requests
 * the earlier month by its yyyyMM value.
 */
package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationDetailUnderActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderAuditActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A leader's overview of the subordinates' evaluation for a month (home tile 8, 行为考核). */
@RunWith(RobolectricTestRunner.class)
public class UnderOverviewTest {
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
     * ranking becomes IsShowRanking, and users is pasted as the body of UserDataSet, so it must
     * already be comma-joined JSON objects.
     */
    static String underIndex(String month, int ranking, String users) {
        return "{\"command\":\"GET_BehaviorAssessment_Index_Under\",\"resultcode\":0,\"Month\":\"" + month
                + "\",\"IsShowRanking\":" + ranking + ",\"IsShowAnswerButton\":1,\"CarDataSet\":[{\"CarID\":8,"
                + "\"RemainCount\":1,\"PassengerDataSet\":[{\"ConfigID\":41,\"UserName\":\"赵六\",\"PhotoUrl\":\"\"},"
                + "{\"ConfigID\":42,\"UserName\":\"孙八\",\"PhotoUrl\":\"\"}]}],\"UserDataSet\":[" + users + "]}";
    }

    /**
     * This order puts the audit case at row 0, evaluating at row 1 and finished at row 2, which
     * the audit, staff-tree and evaluation tests rely on when they tap rows.
     */
    static final String SUBORDINATES = user(1, 41, "赵六", PENDING_AUDIT, 0) + "," + user(1, 42, "孙八", EVALUATING, 0)
            + "," + user(1, 43, "周九", FINISHED, 77.5);

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subordinatesAreListedAndOpenTheScreenOfTheirStage() throws Exception {
        server.reply("GET_BehaviorAssessment_Index_Under", underIndex("202403", 0, SUBORDINATES));
        Activity under = openUnder(server);
        // The first open sends an empty month, and the screen then shows the month taken from the
        // reply.
        assertEquals("", server.lastRequest("GET_BehaviorAssessment_Index_Under").json().getString("Month"));
        assertEquals("2024年03月", ((TextView) under.findViewById(R.id.planTimeTv)).getText().toString());
        ViewGroup people = under.findViewById(R.id.mUserLlv);
        assertEquals(3, people.getChildCount());
        assertEquals("待审核", text(people.getChildAt(0), R.id.mStateTv));
        assertEquals("专员", text(people.getChildAt(1), R.id.mJobNameTv));
        // The score 77.5 is shown as 77分, without the fraction.
        assertEquals("77分", text(people.getChildAt(2), R.id.mScoreTv));
        assertEquals(View.VISIBLE, under.findViewById(R.id.mEvalBtn).getVisibility());
        // IsShowRanking is 0 here, so the ranking block stays hidden.
        assertEquals(View.GONE, under.findViewById(R.id.mUnderRankLinear).getVisibility());

        clickRow(people, 0);
        Intent audit = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationUnderAuditActivity.class.getName(), audit.getComponent().getClassName());
        // The tapped row travels as Gson JSON in the users extra, and the month shown on screen
        // travels as time.
        assertEquals("139000041", new Gson().fromJson(audit.getStringExtra("users"), UserDataSet.class).getConnectPhone());
        assertEquals("202403", audit.getStringExtra("time"));
        // The finished row 2 opens the detail screen directly, with no audit step.
        clickRow(people, 2);
        assertEquals(BehaviorEvaluationDetailUnderActivity.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void anotherMonthCanShowTheRankingInstead() throws Exception {
        server.reply("GET_BehaviorAssessment_Index_Under", underIndex("202403", 0, SUBORDINATES));
        Activity under = openUnder(server);
        // Registered after the first open, so only the request for the previous month gets this
        // reply. Its entries carry Index values that appear as ranks.
        server.reply("GET_BehaviorAssessment_Index_Under", underIndex("202402", 1,
                "{\"UserName\":\"周九\",\"Score\":91.2,\"Index\":\"1\",\"Status\":\"" + FINISHED + "\",\"ConnectPhone\":\"139000043\"},"
                        + "{\"UserName\":\"赵六\",\"Score\":80,\"Index\":\"2\",\"Status\":\"" + FINISHED + "\",\"ConnectPhone\":\"139000041\"}"));
        // The previous-month arrow asks for 202402, one month before the 202403 shown.
        under.findViewById(R.id.preTimeIbt).performClick();
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_Under") >= 2);
        assertEquals("202402", server.lastRequest("GET_BehaviorAssessment_Index_Under").json().getString("Month"));
        Harness.idleUntil(() -> under.findViewById(R.id.mUnderRankLinear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, under.findViewById(R.id.mUnderLinear).getVisibility());
        assertEquals("2024年02月", ((TextView) under.findViewById(R.id.planTimeTv)).getText().toString());
        ViewGroup ranking = under.findViewById(R.id.mUserRankLlv);
        assertEquals(2, ranking.getChildCount());
        // The score 91.2 is shown as 91, without the fraction.
        assertEquals("得分：91", text(ranking.getChildAt(0), R.id.mScoreTv));
        assertEquals("排名：2", text(ranking.getChildAt(1), R.id.mRankTv));
        clickRow(ranking, 1);
        Intent detail = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationDetailUnderActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the month that was on screen, 202402.
        assertEquals("202402", detail.getStringExtra("time"));
    }

    @Test
    public void aCarNoOneHasBoardedYetIsListedWithoutPassengers() throws Exception {
        // One group with RemainCount 3 and an empty passenger list.
        server.reply("GET_BehaviorAssessment_Index_Under", "{\"command\":\"GET_BehaviorAssessment_Index_Under\",\"resultcode\":0,"
                + "\"Month\":\"202403\",\"IsShowRanking\":0,\"IsShowAnswerButton\":1,\"CarDataSet\":[{\"CarID\":9,"
                + "\"RemainCount\":3,\"PassengerDataSet\":[]}],\"UserDataSet\":[" + SUBORDINATES + "]}");
        Activity under = openUnder(server);
        View car = ((ViewGroup) under.findViewById(R.id.mCarLlv)).getChildAt(0);
        assertEquals("剩余3次", text(car, R.id.mStateTv));
        // For a group without passengers, neither the passenger row nor the more icon is shown,
        // and the subordinate list still has all three rows.
        assertEquals(View.GONE, car.findViewById(R.id.mUserLl01).getVisibility());
        assertEquals(View.GONE, car.findViewById(R.id.mMoreIv).getVisibility());
        assertEquals(3, ((ViewGroup) under.findViewById(R.id.mUserLlv)).getChildCount());
    }
}
