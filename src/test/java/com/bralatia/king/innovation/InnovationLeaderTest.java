/*
 * Drives the leader's innovation screens under Robolectric against a scripted backend. Each test
 * logs in, registers a reply per backend command, taps views, and then checks both what the
 * screens show and the JSON the app sent. openUnderList opens the subordinates' list, and
 * openDetail builds on it to open one subordinate's innovation; most tests start from one of the
 * two. detail varies the detail reply by approval level and check state, while UNDER_ROW and TREE
 * are fixed bodies for the list and the staff tree. Each test registers a reply before the tap
 * that makes the app ask for it.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.innovation.InnovationDepartmentCountActivity;
import com.bralatia.king.ui.innovation.InnovationDetailUnderActivity;
import com.bralatia.king.ui.innovation.InnovationLeaderTreeChoiseActivity;
import com.bralatia.king.ui.innovation.InnovationPersonalCountActivity;
import com.bralatia.king.ui.innovation.InnovationPersonalListActivity;
import com.bralatia.king.ui.innovation.InnovationSearchUnderV2Activity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The leader's side of the innovation book: subordinates' list, review and score, person list, search, statistics. */
@RunWith(RobolectricTestRunner.class)
public class InnovationLeaderTest {
    /**
     * One row of the subordinates' list for content 41, with an empty Type and no pictures.
     * openDetail checks that it renders in view order as name, time, department/job, key point and
     * status, and detail reuses ContentID 41 so the row and its detail match.
     */
    static final String UNDER_ROW = "{\"ContentID\":41,\"Status\":\"待审批\",\"Type\":\"\",\"Content1\":\"库存盘点改用扫码\","
            + "\"InsertDateTime\":\"2024-04-02 08:30\",\"ImageDataSet\":[],\"ConnectPhone\":\"13800000009\","
            + "\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"DepartmentName\":\"仓储部\",\"JobName\":\"库管\"}";
    /** The staff tree of LeaderTreeView(2): one department with one person. */
    static final String TREE = "{\"resultcode\":0,\"DataSet2\":[{\"DepartmentID\":\"D7\",\"DepartmentName\":\"仓储部\","
            + "\"IsShowToTop\":1,\"LeaderDepartmentID\":\"0\"}],\"DataSet1\":[{\"ConnectPhone\":\"13800000009\","
            + "\"DepartmentID\":\"D7\",\"DepartmentName\":\"仓储部\",\"UserName\":\"王五\",\"JobName\":\"库管\","
            + "\"PhotoUrl\":\"\",\"ConfigID\":21}]}";

    /**
     * A fresh backend for each test, started in setUp and stopped in tearDown, so registered
     * replies and recorded requests never carry over from one test to the next.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Registered before any login so that the Harness.logIn call inside openUnderList finds a
        // user info reply.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the detail reply for content 41. With isReallyLeader 1 the screen shows "直接主管审批" and
     * hides mOneBtn; with 0 it shows "上级主管审批" and mOneBtn skips. leader1IsCheck "0" leaves the
     * scoring form open. "1" is the reply served after a score is saved: the first leader's memo
     * "<可行>" and value B then appear as "评价：<可行>" and "B分".
     */
    static String detail(int isReallyLeader, String leader1IsCheck) {
        return "{\"ResultCode\":0,\"ContentDataSet\":[{\"ContentID\":41,\"isReallyLeader\":" + isReallyLeader
                + ",\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"DepartmentName\":\"仓储部\",\"JobName\":\"库管\","
                + "\"InsertDateTime\":\"2024-04-02 08:30\",\"Content1\":\"库存盘点改用扫码\",\"Content2\":\"手工记账\","
                + "\"Content3\":\"盘点快一倍\",\"Leader1_IsCheck\":\"" + leader1IsCheck + "\",\"Leader1_Memo\":\"<可行>\","
                + "\"Leader1_DataTime\":\"2024-04-03\",\"Leader1_Value\":\"B\",\"Leader2_IsCheck\":\"0\","
                + "\"ReaderDataSet\":[],\"ImageDataSet\":[]}]}";
    }

