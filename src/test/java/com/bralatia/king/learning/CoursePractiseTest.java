/*
 * Exercises the question screen for both task kinds, reached through the course directory built
 * from CourseDetailTest.PLOT. A practice marks a wrong answer without sending it and sends only a
 * correct one, while an evaluation sends every answer as it moves forward and fetches a score at
 * the end. openTask registers every reply the flow needs before launching, then waits for the exam
 * request; sent and count read back what the app sent to the server. Each test gets its own
 * server, and one test stops it at the start so that every request fails.
 */
package com.bralatia.king.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.guestvideo.CourseDetailActivity;
import com.bralatia.king.ui.guestvideo.CoursePractiseActivity;
import com.bralatia.king.ui.guestvideo.CoursePractiseFinishedActivity;
import com.linearlistview.LinearListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A course's practice (checked answer by answer) and evaluation (answered, then scored), and their results. */
@RunWith(RobolectricTestRunner.class)
public class CoursePractiseTest {
    /**
     * Exam 900 with two questions: question 1 is single choice (type 1) with option 1 correct, and
     * question 2 is multiple choice (type 2) with options 2 and 0 correct. Both rows receive this
     * same body, so its taskId 102 is present for the evaluation as well.
     */
    static final String EXAM = "{\"id\":900,\"taskId\":102,\"index\":0,\"questionses\":["
            + "{\"id\":1,\"type\":1,\"content\":{\"title\":\"倾听时最重要的是？\",\"optionList\":[{\"index\":0,\"option\":\"打断对方\"},"
            + "{\"index\":1,\"option\":\"专注理解\"},{\"index\":2,\"option\":\"准备反驳\"}]},\"answer\":{\"options\":[1]}},"
            + "{\"id\":2,\"type\":2,\"content\":{\"title\":\"哪些属于积极倾听？\",\"optionList\":[{\"index\":0,\"option\":\"点头回应\"},"
            + "{\"index\":1,\"option\":\"看手机\"},{\"index\":2,\"option\":\"复述要点\"}]},\"answer\":{\"options\":[2,0]}}]}";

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
     * Opens the course and taps a directory row: the practice (row 2) or, with the practice done, the evaluation
     * (row 3); the task's questions come from exam.
     */
    private CoursePractiseActivity openTask(int row, String exam) {
        String plot = CourseDetailTest.PLOT;
        // The evaluation only opens once the practice before it is done, so for row 3 practice 102
        // is switched from state 1 to state 2.
        if (row == 3) {
            plot = plot.replace("\"type\":2,\"state\":1", "\"type\":2,\"state\":2");
        }
        server.reply("GET /v1/plots/tasks/12/user", plot);
        // Task 103 for the evaluation row and 102 for the practice row; the answer and progress
        // PUTs each have one reply, whichever task is open.
        server.reply("GET /v1/plots/tasks/exam/" + (row == 3 ? 103 : 102), exam);
        server.reply("PUT /v1/plots/tasks/exam/answer/900", "{\"index\":0}");
        server.reply("PUT /v1/plots/tasks/progress", "{\"taskId\":102}");
        LearningSupport.videoAvailable();
        CourseDetailActivity course = Harness.launch(LearningSupport.followCourseLink("jhwy://12"));
        LinearListView dir = course.getWindow().getDecorView().findViewById(R.id.directoryLv);
        // Waits for all four directory rows before tapping, since the rows appear only after the
        // course reply is applied.
        Harness.idleUntil(() -> dir.getChildCount() == 4);
        dir.getChildAt(row).performClick();
        // The tap only records the started intent; launching it here is what creates the task
        // screen.
        CoursePractiseActivity task = Harness.launch(LearningSupport.started());
        // Returns once the screen has requested its questions; the reply may not be shown yet, so
        // callers still wait for the question title.
        Harness.idleUntil(() -> server.lastRequest("GET /v1/plots/tasks/exam/" + (row == 3 ? 103 : 102)) != null);
        return task;
    }

    private static LinearListView options(CoursePractiseActivity task) {
        return task.findViewById(R.id.mOptionLlv);
    }

    private static void choose(CoursePractiseActivity task, int... indexes) {
        for (int i : indexes) {
            options(task).getChildAt(i).performClick();
        }
    }

    /** The colour of an option's letter: red marks a wrong choice, grey an unmarked one. */
    private static int chooseColor(CoursePractiseActivity task, int option) {
        return ((TextView) options(task).getChildAt(option).findViewById(R.id.mChooseTv)).getCurrentTextColor();
    }

