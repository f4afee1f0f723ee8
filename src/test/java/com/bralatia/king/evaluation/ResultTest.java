package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerResultDetailActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationColleagueListActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results of a finished month: one evaluator's scores, and the answers behind them. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // user() sets DetailID to 900 plus ConfigID: 911 for me, 921 and 922 for the colleagues.
        // My own score is 90.4.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + FINISHED + "\"," + period("202403") + ",\"Score\":86,"
                + "\"DetailDataSet\":[" + user(0, 11, Harness.USER_NAME, FINISHED, 90.4) + ","
                + user(2, 21, "李四", FINISHED, 84) + "," + user(2, 22, "王五", FINISHED, 79) + "],"
                + "\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"UserCount\":10}],"
                + "\"MonthDataSet\":[{\"Month\":\"202403\",\"Score\":86,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":2}]}]}");
        // Questions 1 and 3 are under 作风意识 and question 2 under 内外和谐; each carries its chosen
        // letter and its score.
        server.reply("GET_BehaviorAssessment_AnswerResult_My", "{\"command\":\"GET_BehaviorAssessment_AnswerResult_My\","
                + "\"resultcode\":0,\"SubjectDataSet\":["
                + "{\"Index\":1,\"Title\":\"按时到岗\",\"Answer\":\"A\",\"Score\":\"10\",\"AnswerA\":\"总是\",\"AnswerB\":\"经常\",\"AnswerC\":\"偶尔\",\"AnswerCount\":3,\"LevelName\":\"作风意识\"},"
                + "{\"Index\":2,\"Title\":\"乐于协作\",\"Answer\":\"B\",\"Score\":\"6\",\"AnswerA\":\"很好\",\"AnswerB\":\"较好\",\"AnswerC\":\"一般\",\"AnswerCount\":3,\"LevelName\":\"内外和谐\"},"
                + "{\"Index\":3,\"Title\":\"遵守制度\",\"Answer\":\"C\",\"Score\":\"3\",\"AnswerA\":\"完全\",\"AnswerB\":\"基本\",\"AnswerC\":\"部分\",\"AnswerCount\":3,\"LevelName\":\"作风意识\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Waits for the next started intent, checks that it opens the expected class, then launches
     * it.
     */
    private static <T extends Activity> T follow(Class<T> expected) {
        Intent next = Harness.awaitStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Harness.launch(next);
    }

    @Test
    public void myResultShowsTheScoresAndTheAnswersOfOneDimension() throws Exception {
        Activity my = openMy(server);
        my.findViewById(R.id.mMyEvalLl).performClick();
        BehaviorEvaluationResultActivity result = follow(BehaviorEvaluationResultActivity.class);
        assertEquals(Harness.USER_NAME, text(result, R.id.mNameTv));
        assertEquals("2024年03月", text(result, R.id.mTimeTv));
        // A score of 90.4 is shown as 90.
        assertEquals("90", text(result, R.id.mScoreTv));
        // 30 and -3 are the Level4Score and Level6Score that user() gives.
        assertEquals("30", text(result, R.id.mScoreTv00));
        assertEquals("-3", text(result, R.id.mScoreTv11));

        // 作风意识: only its questions, and a blank row that lets the last one scroll up
        result.findViewById(R.id.mEvalScoreRtly00).performClick();
        BehaviorEvaluationAnswerResultDetailActivity detail = follow(BehaviorEvaluationAnswerResultDetailActivity.class);
        ListView questions = detail.findViewById(R.id.mQuestionsLv);
        // The two 作风意识 questions plus the blank row make three items.
        Harness.idleUntil(() -> questions.getAdapter().getCount() == 3);
        // 911 is my DetailID (900 + 11).
        assertEquals("911", server.lastRequest("GET_BehaviorAssessment_AnswerResult_My").json().getString("DetailID"));
        // One number per question of this dimension.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.mQuestionNumLlv)).getChildCount());
        View first = questions.getAdapter().getView(0, null, questions);
        // The title is prefixed with the question's score and its level name.
        assertEquals("（10）（作风意识）按时到岗", text(first, R.id.mQueTitleTv));
        View second = questions.getAdapter().getView(1, null, questions);
        // Row 1 is question 3, because question 2 belongs to the other dimension; its answer C
        // shows choice C's text, 部分.
        assertEquals("3. ", text(second, R.id.mIndexTv));
        assertEquals("部分", text(second, R.id.mAnswerTv03));
    }

    @Test
    public void theOverallDetailListsEveryQuestionAndColleaguesOpenTheirOwnResult() throws Exception {
        Activity my = openMy(server);
        my.findViewById(R.id.mColleagueEvalLl).performClick();
        BehaviorEvaluationColleagueListActivity list = follow(BehaviorEvaluationColleagueListActivity.class);
        ViewGroup rows = list.findViewById(R.id.mColleagueLlv);
        // Only the two colleague entries of the DetailDataSet are listed.
        assertEquals(2, rows.getChildCount());
        // 王五's score 79, shown with the 分 suffix.
        assertEquals("79分", text(rows.getChildAt(1), R.id.mScoreTv));
        clickRow(rows, 1);
        BehaviorEvaluationResultActivity result = follow(BehaviorEvaluationResultActivity.class);
        assertEquals("王五", text(result, R.id.mNameTv));
        assertEquals("79", text(result, R.id.mScoreTv));

        result.findViewById(R.id.mDetailTv).performClick();
        BehaviorEvaluationAnswerResultDetailActivity detail = follow(BehaviorEvaluationAnswerResultDetailActivity.class);
        ListView questions = detail.findViewById(R.id.mQuestionsLv);
        // The three questions plus one more item, the same one-item surplus as in the
        // single-dimension view.
        Harness.idleUntil(() -> questions.getAdapter().getCount() == 4);
        // 922 is 王五's DetailID (900 + 22).
        assertEquals("922", server.lastRequest("GET_BehaviorAssessment_AnswerResult_My").json().getString("DetailID"));
        // In the full detail every question gets a number.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.mQuestionNumLlv)).getChildCount());
    }
}
