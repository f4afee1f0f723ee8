package com.bralatia.king.occupation;

import static com.bralatia.king.testing.Harness.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.occupation.MonthAdvice_F;
import com.bralatia.king.ui.occupation.MonthAssessmentActivity;
import com.bralatia.king.ui.occupation.MonthGrowth_F;
import com.bralatia.king.ui.occupation.MonthImprovement_F;
import com.bralatia.king.ui.occupation.MonthInnovation_F;
import com.bralatia.king.ui.occupation.MonthJobAbility_F;
import com.bralatia.king.ui.occupation.MonthJobPerformance_F;
import com.bralatia.king.ui.occupation.MonthJobVocational_F;
import com.linearlistview.LinearListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The monthly efficiency breakdown: the six item scores of this month, then each item's own page. */
@RunWith(RobolectricTestRunner.class)
public class MonthBreakdownTest {
    /**
     * A fresh backend is created for each test in setUp; tests use it both to set replies and to
     * read back the requests the screens sent.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // These replies are registered before any activity exists, because the screens request
        // their data as soon as they open.
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
        OccupationSupport.storeMonthItems(server, "_My");
    }

    @After
    public void tearDown() {
        // Pending work is settled first and the backend stopped only afterwards, in that order.
        OccupationSupport.settle(server);
        server.stop();
    }

    /** From the occupation tab to the monthly breakdown, then a tap on one item: its page, once its rows are in. */
    private FragmentActivity openItem(int itemId, String shownText) {
        Activity main = OccupationSupport.openOccupationTab(server);
        Activity month = Harness.launch(OccupationSupport.clickStarts(main, R.id.monthScoreLayout));
        // clickStarts yields the Intent without starting anything, so the target class and the
        // "time" extra can be checked before the page is opened. The extra must equal
        // OccupationSupport.now(), the current month.
        Intent i = OccupationSupport.clickStarts(month, itemId);
        assertEquals(MonthAssessmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(OccupationSupport.now(), i.getStringExtra("time"));
        FragmentActivity assess = Harness.launch(i);
        // The item's rows arrive asynchronously, so the page is returned only once the expected
        // text is on screen.
        Harness.idleUntil(() -> Harness.shownTexts(assess).contains(shownText));
        return assess;
    }

    @Test
    public void monthItemScoresThenThePlanItemsDetails() throws Exception {
        Activity main = OccupationSupport.openOccupationTab(server);
        Activity month = Harness.launch(OccupationSupport.clickStarts(main, R.id.monthScoreLayout));
        List<String> shown = Harness.shownTexts(month);
        // 85 is the month's overall value and the other six numbers are the item scores from the
        // replies registered in setUp.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("85", "31", "22", "13", "9", "6", "4", "本月实时工作效能值")));

        // planLayout opens the first item, whose request is the Level1 command checked below.
        FragmentActivity assess = Harness.launch(OccupationSupport.clickStarts(month, R.id.planLayout));
        Harness.idleUntil(() -> Harness.shownTexts(assess).contains("写周报"));
        shown = Harness.shownTexts(assess);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("月度规程执行", "31", "40", "9", "写周报", "05-02", "5分")));
        JSONObject sent = server.lastRequest("GET_OccupationLevel_Month_Level1_My").json();
        assertEquals(OccupationSupport.now(), sent.getString("month"));
        // The request for the user's own month must not carry a connectPhone key.
        assertTrue(!sent.has("connectPhone"));
    }

    @Test
    public void theItemsOpenTheMonthTappedLastOnTheCurve() throws Exception {
        String last = OccupationSupport.lastMonth();
        // The replace inserts an object for last month, scored 70, ahead of the existing entries.
        // The chart therefore has last month as point 0 and this month (85) as point 1.
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy().replace("\"MonthDataSet\":[",
                "\"MonthDataSet\":[{\"Month\":\"" + last + "\",\"Score\":70,\"DepartmentDataSet\":[" + OccupationSupport.monthDepartment() + "]},"));
        Activity main = OccupationSupport.openOccupationTab(server);
        Activity month = Harness.launch(OccupationSupport.clickStarts(main, R.id.monthScoreLayout));
        View chart = month.findViewById(R.id.SpLineChart);
        for (String score : Arrays.asList("70", "85")) {
            // The ternary maps the score to its point: "70" is index 0 and "85" is index 1. Each
            // tap waits until monthScore shows that point's score before the next tap.
            OccupationSupport.tapPoint(chart, score.equals("70") ? 0 : 1);
            Harness.idleUntil(() -> score.equals(Harness.text(month, R.id.monthScore)));
        }
        assertEquals("本月实时工作效能值", Harness.text(month, R.id.monthTitle));
        // After tapping back to this month, both the title and the item Intent's "time" extra
        // follow the last tapped point, not last month.
        assertEquals(OccupationSupport.now(), OccupationSupport.clickStarts(month, R.id.planLayout).getStringExtra("time"));
    }

    @Test
    public void theJobAndGrowthCurvesTagTheOpenedMonthWithItsOwnRank() throws Exception {
        String last = OccupationSupport.lastMonth();
        // The spliced month has empty detail arrays and one department with Ranking 6. The string
        // ends in ",{" so it replaces "[{" and the original first element carries on after it.
        String lastMonth = "\"MonthDataSet\":[{\"Month\":\"" + last + "\",\"Score\":70,\"DetailDataSet\":[],\"DayDetailDataSet\":[],"
                + "\"WeekDetailDataSet\":[],\"MonthDetailDataSet\":[],\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"Ranking\":6}]},{";
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy().replace("\"MonthDataSet\":[{", lastMonth));
        server.reply("GET_OccupationLevel_Month_Level2_My", OccupationSupport.monthItem(22, "").replace("\"MonthDataSet\":[{", lastMonth));
        server.reply("GET_OccupationLevel_Month_Level4_My", OccupationSupport.monthItem(9, "").replace("\"MonthDataSet\":[{", lastMonth));
        Activity main = OccupationSupport.openOccupationTab(server);
        Activity month = Harness.launch(OccupationSupport.clickStarts(main, R.id.monthScoreLayout));
        // Point 0 is the spliced last month; waiting for 70 confirms the selection took effect
        // before an item is opened.
        OccupationSupport.tapPoint(month.findViewById(R.id.SpLineChart), 0);
        Harness.idleUntil(() -> "70".equals(Harness.text(month, R.id.monthScore)));
        FragmentActivity assess = Harness.launch(OccupationSupport.clickStarts(month, R.id.JobPerformanceLayout));
        Harness.idleUntil(() -> Harness.shownTexts(assess).contains("月度岗位绩效"));
        for (Class<? extends android.support.v4.app.Fragment> item : Arrays.asList(MonthJobPerformance_F.class, MonthGrowth_F.class)) {
            if (item == MonthGrowth_F.class) {
                // The growth page is reached by choosing its entry from the title picker; the job
                // performance page is already showing.
                OccupationSupport.pickFromTitle(assess, R.id.title, "月度学习成长");
            }
            View chart = page(assess, item).findViewById(R.id.spLineChart);
            List<String> drawn = new java.util.ArrayList<>();
            // The chart is redrawn on every poll into a Canvas whose drawText records strings
            // instead of painting. drawn is cleared each time, so only the latest frame counts.
            Harness.idleUntil(() -> {
                drawn.clear();
                chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                        drawn.add(text);
                    }
                });
                // The wait ends as soon as either label has been drawn, and the assertion below
                // then requires the one built from the spliced Ranking of 6.
                return drawn.contains("6/10 0") || drawn.contains("4/10 1↑");
            });
            assertTrue(item.getSimpleName() + " " + drawn, drawn.contains("6/10 0"));
        }
    }

    @Test
    public void eachItemPageShowsItsOwnReply() throws Exception {
        FragmentActivity assess = openItem(R.id.JobPerformanceLayout, "月度岗位绩效");
        View job = page(assess, MonthJobPerformance_F.class);
        Harness.idleUntil(() -> Harness.shownTexts(job).contains("22"));
        // day counts: levels shown as badges; week counts with scores are rows instead
        assertTrue(Harness.shownTexts(job).containsAll(Arrays.asList("3", "11", "12", "13")));
        // Switching to the week view hides the level badges. The first scoreLv row then shows a
        // score and a count.
        job.findViewById(R.id.weekBtnLayout).performClick();
        assertEquals(View.GONE, job.findViewById(R.id.levelLayout).getVisibility());
        assertEquals(Arrays.asList("90分", "2"),
                Harness.shownTexts(((LinearListView) job.findViewById(R.id.scoreLv)).getChildAt(0)));

        OccupationSupport.pickFromTitle(assess, R.id.title, "月度岗位能力");
        ExpandableListView ability = page(assess, MonthJobAbility_F.class).findViewById(R.id.animatedExpandableLv);
        // The adapter is set only after the reply arrives, so both null and an empty adapter keep
        // the wait going.
        Harness.idleUntil(() -> ability.getExpandableListAdapter() != null && ability.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, ability.getExpandableListAdapter().getGroupCount());
        // getGroupView with a null convertView builds a fresh group view, whose texts can then be
        // read.
        assertTrue(Harness.shownTexts(ability.getExpandableListAdapter().getGroupView(0, false, null, ability))
                .contains("沟通能力"));

        OccupationSupport.pickFromTitle(assess, R.id.title, "月度职素行为");
        Harness.idleUntil(() -> Harness.shownTexts(page(assess, MonthJobVocational_F.class)).contains("守时"));
        List<String> behaviour = Harness.shownTexts(page(assess, MonthJobVocational_F.class));
        assertTrue(behaviour.toString(), behaviour.containsAll(Arrays.asList("守时", "6", "5", "3")));
        assertEquals("3", ((android.widget.TextView) page(assess, MonthJobVocational_F.class)
                .findViewById(R.id.LeaderCountTv)).getText().toString());

        // every item asked for the user's own month
        for (int n = 1; n <= 6; n++) {
            // lastRequest would return null for an item that never asked, and the chained json()
            // call would then make the test fail.
            assertEquals(OccupationSupport.now(),
                    server.lastRequest("GET_OccupationLevel_Month_Level" + n + "_My").json().getString("month"));
        }
    }

    @Test
    public void aTappedMonthOnTheInnovationCurveShowsThatMonthsRows() throws Exception {
        String last = OccupationSupport.lastMonth();
        // This month's Level5 rows hold one entry (value 2). The spliced last month, scored 5,
        // holds a different row scored 5, so the rows shown tell the two months apart.
        server.reply("GET_OccupationLevel_Month_Level5_My", OccupationSupport.monthItem(6, OccupationSupport.detail("创新改进", 2))
                .replace("\"MonthDataSet\":[{", "\"MonthDataSet\":[{\"Month\":\"" + last + "\",\"Score\":5,\"DepartmentDataSet\":["
                        + OccupationSupport.monthDepartment() + "],\"DetailDataSet\":[" + OccupationSupport.detail("流程优化", 5) + "]},{"));
        FragmentActivity assess = openItem(R.id.CreateAbilityLayout, "创新改进");
        View innovation = page(assess, MonthInnovation_F.class);
        OccupationSupport.tapPoint(innovation.findViewById(R.id.spLineChart), 0);
        Harness.idleUntil(() -> Harness.shownTexts(innovation).contains("流程优化"));
        // The month in the subtitle comes from last.substring(4) passed through parseInt. For a
        // value such as 202603 that gives 3, with no leading zero.
        assertEquals("创新能力(" + Integer.parseInt(last.substring(4)) + "月)", Harness.text(innovation, R.id.subTitleTv));
        assertEquals(Arrays.asList("流程优化", "5分"),
                Harness.shownTexts(((LinearListView) innovation.findViewById(R.id.innovationLv)).getChildAt(0)));
    }

    @Test
    public void innovationRowsOpenImprovementAndAdvice() throws Exception {
        // The innovation page is awaited through a text that only its rows show.
        FragmentActivity assess = openItem(R.id.CreateAbilityLayout, "合理化建议");
        LinearListView rows = page(assess, MonthInnovation_F.class).findViewById(R.id.innovationLv);
        assertEquals(Arrays.asList("创新改进", "2"), Harness.shownTexts(rows.getChildAt(0)));

        // Tapping row 0 requests the Sub1 command. The page switches to the improvement fragment
        // and hides the innovation one.
        rows.getChildAt(0).performClick();
        Harness.idleUntil(() -> server.lastRequest("GET_OccupationLevel_Month_Level5_Sub1_My") != null);
        Harness.idleUntil(() -> Harness.shownTexts(page(assess, MonthImprovement_F.class)).contains("流程优化"));
        assertTrue(page(assess, MonthImprovement_F.class).isShown());
        assertTrue(!page(assess, MonthInnovation_F.class).isShown());

        OccupationSupport.pickFromTitle(assess, R.id.title, "月度创新能力");
        // The same rows object is reused after switching back through the title, and its second
        // row opens the advice page.
        rows.getChildAt(1).performClick();
        Harness.idleUntil(() -> Harness.shownTexts(page(assess, MonthAdvice_F.class)).contains("流程优化"));
        assertTrue(page(assess, MonthAdvice_F.class).isShown());
    }
}
