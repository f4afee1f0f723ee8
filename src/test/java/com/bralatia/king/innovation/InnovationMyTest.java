/*
 * Exercises the user's own innovation list, reached from home tile index 1. The tests cover
 * loading rows, deleting by long press, withdrawing from the detail screen, the search form and
 * its filters, the personal statistics table and bar chart, and sharing. list builds the
 * ContentDataSet reply that the leader and write tests also use, and ROW_SUBMITTED and ROW_DRAFT
 * are the two shared rows. openList logs in, opens the screen and waits out its repeated loads. A
 * reply registered again for the same command answers the later requests, which the delete test
 * relies on.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.bralatia.king.ui.growth.ShareReleasedActivity;
import com.bralatia.king.ui.innovation.InnovationDetailMyActivity;
import com.bralatia.king.ui.innovation.InnovationMyListActivity;
import com.bralatia.king.ui.innovation.InnovationPersonalCountActivity;
import com.bralatia.king.ui.innovation.InnovationSearchActivity;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** My innovation book: list, delete, search and statistics (home tile 2, 创新谱). */
@RunWith(RobolectricTestRunner.class)
public class InnovationMyTest {
    /**
     * A submitted row, content 12. It has one reader, and its first leader has checked it with
     * memo "<很好>" and value "8"; Leader2_IsCheck "0" is why the detail test expects no "上级主管"
     * block. Other tests identify this row by its key point "包装改为可回收".
     */
    static final String ROW_SUBMITTED = "{\"ContentID\":12,\"Status\":\"已提交\",\"Type\":\"\",\"Content1\":\"包装改为可回收\","
            + "\"Content2\":\"纸箱一次性\",\"Content3\":\"每月省两千\",\"InsertDateTime\":\"2024-03-05 10:00\","
            + "\"ImageDataSet\":[],\"ScoreDataSet\":[],\"ReaderDataSet\":[{\"ReadName\":\"李四\"}],"
            + "\"Leader1_IsCheck\":\"1\",\"Leader1_Memo\":\"<很好>\",\"Leader1_DataTime\":\"2024-03-06\",\"Leader1_Value\":\"8\","
            + "\"Leader2_IsCheck\":\"0\",\"Leader2_Memo\":\"\",\"Leader2_DataTime\":\"\",\"Leader2_Value\":\"0\"}";
    /**
     * A draft row, content 11, with no pictures or readers and both leaders unchecked. The delete
     * tests remove this row, and InnovationWriteTest opens a copy of it in the edit form.
     */
    static final String ROW_DRAFT = "{\"ContentID\":11,\"Status\":\"草稿\",\"Type\":\"\",\"Content1\":\"流程简化\","
            + "\"Content2\":\"审批三级\",\"Content3\":\"缩短一天\",\"InsertDateTime\":\"2024-03-01 09:00\","
            + "\"ImageDataSet\":[],\"ScoreDataSet\":[],\"ReaderDataSet\":[],"
            + "\"Leader1_IsCheck\":\"0\",\"Leader2_IsCheck\":\"0\"}";

    /**
     * A new backend per test, started in setUp and stopped in tearDown.
     */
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
     * Joins the given row objects with commas into ContentDataSet under ResultCode 0. With no
     * arguments it gives an empty array, which the statistics tests use so the list screen loads
     * nothing.
     */
    static String list(String... rows) {
        return "{\"ResultCode\":0,\"ContentDataSet\":[" + String.join(",", rows) + "]}";
    }

    private InnovationMyListActivity openList() {
        // Tile index 1 is the innovation book; the assertion fails early if the tile opens a
        // different screen.
        Intent i = Harness.clickHomeTile(Harness.logIn(), 1);
        assertEquals(InnovationMyListActivity.class.getName(), i.getComponent().getClassName());
        InnovationMyListActivity a = Harness.launch(i);
        // as in SuggestionMyTest: the screen loads its list more than once as it opens
        Harness.awaitReplies();
        // By now every registered list reply has been used, so the tests can read rows or open
        // menus without racing the screen's later loads.
        return a;
    }

