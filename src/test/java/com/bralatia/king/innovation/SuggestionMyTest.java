/*
 * Robolectric tests of the user's own suggestion screens, reached through home tile index 2: the
 * list, delete by long press, type filtering, error handling, search, personal statistics, and the
 * detail with withdraw. openList is static and takes the server as an argument, so
 * SuggestionWriteTest reuses it to reach the same list. Each test starts and stops its own server,
 * and replies are queued by request name before the action that triggers them. Unlike the leader
 * tests, no user-info reply is queued here.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.suggestion.SuggestionDetailMyActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionPersonalCountActivity;
import com.bralatia.king.ui.suggestion.SuggestionSearchV2Activity;
import com.bralatia.king.widget.LoadingDialog;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** My good suggestions (home tile 3, 好建议): list, delete, search, statistics, detail and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionMyTest {
    /**
     * A submitted suggestion, ID 52, checked by both leaders (A then B) and read by one person. It
     * is the row opened for the detail and withdraw checks.
     */
    static final String ROW_SENT = "{\"ContentID\":52,\"Status\":\"已提交\",\"Type\":\"\",\"Content1\":\"食堂延长供餐\","
            + "\"Content2\":\"七点关门\",\"Content3\":\"夜班能吃饭\",\"InsertDateTime\":\"2024-05-06 12:00\",\"PhotoUrl\":\"\","
            + "\"ConfigID\":11,\"IsSuggestLeader\":\"赵六\",\"IsSendToLeader\":1,\"IsSuggestLeaderDepartmentName\":\"行政部\","
            + "\"IsSuggestLeaderJobName\":\"主管\",\"ImageDataSet\":[],\"ScoreDataSet\":[],\"ReaderDataSet\":[{\"ReadName\":\"赵六\"}],"
            + "\"Leader1_IsCheck\":\"1\",\"Leader1_Memo\":\"<采纳>\",\"Leader1_DataTime\":\"2024-05-07\",\"Leader1_Value\":\"A\","
            + "\"Leader2_IsCheck\":\"1\",\"Leader2_Memo\":\"同意\",\"Leader2_DataTime\":\"2024-05-08\",\"Leader2_Value\":\"B\"}";
    /**
     * A draft, ID 51, that neither leader has checked and nobody has read. Tests delete it by long
     * press, and SuggestionWriteTest edits and saves it.
     */
    static final String ROW_DRAFT = "{\"ContentID\":51,\"Status\":\"草稿\",\"Type\":\"\",\"Content1\":\"增设停车位\","
            + "\"Content2\":\"车位紧张\",\"Content3\":\"少迟到\",\"InsertDateTime\":\"2024-05-01 08:00\",\"PhotoUrl\":\"\","
            + "\"ConfigID\":11,\"IsSuggestLeader\":\"赵六\",\"IsSendToLeader\":1,\"IsSuggestLeaderDepartmentName\":\"行政部\","
            + "\"IsSuggestLeaderJobName\":\"主管\",\"ImageDataSet\":[],\"ScoreDataSet\":[],\"ReaderDataSet\":[],"
            + "\"Leader1_IsCheck\":\"0\",\"Leader2_IsCheck\":\"0\"}";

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
     * Queues a list reply built from the given rows, opens the list from the home tile and returns
     * once the list has settled. With no rows there is nothing to count, so it only waits for the
     * replies.
     */
    static SuggestionMyListV2Activity openList(BackendStandIn server, String... rows) {
        server.reply("GoodSuggest_GET_Content_My2", InnovationMyTest.list(rows));
        Intent i = Harness.clickHomeTile(Harness.logIn(), 2);
        assertEquals(SuggestionMyListV2Activity.class.getName(), i.getComponent().getClassName());
        // Returns the screen with its list loaded and quiet.
        SuggestionMyListV2Activity a = Harness.launch(i);
        if (rows.length > 0) {
            InnovationSupport.awaitRows((ListView) a.findViewById(R.id.mSuggestionList), rows.length);
        }
        // the screen loads its list more than once as it opens; a late answer would undo what a test does next
        Harness.awaitReplies();
        return a;
    }

    @Test
    public void myListShowsTheRowsAndLongPressDeletesOne() throws Exception {
        SuggestionMyListV2Activity a = openList(server, ROW_SENT, ROW_DRAFT);
        ListView list = a.findViewById(R.id.mSuggestionList);
        // A row shows the leader it was sent to, not the author, followed by time, department/job,
        // the first content field and the status.
        assertEquals("[赵六, 2024-05-06 12:00, 行政部/主管, 食堂延长供餐, 已提交]",
                Harness.shownTexts(Harness.row(list, 0)).toString());
        // The first load asks for all three types.
        assertEquals("管理类,技术类,其他类", server.lastRequest("GoodSuggest_GET_Content_My2").json().getString("SelType"));

        server.reply("GoodSuggest_DELETE_Content", "{\"resultcode\":0}");
        // Row 1 is the draft. The long press opens a dialog whose "删除" entry posts contentid 51,
        // and the adapter then holds one row.
        Harness.longClickItem(list, 1);
        InnovationSupport.clickInDialog("删除");
        Harness.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(51, server.lastRequest("GoodSuggest_DELETE_Content").json().getInt("contentid"));
    }

    @Test
    public void untickingATypeReloadsWithTheOtherTypes() throws Exception {
        SuggestionMyListV2Activity a = openList(server, ROW_SENT);
        // An empty list is queued for the reload, so the empty view becoming visible shows that
        // the reload completed.
        server.reply("GoodSuggest_GET_Content_My2", InnovationMyTest.list());
        a.findViewById(R.id.typeOne).performClick();
        Harness.idleUntil(() -> a.findViewById(R.id.empty).getVisibility() == android.view.View.VISIBLE);
        assertEquals("技术类,其他类", server.lastRequest("GoodSuggest_GET_Content_My2").json().getString("SelType"));
    }

    @Test
    public void aListRefusedWithAnotherResultCodeShowsWhyAndLeavesNoWaitingDialog() {
        // Any ResultCode other than 0 should surface its ResultDesc as a toast, here code 2.
        server.reply("GoodSuggest_GET_Content_My2", "{\"ResultCode\":2,\"ResultDesc\":\"暂无权限\"}");
        Harness.launch(Harness.clickHomeTile(Harness.logIn(), 2));
        Harness.awaitReplies();
        assertEquals("暂无权限", Harness.latestToast());
        // Checks that no LoadingDialog is still showing after the refusal, so the waiting dialog
        // was closed on this path too.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void theOldMyListLoadsWithoutLoggingTheSession() throws Exception {
        Harness.logIn();
        server.reply("GoodSuggest_GET_Content_My", InnovationMyTest.list());
        // The log is cleared before launch so that the session check only sees what this screen
        // writes.
        ShadowLog.clear();
        Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SuggestionMyListActivity.class));
        Harness.awaitReplies();
        // The old list asks for its first page with lastcontentid 0.
        assertEquals(0, server.lastRequest("GoodSuggest_GET_Content_My").json().getInt("lastcontentid"));
        Harness.assertSessionNotLogged("");
    }

    @Test
    public void searchSendsTheTypedFiltersAndOpensAFoundRow() throws Exception {
        SuggestionMyListV2Activity a = openList(server, ROW_SENT);
        InnovationSupport.menu(a, "搜索");
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionSearchV2Activity.class.getName(), i.getComponent().getClassName());
        Activity search = Harness.launch(i);
        ((EditText) search.findViewById(R.id.keyWordEt)).setText("食堂");
        ((EditText) search.findViewById(R.id.Score2)).setText("90");
        // On the search screen, ticking typeOne sends only "管理类".
        search.findViewById(R.id.typeOne).performClick();
        search.findViewById(R.id.mSaveBtn).performClick();
        ListView found = search.findViewById(R.id.mSuggestionList);
        InnovationSupport.awaitRows(found, 1);
        // No new reply is queued here. The search uses the same GoodSuggest_GET_Content_My2
        // request and is answered by the reply queued in openList.
        JSONObject sent = server.lastRequest("GoodSuggest_GET_Content_My2").json();
        assertEquals("食堂", sent.getString("SelKeyWord"));
        assertEquals(0, sent.getInt("SelScore1"));
        assertEquals(90, sent.getInt("SelScore2"));
        assertEquals("管理类", sent.getString("SelType"));
        Harness.clickItem(found, 0);
        assertEquals(SuggestionDetailMyActivity.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void statisticsShowTheYearsAndTheMonthScores() throws Exception {
        // Opened with no rows, so only the statistics request matters.
        SuggestionMyListV2Activity a = openList(server);
        server.reply("GoodSuggest_CountRecord_My", "{\"ResultCode\":0,\"DataSet1\":[{\"Month\":\"五\",\"Score\":12}],"
                + "\"DataSet2\":[{\"Year\":2024,\"Score\":12,\"Order\":3}]}");
        InnovationSupport.menu(a, "个人统计");
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionPersonalCountActivity.class.getName(), i.getComponent().getClassName());
        Activity count = Harness.launch(i);
        LinearLayout years = count.findViewById(R.id.CountYearViewLayout);
        Harness.idleUntil(() -> years.getChildCount() == 1);
        // The personal screen shows the year score without the "分" suffix that the department
        // screen adds.
        assertEquals("[2024年, 12, 第 3 名]", Harness.shownTexts(years.getChildAt(0)).toString());
        LinearLayout chart = count.findViewById(R.id.chartViewLayout);
        // Month "五" lands on bar 5, whose value is that month's Score 12.
        assertEquals(12.0, InnovationSupport.tapBar((GraphicalView) chart.getChildAt(0), 5).getValue(), 0);
    }

    @Test
    public void detailShowsBothLeadersAndWithdrawRemovesTheRow() throws Exception {
        SuggestionMyListV2Activity a = openList(server, ROW_SENT, ROW_DRAFT);
        ListView list = a.findViewById(R.id.mSuggestionList);
        Harness.clickItem(list, 0);
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionDetailMyActivity.class.getName(), i.getComponent().getClassName());
        SuggestionDetailMyActivity d = Harness.launch(i);
        List<String> shown = Harness.shownTexts(d);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("赵六", "行政部/主管", "食堂延长供餐", "七点关门",
                "夜班能吃饭", "直接主管", "评价：<采纳>", "A分", "上级主管", "评价：同意", "B分", "赵六 1人已阅读")));

        server.reply("GoodSuggest_DELETE_Content", "{\"resultcode\":0}");
        // mAddTv opens a menu containing "撤销". Choosing it leads to a confirmation dialog, which
        // appears later, so the test waits for its mFirstBtn.
        d.findViewById(R.id.mAddTv).performClick();
        InnovationSupport.clickInDialog("撤销");
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mFirstBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mFirstBtn).performClick();
        // The detail finishes only after the delete request for 52 has been answered.
        Harness.idleUntil(d::isFinishing);
        assertEquals(52, server.lastRequest("GoodSuggest_DELETE_Content").json().getInt("contentid"));
        // Handing the detail's result back to the list drops the withdrawn row, leaving only the
        // draft.
        Harness.returnResult(a, i, d);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("增设停车位", ((TextView) Harness.row(list, 0).findViewById(R.id.mContentText)).getText().toString());
    }
}
