package com.bralatia.king.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.robolectric.shadows.ShadowDialog;

/** Test support for the behaviour evaluation screens: the ways in from home, replies in the shape the screens read, taps. */
final class EvaluationSupport {
    static final String DRAFT = "草稿";
    static final String PENDING_AUDIT = "待审核";
    static final String EVALUATING = "评估中";
    static final String WAITING = "待评估";
    static final String FINISHED = "已结束";

    private EvaluationSupport() {
    }

    /** Logs in and taps a tile of the home grid; returns the intent the app started. */
    static Intent clickHomeTile(int position) {
        Activity main = Harness.logIn();
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        clickItem(grid, position);
        return nextStarted();
    }

    /** Home tile 6 (behaviour evaluation): my evaluation screen, once its index reply has been shown. */
    static Activity openMy(BackendStandIn server) {
        Activity my = Harness.launch(clickHomeTile(6));
        Harness.idleUntil(() -> server.lastRequest("GET_BehaviorAssessment_Index_My") != null
                && !((android.support.v4.widget.SwipeRefreshLayout) my.findViewById(R.id.mSwipeLayout)).isRefreshing());
        return my;
    }

    /** A leader's way to the subordinates' evaluation: home tile 8 (subordinate management), then 行为考核. */
    static Activity openUnder(BackendStandIn server) {
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, 0));
        Activity main = Harness.logIn();
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 7);
        clickItem(grid, 7);
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mBtn7) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn7).performClick();
        Activity under = Harness.launch(nextStarted());
        Harness.idleUntil(() -> server.lastRequest("GET_BehaviorAssessment_Index_Under") != null
                && !((android.support.v4.widget.SwipeRefreshLayout) under.findViewById(R.id.mSwipeLayout)).isRefreshing());
        return under;
    }

    /** The texts of the toasts shown so far (the app's toasts are a custom view with android.R.id.message). */
    static java.util.List<String> toasts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((android.widget.TextView) t.getView().findViewById(android.R.id.message)).getText().toString());
        }
        return texts;
    }

    /** Fails unless a toast with this text has been shown. */
    static void assertToast(String text) {
        if (!toasts().contains(text)) {
            throw new AssertionError("no toast \"" + text + "\" among " + toasts());
        }
    }

    /** How many requests of a command the stand-in received. */
    static int countOf(BackendStandIn server, String command) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) {
            if (command.equals(r.command())) {
                n++;
            }
        }
        return n;
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** Taps an item of an adapter view (grid, list). */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
    }

    /** Taps a row of a LinearListView (its rows are its children). */
    static void clickRow(View linearListView, int position) {
        ((ViewGroup) linearListView).getChildAt(position).performClick();
    }

    /** Opens the menu of my evaluation screen and taps the item with this label. */
    static void chooseFromMenu(Activity my, String label) {
        my.findViewById(R.id.mOverflowRlyt).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.itemListLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (label.equals(((android.widget.TextView) item.findViewById(R.id.itemText)).getText().toString())) {
                item.findViewById(R.id.addBtn).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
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