    @Test
    public void myListShowsTheRowsAndLongPressDeletesOne() throws Exception {
        // Registered before openList, because the list loads while it opens.
        server.reply("InnovationBook_GET_Content_My2", list(ROW_SUBMITTED, ROW_DRAFT));
        InnovationMyListActivity a = openList();
        ListView list = a.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(list, 2);
        // The user's own rows show time, key point and status, without a name.
        assertEquals("[2024-03-05 10:00, 包装改为可回收, 已提交]", Harness.shownTexts(Harness.row(list, 0)).toString());
        assertEquals("[2024-03-01 09:00, 流程简化, 草稿]", Harness.shownTexts(Harness.row(list, 1)).toString());
        JSONObject sent = server.lastRequest("InnovationBook_GET_Content_My2").json();
        // The first page is asked for with lastcontentid 0. With no filter set, SelType carries
        // all three types joined by commas.
        assertEquals(0, sent.getInt("lastcontentid"));
        assertEquals("管理类,技术类,其他类", sent.getString("SelType"));

        // The delete reply and the shorter list reply are both set before the long press. The
        // reload that follows the delete therefore returns only the submitted row.
        server.reply("InnovationBook_DELETE_Content", "{\"resultcode\":0}");
        // a list fetched again from now on no longer holds the deleted draft
        server.reply("InnovationBook_GET_Content_My2", list(ROW_SUBMITTED));
        // Row 1 is the draft; its long-press dialog has a "删除" entry that sends DELETE_Content for
        // contentid 11.
        Harness.longClickItem(list, 1);
        InnovationSupport.clickInDialog("删除");
        // The delete and the reload complete asynchronously, so the test waits for the adapter to
        // shrink to one row.
        Harness.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(11, server.lastRequest("InnovationBook_DELETE_Content").json().getInt("contentid"));
        assertEquals("包装改为可回收", Harness.shownTexts(Harness.row(list, 0)).get(1));
    }