    /**
     * The list reply has to be in place before mBtn3 is tapped, because clickLeaderMenu hands back
     * the intent that the tap started and the launched screen loads at once. The helper asserts
     * the target class and returns only after at least one row is bound.
     */
    private InnovationUnderListActivity openUnderList() {
        server.reply("InnovationBook_GET_Content_My_Under2", InnovationMyTest.list(UNDER_ROW));
        Intent i = Harness.clickLeaderMenu(Harness.logIn(), R.id.mBtn3);
        assertEquals(InnovationUnderListActivity.class.getName(), i.getComponent().getClassName());
        InnovationUnderListActivity a = Harness.launch(i);
        InnovationSupport.awaitRows((ListView) a.findViewById(R.id.mSuggestionList), 1);
        return a;
    }

    /**
     * Opens content 41 from row 0 of the subordinates' list. The detail reply is registered before
     * the row is tapped, so the detail screen's first load is answered.
     */
    private InnovationDetailUnderActivity openDetail(int isReallyLeader) {
        InnovationUnderListActivity a = openUnderList();
        ListView list = a.findViewById(R.id.mSuggestionList);
        View row = Harness.row(list, 0);
        // shownTexts lists the row's texts in view order, so the whole list is compared, including
        // the "department/job" join.
        assertEquals("[王五, 2024-04-02 08:30, 仓储部/库管, 库存盘点改用扫码, 待审批]", Harness.shownTexts(row).toString());
        server.reply("InnovationBook_GET_Content_My_Under_Detail", detail(isReallyLeader, "0"));
        row.findViewById(R.id.mItemLayout).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationDetailUnderActivity.class.getName(), i.getComponent().getClassName());
        InnovationDetailUnderActivity d = Harness.launch(i);
        // The detail arrives asynchronously; a non-empty keyPointEt is taken as the sign that the
        // reply has been bound.
        Harness.idleUntil(() -> ((TextView) d.findViewById(R.id.keyPointEt)).getText().length() > 0);
        return d;
    }

    @Test
    public void theDirectLeaderReadsAndScoresASubordinatesInnovation() throws Exception {
        InnovationDetailUnderActivity d = openDetail(1);
        // Opening a subordinate's detail also records a read. SAVE_Reader carries the key in
        // lowercase (contentid), unlike SAVE_Score2 further down.
        assertEquals(41, server.lastRequest("InnovationBook_SAVE_Reader").json().getInt("contentid"));
        List<String> shown = Harness.shownTexts(d);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王五", "仓储部 库管", "库存盘点改用扫码", "手工记账",
                "盘点快一倍", "直接主管审批", "暂无记录")));
        // For the direct leader only mTwoBtn, the save-score button, stays; the skip button is
        // gone.
        assertEquals(View.GONE, d.findViewById(R.id.mOneBtn).getVisibility());

        // The first press has neither a comment nor a score. The comment is checked first, so the
        // toast is "请输入评语", and lastRequest returns null because no score request was made.
        d.findViewById(R.id.mTwoBtn).performClick();
        assertEquals("请输入评语", Harness.latestToast());
        assertNull(server.lastRequest("InnovationBook_SAVE_Score2"));

        // Both replies are set before the second press. After saving, the screen loads the detail
        // again, and the reply with check state "1" is what hides scoreLayout and shows the
        // comment and score.
        server.reply("InnovationBook_SAVE_Score2", "{\"resultcode\":0}");
        server.reply("InnovationBook_GET_Content_My_Under_Detail", detail(1, "1"));
        // score2Check is the choice that the request below reports as Score "B".
        d.findViewById(R.id.score2Check).performClick();
        ((EditText) d.findViewById(R.id.mContentEt)).setText("<可行>");
        d.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(() -> d.findViewById(R.id.scoreLayout).getVisibility() == View.GONE);
        JSONObject sent = server.lastRequest("InnovationBook_SAVE_Score2").json();
        // This request uses ContentID with a capital C, while SAVE_Reader and SAVE_Score_Skip use
        // contentid; org.json keys are case-sensitive.
        assertEquals(41, sent.getInt("ContentID"));
        assertEquals("B", sent.getString("Score"));
        assertEquals("<可行>", sent.getString("Comment"));
        assertTrue(Harness.shownTexts(d).containsAll(Arrays.asList("直接主管", "评价：<可行>", "B分")));
    }

    @Test
    public void aCommentWithoutAScoreIsNotSent() throws Exception {
        // Here the comment is filled and no score is chosen. This gets past the comment check of
        // the test above and stops at the score check, with toast "请选择评分".
        InnovationDetailUnderActivity d = openDetail(1);
        ((EditText) d.findViewById(R.id.mContentEt)).setText("可行");
        d.findViewById(R.id.mTwoBtn).performClick();
        assertEquals("请选择评分", Harness.latestToast());
        assertNull(server.lastRequest("InnovationBook_SAVE_Score2"));
    }

    @Test
    public void theUpperLeaderMaySkipScoring() throws Exception {
        // isReallyLeader 0 makes this user the upper leader, whose screen offers mOneBtn to skip
        // scoring.
        InnovationDetailUnderActivity d = openDetail(0);
        assertEquals("上级主管审批", ((TextView) d.findViewById(R.id.leaderLevelTv)).getText().toString());
        server.reply("InnovationBook_SAVE_Score_Skip", "{\"resultcode\":0}");
        d.findViewById(R.id.mOneBtn).performClick();
        // The skip request completes off the main thread, so the test waits for the "已跳过！" toast
        // before reading the recorded request.
        Harness.idleUntil(() -> "已跳过！".equals(Harness.latestToast()));
        assertEquals(41, server.lastRequest("InnovationBook_SAVE_Score_Skip").json().getInt("contentid"));
    }

    @Test
    public void theAvatarOpensThatPersonsInnovations() throws Exception {
        InnovationUnderListActivity a = openUnderList();
        View row = Harness.row((ListView) a.findViewById(R.id.mSuggestionList), 0);
        // The personal list is answered with InnovationMyTest.ROW_SUBMITTED, which has no name
        // fields, so the header checked below can only come from the tapped subordinate row.
        server.reply("InnovationBook_GET_Content_My3", InnovationMyTest.list(InnovationMyTest.ROW_SUBMITTED));
        // The head image mHeadIv, not mItemLayout, opens the personal list; the person is
        // requested by the ConnectPhone of UNDER_ROW.
        row.findViewById(R.id.mHeadIv).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationPersonalListActivity.class.getName(), i.getComponent().getClassName());
        Activity p = Harness.launch(i);
        ListView list = p.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(list, 1);
        assertEquals("王五", ((TextView) p.findViewById(R.id.mName)).getText().toString());
        assertEquals("仓储部/库管", ((TextView) p.findViewById(R.id.mJob)).getText().toString());
        assertEquals("13800000009", server.lastRequest("InnovationBook_GET_Content_My3").json().getString("ConnectPhone"));
        // Index 1 because personal rows show the time first, as in InnovationMyTest.
        assertEquals("包装改为可回收", Harness.shownTexts(Harness.row(list, 0)).get(1));
    }

    @Test
    public void aPersonsListMenuOpensTheStatistics() {
        InnovationUnderListActivity a = openUnderList();
        server.reply("InnovationBook_GET_Content_My3", InnovationMyTest.list(InnovationMyTest.ROW_SUBMITTED));
        Harness.row((ListView) a.findViewById(R.id.mSuggestionList), 0).findViewById(R.id.mHeadIv).performClick();
        Activity p = Harness.launch(Harness.awaitStarted());
        // Only the started intent is checked; the statistics screen is not launched, so no count
        // reply is needed.
        InnovationSupport.menu(p, "统计");
        assertEquals(InnovationPersonalCountActivity.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void searchBySubordinateSendsTheChosenConfigId() throws Exception {
        InnovationUnderListActivity a = openUnderList();
        InnovationSupport.menu(a, "搜索");
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationSearchUnderV2Activity.class.getName(), i.getComponent().getClassName());
        InnovationSearchUnderV2Activity search = Harness.launch(i);

        // TREE is registered before the department tap, because the tree screen asks for
        // LeaderTreeView2 as soon as it opens.
        server.reply("InnovationBook_LeaderTreeView2", TREE);
        search.findViewById(R.id.department).performClick();
        Intent treeIntent = Harness.awaitStarted();
        assertEquals(InnovationLeaderTreeChoiseActivity.class.getName(), treeIntent.getComponent().getClassName());
        Activity tree = Harness.launch(treeIntent);
        assertEquals("选择部门", ((TextView) tree.findViewById(R.id.backText)).getText().toString());
        // Opens the department row first, which makes its person row appear, and then clicks that
        // person.
        InnovationSupport.pickInTree(tree, "仓储部", "王五");
        // Delivers the tree screen's result to the search screen, after which the department label
        // reads "name department job" for the chosen person.
        Harness.returnResult(search, treeIntent, tree);
        assertEquals("王五 仓储部 库管", ((TextView) search.findViewById(R.id.department)).getText().toString());

        ((EditText) search.findViewById(R.id.keyWordEt)).setText("扫码");
        search.findViewById(R.id.mSaveBtn).performClick();
        ListView found = search.findViewById(R.id.mSuggestionList);
        InnovationSupport.awaitRows(found, 1);
        // The search reuses the subordinates' list command with filters added. No new reply was
        // registered, so the reply from openUnderList still answers it with one row.
        JSONObject sent = server.lastRequest("InnovationBook_GET_Content_My_Under2").json();
        // The person's ConfigID 21 from TREE is sent as the string "21".
        assertEquals("21", sent.getString("ConfigID"));
        assertEquals("扫码", sent.getString("SelKeyWord"));
        assertEquals("王五", Harness.shownTexts(Harness.row(found, 0)).get(0));
    }

    @Test
    public void departmentStatisticsShowYearsAndTheTappedMonthsRanking() throws Exception {
        InnovationUnderListActivity a = openUnderList();
        // DataSet2 gives one year row; tapping it fills yearInfoLayout from PersonDataSet.
        // DataSet1 gives month "三", which is drawn as the bar at x 3 with Score 30; tapping it
        // shows "3月" and that month's ranking. In both rankings the count comes out as "2件" and
        // the score as "18分".
        server.reply("InnovationBook_CountRecord_Under", "{\"ResultCode\":0,\"DataSet1\":[{\"Month\":\"三\",\"Score\":30,"
                + "\"Count\":3,\"ScoreOrder\":2,\"CountOrder\":1,\"ScorePersonDataSet\":[{\"PhotoUrl\":\"\",\"Name\":\"王五\","
                + "\"Score\":18,\"Order\":1}],\"CountPersonDataSet\":[{\"Score\":2,\"Order\":1}]}],"
                + "\"DataSet2\":[{\"Year\":2024,\"Score\":30,\"Count\":3,\"ScoreOrder\":2,\"CountOrder\":1,"
                + "\"PersonDataSet\":[{\"PhotoUrl\":\"\",\"Name\":\"王五\",\"Score\":18,\"Count\":2,\"ScoreOrder\":1,\"CountOrder\":1}]}]}");
        InnovationSupport.menu(a, "部门统计");
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationDepartmentCountActivity.class.getName(), i.getComponent().getClassName());
        Activity count = Harness.launch(i);
        LinearLayout years = count.findViewById(R.id.CountYearViewLayout);
        // One child per DataSet2 entry, so exactly one year row is awaited.
        Harness.idleUntil(() -> years.getChildCount() == 1);
        View year = years.getChildAt(0);
        // The year row reads Year, Score, Count, ScoreOrder, CountOrder in that order.
        assertEquals("[2024, 30, 3, 2, 1]", Harness.shownTexts(year).toString());
        year.findViewById(R.id.mItemLayout).performClick();
        assertEquals("[王五, 2件, 18分, 第1名, 第1名]", Harness.shownTexts(year.findViewById(R.id.yearInfoLayout)).toString());

        LinearLayout chart = count.findViewById(R.id.chartViewLayout);
        // tapBar returns the point it hit. Its value 30 equals month "三"'s Score, which shows that
        // the chart plots scores by default.
        assertEquals(30.0, InnovationSupport.tapBar((GraphicalView) chart.getChildAt(0), 3).getValue(), 0);
        assertEquals("3月", ((TextView) count.findViewById(R.id.mDate)).getText().toString());
        assertEquals("[王五, 2件, 18分, 第1名, 第1名]",
                Harness.shownTexts(count.findViewById(R.id.monthInfoDetailList)).toString());
    }
}