    /** The form fields of the last PUT to this path. */
    private Map<String, String> sent(String key) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        // Each pair is split on its first = only, so a value may itself contain =; a pair without
        // = maps to an empty value.
        for (String pair : server.lastRequest(key).body().split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        return out;
    }

    /**
     * Counts every recorded request whose method and path equal the key, not just the latest one.
     */
    private int count(String key) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) {
            n += key.equals(r.command()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPracticeChecksEachAnswerSendsTheRightOnesAndReportsTheTaskDone() throws Exception {
        CoursePractiseActivity task = openTask(2, EXAM);
        Harness.idleUntil(() -> LearningSupport.shown(task, R.id.mQueTitleTv).length() > 0);
        assertTrue(server.lastRequest("GET /v1/plots/tasks/exam/102").path().contains("access_token="));
        assertEquals("课程练习", LearningSupport.shown(task, R.id.mTitleTv));
        assertEquals("1. (单选题)倾听时最重要的是？", LearningSupport.shown(task, R.id.mQueTitleTv));
        assertEquals("[A, 打断对方]", LearningSupport.texts(options(task).getChildAt(0)).toString());
        // A practice shows the submit button and hides mChangeLl.
        assertEquals(View.VISIBLE, task.findViewById(R.id.mSubmitAnswerBtn).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.mChangeLl).getVisibility());

        // Option 0 is wrong for question 1: a toast reports it and no answer PUT is made.
        choose(task, 0);
        task.findViewById(R.id.mSubmitAnswerBtn).performClick();
        assertEquals("回答错误", LearningSupport.toast());
        assertEquals(0, count("PUT /v1/plots/tasks/exam/answer/900"));

        assertEquals(task.getResources().getColor(R.color.primary_red), chooseColor(task, 0));
        // a second later the marks go and the choice is cleared
        Harness.idleUntil(() -> chooseColor(task, 0) == task.getResources().getColor(R.color.grey_text_v2));
        choose(task, 1);
        task.findViewById(R.id.mSubmitAnswerBtn).performClick();
        LearningSupport.awaitToast("回答正确");
        // The correct answer is sent with the question's index 0 and the chosen option as answer;
        // only after that does question 2 appear.
        Map<String, String> answer = sent("PUT /v1/plots/tasks/exam/answer/900");
        assertEquals("0", answer.get("index"));
        assertEquals("1", answer.get("answer"));
        Harness.idleUntil(() -> LearningSupport.shown(task, R.id.mQueTitleTv).startsWith("2."));
        assertEquals("2. (多选题)哪些属于积极倾听？", LearningSupport.shown(task, R.id.mQueTitleTv));

        // Options tapped in the order 2 then 0 are sent as "0, 2", whereas the evaluation below
        // sends the same taps as "2, 0". The last correct answer also PUTs progress for task 102,
        // starts the result screen and finishes the question screen.
        choose(task, 2, 0);
        task.findViewById(R.id.mSubmitAnswerBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("PUT /v1/plots/tasks/progress") != null);
        assertEquals("0, 2", sent("PUT /v1/plots/tasks/exam/answer/900").get("answer"));
        assertEquals("102", sent("PUT /v1/plots/tasks/progress").get("taskId"));
        Intent finished = LearningSupport.started();
        assertEquals(CoursePractiseFinishedActivity.class.getName(), finished.getComponent().getClassName());
        assertTrue(task.isFinishing());
        CoursePractiseFinishedActivity result = Harness.launch(finished);
        assertEquals("练习结果", LearningSupport.shown(result, R.id.mTitleTv));
        // A practice result shows the practice block and hides the evaluation block.
        assertEquals(View.VISIBLE, result.findViewById(R.id.mPractiseBlock).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.mEvaluationBlock).getVisibility());
    }

    @Test
    public void anEvaluationSendsEveryAnswerKeepsThemWhenGoingBackAndShowsTheScore() throws Exception {
        // The evaluation has no submit button; the next button moves through the questions, with a
        // current/total counter.
        CoursePractiseActivity task = openTask(3, EXAM);
        Harness.idleUntil(() -> LearningSupport.shown(task, R.id.mQueTitleTv).length() > 0);
        assertEquals("课程测评", LearningSupport.shown(task, R.id.mTitleTv));
        assertEquals("1/2", LearningSupport.shown(task, R.id.mEditTv));
        assertEquals("下一题", LearningSupport.shown(task, R.id.mNextBtn));
        assertEquals(View.GONE, task.findViewById(R.id.mSubmitAnswerBtn).getVisibility());

        // Option 0 is wrong for question 1, yet next sends it without a check and moves on; on the
        // last question the button shows the submit label.
        choose(task, 0);
        task.findViewById(R.id.mNextBtn).performClick();
        Harness.idleUntil(() -> "2/2".equals(LearningSupport.shown(task, R.id.mEditTv)));
        assertEquals("0", sent("PUT /v1/plots/tasks/exam/answer/900").get("answer"));
        assertEquals("提交", LearningSupport.shown(task, R.id.mNextBtn));

        // Going back shows question 1 again with its choice kept, as the row's selected background
        // colour shows.
        task.findViewById(R.id.mPreBtn).performClick();
        assertEquals("1/2", LearningSupport.shown(task, R.id.mEditTv));
        assertEquals(task.getResources().getColor(R.color.selector_grey_v2), rowColor(task, 0));
        task.findViewById(R.id.mNextBtn).performClick();
        Harness.idleUntil(() -> "2/2".equals(LearningSupport.shown(task, R.id.mEditTv)));

        // The score reply has to exist before the result screen is launched, because that screen
        // requests the score when it starts.
        server.reply("GET /v1/plots/tasks/exam/result/900", "{\"id\":900,\"taskId\":103,\"star\":7,\"correctCount\":1,\"allCount\":2}");
        choose(task, 2, 0);
        task.findViewById(R.id.mNextBtn).performClick();
        Intent finished = LearningSupport.started();
        Map<String, String> last = sent("PUT /v1/plots/tasks/exam/answer/900");
        // The last answer carries index 1 and the options in tap order, "2, 0"; progress carries
        // 102, the taskId in EXAM, even though the evaluation row is task 103.
        assertEquals("1", last.get("index"));
        assertEquals("2, 0", last.get("answer"));
        assertEquals("102", sent("PUT /v1/plots/tasks/progress").get("taskId"));

        CoursePractiseFinishedActivity result = Harness.launch(finished);
        Harness.idleUntil(() -> LearningSupport.shown(result, R.id.mResultTv).length() > 0);
        assertEquals("测评结果", LearningSupport.shown(result, R.id.mTitleTv));
        assertEquals("恭喜，测评通过", LearningSupport.shown(result, R.id.mHeadHintTv));
        // correctCount 1 out of allCount 2 gives 1 right and 2 − 1 = 1 wrong; with star 7, the
        // third star is filled and the fourth is empty.
        assertEquals("答对 1 题答错 1 题", LearningSupport.shown(result, R.id.mResultTv));
        assertEquals("下一课", LearningSupport.shown(result, R.id.mNextBtn));
        assertEquals(R.drawable.lesson_com_star_defult, shadowOf(((ImageView) result.findViewById(R.id.mStar03)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.course_star_empty, shadowOf(((ImageView) result.findViewById(R.id.mStar04)).getDrawable()).getCreatedFromResId());

        // Retaking starts the question screen again for task 103 with type 3, matching the taskId
        // of the score reply, and finishes the result screen.
        result.findViewById(R.id.mReTextBtn).performClick();
        Intent again = LearningSupport.started();
        assertEquals(CoursePractiseActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(103, again.getIntExtra("id", 0));
        assertEquals(3, again.getIntExtra("type", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aRetakeTappedWhenTheScoreCouldNotBeLoadedLeavesTheResultOpen() throws Exception {
        // With the server stopped before launch, the score request fails and the time-out toast
        // appears; retaking then starts nothing and the result screen stays open.
        server.stop();
        Intent finished = new Intent(RuntimeEnvironment.getApplication(), CoursePractiseFinishedActivity.class);
        finished.putExtra("id", 900);
        finished.putExtra("type", 3);
        CoursePractiseFinishedActivity result = Harness.launch(finished);
        LearningSupport.awaitToast(result.getString(R.string.time_out));
        result.findViewById(R.id.mReTextBtn).performClick();
        assertNull(Harness.nextStarted());
        assertFalse(result.isFinishing());
    }

    private static int rowColor(CoursePractiseActivity task, int option) {
        // The cast requires the row background to be a ColorDrawable; any other drawable fails the
        // test with a ClassCastException.
        return ((ColorDrawable) options(task).getChildAt(option).findViewById(R.id.mAnswerLinear).getBackground()).getColor();
    }

    @Test
    public void aRefusedTokenShowsTheTimeoutNoticeAndNoQuestion() throws Exception {
        // The exam reply is an error object instead of questions: the screen shows the time-out
        // toast, leaves the title empty and lists no options.
        CoursePractiseActivity task = openTask(2, "{\"error\":\"invalid_token\"}");
        LearningSupport.awaitToast(task.getString(R.string.time_out));
        assertEquals("", LearningSupport.shown(task, R.id.mQueTitleTv));
        assertEquals(0, options(task).getChildCount());
    }
}