    @Test
    public void searchSendsTheTypedFiltersAndShowsTheFoundRows() throws Exception {
        // The search screen asks for the same command as the list, so this single reply serves
        // both the list and the search.
        server.reply("InnovationBook_GET_Content_My2", list(ROW_SUBMITTED));
        InnovationMyListActivity a = openList();
        InnovationSupport.awaitRows((ListView) a.findViewById(R.id.mInnovationList), 1);
        InnovationSupport.menu(a, "查询");
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationSearchActivity.class.getName(), i.getComponent().getClassName());
        InnovationSearchActivity search = Harness.launch(i);
        ((EditText) search.findViewById(R.id.keyWordEt)).setText("包装");
        ((EditText) search.findViewById(R.id.Score1)).setText("5");
        ((EditText) search.findViewById(R.id.Score2)).setText("10");
        // typeTwo narrows SelType to the single type "技术类" instead of the three-type default seen
        // above.
        search.findViewById(R.id.typeTwo).performClick();
        // Date1 opens a date picker, and tapping day "15" picks that day of whatever month the
        // picker shows. That is why only the day is checked: shown as "…月15日" and sent in the form
        // yyyy-MM-15.
        search.findViewById(R.id.Date1).performClick();
        InnovationSupport.clickInDialog("15");
        Harness.idleUntil(() -> ((TextView) search.findViewById(R.id.Date1)).getText().length() > 0);
        assertTrue(((TextView) search.findViewById(R.id.Date1)).getText().toString().endsWith("月15日"));
        search.findViewById(R.id.mSaveBtn).performClick();
        ListView found = search.findViewById(R.id.mSuggestionList);
        InnovationSupport.awaitRows(found, 1);
        JSONObject sent = server.lastRequest("InnovationBook_GET_Content_My2").json();
        assertEquals("包装", sent.getString("SelKeyWord"));
        // org.json getInt accepts a JSON number or a numeric string, so these checks hold for the
        // typed values whichever way they are encoded.
        assertEquals(5, sent.getInt("SelScore1"));
        assertEquals(10, sent.getInt("SelScore2"));
        assertEquals("技术类", sent.getString("SelType"));
        assertTrue(sent.getString("SelDate1").matches("\\d{4}-\\d{2}-15"));
        // The untouched second date is sent as an empty string rather than being left out, since
        // getString would throw on a missing key.
        assertEquals("", sent.getString("SelDate2"));
        assertEquals("包装改为可回收", Harness.shownTexts(Harness.row(found, 0)).get(1));
    }

    @Test
    public void statisticsShowTheYearTableAndTheMonthBars() throws Exception {
        // The empty list lets openList finish. The count reply is registered before the menu tap
        // because the statistics screen loads on open.
        server.reply("InnovationBook_GET_Content_My2", list());
        server.reply("InnovationBook_CountRecord_My", "{\"ResultCode\":0,\"DataSet1\":["
                + "{\"Month\":\"三\",\"Score\":20,\"Count\":2,\"ScoreOrder\":1,\"CountOrder\":3},"
                + "{\"Month\":\"五\",\"Score\":8,\"Count\":1,\"ScoreOrder\":4,\"CountOrder\":6}],"
                + "\"DataSet2\":[{\"Year\":2024,\"Score\":28,\"Count\":3,\"ScoreOrder\":2,\"CountOrder\":5}]}");
        InnovationMyListActivity a = openList();
        InnovationSupport.menu(a, "统计");
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationPersonalCountActivity.class.getName(), i.getComponent().getClassName());
        InnovationPersonalCountActivity count = Harness.launch(i);
        LinearLayout years = count.findViewById(R.id.CountYearViewLayout);
        Harness.idleUntil(() -> years.getChildCount() == 1);
        // Year, Score, Count, ScoreOrder and CountOrder from DataSet2, in that order.
        assertEquals("[2024, 28, 3, 2, 5]", Harness.shownTexts(years.getChildAt(0)).toString());
        LinearLayout chart = count.findViewById(R.id.chartViewLayout);
        // Month "三" is the bar at x 3, with Score 20.
        assertEquals(20.0, InnovationSupport.tapBar((GraphicalView) chart.getChildAt(0), 3).getValue(), 0);
        // countCheck switches the chart to counts and rebuilds it as child 0 of chartViewLayout.
        // Month "五" at x 5 then reads its Count 1 instead of its Score 8.
        count.findViewById(R.id.countCheck).performClick();
        assertEquals(1.0, InnovationSupport.tapBar((GraphicalView) chart.getChildAt(0), 5).getValue(), 0);
    }

    @Test
    public void statisticsOfAYearWithNoInnovationsSwitchToCounts() {
        server.reply("InnovationBook_GET_Content_My2", list());
        // Both data sets are empty, so there are no year rows and no bars.
        server.reply("InnovationBook_CountRecord_My", "{\"ResultCode\":0,\"DataSet1\":[],\"DataSet2\":[]}");
        InnovationSupport.menu(openList(), "统计");
        InnovationPersonalCountActivity count = Harness.launch(Harness.awaitStarted());
        // Waits for the count reply to be consumed, so the switch acts on a screen that has
        // already handled the empty data.
        Harness.awaitReplies();
        count.findViewById(R.id.countCheck).performClick();
        // After the switch there is still exactly one chart view, so switching replaces the chart
        // rather than adding one, even with no months.
        assertEquals(1, ((LinearLayout) count.findViewById(R.id.chartViewLayout)).getChildCount());
    }

    @Test
    public void detailShowsTheCommentsAndWithdrawRemovesTheRow() throws Exception {
        server.reply("InnovationBook_GET_Content_My2", list(ROW_SUBMITTED, ROW_DRAFT));
        InnovationMyListActivity a = openList();
        ListView list = a.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(list, 2);
        // Row 0 is the submitted row, which opens InnovationDetailMyActivity. In
        // InnovationWriteTest a draft row opens the edit form instead.
        Harness.clickItem(list, 0);
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationDetailMyActivity.class.getName(), i.getComponent().getClassName());
        InnovationDetailMyActivity detail = Harness.launch(i);
        List<String> shown = Harness.shownTexts(detail);
        // "8分" is Leader1_Value, "评价：<很好>" is Leader1_Memo, and "李四 1人已阅读" comes from the single
        // ReaderDataSet entry.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("包装改为可回收", "纸箱一次性", "每月省两千",
                "直接主管", "评价：<很好>", "8分", "李四 1人已阅读")));
        assertFalse(shown.contains("上级主管"));

        server.reply("InnovationBook_DELETE_Content", "{\"resultcode\":0}");
        // "撤销" brings up a confirmation whose mFirstBtn confirms. Confirming sends DELETE_Content
        // for 12 and finishes the detail screen.
        InnovationSupport.menu(detail, "撤销");
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mFirstBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mFirstBtn).performClick();
        Harness.idleUntil(detail::isFinishing);
        assertEquals(12, server.lastRequest("InnovationBook_DELETE_Content").json().getInt("contentid"));
        // The registered list reply still holds both rows, and the checks run right after the
        // result with no wait. The removal of row 12 therefore comes from the returned result
        // rather than from a reload.
        Harness.returnResult(a, i, detail);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("流程简化", Harness.shownTexts(Harness.row(list, 0)).get(1));
    }

    @Test
    public void shareHandsTheInnovationToANewShare() {
        server.reply("InnovationBook_GET_Content_My2", list(ROW_SUBMITTED));
        InnovationMyListActivity a = openList();
        ListView list = a.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(list, 1);
        Harness.clickItem(list, 0);
        InnovationDetailMyActivity detail = Harness.launch(Harness.awaitStarted());
        // "分享" starts ShareReleasedActivity with a fixed title and the three fields as its
        // content.
        InnovationSupport.menu(detail, "分享");
        Intent i = Harness.awaitStarted();
        assertEquals(ShareReleasedActivity.class.getName(), i.getComponent().getClassName());
        Activity share = Harness.launch(i);
        assertEquals("【来自创新簿的分享】", ((TextView) share.findViewById(R.id.mTitleEt)).getText().toString());
        // The content is each field after its label, with the three parts joined by one blank line
        // each.
        assertEquals("改进关键：包装改为可回收\n\n现状描述：纸箱一次性\n\n预期效果：每月省两千",
                ((TextView) share.findViewById(R.id.mContentEt)).getText().toString());
    }
}
