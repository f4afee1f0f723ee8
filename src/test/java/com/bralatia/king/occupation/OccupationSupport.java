package com.bralatia.king.occupation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.util.TimeUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Test support for the occupation screens: replies in the shape the screens read, the way from the start. */
final class OccupationSupport {
    private OccupationSupport() {
    }

    /** This month as the replies name it (yyyyMM). */
    static String now() {
        return TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
    }

    /** Last month as yyyyMM. */
    static String lastMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        return new java.text.SimpleDateFormat("yyyyMM").format(c.getTime());
    }

    /** The department list entry of a reply: D1 研发部 with its year ranking and head count. */
    static String department() {
        return "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"YearRanking\":2,\"UserCount\":10}";
    }

    /** A month's own ranking in D1. */
    static String monthDepartment() {
        return "{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\",\"Ranking\":4,\"RankingDiff\":1,\"UserCount\":10}";
    }

    /** The GET_OccupationLevel_Month_My reply: this month 85 with its six item scores, the year 77. */
    static String monthMy() {
        return "{\"resultcode\":0,\"YearScore\":77,\"JobName\":\"工程师\",\"OccupationLevel\":\"三段\","
                + "\"DepartmentDataSet\":[" + department() + "],\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":85,\"Level1Score\":\"31\",\"Level2Score\":\"22\",\"Level3Score\":\"13\","
                + "\"Level4Score\":\"9\",\"Level5Score\":\"6\",\"Level6Score\":\"4\",\"DepartmentDataSet\":["
                + monthDepartment() + "]}]}";
    }

    /** Logs in, opens the occupation tab and waits for its reply (store it first); returns MainActivity. */
    static Activity openOccupationTab(BackendStandIn server) {
        Activity main = Harness.logIn();
        main.findViewById(R.id.mBehaviorEvaluation).performClick();
        TextView monthScore = main.findViewById(R.id.monthScore);
        Harness.idleUntil(() -> monthScore.getText().length() > 0);
        return main;
    }

    /** Clicks a view and returns the intent of the activity the app started. */
    static Intent clickStarts(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Harness.awaitStarted();
    }

    /** A detail row as the month item replies hold it (plan, ability, growth and behaviour rows read their own fields). */
    static String detail(String title, int score) {
        return "{\"Title\":\"" + title + "\",\"Score\":" + score + ",\"Time\":\"05-02\",\"DimensionValue\":\"ABCDE\","
                + "\"SelfScore\":8,\"ColleagueScore\":7,\"LeaderScore\":9}";
    }

    /**
     * A GET_OccupationLevel_Month_LevelN reply: the item's score this month with its detail rows, the month's
     * self/colleague/leader totals (6/5/3), day/week/month counts and day levels, ranked in D1.
     */
    static String monthItem(int score, String details) {
        return "{\"resultcode\":0,\"Score\":" + score + ",\"TotalScore1\":40,\"TotalScore2\":9,\"DepartmentDataSet\":["
                + department() + "],\"MonthDataSet\":[{\"Month\":\"" + now() + "\",\"Score\":" + score
                + ",\"TotalScore1\":40,\"TotalScore2\":9,\"SelfScore\":6,\"ColleagueScore\":5,\"LeaderScore\":3,"
                + "\"DayScore\":\"11\",\"WeekScore\":\"12\",\"MonthScore\":\"13\",\"DayDetailDataSet\":[{\"SummaryLevel\":"
                + "\"优秀\",\"Count\":\"3\"}],\"WeekDetailDataSet\":[{\"SummaryLevel\":\"90分\",\"Count\":\"2\"}],"
                + "\"MonthDetailDataSet\":[{\"SummaryLevel\":\"80分\",\"Count\":\"1\"}],\"DepartmentDataSet\":["
                + monthDepartment() + "],\"DetailDataSet\":[" + details + "]}]}";
    }

    /** Stores the six month item replies for "_My" or "_Under" (and the innovation sub-item), each with its own rows. */
    static void storeMonthItems(BackendStandIn server, String suffix) {
        String c = "GET_OccupationLevel_Month_Level";
        server.reply(c + "1" + suffix, monthItem(31, detail("写周报", 5)));
        server.reply(c + "2" + suffix, monthItem(22, ""));
        server.reply(c + "3" + suffix, monthItem(13, detail("沟通能力", 4)));
        server.reply(c + "4" + suffix, monthItem(9, detail("读书分享", 3)));
        server.reply(c + "5" + suffix, monthItem(6, detail("创新改进", 2) + "," + detail("合理化建议", 1)));
        server.reply(c + "5_Sub1" + suffix, monthItem(6, detail("流程优化", 2)));
        server.reply(c + "6" + suffix, monthItem(4, detail("守时", 2)));
    }

    /** This year as the replies name it (yyyy). */
    static String year() {
        return TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy");
    }

    /** The GET_OccupationLevel_Year_My reply: this year 70 with its six item scores, this month 85. */
    static String yearMy() {
        return "{\"resultcode\":0,\"JobName\":\"工程师\",\"OccupationLevel\":\"三段\",\"DepartmentDataSet\":["
                + department() + "],\"YearDataSet\":[{\"Year\":\"" + year() + "\",\"Score\":70,\"BeginMonth\":\"1\","
                + "\"Level1Score\":\"25\",\"Level2Score\":\"18\",\"Level3Score\":\"12\",\"Level4Score\":\"8\","
                + "\"Level5Score\":\"5\",\"Level6Score\":\"2\",\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":85}],\"DepartmentDataSet\":[" + monthDepartment() + "]}]}";
    }

    /** A GET_OccupationLevel_Year_LevelN reply: the item's score this year with this month's score. */
    static String yearItem(int score, int monthScore) {
        return "{\"resultcode\":0,\"Score\":" + score + ",\"DepartmentDataSet\":[" + department() + "],\"YearDataSet\":[{"
                + "\"Year\":\"" + year() + "\",\"Score\":" + score + ",\"MonthDataSet\":[{\"Month\":\"" + now()
                + "\",\"Score\":" + monthScore + "}],\"DepartmentDataSet\":[" + monthDepartment() + "]}]}";
    }

    /** Stores the six year item replies; item N scores 10*N this year and N this month. */
    static void storeYearItems(BackendStandIn server) {
        for (int n = 1; n <= 6; n++) {
            server.reply("GET_OccupationLevel_Year_Level" + n + "_My", yearItem(10 * n, n));
        }
    }

    /** Taps the title of a screen with a drop-down of items (CommonPopWindow) and picks the item with this text. */
    static void pickFromTitle(Activity activity, int titleId, String item) {
        activity.findViewById(titleId).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pop.getContentView().findViewById(R.id.mPopWindowLv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                Harness.clickItem(lv, i);
                Harness.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Runs the main looper until the app has sent nothing new for a few rounds, so that no answer of this test is
     * still on its way when the stand-in stops (it would reach the next test).
     */
    static void settle(BackendStandIn server) {
        final int[] last = {-1, 0};
        Harness.idleUntil(() -> {
            int n = server.requests().size();
            last[1] = n == last[0] ? last[1] + 1 : 0;
            last[0] = n;
            return last[1] >= 3;
        });
    }

    /** Draws a chart view, then taps the point with this index of its line. */
    static void tapPoint(View chart, int index) throws Exception {
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.PointF p = chartPoint(chart, index);
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** Where a chart view (after it was drawn) put the point with this index of its line. */
    static android.graphics.PointF chartPoint(View chartView, int index) throws Exception {
        java.lang.reflect.Field f = chartView.getClass().getDeclaredField("chart");
        f.setAccessible(true);
        Object chart = f.get(chartView);
        java.lang.reflect.Field p = chart.getClass().getDeclaredField("mPositions");
        p.setAccessible(true);
        for (Object pos : (List<?>) p.get(chart)) {
            org.xclcharts.event.click.PointPosition point = (org.xclcharts.event.click.PointPosition) pos;
            if (point.getDataChildID() == index) {
                return point.getPosition();
            }
        }
        throw new AssertionError("no point " + index);
    }
}
