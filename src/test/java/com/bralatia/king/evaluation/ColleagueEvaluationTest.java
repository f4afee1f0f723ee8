package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationColleagueActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Evaluating the colleagues assigned to me: alone, or several of a group question by question. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueEvaluationTest {
    /**
     * Replaced in setUp for each test and stopped in tearDown; replies are registered per command
     * name and can be added or replaced inside a test.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // The Month of this reply, 202403, is the value the colleague request is later expected to
        // carry.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + EVALUATING + "\"," + period("202403") + ",\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, FINISHED, 90) + "]}");
        // Group 5 has RemainCount 2 and the passengers 21 and 22. The UserDataSet lists the
        // waiting 孙八 (ConfigID 24) before the finished 钱七 (ConfigID 23), and the rows below are
        // asserted in that same order.
        server.reply("GET_BehaviorAssessment_Colleague_M2C_My", "{\"command\":\"GET_BehaviorAssessment_Colleague_M2C_My\","
                + "\"resultcode\":0,\"CarDataSet\":[{\"CarID\":5,\"RemainCount\":2,\"AnswerIndex\":0,\"PassengerDataSet\":["
                + "{\"ConfigID\":21,\"UserName\":\"李四\",\"PhotoUrl\":\"\"},{\"ConfigID\":22,\"UserName\":\"王五\",\"PhotoUrl\":\"\"}]}],"
                + "\"UserDataSet\":[" + user(2, 24, "孙八", WAITING, 0) + "," + user(2, 23, "钱七", FINISHED, 91) + "]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(android.app.Activity a, int id) {
        // Searches the whole window through its decor view, so any view of the activity can be
        // read by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if no view with this id is under root, and a
        // ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** My screen, its menu, 同事评估. */
    private BehaviorEvaluationColleagueActivity openColleagues() {
        Activity my = openMy(server);
        chooseFromMenu(my, "同事评估");
        Intent toColleagues = Harness.awaitStarted();
        // Checks that the started intent targets the colleague screen before launching it, so a
        // wrong route fails here and not at a later lookup.
        assertEquals(BehaviorEvaluationColleagueActivity.class.getName(), toColleagues.getComponent().getClassName());
        BehaviorEvaluationColleagueActivity colleagues = Harness.launch(toColleagues);
        // The two rows match the two UserDataSet entries from setUp; waiting for them ensures the
        // colleague reply has been shown before anything is asserted.
        Harness.idleUntil(() -> ((ViewGroup) colleagues.findViewById(R.id.mColleagueLlv)).getChildCount() == 2);
        return colleagues;
    }

    @Test
    public void aGroupOfColleaguesIsEvaluatedQuestionByQuestion() throws Exception {
        // Saved answers: 21 has none yet and 22 has three letters. The expected submission below
        // shows that 22's first two letters are kept and its third is replaced by the tap on D.
        server.reply("GET_BehaviorAssessment_Answer_M2C_My", "{\"command\":\"GET_BehaviorAssessment_Answer_M2C_My\","
                + "\"resultcode\":0,\"CarID\":5,\"AnswerIndex\":0,\"UserDataSet\":["
                + "{\"ConfigID\":21,\"UserName\":\"李四\",\"PhotoUrl\":\"\",\"AnswerList\":\"\"},"
                + "{\"ConfigID\":22,\"UserName\":\"王五\",\"PhotoUrl\":\"\",\"AnswerList\":\"ABX\"}]," + questions() + "}");
        server.reply("SAVE_BehaviorAssessment_Answer_M2C_My", result("SAVE_BehaviorAssessment_Answer_M2C_My", 0, "提交成功"));
        BehaviorEvaluationColleagueActivity colleagues = openColleagues();
        // The colleague request carries the month of the index reply, 202403.
        assertEquals("202403", server.lastRequest("GET_BehaviorAssessment_Colleague_M2C_My").json().getString("Month"));
        ViewGroup people = colleagues.findViewById(R.id.mColleagueLlv);
        assertEquals("孙八", text(people.getChildAt(0), R.id.mNameTv));
        assertEquals("待评估", text(people.getChildAt(0), R.id.mStateTv));
        // user() sends 钱七's score as 91.0, and it is shown as 91 with the 分 suffix.
        assertEquals("91分", text(people.getChildAt(1), R.id.mScoreTv));
        View car = ((ViewGroup) colleagues.findViewById(R.id.mCarLlv)).getChildAt(0);
        // The group row shows the second passenger's name in mNameTv02, and RemainCount 2 as 剩余2次.
        assertEquals("王五", text(car, R.id.mNameTv02));
        assertEquals("剩余2次", text(car, R.id.mStateTv));

        car.performClick();
        Intent toMulti = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationAnswerMultiActivity.class.getName(), toMulti.getComponent().getClassName());
        BehaviorEvaluationAnswerMultiActivity multi = Harness.launch(toMulti);
        ViewGroup rows = multi.findViewById(R.id.mUnderLlv);
        Harness.idleUntil(() -> rows.getChildCount() == 2);
        JSONObject asked = server.lastRequest("GET_BehaviorAssessment_Answer_M2C_My").json();
        assertEquals("5", asked.getString("CarID"));
        // ConfigIDList joins the passenger ids in order with commas: 21 and 22 give "21,22".
        assertEquals("21,22", asked.getString("ConfigIDList"));
        // AnswerIndex 0 opens on the first question.
        assertEquals("按时到岗", text(multi, R.id.mQueTitleTv));

        // Row 0 (21) picks A, B and C; row 1 (22) taps only on the third question, so its first
        // two letters come from its saved list.
        String[] mine = {"A", "B", "C"};
        String[] his = {null, null, "D"};
        for (int q = 0; q < 3; q++) {
            // Next is tapped before every question except the first, moving from 按时到岗 through 乐于协作
            // to 遵守制度.
            if (q > 0) {
                multi.findViewById(R.id.mNextBtn).performClick();
            }
            rows.getChildAt(0).findViewById(letter(mine[q])).performClick();
            if (his[q] != null) {
                rows.getChildAt(1).findViewById(letter(his[q])).performClick();
            }
        }
        // After two Next taps the third and last question is showing.
        assertEquals("遵守制度", text(multi, R.id.mQueTitleTv));
        multi.findViewById(R.id.mSubmitAnswerBtn).performClick();

        Harness.idleUntil(multi::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2C_My").json();
        assertEquals("5", sent.getString("CarID"));
        // The submit button sends the save with IsSubmit 1.
        assertEquals("1", sent.getString("IsSubmit"));
        JSONArray answers = sent.getJSONArray("AnswerDataSet");
        assertEquals(2, answers.length());
        // The order of the two answers is not asserted; each is matched by its ConfigID, 21 to ABC
        // and 22 to ABD.
        for (int i = 0; i < 2; i++) {
            JSONObject a = answers.getJSONObject(i);
            assertEquals(a.getString("ConfigID").equals("21") ? "ABC" : "ABD", a.getString("AnswerList"));
        }
        // A second colleague request shows that the list is fetched again after the submission.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Colleague_M2C_My") >= 2);
    }

    /**
     * Maps a choice letter to the id of its choice view; any other string, E included, falls
     * through to the E view.
     */
    private static int letter(String l) {
        switch (l) {
            case "A": return R.id.mATv;
            case "B": return R.id.mBTv;
            case "C": return R.id.mCTv;
            case "D": return R.id.mDTv;
            default: return R.id.mETv;
        }
    }

    @Test
    public void aWaitingColleagueIsEvaluatedAloneAfterChoosingHim() throws Exception {
        BehaviorEvaluationColleagueActivity colleagues = openColleagues();
        // The evaluate button leads to the chooser, not straight to an answer screen.
        colleagues.findViewById(R.id.mEvalBtn).performClick();
        Intent toChoose = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationChooseSubordinateActivity.class.getName(), toChoose.getComponent().getClassName());
        BehaviorEvaluationChooseSubordinateActivity choose = Harness.launch(toChoose);
        ViewGroup list = choose.findViewById(R.id.mSubordinateLlv);
        // only the colleague still waiting is offered
        assertEquals(1, list.getChildCount());
        assertEquals("孙八", text(list.getChildAt(0), R.id.mNameTv));
        // Tapping edit before any row is chosen only raises the 请先选择 toast.
        choose.findViewById(R.id.mEditTv).performClick();
        assertToast("请先选择");
        // Once the row is chosen, the same tap starts the single-person screen.
        clickRow(list, 0);
        choose.findViewById(R.id.mEditTv).performClick();

        Intent toSingle = Harness.awaitStarted();
        assertEquals(BehaviorEvaluationAnswerSingleActivity.class.getName(), toSingle.getComponent().getClassName());
        // The chosen colleague's ConfigID 24 is passed as config_ids.
        assertEquals("24", toSingle.getStringExtra("config_ids"));
        assertEquals("action_behavior_evaluation_ansewer_colleague", toSingle.getStringExtra("action"));
        // The chooser finishes itself once it has started the answer screen.
        assertTrue(choose.isFinishing());

        // his saved answers are complete: the last question, submit
        server.reply("GET_BehaviorAssessment_Answer_M2C_My", "{\"command\":\"GET_BehaviorAssessment_Answer_M2C_My\","
                + "\"resultcode\":0,\"CarID\":0,\"AnswerIndex\":3,\"UserDataSet\":["
                + "{\"ConfigID\":24,\"UserName\":\"孙八\",\"PhotoUrl\":\"\",\"AnswerList\":\"CBA\"}]," + questions() + "}");
        // Both replies are registered before the single screen is launched, so they are in place
        // for the requests it makes.
        server.reply("SAVE_BehaviorAssessment_Answer_M2C_My", result("SAVE_BehaviorAssessment_Answer_M2C_My", 0, "提交成功"));
        BehaviorEvaluationAnswerSingleActivity single = Harness.launch(toSingle);
        // AnswerIndex 3 of the three questions lands on the last one, 遵守制度, so the wait ends once
        // the saved position is restored.
        Harness.idleUntil(() -> text(single, R.id.mQueTitleTv).equals("遵守制度"));
        // With one colleague, ConfigIDList is the single id 24 with no comma.
        assertEquals("24", server.lastRequest("GET_BehaviorAssessment_Answer_M2C_My").json().getString("ConfigIDList"));
        single.findViewById(R.id.mSubmitAnswerBtn).performClick();
        Harness.idleUntil(single::isFinishing);
        // Nothing was tapped, so the saved list CBA is submitted unchanged for ConfigID 24.
        JSONObject answer = server.lastRequest("SAVE_BehaviorAssessment_Answer_M2C_My").json().getJSONArray("AnswerDataSet").getJSONObject(0);
        assertEquals("24", answer.getString("ConfigID"));
        assertEquals("CBA", answer.getString("AnswerList"));
        // As in the group test, the list is fetched again after the submission.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Colleague_M2C_My") >= 2);
    }
}
