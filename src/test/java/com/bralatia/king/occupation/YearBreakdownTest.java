/*
 * Walks from the occupation tab to the yearly breakdown and then through each item's year page.
 * setUp stores the month reply, the year reply and all six year-item replies before any screen
 * opens, because each screen asks for its data as it starts. storeYearItems makes item N score
 * 10*N for the year and N for this month, so each page can be recognised by the pair of numbers it
 * shows.
 */
package com.bralatia.king.occupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.occupation.YearAssessmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The yearly efficiency breakdown: this year's six item scores, then each item's month by month scores. */
@RunWith(RobolectricTestRunner.class)
public class YearBreakdownTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
        server.reply("GET_OccupationLevel_Year_My", OccupationSupport.yearMy());
        OccupationSupport.storeYearItems(server);
    }

    @After
    public void tearDown() {
        // Lets requests still on their way finish before the server stops.
        OccupationSupport.settle(server);
        server.stop();
    }

    @Test
    public void yearItemScoresThenEachItemsMonths() throws Exception {
        Activity main = OccupationSupport.openOccupationTab(server);
        // clickStarts returns the intent the click started. Harness.launch then brings that
        // activity up, so it sends its own requests.
        Activity year = Harness.launch(OccupationSupport.clickStarts(main, R.id.yearScoreLayout));
        // yearMy's item scores are 25, 18, 12, 8, 5 and 2 under a year score of 70. Seeing 25
        // means the reply has been drawn.
        Harness.idleUntil(() -> Harness.shownTexts(year).contains("25"));
        List<String> shown = Harness.shownTexts(year);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("本年实时工作效能值", "70", "25", "18", "12", "8", "5", "2",
                "工程师", "三段", "按研发部排名")));

        // The plan row opens YearAssessmentActivity on item 1.
        Intent i = OccupationSupport.clickStarts(year, R.id.planLayout);
        assertEquals(YearAssessmentActivity.class.getName(), i.getComponent().getClassName());
        FragmentActivity assess = Harness.launch(i);
        Harness.idleUntil(() -> Harness.shownTexts(assess).contains("10"));
        // item 1: 10 this year, this month's cell "N月" with 1
        String monthLabel = Integer.parseInt(OccupationSupport.now().substring(4)) + "月";
        shown = Harness.shownTexts(assess);
        assertTrue(shown.toString(), shown.contains("1") && shown.toString().contains(monthLabel));
        // The item request carries the current year in the year field.
        assertEquals(OccupationSupport.year(), server.lastRequest("GET_OccupationLevel_Year_Level1_My").json().getString("year"));

        String[] items = {"年度岗位绩效", "年度岗位能力", "年度学习成长", "年度创新能力", "年度职素行为"};
        for (int n = 2; n <= 6; n++) {
            // Entries follow items 2 to 6 in order, so items[n - 2] names item n.
            OccupationSupport.pickFromTitle(assess, R.id.title, items[n - 2]);
            final int item = n;
            // the six pages get their replies in any order
            Harness.idleUntil(() -> Harness.shownTexts(assess).contains(String.valueOf(10 * item))
                    && Harness.shownTexts(assess).contains(String.valueOf(item)));
            shown = Harness.shownTexts(assess);
            assertTrue(items[n - 2] + " " + shown, shown.contains(String.valueOf(10 * n)) && shown.contains(String.valueOf(n)));
        }
    }
}
