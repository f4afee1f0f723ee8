/*
 * Robolectric tests for the occupation tab on the main screen. Each test stores a
 * GET_OccupationLevel_Month_My reply on the server started in setUp. It then opens the tab:
 * OccupationSupport logs in, clicks mBehaviorEvaluation and waits until monthScore has text.
 * Finally it checks the texts and visibilities that the reply produced. The month ranking reads
 * Ranking/UserCount and the year ranking YearRanking/UserCount, for the department shown on
 * sortBtn. tearDown settles the server before stopping it, so that no late answer from one test
 * reaches the next.
 */
package com.bralatia.king.occupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The occupation tab: this month's and this year's efficiency with the ranking in a department. */
@RunWith(RobolectricTestRunner.class)
public class OccupationLevelTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Each test gets its own server. Replies must be stored with reply() before the screen
        // asks for them, because openOccupationTab waits for the answer to be drawn.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        // settle runs the looper until the request count stays the same for three rounds in a row.
        // Stopping the server first could let an answer that is still on its way reach the next
        // test.
        OccupationSupport.settle(server);
        server.stop();
    }

    /**
     * Casts to TextView, so the id must name one. The returned text is empty until the reply has
     * been shown.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsMonthAndYearScoresWithRanking() {
        // monthMy gives month 85 and year 77. D1 ranks 4 this month and 2 this year out of 10
        // users, so the rankings read 4/10 and 2/10.
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
        Activity main = OccupationSupport.openOccupationTab(server);
        assertEquals("85", text(main, R.id.monthScore));
        assertEquals("4/10", text(main, R.id.MonthSortAndCount));
        assertEquals("77", text(main, R.id.yearScore));
        assertEquals("2/10", text(main, R.id.YearSortAndCount));
        assertEquals("本月实时工作效能值", text(main, R.id.monthTitle));
        assertEquals("按研发部排名", text(main, R.id.sortBtn));
        assertEquals("工程师", text(main, R.id.JobName));
        assertEquals("三段", text(main, R.id.duanName));
        // A non-empty OccupationLevel keeps the level row visible. In the next test an empty one
        // hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.levelLayout).getVisibility());
    }

    @Test
    public void anotherDepartmentRanksByItAndNoLevelHidesTheLevel() {
        String now = OccupationSupport.now();
        // This reply has an empty OccupationLevel and two departments: D1 from the helpers, and D2
        // with YearRanking 9 out of UserCount 50 and month Ranking 12. D2's month entry has no
        // UserCount, so the expected 12/50 shows that the count comes from the year-level
        // DepartmentDataSet.
        server.reply("GET_OccupationLevel_Month_My", "{\"resultcode\":0,\"YearScore\":77,\"JobName\":\"工程师\","
                + "\"OccupationLevel\":\"\",\"DepartmentDataSet\":[" + OccupationSupport.department() + ",{\"DepartmentID\":\"D2\","
                + "\"DepartmentName\":\"总公司\",\"YearRanking\":9,\"UserCount\":50}],\"MonthDataSet\":[{\"Month\":\"" + now
                + "\",\"Score\":85,\"DepartmentDataSet\":[" + OccupationSupport.monthDepartment() + ",{\"DepartmentID\":\"D2\","
                + "\"Ranking\":12}]}]}");
        Activity main = OccupationSupport.openOccupationTab(server);
        assertEquals(View.GONE, main.findViewById(R.id.levelLayout).getVisibility());
        ViewGroup choices = main.findViewById(R.id.departmentDialog);
        // There is one choice row per entry of the top-level DepartmentDataSet.
        assertEquals(2, choices.getChildCount());
        // sortBtn opens the department list. Picking a row closes it and switches both rankings to
        // that department.
        main.findViewById(R.id.sortBtn).performClick();
        assertEquals(View.VISIBLE, choices.getVisibility());
        TextView second = choices.getChildAt(1).findViewById(R.id.mContent);
        assertEquals("按总公司排名", second.getText().toString());
        second.performClick();
        assertEquals(View.GONE, choices.getVisibility());
        assertEquals("按总公司排名", text(main, R.id.sortBtn));
        // Both rankings now come from D2: 12 of 50 this month and 9 of 50 this year.
        assertEquals("12/50", text(main, R.id.MonthSortAndCount));
        assertEquals("9/50", text(main, R.id.YearSortAndCount));
    }

    @Test
    public void tappingLastMonthOnTheCurveShowsItsScoreAndRanking() throws Exception {
        String now = OccupationSupport.now();
        String last = OccupationSupport.lastMonth();
        // MonthDataSet lists last month before this month, so point 0 of the curve is last month,
        // with score 70 and Ranking 6 in D1.
        server.reply("GET_OccupationLevel_Month_My", "{\"resultcode\":0,\"YearScore\":77,\"JobName\":\"工程师\","
                + "\"OccupationLevel\":\"三段\",\"DepartmentDataSet\":[" + OccupationSupport.department() + "],\"MonthDataSet\":["
                + "{\"Month\":\"" + last + "\",\"Score\":70,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":6}]},"
                + "{\"Month\":\"" + now + "\",\"Score\":85,\"DepartmentDataSet\":[" + OccupationSupport.monthDepartment() + "]}]}");
        Activity main = OccupationSupport.openOccupationTab(server);
        View chart = main.findViewById(R.id.spLineChart);
        // tapPoint draws the chart first so that point positions exist, then sends an ACTION_UP at
        // point 0.
        OccupationSupport.tapPoint(chart, 0);
        // The shown score changes only after the looper runs, so the test waits for it instead of
        // asserting at once.
        Harness.idleUntil(() -> "70".equals(text(main, R.id.monthScore)));
        // The title uses the month number without a leading zero. For 202403, substring(4) is
        // "03", which parses to 3.
        assertEquals(Integer.parseInt(last.substring(4)) + "月实时工作效能值", text(main, R.id.monthTitle));
        assertEquals("6/10", text(main, R.id.MonthSortAndCount));
    }

    @Test
    public void aFailedReplyIsToldAndShowsNothing() {
        // A non-zero resultcode: the tab must show the toast asserted below and fill in no scores.
        server.reply("GET_OccupationLevel_Month_My", "{\"resultcode\":1,\"resultdesc\":\"错误\"}");
        // The tab is opened by hand rather than through openOccupationTab, which waits for
        // monthScore to get text that never comes here.
        Activity main = Harness.logIn();
        main.findViewById(R.id.mBehaviorEvaluation).performClick();
        Harness.idleUntil(() -> "网络异常".equals(Harness.latestToast()));
        assertEquals("", text(main, R.id.monthScore));
        assertTrue(Arrays.asList("", null).contains(text(main, R.id.yearScore)));
    }
}
