/*
 * Covers the leader's answer screens and the finished-result screen, each reached from the
 * subordinates overview that setUp primes for 202403. Answers travel as one string per person with
 * one letter per question position, so ABX at AnswerIndex 3 becomes ABE once E is chosen. The
 * multi screen is reached through the subordinate chooser or a group row, and a group of one opens
 * the single screen. The last test stops the server after the overview loads, to check that a
 * screen without questions ignores save and next. It then starts a new server so tearDown has one
 * to stop.
 */
package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerMultiActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationChooseSubordinateActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationResultActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationDetailUnderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A leader evaluates subordinates, and reads a subordinate's finished evaluation. */
@RunWith(RobolectricTestRunner.class)
public class UnderEvaluationTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Every test opens the overview first, so its index reply is registered here. The
        // single-screen test overrides it with its own reply.
        server.reply("GET_BehaviorAssessment_Index_Under", UnderOverviewTest.underIndex("202403", 0, UnderOverviewTest.SUBORDINATES));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the window's decor view, so ids in the title bar are found as well as those in
     * the content.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Checks the class of the next started screen before launching it, so a wrong navigation fails
     * here instead of at a later cast.
     */
    private static <T extends Activity> T follow(Class<T> expected) {
        Intent next = Harness.awaitStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Harness.launch(next);
    }

    @Test
    public void chosenSubordinatesAreEvaluatedTogether() throws Exception {
        // Three subordinates still need answers; rows 0 and 2, that is 41 and 44, are ticked
        // below.
        server.reply("GET_BehaviorAssessment_NeedAnswer_Under", "{\"command\":\"GET_BehaviorAssessment_NeedAnswer_Under\","
                + "\"resultcode\":0,\"UserDataSet\":[" + user(1, 41, "赵六", WAITING, 0) + "," + user(1, 42, "孙八", WAITING, 0)
                + "," + user(1, 44, "陈十", WAITING, 0) + "]}");
        // Saved progress for 41 and 44 stands at question 3, and position 3 of both strings is
        // still X.
        server.reply("GET_BehaviorAssessment_Answer_M2U_Under", "{\"command\":\"GET_BehaviorAssessment_Answer_M2U_Under\","
                + "\"resultcode\":0,\"CarID\":0,\"AnswerIndex\":3,\"UserDataSet\":["
                + "{\"ConfigID\":41,\"UserName\":\"赵六\",\"PhotoUrl\":\"\",\"AnswerList\":\"ABX\"},"
                + "{\"ConfigID\":44,\"UserName\":\"陈十\",\"PhotoUrl\":\"\",\"AnswerList\":\"CCX\"}]," + questions() + "}");
        server.reply("SAVE_BehaviorAssessment_Answer_M2U_Under", result("SAVE_BehaviorAssessment_Answer_M2U_Under", 0, "提交成功"));
        Activity under = openUnder(server);
        under.findViewById(R.id.mEvalBtn).performClick();
        BehaviorEvaluationChooseSubordinateActivity choose = follow(BehaviorEvaluationChooseSubordinateActivity.class);
        ViewGroup list = choose.findViewById(R.id.mSubordinateLlv);
        Harness.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("202403", server.lastRequest("GET_BehaviorAssessment_NeedAnswer_Under").json().getString("Month"));
        assertEquals("选择下属", text(choose, R.id.mTitleTv));
        clickRow(list, 0);
        clickRow(list, 2);
        // The title-bar edit text confirms the chosen subordinates and opens the multi screen.
        choose.findViewById(R.id.mEditTv).performClick();

        BehaviorEvaluationAnswerMultiActivity multi = follow(BehaviorEvaluationAnswerMultiActivity.class);
        ViewGroup rows = multi.findViewById(R.id.mUnderLlv);
        Harness.idleUntil(() -> rows.getChildCount() == 2);
        // The chosen ConfigIDs are sent comma-joined in row order.
        assertEquals("41,44", server.lastRequest("GET_BehaviorAssessment_Answer_M2U_Under").json().getString("ConfigIDList"));
        // the saved progress opens the last question; an unanswered one blocks the submit
        assertEquals("遵守制度", text(multi, R.id.mQueTitleTv));
        multi.findViewById(R.id.mSubmitAnswerBtn).performClick();
        assertToast("还有题目没有作答");
        // E for the first row and A for the second fill position 3, so ABX becomes ABE and CCX
        // becomes CCA, as checked below.
        rows.getChildAt(0).findViewById(R.id.mETv).performClick();
        rows.getChildAt(1).findViewById(R.id.mATv).performClick();
        multi.findViewById(R.id.mSubmitAnswerBtn).performClick();

        Harness.idleUntil(multi::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2U_Under").json();
        // The submit button sends IsSubmit 1, whereas saving through the edit text sends 0, as in
        // the single-screen test.
        assertEquals("1", sent.getString("IsSubmit"));
        JSONArray answers = sent.getJSONArray("AnswerDataSet");
        // Each answer is matched by its ConfigID, so the order of AnswerDataSet does not matter.
        // The length check after the loop makes sure exactly two were sent.
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            assertEquals(a.getString("ConfigID").equals("41") ? "ABE" : "CCA", a.getString("AnswerList"));
        }
        assertEquals(2, answers.length());
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_Under") >= 2);
    }

    @Test
    public void aChoiceBeyondTheEndOfAShortSavedAnswerIsKept() throws Exception {
        // The saved string AB is one letter short of the current question index 3, so the choice
        // falls just past its end.
        server.reply("GET_BehaviorAssessment_Answer_M2U_Under", "{\"command\":\"GET_BehaviorAssessment_Answer_M2U_Under\","
                + "\"resultcode\":0,\"CarID\":0,\"AnswerIndex\":3,\"UserDataSet\":["
                + "{\"ConfigID\":41,\"UserName\":\"赵六\",\"PhotoUrl\":\"\",\"AnswerList\":\"AB\"}]," + questions() + "}");
        server.reply("SAVE_BehaviorAssessment_Answer_M2U_Under", result("SAVE_BehaviorAssessment_Answer_M2U_Under", 0, "已保存"));
        // Row 0 of the group list opens the multi screen, and this answer reply lists only 41,
        // which gives one row.
        clickRow(openUnder(server).findViewById(R.id.mCarLlv), 0);
        BehaviorEvaluationAnswerMultiActivity multi = follow(BehaviorEvaluationAnswerMultiActivity.class);
        ViewGroup rows = multi.findViewById(R.id.mUnderLlv);
        Harness.idleUntil(() -> rows.getChildCount() == 1);

        // Choosing E at position 3 and saving through the edit text has to extend AB to ABE rather
        // than lose the choice.
        rows.getChildAt(0).findViewById(R.id.mETv).performClick();
        multi.findViewById(R.id.mEditTv).performClick();
        // Polls until a save request has been recorded, since lastRequest gives null before the
        // first one.
        Harness.idleUntil(() -> server.lastRequest("SAVE_BehaviorAssessment_Answer_M2U_Under") != null);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2U_Under").json();
        assertEquals("ABE", sent.getJSONArray("AnswerDataSet").getJSONObject(0).getString("AnswerList"));
    }

    @Test
    public void aGroupWithOnePersonIsEvaluatedOnTheSingleScreen() throws Exception {
        // An index with IsShowAnswerButton 0 and a single group, car 9, carrying one passenger, so
        // its row opens the single answer screen.
        server.reply("GET_BehaviorAssessment_Index_Under", "{\"command\":\"GET_BehaviorAssessment_Index_Under\",\"resultcode\":0,"
                + "\"Month\":\"202403\",\"IsShowRanking\":0,\"IsShowAnswerButton\":0,\"CarDataSet\":[{\"CarID\":9,"
                + "\"RemainCount\":1,\"PassengerDataSet\":[{\"ConfigID\":42,\"UserName\":\"孙八\",\"PhotoUrl\":\"\"}]}],"
                + "\"UserDataSet\":[]}");
        server.reply("GET_BehaviorAssessment_Answer_M2U_Under", "{\"command\":\"GET_BehaviorAssessment_Answer_M2U_Under\","
                + "\"resultcode\":0,\"CarID\":9,\"AnswerIndex\":1,\"UserDataSet\":["
                + "{\"ConfigID\":42,\"UserName\":\"孙八\",\"PhotoUrl\":\"\",\"AnswerList\":\"\"}]," + questions() + "}");
        server.reply("SAVE_BehaviorAssessment_Answer_M2U_Under", result("SAVE_BehaviorAssessment_Answer_M2U_Under", 0, "已保存"));
        Activity under = openUnder(server);
        assertEquals(View.GONE, under.findViewById(R.id.mEvalBtn).getVisibility());
        assertEquals(View.GONE, under.findViewById(R.id.mCarLine).getVisibility());
        clickRow(under.findViewById(R.id.mCarLlv), 0);
        BehaviorEvaluationAnswerSingleActivity single = follow(BehaviorEvaluationAnswerSingleActivity.class);
        // The question title appears once the answer reply, at AnswerIndex 1, has been shown.
        Harness.idleUntil(() -> text(single, R.id.mQueTitleTv).equals("按时到岗"));
        JSONObject asked = server.lastRequest("GET_BehaviorAssessment_Answer_M2U_Under").json();
        assertEquals("9", asked.getString("CarID"));
        assertEquals("42", asked.getString("ConfigIDList"));
        // At AnswerIndex 1 with an empty saved string, choosing the second option gives BXX: B at
        // position 1 and X in the other two.
        single.findViewById(R.id.mAnswerLinear02).performClick();
        single.findViewById(R.id.mEditTv).performClick();
        Harness.idleUntil(single::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2U_Under").json();
        assertEquals("9", sent.getString("CarID"));
        // Saving through the edit text sends IsSubmit 0 and finishes the single screen.
        assertEquals("0", sent.getString("IsSubmit"));
        JSONObject answer = sent.getJSONArray("AnswerDataSet").getJSONObject(0);
        assertEquals("42", answer.getString("ConfigID"));
        assertEquals("BXX", answer.getString("AnswerList"));
    }

    @Test
    public void aFinishedSubordinateShowsScoresRankingAndResults() throws Exception {
        // Finished detail for master 56 with score 77.5, six level scores, a D1 row of 10 users
        // and a company row of 40 users with a blank id, plus month entries for 202401 and 202403.
        server.reply("GET_BehaviorAssessment_Detail_Under", "{\"command\":\"GET_BehaviorAssessment_Detail_Under\","
                + "\"resultcode\":0,\"MasterID\":56,\"Month\":\"202403\",\"Status\":\"" + FINISHED + "\",\"UserName\":\"周九\","
                + "\"Score\":77.5,\"Level1Score\":-4,\"Level2Score\":0,\"Level3Score\":-1,\"Level4Score\":28,\"Level5Score\":22,"
                + "\"Level6Score\":0,\"SelfScore\":80,\"ColleagueScore\":75,\"LeaderScore\":78,\"DetailDataSet\":["
                + user(0, 43, "周九", FINISHED, 80) + "," + user(2, 51, "吴一", FINISHED, 75) + "," + user(1, 61, "冯三", FINISHED, 78) + "],"
                + "\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"UserCount\":10},"
                + "{\"DepartmentID\":\"\",\"DepartmentName\":\"公司\",\"UserCount\":40}],\"MonthDataSet\":["
                + "{\"Month\":\"202401\",\"Score\":70,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":6},{\"DepartmentID\":\"\",\"Ranking\":20}]},"
                + "{\"Month\":\"202403\",\"Score\":77.5,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":4},{\"DepartmentID\":\"\",\"Ranking\":15}]}]}");
        Activity under = openUnder(server);
        // Row 2 of the overview is subordinate 43, in finished status, so it opens the detail
        // screen.
        clickRow(under.findViewById(R.id.mUserLlv), 2);
        BehaviorEvaluationDetailUnderActivity detail = follow(BehaviorEvaluationDetailUnderActivity.class);
        Harness.idleUntil(() -> text(detail, R.id.mTotalRankTv).length() > 0);
        assertEquals("139000043", server.lastRequest("GET_BehaviorAssessment_Detail_Under").json().getString("ConnectPhone"));
        assertEquals("周九行为测评详情", text(detail, R.id.mTitleTv));
        // The score 77.5 is shown as 77, without the fraction.
        assertEquals("77", text(detail, R.id.mScoreTv));
        assertEquals("28", text(detail, R.id.mSubScorePerTv00));
        assertEquals("-4", text(detail, R.id.mSubScorePerTv10));
        assertEquals("80", text(detail, R.id.mMyEvalTv));
        assertEquals("78", text(detail, R.id.mUnderEvalTv));
        // The ranks come from the 202403 month entry, 15 of 40 for the company and 4 of 10 for D1.
        // The 202401 entry feeds neither text.
        assertEquals("15/40", text(detail, R.id.mTotalRankTv));
        assertEquals("研发部排名", text(detail, R.id.mSubRankTitleTv));
        assertEquals("4/10", text(detail, R.id.mSubRankTv));

        // Tapping the row that shows 78 opens the result screen for entry 61 with that score.
        detail.findViewById(R.id.mUnderEvalLl).performClick();
        BehaviorEvaluationResultActivity result = follow(BehaviorEvaluationResultActivity.class);
        assertEquals("冯三", text(result, R.id.mNameTv));
        assertEquals("78", text(result, R.id.mScoreTv));
    }

    @Test
    public void aGroupWhoseQuestionsCannotBeLoadedIgnoresSaveAndNext() throws Exception {
        // The overview has already loaded, so only the question request made by the next screen
        // fails.
        Activity under = openUnder(server);
        server.stop();
        clickRow(under.findViewById(R.id.mCarLlv), 0);
        BehaviorEvaluationAnswerMultiActivity multi = follow(BehaviorEvaluationAnswerMultiActivity.class);
        Harness.idleUntil(() -> Harness.toasts().contains("网络连接超时，请稍后重试"));
        multi.findViewById(R.id.mEditTv).performClick();
        multi.findViewById(R.id.mNextBtn).performClick();
        // Lets any pending replies run out. The screen is still open afterwards, which shows that
        // neither tap saved or finished it.
        Harness.awaitReplies();
        assertFalse(multi.isFinishing());
        // A new server is started so that tearDown has a running server to stop.
        server = Harness.startServer();
    }
}
