package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.widget.BehaviorEvaluationSplineChartView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My monthly behaviour evaluation (home tile 6): the states of a month, its scores and chart, my evaluators. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluationTest {
    /**
     * Replaced for each test; anUnreachableServerShowsTheTimeoutMessage swaps in a fresh instance
     * so that tearDown still has a running backend to stop.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Only starts the backend; the index reply differs from test to test.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        // Reads through the decor view, so any view of the window can be found by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if the id is missing under root and a ClassCastException
        // if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedMonthShowsScoresChartAndRankings() throws Exception {
        // Departments: D1 with 10 people, D2 with 4, and the company under an empty DepartmentID
        // with 40. MonthDataSet gives each month's ranking per department for 202401 and 202403.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + FINISHED + "\"," + period("202403") + ",\"Score\":86.7,"
                + "\"Level1Score\":-2,\"Level2Score\":-1,\"Level3Score\":0,\"Level4Score\":30,\"Level5Score\":25,\"Level6Score\":-3,"
                + "\"SelfScore\":90,\"ColleagueScore\":84,\"LeaderScore\":88,\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, FINISHED, 90) + "," + user(2, 21, "李四", FINISHED, 84) + ","
                + user(1, 31, "赵六", FINISHED, 88) + "],\"DepartmentDataSet\":["
                + "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"UserCount\":10},"
                + "{\"DepartmentID\":\"D2\",\"DepartmentName\":\"一组\",\"UserCount\":4},"
                + "{\"DepartmentID\":\"\",\"DepartmentName\":\"公司\",\"UserCount\":40}],\"MonthDataSet\":["
                + "{\"Month\":\"202401\",\"Score\":80,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":4},"
                + "{\"DepartmentID\":\"D2\",\"Ranking\":2},{\"DepartmentID\":\"\",\"Ranking\":9}]},"
                + "{\"Month\":\"202403\",\"Score\":86.7,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":2},"
                + "{\"DepartmentID\":\"D2\",\"Ranking\":1},{\"DepartmentID\":\"\",\"Ranking\":3}]}]}");
        Activity my = openMy(server);

        // The first index request asks with an empty Month; the month shown afterwards comes from
        // the reply.
        assertEquals("", server.lastRequest("GET_BehaviorAssessment_Index_My").json().getString("Month"));
        assertEquals("2024年03月", text(my, R.id.planTimeTv));
        // A Score of 86.7 is shown as 86: the fraction is dropped, not rounded up to 87.
        assertEquals("86", text(my.findViewById(R.id.mBeEval05), R.id.mScoreTv));
        // 30 and -3 are the Level4Score and Level6Score of the reply.
        assertEquals("30", text(my, R.id.mSubScorePerTv00));
        assertEquals("-3", text(my, R.id.mSubScorePerTv11));
        // The self, colleague and leader figures come from SelfScore 90, ColleagueScore 84 and
        // LeaderScore 88.
        assertEquals("90", text(my, R.id.mMyEvalTv));
        assertEquals("84", text(my, R.id.mColleagueEvalTv));
        assertEquals("88", text(my, R.id.mUnderEvalTv));
        // Company rank: in 202403 the empty DepartmentID has Ranking 3 and UserCount 40, giving
        // 3/40.
        assertEquals("3/40", text(my, R.id.mTotalRankTv));
        assertEquals("研发部排名", text(my, R.id.mSubRankTitleTv));
        // The first department, 研发部 (D1), is the default: Ranking 2 of UserCount 10 gives 2/10.
        assertEquals("2/10", text(my, R.id.mSubRankTv));
        BehaviorEvaluationSplineChartView chart = my.findViewById(R.id.SpLineChart);
        // The chart's current month is the reply's Month, 202403.
        assertEquals("202403", chart.getThisMonthDataSet().getMonth());

        // the department list offers the two departments, not the company; picking one re-ranks
        ViewGroup departments = my.findViewById(R.id.departmentDialog);
        // Tapping the rank figure opens the department list.
        my.findViewById(R.id.mSubRankTv).performClick();
        assertEquals(View.VISIBLE, departments.getVisibility());
        assertEquals(2, departments.getChildCount());
        TextView second = departments.getChildAt(1).findViewById(R.id.mContent);
        // Each entry reads 在…中的排名; the second entry is 一组 (D2).
        assertEquals("在一组中的排名", second.getText().toString());
        second.performClick();
        assertEquals("一组排名", text(my, R.id.mSubRankTitleTv));
        // D2 has Ranking 1 in 202403 over UserCount 4, giving 1/4, and choosing it also hides the
        // list.
        assertEquals("1/4", text(my, R.id.mSubRankTv));
        assertEquals(View.GONE, departments.getVisibility());
    }

    /**
     * Builds an index reply with me as a waiting first entry; people is appended as it is, so
     * callers start it with a comma or pass an empty string.
     */
    private static String index(String status, int masterId, String month, String people) {
        return "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,\"MasterID\":" + masterId
                + ",\"Status\":\"" + status + "\"," + period(month) + ",\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, WAITING, 0) + people + "]}";
    }

    @Test
    public void aMonthNotYetOpenShowsOnlyTheNextDate() {
        // A MasterID of 0 and an empty Status describe a month not yet open; the reply gives only
        // OpenDateTime.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":0,\"OpenDateTime\":\"2024-03-05 09:00:00\",\"Status\":\"\"}");
        Activity my = openMy(server);
        assertEquals(View.VISIBLE, my.findViewById(R.id.mBeEval01).getVisibility());
        // An OpenDateTime of 2024-03-05 yields 2024年5月5日, written without leading zeros.
        assertEquals("下次评估时间：2024年5月5日", text(my, R.id.mNextTimeTv));
        // In this state the menu, the period and status row and the period tips are all hidden.
        assertEquals(View.GONE, my.findViewById(R.id.mOverflowRlyt).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mTimeAndStatusRtly).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mEvalTimeTipsTv).getVisibility());
    }

    @Test
    public void draftEvaluatorsCanBeRemovedAndSubmitted() throws Exception {
        // Two waiting colleagues, 21 and 22, are my draft evaluators.
        server.reply("GET_BehaviorAssessment_Index_My", index(DRAFT, 7, "202403",
                "," + user(2, 21, "李四", WAITING, 0) + "," + user(2, 22, "王五", WAITING, 0)));
        server.reply("DELETE_BehaviorAssessment_Colleague_C2M_My", result("DELETE_BehaviorAssessment_Colleague_C2M_My", 0, "删除成功"));
        // The submit reply fails with resultcode 1 and a description, which lets the test check
        // how a failure is reported.
        server.reply("SUBMIT_BehaviorAssessment_Colleague_C2M_My", result("SUBMIT_BehaviorAssessment_Colleague_C2M_My", 1, "评估人不足"));
        Activity my = openMy(server);
        // With evaluators present a draft shows mBeEval03 and hides mBeEval02;
        // anUnreachableServerShowsTheTimeoutMessage shows mBeEval02 for a draft with none.
        assertEquals(View.VISIBLE, my.findViewById(R.id.mBeEval03).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mBeEval02).getVisibility());
        // period("202403") gives an OpenDateTime of 2024-03-01 08:00 and a CloseDateTime of
        // 2024-03-20 18:00, and the tips show them as dates only.
        assertEquals("评估时间：2024年03月01日-2024年03月20日", text(my, R.id.mEvalTimeTipsTv));
        assertEquals("草稿", text(my, R.id.stateTv));
        GridView grid = my.findViewById(R.id.mColleagueGv);
        // Three cells for a reply that lists two colleagues.
        assertEquals(3, grid.getAdapter().getCount());

        // The item is clicked first; then a fresh cell is built for position 1, which holds 王五,
        // and its delete icon is tapped.
        Harness.clickItem(grid, 1);
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("王五", text(cell, R.id.mNameTv));
        cell.findViewById(R.id.mDeleteIv).performClick();
        // The delete is followed by a second index request; waiting for it also means the delete
        // reply has been handled.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 2);
        JSONObject delete = server.lastRequest("DELETE_BehaviorAssessment_Colleague_C2M_My").json();
        // The delete names 王五 by ConfigID 22 together with the month.
        assertEquals("22", delete.getString("ConfigID"));
        assertEquals("202403", delete.getString("Month"));
        assertToast("删除成功");
        // The refetch asks for the current month, 202403, and not the empty Month of the first
        // request.
        assertEquals("202403", server.lastRequest("GET_BehaviorAssessment_Index_My").json().getString("Month"));

        my.findViewById(R.id.mSubmitMyEvalBtn).performClick();
        // Even the failed submit is followed by a third index request, and its resultdesc is shown
        // as a toast.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 3);
        assertEquals("202403", server.lastRequest("SUBMIT_BehaviorAssessment_Colleague_C2M_My").json().getString("Month"));
        assertToast("评估人不足");
    }

    @Test
    public void aSubmissionWaitingForAuditCanBeWithdrawnAndOtherMonthsOpened() throws Exception {
        server.reply("GET_BehaviorAssessment_Index_My", index(PENDING_AUDIT, 7, "202403", "," + user(2, 21, "李四", WAITING, 0)));
        server.reply("CANCELSUBMIT_BehaviorAssessment_Colleague_C2M_My", result("CANCELSUBMIT_BehaviorAssessment_Colleague_C2M_My", 0, "已撤销"));
        Activity my = openMy(server);
        // While the month waits for audit the screen shows mBeEval06 and hides mBeEval03, the
        // section a draft shows.
        assertEquals(View.VISIBLE, my.findViewById(R.id.mBeEval06).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mBeEval03).getVisibility());
        GridView audited = my.findViewById(R.id.mAuditColleagueGv);
        // One colleague in the reply gives one cell in the audit grid.
        assertEquals(1, audited.getAdapter().getCount());
        // The withdrawal sends the month and is followed by a second index request.
        my.findViewById(R.id.mCancelSubmitMyEvalBtn).performClick();
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 2);
        assertEquals("202403", server.lastRequest("CANCELSUBMIT_BehaviorAssessment_Colleague_C2M_My").json().getString("Month"));
        assertToast("已撤销");

        // The next-month button asks the index for 202404, the month after 202403.
        my.findViewById(R.id.nextTimeIbt).performClick();
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 3);
        assertEquals("202404", server.lastRequest("GET_BehaviorAssessment_Index_My").json().getString("Month"));
    }

    @Test
    public void anUnreachableServerShowsTheTimeoutMessage() {
        // A draft with no colleagues.
        server.reply("GET_BehaviorAssessment_Index_My", index(DRAFT, 7, "202403", ""));
        Activity my = openMy(server);
        assertEquals(View.VISIBLE, my.findViewById(R.id.mBeEval02).getVisibility());
        // With the backend stopped, the index request started by the previous-month button cannot
        // be answered.
        server.stop();
        my.findViewById(R.id.preTimeIbt).performClick();
        Harness.idleUntil(() -> Harness.toasts().contains("网络连接超时，请稍后重试"));
        // A fresh backend is assigned to the field so that tearDown has one to stop.
        server = Harness.startServer();
    }

    /** Taps the n-th point (from 0) of a chart with points at x = 1..count, as laid out and drawn. */
    private static void tapPoint(BehaviorEvaluationSplineChartView chart, int n, int count, double score) {
        // Density turns the dp insets below into pixels.
        float d = chart.getResources().getDisplayMetrics().density;
        int w = chart.getWidth();
        int h = chart.getHeight();
        // Draws the chart once into an off-screen bitmap of its own size before touching it.
        chart.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        // Plot area: 10 px from the left, 20 dp from the right, 50 dp from the top and 30 dp from
        // the bottom, each dp inset truncated to whole pixels.
        float left = 10;
        float right = w - (int) (20 * d);
        float top = (int) (50 * d);
        float bottom = h - (int) (30 * d);
        // Points sit at steps 1..count of count equal steps. For example, with density 1 and width
        // 420 the right edge is 400, and n = 1 of count 3 gives x = 10 + 2·390/3 = 270.
        float x = left + (n + 1) * (right - left) / count;
        // The score scales linearly from bottom (0) to top (100). With height 300, top 50 and
        // bottom 270, a score of 60 gives y = 270 − 0.6·220 = 138.
        float y = (float) (bottom - score / 100 * (bottom - top));
        // A down and an up at the same spot make one tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingAPointOfTheChartShowsTheRankingsOfThatMonth() {
        // Three months scored 50, 60 and 86; D2 (新组) has rankings only for 202401 and 202403.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + FINISHED + "\"," + period("202403") + ",\"Score\":86,\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, FINISHED, 86) + "],\"DepartmentDataSet\":["
                + "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"UserCount\":10},"
                + "{\"DepartmentID\":\"D2\",\"DepartmentName\":\"新组\",\"UserCount\":3},"
                + "{\"DepartmentID\":\"\",\"DepartmentName\":\"公司\",\"UserCount\":40}],\"MonthDataSet\":["
                + "{\"Month\":\"202311\",\"Score\":50,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":9},"
                + "{\"DepartmentID\":\"\",\"Ranking\":35}]},"
                + "{\"Month\":\"202401\",\"Score\":60,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":7},"
                + "{\"DepartmentID\":\"D2\",\"Ranking\":2},{\"DepartmentID\":\"\",\"Ranking\":30}]},"
                + "{\"Month\":\"202403\",\"Score\":86,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":2},"
                + "{\"DepartmentID\":\"D2\",\"Ranking\":1},{\"DepartmentID\":\"\",\"Ranking\":3}]}]}");
        Activity my = openMy(server);
        BehaviorEvaluationSplineChartView chart = my.findViewById(R.id.SpLineChart);
        assertEquals("3/40", text(my, R.id.mTotalRankTv));
        // The second of three points is 202401, with score 60.
        tapPoint(chart, 1, 3, 60); // January
        // 202401 rankings: company 30 of 40, D1 7 of 10.
        assertEquals("30/40", text(my, R.id.mTotalRankTv));
        assertEquals("7/10", text(my, R.id.mSubRankTv));

        // 新组 began in January: its first point is January
        my.findViewById(R.id.mSubRankTitleTv).performClick();
        ((ViewGroup) my.findViewById(R.id.departmentDialog)).getChildAt(1).findViewById(R.id.mContent).performClick();
        // Choosing another department shows the 202403 rankings again: company 3/40 and D2 1 of 3.
        assertEquals("新组排名", text(my, R.id.mSubRankTitleTv));
        assertEquals("3/40", text(my, R.id.mTotalRankTv));
        assertEquals("1/3", text(my, R.id.mSubRankTv));
        // 新组 has only two points, so January is now the first of two.
        tapPoint(chart, 0, 2, 60);
        assertEquals("30/40", text(my, R.id.mTotalRankTv));
        // In 202401 D2 has Ranking 2 of 3.
        assertEquals("2/3", text(my, R.id.mSubRankTv));
    }

    @Test
    public void aFirstTapOnTheFirstPointShowsTheRankingsOfThatMonth() {
        // Only two months are given, so January is the first of two points.
        server.reply("GET_BehaviorAssessment_Index_My", "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,"
                + "\"MasterID\":7,\"Status\":\"" + FINISHED + "\"," + period("202403") + ",\"Score\":86,\"DetailDataSet\":["
                + user(0, 11, Harness.USER_NAME, FINISHED, 86) + "],\"DepartmentDataSet\":["
                + "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"UserCount\":10},"
                + "{\"DepartmentID\":\"\",\"DepartmentName\":\"公司\",\"UserCount\":40}],\"MonthDataSet\":["
                + "{\"Month\":\"202401\",\"Score\":60,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":7},"
                + "{\"DepartmentID\":\"\",\"Ranking\":30}]},"
                + "{\"Month\":\"202403\",\"Score\":86,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":2},"
                + "{\"DepartmentID\":\"\",\"Ranking\":3}]}]}");
        Activity my = openMy(server);
        assertEquals("3/40", text(my, R.id.mTotalRankTv));
        // The first tap on this chart, on its first point.
        tapPoint(my.findViewById(R.id.SpLineChart), 0, 2, 60); // January
        assertEquals("30/40", text(my, R.id.mTotalRankTv));
        assertEquals("7/10", text(my, R.id.mSubRankTv));
    }
}
