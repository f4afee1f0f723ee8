/*
 * Follows a leader from the subordinates overview into the audit screen for the subordinate
 * pending audit, then removes one proposed evaluator and approves the rest. It ends on the
 * evaluating screen for that subordinate and on the extras it passes to the staff-tree picker.
 * setUp primes the index and a pending-audit detail for master 55 holding entries 41, 51, 52 and
 * 61, and the test adds the delete and check replies. openAudit must come after those replies are
 * registered, since the audit screen loads the detail as it opens.
 */
package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.BeEvalStaffTreeChoiseCanViewActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationDetailEvaluatingUnderActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderAuditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A leader audits the evaluators a subordinate chose, then follows the evaluation in progress. */
@RunWith(RobolectricTestRunner.class)
public class UnderAuditTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The index lists subordinate 41 first, in pending-audit status, so row 0 of the overview
        // opens the audit screen.
        server.reply("GET_BehaviorAssessment_Index_Under", UnderOverviewTest.underIndex("202403", 0, UnderOverviewTest.SUBORDINATES));
        server.reply("GET_BehaviorAssessment_Detail_Under", "{\"command\":\"GET_BehaviorAssessment_Detail_Under\","
                + "\"resultcode\":0,\"MasterID\":55,\"Month\":\"202403\",\"Status\":\"" + PENDING_AUDIT + "\","
                + "\"UserName\":\"赵六\",\"PhotoUrl\":\"\",\"OpenDateTime\":\"20240301\",\"CloseDateTime\":\"20240320\","
                + "\"DetailDataSet\":[" + user(0, 41, "赵六", WAITING, 0) + "," + user(2, 51, "吴一", WAITING, 0) + ","
                + user(2, 52, "郑二", FINISHED, 82) + "," + user(1, 61, "冯三", WAITING, 0) + "]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of the TextView with this id under root. A missing id or a view of another
     * type throws, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The overview, then a tap on the subordinate waiting for the audit. */
    private BehaviorEvaluationUnderAuditActivity openAudit() {
        Activity under = openUnder(server);
        clickRow(under.findViewById(R.id.mUserLlv), 0);
        BehaviorEvaluationUnderAuditActivity audit = Harness.launch(Harness.awaitStarted());
        // Waits for the subordinate's name from the detail reply, so callers can read the detail
        // request and the rendered grid straight away.
        Harness.idleUntil(() -> text(audit.getWindow().getDecorView(), R.id.mNameTv).equals("赵六"));
        return audit;
    }

    @Test
    public void evaluatorsAreAuditedAndTheEvaluationFollowed() throws Exception {
        server.reply("DELETE_BehaviorAssessment_Colleague_C2U_Under", result("DELETE_BehaviorAssessment_Colleague_C2U_Under", 0, "删除成功"));
        server.reply("CHECK_BehaviorAssessment_Colleague_C2U_Under", result("CHECK_BehaviorAssessment_Colleague_C2U_Under", 0, "审核通过"));
        BehaviorEvaluationUnderAuditActivity audit = openAudit();
        JSONObject asked = server.lastRequest("GET_BehaviorAssessment_Detail_Under").json();
        assertEquals("202403", asked.getString("Month"));
        // The detail request carries the month shown on the overview and the phone number that
        // belongs to entry 41.
        assertEquals("139000041", asked.getString("ConnectPhone"));
        assertEquals("评估月份：2024年03月", text(audit.getWindow().getDecorView(), R.id.mTipsTv));
        GridView evaluators = audit.findViewById(R.id.mColleagueGv);
        assertEquals(3, evaluators.getAdapter().getCount()); // 吴一, 郑二 and the add cell
        assertEquals("吴一", text(evaluators.getAdapter().getView(0, null, evaluators), R.id.mNameTv));

        // tap 吴一, then its delete mark
        Harness.clickItem(evaluators, 0);
        // Inflates cell 0 again after the tap, so the delete mark's visibility reflects the
        // adapter's state after the selection.
        View cell = evaluators.getAdapter().getView(0, null, evaluators);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.mDeleteIv).getVisibility());
        cell.findViewById(R.id.mDeleteIv).performClick();
        // The audit screen requests the detail again after the delete, and waiting for that second
        // request means the delete reply has been handled.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Detail_Under") >= 2);
        JSONObject delete = server.lastRequest("DELETE_BehaviorAssessment_Colleague_C2U_Under").json();
        assertEquals("51", delete.getString("ConfigID"));
        assertEquals("55", delete.getString("MasterID"));
        assertToast("删除成功");

        // Submitting sends the check command with ResultCode 1 for master 55. It then starts the
        // evaluating screen, finishes the audit screen and makes the overview reload its index.
        audit.findViewById(R.id.mSubmitBtn).performClick();
        Intent next = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationDetailEvaluatingUnderActivity.class.getName(), next.getComponent().getClassName());
        JSONObject check = server.lastRequest("CHECK_BehaviorAssessment_Colleague_C2U_Under").json();
        assertEquals("55", check.getString("MasterID"));
        assertEquals("1", check.getString("ResultCode"));
        assertTrue(audit.isFinishing());
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_Under") >= 2);

        // The evaluating screen loads the same canned detail, which the delete did not change.
        // Entries 51 and 52 therefore give two colleague rows, with 52's score 82 on the second
        // row.
        BehaviorEvaluationDetailEvaluatingUnderActivity evaluating = Harness.launch(next);
        View root = evaluating.getWindow().getDecorView();
        Harness.idleUntil(() -> ((ViewGroup) evaluating.findViewById(R.id.mColleagueLlv)).getChildCount() == 2);
        assertEquals("赵六", text(root, R.id.mNameTv));
        assertEquals("评估时间：2024年03月01日-2024年03月20日", text(root, R.id.mEvalTimeTipsTv));
        assertEquals("待评估", text(root, R.id.mEvalSelfAuditTv));
        ViewGroup colleagues = evaluating.findViewById(R.id.mColleagueLlv);
        assertEquals("82分", text(colleagues.getChildAt(1), R.id.mScoreTv));
        assertEquals("冯三", text(((ViewGroup) evaluating.findViewById(R.id.mUnderLlv)).getChildAt(0), R.id.mNameTv));

        evaluating.findViewById(R.id.mAddRtly).performClick();
        Intent toTree = Harness.awaitStarted();
        assertEquals(BeEvalStaffTreeChoiseCanViewActivity.class.getName(), toTree.getComponent().getClassName());
        // The picker receives the master id and an action that selects the subordinate flow.
        assertEquals(55, toTree.getIntExtra("master_id", 0));
        assertEquals("action_behavior_evaluation_choose_under", toTree.getStringExtra("action"));
    }
}
