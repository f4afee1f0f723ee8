/*
 * Robolectric tests that drive the leader's suggestion screens against a local server, queueing
 * each reply by request name before the tap or launch that sends that request. openUnderList logs
 * in, opens the subordinates' list from the leader menu and waits for its single row; each test
 * then goes on to the detail, search or statistics screen. Tests check both the texts shown and
 * the JSON bodies the screens sent, which the server records per request name. setUp and tearDown
 * give every test a fresh server with the user-info reply already queued.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.suggestion.SuggestLeaderTreeChoiseActivity;
import com.bralatia.king.ui.suggestion.SuggestionDepartmentCountActivity;
import com.bralatia.king.ui.suggestion.SuggestionDetailUnderActivity;
import com.bralatia.king.ui.suggestion.SuggestionSearchUnderV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The leader's side of good suggestions: subordinates' list, review and score, search, department statistics. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionLeaderTest {
    /**
     * A subordinate's pending suggestion with content ID 71, the ID that the reader, score, skip
     * and detail requests below are checked against. It has one image entry.
     */
    static final String UNDER_ROW = "{\"ContentID\":71,\"Status\":\"待审批\",\"Type\":\"\",\"Content1\":\"会议室预约上线\","
            + "\"InsertDateTime\":\"2024-06-03 09:15\",\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"DepartmentName\":\"仓储部\","
            + "\"JobName\":\"库管\",\"ImageDataSet\":[{\"ImageType\":1,\"ImageID\":3,\"SourceImage\":\"\"}]}";

    /**
     * Created in setUp and stopped in tearDown, so queued replies and recorded requests never
     * carry over from one test to the next.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Queued for every test because the login and menu flow asks for the user's info.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the detail reply for suggestion 71. The direct leader has already checked it, with
     * memo "<好>" and score A. Leader 2's memo and score C are fixed, and leader2IsCheck goes into
     * Leader2_IsCheck as a string. The tests use "0" while the score area should be offered, and
     * "1" after scoring or "2" after skipping for the reload, which they expect to hide the score
     * area.
     */
    static String detail(int isReallyLeader, String leader2IsCheck) {
        return "{\"ResultCode\":0,\"ContentDataSet\":[{\"ContentID\":71,\"isReallyLeader\":" + isReallyLeader
                + ",\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"DepartmentName\":\"仓储部\",\"JobName\":\"库管\","
                + "\"IsSuggestLeader\":\"赵六\",\"IsSuggestLeaderDepartmentName\":\"行政部\",\"IsSuggestLeaderJobName\":\"主管\","
                + "\"InsertDateTime\":\"2024-06-03 09:15\",\"Content1\":\"会议室预约上线\",\"Content2\":\"经常撞会\","
                + "\"Content3\":\"不再冲突\",\"Leader1_IsCheck\":\"1\",\"Leader1_Memo\":\"<好>\",\"Leader1_DataTime\":\"2024-06-04\","
                + "\"Leader1_Value\":\"A\",\"Leader2_IsCheck\":\"" + leader2IsCheck + "\",\"Leader2_Memo\":\"赞成\","
                + "\"Leader2_DataTime\":\"2024-06-05\",\"Leader2_Value\":\"C\",\"ReaderDataSet\":[{\"ReadName\":\"赵六\"}],"
                + "\"ImageDataSet\":[]}]}";
    }

    /**
     * Queues a list holding only UNDER_ROW and reaches the list through leader-menu button mBtn4.
     * It checks that this button targets SuggestionUnderListV2Activity, then returns once exactly
     * that one row is bound.
     */
    private SuggestionUnderListV2Activity openUnderList() {
        server.reply("GoodSuggest_GET_Content_My_Under2", InnovationMyTest.list(UNDER_ROW));
        Intent i = Harness.clickLeaderMenu(Harness.logIn(), R.id.mBtn4);
        assertEquals(SuggestionUnderListV2Activity.class.getName(), i.getComponent().getClassName());
        SuggestionUnderListV2Activity a = Harness.launch(i);
        InnovationSupport.awaitRows((ListView) a.findViewById(R.id.mSuggestionList), 1);
        return a;
    }

    @Test
    public void theUpperLeaderScoresASuggestionTheDirectLeaderScored() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        assertEquals("下属好建议", ((TextView) a.findViewById(R.id.backText)).getText().toString());
        View row = Harness.row((ListView) a.findViewById(R.id.mSuggestionList), 0);
        // Row texts in order are name, time, a "1", department and job joined by "/", the first
        // content field and the status.
        assertEquals("[王五, 2024-06-03 09:15, 1, 仓储部/库管, 会议室预约上线, 待审批]", Harness.shownTexts(row).toString());
        // Queued before the row click so that the detail screen's first load gets the unscored
        // variant.
        server.reply("GoodSuggest_GET_Content_My_Under_Detail", detail(0, "0"));
        row.findViewById(R.id.mItemLayout).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionDetailUnderActivity.class.getName(), i.getComponent().getClassName());
        SuggestionDetailUnderActivity d = Harness.launch(i);
        // A filled key-point field means the detail reply has been applied. Only after that are
        // the read request and the shown texts checked.
        Harness.idleUntil(() -> ((TextView) d.findViewById(R.id.keyPointEt)).getText().length() > 0);
        // Opening the detail marks it read with a lowercase contentid key, while the score save
        // below uses ContentID.
        assertEquals(71, server.lastRequest("GoodSuggest_SAVE_Reader").json().getInt("contentid"));
        List<String> shown = Harness.shownTexts(d);
        // The memo "<好>" is shown literally after "评价：", so its angle brackets are kept as text.
        // The reader line joins the reader's name with the count.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王五", "仓储部/库管", "赵六", "行政部/主管",
                "会议室预约上线", "经常撞会", "不再冲突", "上级主管审批", "直接主管", "评价：<好>", "A分", "赵六 1人已阅读")));
        // With Leader2_IsCheck "0", both the score area and the rect view are visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.scoreLayout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rect).getVisibility());

        server.reply("GoodSuggest_SAVE_Score2", "{\"resultcode\":0}");
        // The reload after saving gets Leader2_IsCheck "1", so the score area should disappear.
        // Both replies must be queued before mTwoBtn is pressed.
        server.reply("GoodSuggest_GET_Content_My_Under_Detail", detail(0, "1"));
        // The third score box is expected to send Score "C", as asserted below.
        d.findViewById(R.id.score3Check).performClick();
        ((EditText) d.findViewById(R.id.mContentEt)).setText("赞成");
        d.findViewById(R.id.mTwoBtn).performClick();
        // The score layout turning GONE is the sign that the save finished and the reload was
        // applied.
        Harness.idleUntil(() -> d.findViewById(R.id.scoreLayout).getVisibility() == View.GONE);
        JSONObject sent = server.lastRequest("GoodSuggest_SAVE_Score2").json();
        assertEquals(71, sent.getInt("ContentID"));
        assertEquals("C", sent.getString("Score"));
        assertEquals("赞成", sent.getString("Comment"));
        // After the reload, the upper leader's block shows the comment just typed and the score C.
        assertTrue(Harness.shownTexts(d).containsAll(Arrays.asList("上级主管", "评价：赞成", "C分")));
    }

    @Test
    public void skippingSendsTheSkipAndReloads() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        server.reply("GoodSuggest_GET_Content_My_Under_Detail", detail(0, "0"));
        Harness.row((ListView) a.findViewById(R.id.mSuggestionList), 0).findViewById(R.id.mItemLayout).performClick();
        SuggestionDetailUnderActivity d = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> ((TextView) d.findViewById(R.id.keyPointEt)).getText().length() > 0);
        server.reply("GoodSuggest_SAVE_Score_Skip", "{\"resultcode\":0}");
        server.reply("GoodSuggest_GET_Content_My_Under_Detail", detail(0, "2"));
        // On this screen mOneBtn skips and mTwoBtn saves a score. Skipping toasts "已跳过！", posts
        // the lowercase contentid 71 and reloads with Leader2_IsCheck "2".
        d.findViewById(R.id.mOneBtn).performClick();
        Harness.idleUntil(() -> d.findViewById(R.id.scoreLayout).getVisibility() == View.GONE);
        assertEquals("已跳过！", Harness.latestToast());
        assertEquals(71, server.lastRequest("GoodSuggest_SAVE_Score_Skip").json().getInt("contentid"));
    }

    @Test
    public void theDetailReloadedAfterSkippingShowsItsPictureOnce() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        // Swaps the empty image set for one picture that the server itself serves, so the detail
        // actually loads an image view.
        server.reply("GoodSuggest_GET_Content_My_Under_Detail", detail(0, "0").replace("\"ImageDataSet\":[]",
                "\"ImageDataSet\":[{\"ImageType\":1,\"ImageID\":3,\"SourceImage\":\"" + InnovationSupport.servedPicture(server) + "\"}]"));
        Harness.row((ListView) a.findViewById(R.id.mSuggestionList), 0).findViewById(R.id.mItemLayout).performClick();
        SuggestionDetailUnderActivity d = Harness.launch(Harness.awaitStarted());
        ViewGroup pictures = d.findViewById(R.id.imagePointLayout);
        Harness.idleUntil(() -> pictures.getChildCount() == 1);
        server.reply("GoodSuggest_SAVE_Score_Skip", "{\"resultcode\":0}");
        d.findViewById(R.id.mOneBtn).performClick();
        // Two detail requests mean the first load plus the reload after skipping. No second detail
        // reply is queued, so the reload reuses the queued reply and its picture.
        Harness.idleUntil(() -> Harness.countOf(server, "GoodSuggest_GET_Content_My_Under_Detail") == 2);
        // Lets all pending replies, including the reloaded picture, finish before counting.
        Harness.awaitReplies();
        // The reload must replace the picture views rather than add to them, so one child remains.
        assertEquals(1, pictures.getChildCount());
    }

    @Test
    public void untickingATypeReloadsTheSubordinatesSuggestionsOfTheOtherTypes() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        // The list loads more than once while opening, so the request count is taken only after
        // all replies have settled.
        Harness.awaitReplies();
        int before = Harness.countOf(server, "GoodSuggest_GET_Content_My_Under2");
        a.findViewById(R.id.typeOne).performClick();
        Harness.idleUntil(() -> Harness.countOf(server, "GoodSuggest_GET_Content_My_Under2") > before);
        // Unticking the first type sends the two remaining types comma-joined without spaces. For
        // example, "管理类,技术类,其他类" minus the first gives "技术类,其他类".
        assertEquals("技术类,其他类", server.lastRequest("GoodSuggest_GET_Content_My_Under2").json().getString("SelType"));
    }

    @Test
    public void searchOfSubordinatesSendsTheChosenDepartment() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        InnovationSupport.menu(a, "搜索");
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionSearchUnderV2Activity.class.getName(), i.getComponent().getClassName());
        SuggestionSearchUnderV2Activity search = Harness.launch(i);

        // The department tree comes from GoodSuggest_LeaderTreeView2 and reuses the tree reply
        // defined in InnovationLeaderTest.
        server.reply("GoodSuggest_LeaderTreeView2", InnovationLeaderTest.TREE);
        search.findViewById(R.id.departmentLayout).performClick();
        Intent treeIntent = Harness.awaitStarted();
        assertEquals(SuggestLeaderTreeChoiseActivity.class.getName(), treeIntent.getComponent().getClassName());
        Activity tree = Harness.launch(treeIntent);
        assertEquals("选择部门", ((TextView) tree.findViewById(R.id.backText)).getText().toString());
        // Picking the department and then the person fills the field with "name department/job",
        // as asserted next.
        InnovationSupport.pickInTree(tree, "仓储部", "王五");
        Harness.returnResult(search, treeIntent, tree);
        assertEquals("王五 仓储部/库管", ((TextView) search.findViewById(R.id.department)).getText().toString());

        ((EditText) search.findViewById(R.id.keyWordEt)).setText("会议");
        ((EditText) search.findViewById(R.id.Score1)).setText("60");
        // On the search screen a tick selects only that type, so typeThree alone sends "其他类". On
        // the list screen, by contrast, unticking removes a type.
        search.findViewById(R.id.typeThree).performClick();
        search.findViewById(R.id.mSaveBtn).performClick();
        ListView found = search.findViewById(R.id.mSuggestionList);
        InnovationSupport.awaitRows(found, 1);
        JSONObject sent = server.lastRequest("GoodSuggest_GET_Content_My_Under2").json();
        // "D7" is the department ID chosen from the tree, not its name.
        assertEquals("D7", sent.getString("SelDepartmentID"));
        assertEquals("会议", sent.getString("SelKeyWord"));
        assertEquals(60, sent.getInt("SelScore1"));
        assertEquals("其他类", sent.getString("SelType"));
        View row = Harness.row(found, 0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.mName)).getText().toString());
        // Rows found by search open the same subordinate detail screen as the list does.
        row.findViewById(R.id.mItemLayout).performClick();
        assertEquals(SuggestionDetailUnderActivity.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void departmentStatisticsShowYearsAndTheTappedMonthsRanking() throws Exception {
        SuggestionUnderListV2Activity a = openUnderList();
        // One month entry with average 40 and rank 2, and one year entry with score 40 and rank 2.
        // Each has a single person ranked first with 2 items and 25 points.
        server.reply("GoodSuggest_CountRecord_Under", "{\"ResultCode\":0,\"DataSet1\":[{\"Month\":\"六\",\"AvgNumber\":40,"
                + "\"Order\":2,\"MonthDataSet\":[{\"PhotoUrl\":\"\",\"Name\":\"王五\",\"Score\":25,\"Count\":2,\"MonthOrder\":1}]}],"
                + "\"DataSet2\":[{\"Year\":2024,\"Score\":40,\"Order\":2,\"YearDataSet\":[{\"PhotoUrl\":\"\",\"Name\":\"王五\","
                + "\"Score\":25,\"Count\":2,\"YearOrder\":1}]}]}");
        InnovationSupport.menu(a, "部门统计");
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionDepartmentCountActivity.class.getName(), i.getComponent().getClassName());
        Activity count = Harness.launch(i);
        LinearLayout years = count.findViewById(R.id.CountYearViewLayout);
        // Year rows are added to CountYearViewLayout once the reply arrives, so the test waits for
        // exactly one child.
        Harness.idleUntil(() -> years.getChildCount() == 1);
        View year = years.getChildAt(0);
        // The year rank is shown as "第 2 名" with spaces, while the per-person rank inside has none
        // ("第1名").
        assertEquals("[2024年, 40分, 第 2 名]", Harness.shownTexts(year).toString());
        // Tapping the year row fills yearInfoLayout with that year's people.
        year.findViewById(R.id.mItemLayout).performClick();
        assertEquals("[王五, 2件, 25分, 第1名]", Harness.shownTexts(year.findViewById(R.id.yearInfoLayout)).toString());

        LinearLayout chart = count.findViewById(R.id.chartViewLayout);
        // Bar 6 carries the month's AvgNumber 40, because month "六" lands on the sixth bar.
        // Tapping it sets the date label to "6月" and lists that month's people.
        assertEquals(40.0, InnovationSupport.tapBar((GraphicalView) chart.getChildAt(0), 6).getValue(), 0);
        assertEquals("6月", ((TextView) count.findViewById(R.id.mDate)).getText().toString());
        assertEquals("[王五, 2件, 25分, 第1名]", Harness.shownTexts(count.findViewById(R.id.monthInfoDetailList)).toString());
    }
}
