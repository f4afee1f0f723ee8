/*
 * Exercises a leader's view of subordinates: the occupation-level ranking reached from home tile
 * 8, and one subordinate's month and year pages and their detail screens. setUp registers every
 * reply that login, the ranking and the subordinate pages need. Each test starts from openRanking,
 * which returns only once the single ranked row is laid out. The tests check shown texts and that
 * every subordinate request and started intent carries SUB_PHONE, including after a tapped chart
 * point, a changed filter or a recreated activity.
 */
package com.bralatia.king.occupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.occupation.MonthAssessmentActivity;
import com.bralatia.king.ui.occupation.UnderOccupationActivity;
import com.bralatia.king.ui.occupation.UnderOccupationRankActivity;
import com.linearlistview.LinearListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** A leader's ranking of subordinates by occupation level, and one subordinate's month and year. */
@RunWith(RobolectricTestRunner.class)
public class LeaderOccupationTest {
    /**
     * The only ranked subordinate's ConnectPhone, which the tests expect in every subordinate
     * request and in each intent opening his details.
     */
    private static final String SUB_PHONE = "13900000002";
    /**
     * One department (D2, 测试部) and one user whose scores and indexes are shown as pairs like "80"
     * and "排名2".
     */
    private static final String RANKING = "{\"resultcode\":\"0\",\"DepartmentDataSet\":[{\"DepartmentID\":\"D2\","
            + "\"DepartmentName\":\"测试部\"}],\"UserDataSet\":[{\"UserName\":\"李四\",\"ConnectPhone\":\"" + SUB_PHONE + "\","
            + "\"JobName\":\"测试员\",\"MonthScore\":80,\"MonthIndex\":2,\"YearScore\":75,\"YearIndex\":3,"
            + "\"OccupationLevel\":\"二段\",\"LevelIndex\":5,\"PhotoUrl\":\"\"}]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
        // userInfo(1, 0) is the profile this leader login uses, the reverse of the admin tests.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(1, 0));
        server.reply("GET_OccupationLevel_Index_Under", RANKING);
        server.reply("GET_OccupationLevel_Month_Under", OccupationSupport.monthMy());
        // The subordinate month and year replies reuse the personal month and year payloads.
        server.reply("GET_OccupationLevel_Year_Under", OccupationSupport.yearMy());
    }

    @After
    public void tearDown() {
        OccupationSupport.settle(server);
        server.stop();
    }

    /** Home tile 8 (subordinate management) → 职业化考核: the ranking, once its rows are in. */
    private UnderOccupationRankActivity openRanking() {
        Activity main = Harness.logIn();
        GridView grid = main.findViewById(R.id.mFragGv);
        // More than 7 tiles are needed because position 7, the eighth tile, is clicked next.
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 7);
        grid.performItemClick(null, 7, 7);
        // Idling the main looper lets the menu dialog opened by the tile click be shown, so
        // getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.mBtn8).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(UnderOccupationRankActivity.class.getName(), i.getComponent().getClassName());
        UnderOccupationRankActivity rank = Harness.launch(i);
        LinearListView rows = rank.findViewById(R.id.rankLv);
        // One child means the single RANKING user has been laid out.
        Harness.idleUntil(() -> rows.getChildCount() == 1);
        return rank;
    }

    @Test
    public void rankingThenOneSubordinatesMonthAndYear() throws Exception {
        UnderOccupationRankActivity rank = openRanking();
        LinearListView rows = rank.findViewById(R.id.rankLv);
        // assertEquals on the list makes order matter: name, month score, month rank, year score,
        // year rank, level, level rank, with the job name not shown.
        assertEquals(Arrays.asList("李四", "80", "排名2", "75", "排名3", "二段", "排名5"),
                Harness.shownTexts(rows.getChildAt(0)));
        JSONObject sent = server.lastRequest("GET_OccupationLevel_Index_Under").json();
        // The first load asks for all subordinates ("全部下属") and the current month.
        assertEquals("全部下属", sent.getString("departmentId"));
        assertEquals(OccupationSupport.now(), sent.getString("month"));

        rows.getChildAt(0).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(UnderOccupationActivity.class.getName(), i.getComponent().getClassName());
        FragmentActivity under = Harness.launch(i);
        // Waits on one value from the month payload before reading the whole screen.
        Harness.idleUntil(() -> Harness.shownTexts(under).contains("31"));
        List<String> shown = Harness.shownTexts(under);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李四", "测试员", "85", "31", "22", "13", "9", "6", "4")));
        sent = server.lastRequest("GET_OccupationLevel_Month_Under").json();
        assertEquals(SUB_PHONE, sent.getString("connectPhone"));
        assertEquals(OccupationSupport.now(), sent.getString("month"));

        ((ViewPager) under.findViewById(R.id.viewPager)).setCurrentItem(1);
        Harness.idleUntil(() -> server.lastRequest("GET_OccupationLevel_Year_Under") != null);
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Year_Under").json().getString("connectPhone"));
        Harness.idleUntil(() -> Harness.shownTexts(under).contains("70"));
        assertTrue(Harness.shownTexts(under).containsAll(Arrays.asList("70", "25", "18", "三段")));
    }

    @Test
    public void tappingAMonthOnTheSubordinatesCurveShowsItsScoresAndOpensThatMonth() throws Exception {
        String last = OccupationSupport.lastMonth();
        // Inserting an entry at the start of MonthDataSet puts last month at chart point 0 and
        // this month at point 1; the replace only works if the payload contains that exact
        // substring.
        server.reply("GET_OccupationLevel_Month_Under", OccupationSupport.monthMy().replace("\"MonthDataSet\":[",
                "\"MonthDataSet\":[{\"Month\":\"" + last + "\",\"Score\":70,\"Level1Score\":\"21\",\"Level2Score\":\"17\","
                + "\"Level3Score\":\"12\",\"Level4Score\":\"8\",\"Level5Score\":\"7\",\"Level6Score\":\"5\","
                + "\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":6}]},"));
        UnderOccupationRankActivity rank = openRanking();
        ((LinearListView) rank.findViewById(R.id.rankLv)).getChildAt(0).performClick();
        FragmentActivity under = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> Harness.shownTexts(under).contains("31"));
        android.view.View page = Harness.page(under, com.bralatia.king.ui.occupation.UnderMonthEfficiency_F.class);
        android.view.View chart = page.findViewById(R.id.SpLineChart);
        OccupationSupport.tapPoint(chart, 0);
        TextView score = page.findViewById(R.id.monthScore);
        Harness.idleUntil(() -> "70".equals(score.getText().toString()));
        // For a yyyyMM value, substring(4) is the month and parseInt drops a leading zero, so "05"
        // gives a title starting "5月".
        assertEquals(Integer.parseInt(last.substring(4)) + "月实时工作效能值",
                ((TextView) page.findViewById(R.id.monthTitle)).getText().toString());
        // The six blocks show Level1Score to Level6Score in order.
        assertEquals(Arrays.asList("21", "17", "12", "8", "7", "5"), Arrays.asList(
                ((TextView) page.findViewById(R.id.planScore)).getText().toString(),
                ((TextView) page.findViewById(R.id.JobScore)).getText().toString(),
                ((TextView) page.findViewById(R.id.abilityScore)).getText().toString(),
                ((TextView) page.findViewById(R.id.studyScore)).getText().toString(),
                ((TextView) page.findViewById(R.id.createScore)).getText().toString(),
                ((TextView) page.findViewById(R.id.behaviourScore)).getText().toString()));
        page.findViewById(R.id.planLayout).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(MonthAssessmentActivity.class.getName(), i.getComponent().getClassName());
        // The block opens the tapped month, not the current one, for this subordinate.
        assertEquals(last, i.getStringExtra("time"));
        assertEquals(SUB_PHONE, i.getStringExtra("connectPhone"));
        // then this month's point: the blocks open this month again
        OccupationSupport.tapPoint(chart, 1);
        Harness.idleUntil(() -> "85".equals(score.getText().toString()));
        assertEquals("本月实时工作效能值", ((TextView) page.findViewById(R.id.monthTitle)).getText().toString());
        page.findViewById(R.id.planLayout).performClick();
        assertEquals(OccupationSupport.now(), Harness.awaitStarted().getStringExtra("time"));
    }

    @Test
    public void aSubordinatesYearTappedAwayAndBackOpensThisYear() throws Exception {
        // The previous year as a string, one less than OccupationSupport.year().
        String last = String.valueOf(Integer.parseInt(OccupationSupport.year()) - 1);
        // Adds a year entry with score 60 ahead of the current year, which shows 70.
        server.reply("GET_OccupationLevel_Year_Under", OccupationSupport.yearMy().replace("\"YearDataSet\":[",
                "\"YearDataSet\":[{\"Year\":\"" + last + "\",\"Score\":60,\"DepartmentDataSet\":["
                + OccupationSupport.monthDepartment() + "]},"));
        UnderOccupationRankActivity rank = openRanking();
        ((LinearListView) rank.findViewById(R.id.rankLv)).getChildAt(0).performClick();
        FragmentActivity under = Harness.launch(Harness.awaitStarted());
        ((ViewPager) under.findViewById(R.id.viewPager)).setCurrentItem(1);
        android.view.View page = Harness.page(under, com.bralatia.king.ui.occupation.UnderYearEfficiency_F.class);
        TextView score = page.findViewById(R.id.monthScore);
        Harness.idleUntil(() -> "70".equals(score.getText().toString()));
        // Taps away to the previous year (point 0) and back (point 1), waiting for each score in
        // turn.
        for (String shown : Arrays.asList("60", "70")) {
            OccupationSupport.tapPoint(page.findViewById(R.id.SpLineChart), shown.equals("60") ? 0 : 1);
            Harness.idleUntil(() -> shown.equals(score.getText().toString()));
        }
        page.findViewById(R.id.planLayout).performClick();
        android.content.Intent plan = Harness.awaitStarted();
        // After coming back, the block opens the current year.
        assertEquals(OccupationSupport.year(), plan.getStringExtra("time"));
        OccupationSupport.storeYearItems(server);
        // Level items 1, 2, 4, 5 and 6 are the ones given replies and then checked for the
        // subordinate's phone.
        int[] items = {1, 2, 4, 5, 6};
        for (int n : items) {
            // Each level gets its own reply, with values scaled by its number.
            server.reply("GET_OccupationLevel_Month_Level" + n + "_Under", OccupationSupport.yearItem(10 * n, n));
        }
        // Launched only after the replies are registered, because the screen requests them while
        // starting.
        Harness.launch(plan);
        for (int n : items) {
            String command = "GET_OccupationLevel_Month_Level" + n + "_Under";
            Harness.idleUntil(() -> server.lastRequest(command) != null);
            // The command is the assertion message, so a failure names the level whose request
            // lacked the phone.
            assertEquals(command, SUB_PHONE, server.lastRequest(command).json().optString("connectPhone"));
        }
    }

    @Test
    public void aSubordinatesPagesStillAskForHimWhenTheScreenIsRebuilt() throws Exception {
        UnderOccupationRankActivity rank = openRanking();
        ((LinearListView) rank.findViewById(R.id.rankLv)).getChildAt(0).performClick();
        org.robolectric.android.controller.ActivityController<UnderOccupationActivity> c =
                org.robolectric.Robolectric.buildActivity(UnderOccupationActivity.class, Harness.awaitStarted()).setup();
        Harness.idleUntil(() -> server.lastRequest("GET_OccupationLevel_Month_Under") != null);
        // Recreation happens after the first month request, so a second one must follow from the
        // rebuilt screen.
        c.recreate();
        ((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        // A count of 2 means one month request before recreation and one after, and the year
        // request comes from the new pager.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_OccupationLevel_Month_Under") == 2
                && server.lastRequest("GET_OccupationLevel_Year_Under") != null);
        // Both pages of the rebuilt screen must still ask for the same subordinate.
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Month_Under").json().optString("connectPhone"));
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Year_Under").json().optString("connectPhone"));
    }

    @Test
    public void filtersSendTheChosenTypeDepartmentNameAndMonth() throws Exception {
        UnderOccupationRankActivity rank = openRanking();
        OccupationSupport.pickFromTitle(rank, R.id.titleTv, "岗位绩效");
        assertEquals("岗位绩效", ((TextView) rank.findViewById(R.id.titleTv)).getText().toString());
        Harness.idleUntil(() -> server.lastRequest("GET_OccupationLevel_Index_Under").json().has("LevelName"));
        // Choosing 岗位绩效 from the title sends LevelName Level2.
        assertEquals("Level2", server.lastRequest("GET_OccupationLevel_Index_Under").json().getString("LevelName"));

        // The first entry of the department list is expected to be RANKING's only department.
        TextView dept = (TextView) ((android.view.ViewGroup) rank.findViewById(R.id.departmentListLayout)).getChildAt(0)
                .findViewById(R.id.departmentName);
        assertEquals("测试部", dept.getText().toString());
        dept.performClick();
        assertEquals("测试部", ((TextView) rank.findViewById(R.id.departmentBtn)).getText().toString());
        // Tapping a department sends its ID, D2, with the next ranking request.
        Harness.idleUntil(() -> "D2".equals(server.lastRequest("GET_OccupationLevel_Index_Under").json().optString("departmentId")));

        ((EditText) rank.findViewById(R.id.searchEt)).setText("李");
        // The search text takes effect with the next load, started here by moving to the previous
        // month.
        rank.findViewById(R.id.preTimeLayout).performClick();
        Harness.idleUntil(() -> "李".equals(server.lastRequest("GET_OccupationLevel_Index_Under").json().optString("searchKey")));
        JSONObject sent = server.lastRequest("GET_OccupationLevel_Index_Under").json();
        assertEquals(OccupationSupport.lastMonth(), sent.getString("month"));
        assertEquals("Level2", sent.getString("LevelName"));
        // The month change keeps the level and department chosen before.
        assertEquals("D2", sent.getString("departmentId"));
    }

    @Test
    public void aSubordinatesMonthItemAsksForHisData() throws Exception {
        // Month item replies with the _Under suffix are registered before the ranking opens.
        OccupationSupport.storeMonthItems(server, "_Under");
        UnderOccupationRankActivity rank = openRanking();
        ((LinearListView) rank.findViewById(R.id.rankLv)).getChildAt(0).performClick();
        FragmentActivity under = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> Harness.shownTexts(under).contains("22"));
        // The job-performance block opens the month assessment for this subordinate.
        Intent i = OccupationSupport.clickStarts(under, R.id.JobPerformanceLayout);
        assertEquals(MonthAssessmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(SUB_PHONE, i.getStringExtra("connectPhone"));
        FragmentActivity assess = Harness.launch(i);
        Harness.idleUntil(() -> server.lastRequest("GET_OccupationLevel_Month_Level2_Under") != null);
        Harness.idleUntil(() -> Harness.shownTexts(assess).containsAll(Arrays.asList("11", "12", "13")));
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Month_Level2_Under").json().getString("connectPhone"));
        // Opening the assessment sends both the Level2 and Level3 requests, and each carries the
        // subordinate's phone.
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Month_Level3_Under").json().getString("connectPhone"));
        assertTrue(Harness.shownTexts(assess).containsAll(Arrays.asList("李四", "月度岗位绩效")));

        // Switches the assessment to 月度创新能力 through the title picker.
        OccupationSupport.pickFromTitle(assess, R.id.title, "月度创新能力");
        LinearListView innovation = assess.findViewById(R.id.innovationLv);
        Harness.idleUntil(() -> innovation.getChildCount() > 0);
        innovation.getChildAt(0).performClick();
        // Tapping an innovation row sends Level5_Under a second time.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_OccupationLevel_Month_Level5_Under") == 2);
        // The personal Level5 sub-item command must never be sent for a subordinate.
        assertEquals(null, server.lastRequest("GET_OccupationLevel_Month_Level5_Sub1_My"));
        assertEquals(SUB_PHONE, server.lastRequest("GET_OccupationLevel_Month_Level5_Under").json().getString("connectPhone"));
    }
}
