/*
 * Covers answering the self-evaluation questionnaire under Robolectric against a stubbed backend.
 * setUp stubs the user's evaluation index in the evaluating stage. openSelfEvaluation stubs the
 * questionnaire with saved answers, opens the user's screen, taps the self-evaluation row and
 * waits for a question to show. The tests then step through questions, pick choices and check what
 * is saved or submitted; AnswerList holds one letter per question.
 */
package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answering the questionnaire about myself, one question at a time, from my evaluation screen. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The index is stubbed for every test because openMy requests it first; the later wait for
        // a second index request also relies on this stub.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + EVALUATING + "\"," + period("202403") + ",\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, WAITING, 0) + "," + user(2, 21, "李四", EVALUATING, 0) + ","
                + user(1, 31, "赵六", FINISHED, 88) + "]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The number before the question (the strip of question numbers above uses the same id). */
    private static String questionNumber(Activity a) {
        // Activity.findViewById returns the first match in the hierarchy, so the number is read
        // from within the question's own parent to avoid the strip.
        View question = (View) a.findViewById(R.id.mQueTitleTv).getParent();
        return ((TextView) question.findViewById(R.id.mIndexTv)).getText().toString();
    }

    /** My screen in the evaluating stage, then a tap on the self-evaluation row. */
    private BehaviorEvaluationAnswerSingleActivity openSelfEvaluation(String answers) {
        // answers is a raw JSON fragment holding AnswerList and AnswerIndex, spliced in beside the
        // question set from questions().
        server.reply("GET_BehaviorAssessment_Answer_M2M_My", "{\"command\":\"GET_BehaviorAssessment_Answer_M2M_My\","
                + "\"resultcode\":0," + answers + "," + questions() + "}");
        Activity my = openMy(server);
        my.findViewById(R.id.mEvalSelfAuditRtly).performClick();
        Intent answer = Harness.awaitStarted();
        // The row must open the one-question-at-a-time answer screen.
        assertEquals(BehaviorEvaluationAnswerSingleActivity.class.getName(), answer.getComponent().getClassName());
        BehaviorEvaluationAnswerSingleActivity single = Harness.launch(answer);
        Harness.idleUntil(() -> text(single, R.id.mQueTitleTv).length() > 0);
        return single;
    }

    @Test
    public void selfEvaluationIsAnsweredAndSubmitted() throws Exception {
        server.reply("SAVE_BehaviorAssessment_Answer_M2M_My", result("SAVE_BehaviorAssessment_Answer_M2M_My", 0, "提交成功"));
        BehaviorEvaluationAnswerSingleActivity single = openSelfEvaluation("\"AnswerList\":\"AX\",\"AnswerIndex\":2");
        assertEquals("202403", server.lastRequest("GET_BehaviorAssessment_Answer_M2M_My").json().getString("Month"));
        // the saved progress: question 2 of 3, with its four choices
        assertEquals("2. ", questionNumber(single));
        assertEquals("乐于协作", text(single, R.id.mQueTitleTv));
        assertEquals("较差", text(single, R.id.mAnswerTv04));
        assertEquals(View.VISIBLE, single.findViewById(R.id.mAnswerLinear04).getVisibility());
        // Question 2 has four choices, so the fifth row is gone, and submit stays hidden until the
        // last question.
        assertEquals(View.GONE, single.findViewById(R.id.mAnswerLinear05).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.mSubmitAnswerBtn).getVisibility());

        // Choosing B at question 2 replaces the X in AnswerList; X marks an unanswered slot, as
        // the next test shows.
        single.findViewById(R.id.mAnswerLinear02).performClick();
        single.findViewById(R.id.mNextBtn).performClick();
        assertEquals("遵守制度", text(single, R.id.mQueTitleTv));
        assertEquals(View.VISIBLE, single.findViewById(R.id.mAnswerLinear05).getVisibility());
        // On the last question the submit button appears and mChangeLl is hidden.
        assertEquals(View.VISIBLE, single.findViewById(R.id.mSubmitAnswerBtn).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.mChangeLl).getVisibility());
        single.findViewById(R.id.mAnswerLinear03).performClick();
        single.findViewById(R.id.mSubmitAnswerBtn).performClick();

        Harness.idleUntil(single::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2M_My").json();
        // A from the saved list plus B and C picked here give ABC, and IsSubmit 1 marks a final
        // submission.
        assertEquals("ABC", sent.getString("AnswerList"));
        assertEquals("1", sent.getString("IsSubmit"));
        assertEquals("202403", sent.getString("Month"));
        assertToast("提交成功");
        // After submitting, the user's index is expected to be fetched again.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 2);
    }

    @Test
    public void anUnansweredQuestionBlocksSubmittingButNotSaving() throws Exception {
        server.reply("SAVE_BehaviorAssessment_Answer_M2M_My", result("SAVE_BehaviorAssessment_Answer_M2M_My", 0, "已保存"));
        BehaviorEvaluationAnswerSingleActivity single = openSelfEvaluation("\"AnswerList\":\"\",\"AnswerIndex\":0");
        assertEquals("1. ", questionNumber(single));
        // Going back from question 1 only shows a toast.
        single.findViewById(R.id.mPreBtn).performClick();
        assertToast("已经是第一题了");
        single.findViewById(R.id.mAnswerLinear01).performClick();
        single.findViewById(R.id.mNextBtn).performClick();
        single.findViewById(R.id.mNextBtn).performClick();
        // Question 2 was skipped with two Next taps, so submitting A, a blank and E is refused
        // locally with a toast and no request.
        single.findViewById(R.id.mAnswerLinear05).performClick();
        single.findViewById(R.id.mSubmitAnswerBtn).performClick();
        assertToast("还有题目没有作答");
        assertNull(server.lastRequest("SAVE_BehaviorAssessment_Answer_M2M_My"));
        assertFalse(single.isFinishing());

        // Saving is allowed with a gap: the skipped question is sent as X, giving AXE, with
        // IsSubmit 0.
        single.findViewById(R.id.mEditTv).performClick();
        Harness.idleUntil(single::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2M_My").json();
        assertEquals("AXE", sent.getString("AnswerList"));
        assertEquals("0", sent.getString("IsSubmit"));
    }

    @Test
    public void aRefusedQuestionnaireShowsTheReasonAndCloses() {
        // A non-zero result code makes the answer screen show resultdesc as a toast and close.
        server.reply("GET_BehaviorAssessment_Answer_M2M_My", "{\"command\":\"GET_BehaviorAssessment_Answer_M2M_My\","
                + "\"resultcode\":1,\"resultdesc\":\"不在评估时间内\"}");
        Activity my = openMy(server);
        my.findViewById(R.id.mEvalSelfAuditRtly).performClick();
        BehaviorEvaluationAnswerSingleActivity single = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(single::isFinishing);
        assertToast("不在评估时间内");
    }
}
