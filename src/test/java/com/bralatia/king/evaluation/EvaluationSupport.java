package com.bralatia.king.evaluation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

/** Test support for the behaviour evaluation screens: the ways in from home, replies in the shape the screens read, taps. */
final class EvaluationSupport {
    static final String DRAFT = "草稿";
    static final String PENDING_AUDIT = "待审核";
    static final String EVALUATING = "评估中";
    static final String WAITING = "待评估";
    static final String FINISHED = "已结束";

    private EvaluationSupport() {
    }

    /** Home tile 6 (behaviour evaluation): my evaluation screen, once its index reply has been shown. */
    static Activity openMy(BackendStandIn server) {
        Activity my = Harness.launch(Harness.clickHomeTile(Harness.logIn(), 6));
        Harness.idleUntil(() -> server.lastRequest("GET_BehaviorAssessment_Index_My") != null
                && !((android.support.v4.widget.SwipeRefreshLayout) my.findViewById(R.id.mSwipeLayout)).isRefreshing());
        return my;
    }

    /** A leader's way to the subordinates' evaluation: home tile 8 (subordinate management), then 行为考核. */
    static Activity openUnder(BackendStandIn server) {
        Activity under = Harness.launch(Harness.clickLeaderMenu(Harness.logInAs(server, 1, 0), R.id.mBtn7));
        Harness.idleUntil(() -> server.lastRequest("GET_BehaviorAssessment_Index_Under") != null
                && !((android.support.v4.widget.SwipeRefreshLayout) under.findViewById(R.id.mSwipeLayout)).isRefreshing());
        return under;
    }

    /** Fails unless a toast with this text has been shown. */
    static void assertToast(String text) {
        if (!Harness.toasts().contains(text)) {
            throw new AssertionError("no toast \"" + text + "\" among " + Harness.toasts());
        }
    }

    /** Taps a row of a LinearListView (its rows are its children). */
    static void clickRow(View linearListView, int position) {
        ((ViewGroup) linearListView).getChildAt(position).performClick();
    }

    /** Opens the menu of my evaluation screen and taps the item with this label. */
    static void chooseFromMenu(Activity my, String label) {
        my.findViewById(R.id.mOverflowRlyt).performClick();
        Harness.chooseMenuItem(label);
    }

    /** Three questions of the questionnaire with three, four and five choices. */
    static String questions() {
        return "\"SubjectCount\":3,\"SubjectDataSet\":["
                + "{\"Index\":1,\"Title\":\"按时到岗\",\"AnswerA\":\"总是\",\"AnswerB\":\"经常\",\"AnswerC\":\"偶尔\",\"AnswerCount\":3,\"LevelName\":\"作风意识\"},"
                + "{\"Index\":2,\"Title\":\"乐于协作\",\"AnswerA\":\"很好\",\"AnswerB\":\"较好\",\"AnswerC\":\"一般\",\"AnswerD\":\"较差\",\"AnswerCount\":4,\"LevelName\":\"内外和谐\"},"
                + "{\"Index\":3,\"Title\":\"遵守制度\",\"AnswerA\":\"完全\",\"AnswerB\":\"基本\",\"AnswerC\":\"部分\",\"AnswerD\":\"很少\",\"AnswerE\":\"从不\",\"AnswerCount\":5,\"LevelName\":\"作风意识\"}]";
    }

    /** One person of a DetailDataSet/UserDataSet: identity 0 self, 1 subordinate, 2 colleague. */
    static String user(int identity, int configId, String name, String status, double score) {
        return "{\"Identity\":" + identity + ",\"ConfigID\":" + configId + ",\"UserName\":\"" + name
                + "\",\"Status\":\"" + status + "\",\"Score\":" + score + ",\"DetailID\":" + (900 + configId)
                + ",\"ConnectPhone\":\"1390000" + configId + "\",\"JobName\":\"专员\",\"PhotoUrl\":\"\""
                + ",\"Level1Score\":-2,\"Level2Score\":-1,\"Level3Score\":0,\"Level4Score\":30,\"Level5Score\":25"
                + ",\"Level6Score\":-3}";
    }

    /** A reply that only reports success or failure for a command. */
    static String result(String command, int code, String desc) {
        return "{\"command\":\"" + command + "\",\"resultcode\":" + code + ",\"resultdesc\":\"" + desc + "\"}";
    }

    /** The open and close lines of an index reply. */
    static String period(String month) {
        return "\"Month\":\"" + month + "\",\"OpenDateTime\":\"" + month.substring(0, 4) + "-" + month.substring(4)
                + "-01 08:00:00\",\"CloseDateTime\":\"" + month.substring(0, 4) + "-" + month.substring(4) + "-20 18:00:00\"";
    }
}
