/*
 * Drives the admin's personnel-management statistics screens end to end under Robolectric,
 * checking both the rendered row texts and the JSON each screen sends. setUp registers the replies
 * that login needs, and each test registers its own statistics reply before openStatistics logs in
 * and reaches the screen. The test then polls with Harness.idleUntil until the list adapter holds
 * the expected rows. departmentRow flattens a department row and its nested people list into one
 * text list. overflow taps a popup-menu item by its text, and sent searches every recorded request
 * rather than only the last one.
 */
package com.bralatia.king.occupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.PerformanceStatisticsActivity;
import com.bralatia.king.ui.PlanStatisticsActivity;
import com.bralatia.king.ui.PlanStatisticsSearchActivity;
import com.bralatia.king.ui.SubmitAndSummaryStatisticsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** An admin's statistics from the side menu's personnel management: day plans, submissions, assessments. */
@RunWith(RobolectricTestRunner.class)
public class AdminStatisticsTest {
    /**
     * Two departments in DataSet1 and three people in DataSet2, linked by DepartmentID: D1 gets 张三
     * and 王五 and D2 gets 李四, so the list should have two rows and the first row's count should
     * read "2".
     */
    private static final String PLAN_COUNTS = "{\"resultcode\":0,\"DataSet1\":[{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\"},"
            + "{\"DepartmentID\":\"D2\",\"DepartmentName\":\"测试部\"}],\"DataSet2\":["
            + "{\"DepartmentID\":\"D1\",\"Phone\":\"1\",\"UserName\":\"张三\",\"JobName\":\"工程师\",\"PhotoUrl\":\"\",\"TotalCount\":\"20\",\"NoFinishCount\":\"2\",\"NoFinishRate\":\"10%\"},"
            + "{\"DepartmentID\":\"D1\",\"Phone\":\"2\",\"UserName\":\"王五\",\"JobName\":\"设计师\",\"PhotoUrl\":\"\",\"TotalCount\":\"10\",\"NoFinishCount\":\"5\",\"NoFinishRate\":\"50%\"},"
            + "{\"DepartmentID\":\"D2\",\"Phone\":\"3\",\"UserName\":\"李四\",\"JobName\":\"测试员\",\"PhotoUrl\":\"\",\"TotalCount\":\"8\",\"NoFinishCount\":\"0\",\"NoFinishRate\":\"0%\"}]}";

    /**
     * Created anew in each setUp and stopped in tearDown, so replies and recorded requests never
     * carry over between tests.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
        // userInfo(0, 1) is the profile used for the admin login here, while LeaderOccupationTest
        // passes (1, 0).
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(0, 1));
    }

    @After
    public void tearDown() {
        // settle is called while the server is still running, before stop.
        OccupationSupport.settle(server);
        server.stop();
    }

    /** Logs in as an admin, opens personnel management from the side menu and taps one of its entries. */
    private <T extends Activity> T openStatistics(int entryId, Class<T> expected) {
        // Login must come after the replies registered in setUp and in the calling test, because
        // the screen's first load reads them.
        MainActivity main = (MainActivity) Harness.logIn();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        View personnel = menu.findViewById(R.id.mPersonnelRlyt);
        // The entry is tapped only once it is visible.
        Harness.idleUntil(() -> personnel.getVisibility() == View.VISIBLE);
        personnel.performClick();
        Activity management = Harness.launch(Harness.awaitStarted());
        Intent i = OccupationSupport.clickStarts(management, entryId);
        // Checking the started class before launching makes a wrong menu mapping fail here, not
        // later as a cast error on the generic return.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Harness.launch(i);
    }

    @Test
    public void dayPlanCountsPerDepartmentThenSearchByName() throws Exception {
        // Registered before the screen opens because the screen loads on start.
        server.reply("GET_Performance_DayPlanCount_Admin", PLAN_COUNTS);
        PlanStatisticsActivity stats = openStatistics(R.id.mPlanStatisticRl, PlanStatisticsActivity.class);
        ListView lv = stats.findViewById(R.id.mPlanStatisticsLv);
        // The adapter is checked for null first because it may not be set before the first load
        // completes.
        Harness.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        List<String> first = departmentRow(lv, 0);
        // containsAll ignores order and duplicates, so the "2" here is satisfied by either the
        // department count or 张三's NoFinishCount; the message prints every shown text on failure.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("研发部", "2", "张三", "工程师", "20", "2", "10%", "王五")));
        assertTrue(departmentRow(lv, 1).containsAll(Arrays.asList("测试部", "李四")));

        stats.findViewById(R.id.mSearchIv).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(PlanStatisticsSearchActivity.class.getName(), i.getComponent().getClassName());
        PlanStatisticsSearchActivity search = Harness.launch(i);
        ListView found = search.findViewById(R.id.mPlanStatisticsLv);
        search.findViewById(R.id.mSearchBtn).performClick();
        // An empty search shows this toast and leaves the result list empty.
        assertEquals("请输入条件", Harness.latestToast());
        assertEquals(0, found.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.mNameEt)).setText("王五,李四");
        search.findViewById(R.id.mSearchBtn).performClick();
        assertEquals(2, found.getAdapter().getCount());

        // the department picker narrows it to 测试部
        search.findViewById(R.id.mDepartmentTv).performClick();
        // A condition that is already true gives one idle pass, so the picker's dialog fragment
        // can be found by its tag.
        Harness.idleUntil(() -> true);
        DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("DepartmentSelectFragmentDialog");
        ListView departments = picker.getDialog().findViewById(R.id.mDateLv);
        // Item 1 is expected to be 测试部, which the next wait confirms through the department label.
        Harness.clickItem(departments, 1);
        Harness.idleUntil(() -> "测试部".equals(((TextView) search.findViewById(R.id.mDepartmentTv)).getText().toString()));
        search.findViewById(R.id.mSearchBtn).performClick();
        // The name filter from before is still in place, so adding the 测试部 department leaves only
        // 李四.
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(Harness.shownTexts(found.getAdapter().getView(0, null, found)).contains("李四"));
    }

    @Test
    public void submissionStatisticsWithFilterAndDownloadList() throws Exception {
        // The submit memo carries color tags and the summary time is empty; the row should show
        // the memo without tags and only the "总结时间：" label.
        server.reply("GET_Performance_StatisticsPlan_Admin", "{\"ResultCode\":0,\"DataSet\":[{\"PhotoUrl\":\"\","
                + "\"UserName\":\"王五\",\"JobName\":\"设计师\",\"SubmitDateTime\":\"2026-12-16 08:30:00\",\"SummaryDateTime\":\"\","
                + "\"SubmitMemo\":\"迟交<color>30分钟</color>\",\"SummaryMemo\":\"\"}]}");
        SubmitAndSummaryStatisticsActivity stats = openStatistics(R.id.mSubmitAndSummaryStatisticsRl,
                SubmitAndSummaryStatisticsActivity.class);
        ListView lv = stats.findViewById(R.id.mDataLv);
        Harness.idleUntil(() -> lv.getAdapter().getCount() == 1);
        List<String> row = Harness.shownTexts(lv.getAdapter().getView(0, null, lv));
        // The submit time is shown as month and day plus hours and minutes, with the seconds
        // dropped.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("王五", "设计师", "提交时间：12月16日 08:30", "迟交30分钟", "总结时间：")));
        JSONObject sent = server.lastRequest("GET_Performance_StatisticsPlan_Admin").json();
        assertEquals("Day", sent.getString("Type"));
        assertEquals("全部", sent.getString("Filter"));
        // The first load defaults to Type Day, Filter 全部 and today's date from the device clock in
        // yyyyMMdd form.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), sent.getString("Value"));

        stats.findViewById(R.id.mMonthLl).performClick();
        Harness.idleUntil(() -> "Month".equals(server.lastRequest("GET_Performance_StatisticsPlan_Admin").json().optString("Type")));
        // The month tab switches Type to Month with Value taken from OccupationSupport.now().
        assertEquals(OccupationSupport.now(), server.lastRequest("GET_Performance_StatisticsPlan_Admin").json().getString("Value"));
        // An enabled swipe layout is taken as the end of the month load before the filter is
        // changed.
        Harness.idleUntil(() -> ((android.support.v4.widget.SwipeRefreshLayout) stats.findViewById(R.id.mSwipeLayout)).isEnabled());

        overflow(stats, "显示未交");
        // 显示未交 in the overflow menu becomes Filter 未交 in the next request.
        Harness.idleUntil(() -> "未交".equals(server.lastRequest("GET_Performance_StatisticsPlan_Admin").json().optString("Filter")));

        // Registered before the tap so the download request has a reply.
        server.reply("GET_Performance_StatisticsDownload_Admin", "{\"resultcode\":1}");
        overflow(stats, "下载清单");
        Harness.idleUntil(() -> server.lastRequest("GET_Performance_StatisticsDownload_Admin") != null);
        sent = server.lastRequest("GET_Performance_StatisticsDownload_Admin").json();
        assertEquals("Month", sent.getString("Type"));
        // The download request repeats the list's current Type and Filter, here Month and 未交.
        assertEquals("未交", sent.getString("Filter"));
    }

    @Test
    public void aTabChosenWhileALoadRunsIsLoadedAndSoAreLaterOnes() throws Exception {
        String reply = "{\"ResultCode\":0,\"DataSet\":[{\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"JobName\":\"设计师\","
                + "\"SubmitDateTime\":\"2026-12-16 08:30:00\",\"SummaryDateTime\":\"\",\"SubmitMemo\":\"\",\"SummaryMemo\":\"\"}]}";
        server.reply("GET_Performance_StatisticsPlan_Admin", reply);
        SubmitAndSummaryStatisticsActivity stats = openStatistics(R.id.mSubmitAndSummaryStatisticsRl,
                SubmitAndSummaryStatisticsActivity.class);
        ListView lv = stats.findViewById(R.id.mDataLv);
        Harness.idleUntil(() -> lv.getAdapter().getCount() == 1);
        // Later loads reply with 赵六 instead of 王五, so rows from a load after the first can be told
        // apart.
        server.reply("GET_Performance_StatisticsPlan_Admin", reply.replace("王五", "赵六"));
        // The week and month tabs are tapped back to back, with no idling in between.
        stats.findViewById(R.id.mWeekLl).performClick();
        // the week's load is still running (its reply waits on the main looper)
        stats.findViewById(R.id.mMonthLl).performClick();
        // sent() is used because the week and month requests may reach the server in either order.
        Harness.idleUntil(() -> sent("GET_Performance_StatisticsPlan_Admin", "Month"));
        // The list must end up with the newer reply's person, whichever of the two loads finished
        // last.
        Harness.idleUntil(() -> Harness.shownTexts(lv.getAdapter().getView(0, null, lv)).contains("赵六"));
        stats.findViewById(R.id.mYearLl).performClick();
        // A tab chosen after the quick switch must still produce a request.
        Harness.idleUntil(() -> "Year".equals(server.lastRequest("GET_Performance_StatisticsPlan_Admin").json().optString("Type")));
        Harness.idleUntil(() -> ((android.support.v4.widget.SwipeRefreshLayout) stats.findViewById(R.id.mSwipeLayout)).isEnabled());
    }

    @Test
    public void anAssessmentTabChosenWhileALoadRunsIsLoaded() throws Exception {
        String reply = "{\"ResultCode\":0,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\",\"DepartmentName\":\"研发部\"}],"
                + "\"UserDataSet\":[{\"DepartmentID\":\"D1\",\"UserName\":\"张三\",\"JobName\":\"工程师\",\"PhotoUrl\":\"\","
                + "\"SummaryLevel\":\"优秀\",\"LeaderLevel\":\"良好\",\"LeaderUserName\":\"赵六\",\"PersonnelDepartmentLevel\":\"良好\","
                + "\"IsComplain\":0}]}";
        server.reply("GET_Performance_SummaryPlan_Admin", reply);
        PerformanceStatisticsActivity stats = openStatistics(R.id.mPerformanceStatisticsRl, PerformanceStatisticsActivity.class);
        ListView lv = stats.findViewById(R.id.mDataLv);
        Harness.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // As in the previous test, the swapped name marks rows from a later load.
        server.reply("GET_Performance_SummaryPlan_Admin", reply.replace("张三", "孙七"));
        stats.findViewById(R.id.mDayLl).performClick();
        stats.findViewById(R.id.mYearLl).performClick();
        // The day and year taps are made with no wait in between, so the year request is looked
        // for among all requests.
        Harness.idleUntil(() -> sent("GET_Performance_SummaryPlan_Admin", "Year"));
        Harness.idleUntil(() -> departmentRow(lv, 0).contains("孙七"));
    }

    /** Whether the app sent the command for this Type (the two loads of a quick switch may reach the server in either order). */
    private boolean sent(String command, String type) {
        // Each recorded request's body is parsed again for every check, and any match counts.
        return server.requests().stream().anyMatch(r -> command.equals(r.command()) && type.equals(r.json().optString("Type")));
    }

    /** A department row of a statistics list: its name, its count, then the texts of each of its people. */
    private static List<String> departmentRow(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row, so no recycled view is reused
        // between calls.
        View row = lv.getAdapter().getView(position, null, lv);
        List<String> out = Harness.shownTexts(row.findViewById(R.id.mPlanStatisticsHeadRl));
        out.addAll(Harness.shownTexts(row.findViewById(R.id.mPlanStatisticsTitleTv)));
        out.addAll(Harness.shownTexts(row.findViewById(R.id.mPlanStatisticsCountTv)));
        ListView people = row.findViewById(R.id.mPlanStatisticsLv);
        // Expects every department row to contain a nested people ListView with an adapter.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            out.addAll(Harness.shownTexts(people.getAdapter().getView(i, null, people)));
        }
        return out;
    }

    /**
     * Opens the overflow popup and taps the first entry whose shown texts contain the item.
     */
    private static void overflow(Activity stats, String item) {
        stats.findViewById(R.id.mOverflowRlyt).performClick();
        // The popup is looked up as the application's latest one, so it must have been shown by
        // the click just before.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pop.getContentView().findViewById(R.id.mPopWindowLv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (Harness.shownTexts(lv.getAdapter().getView(i, null, lv)).contains(item)) {
                Harness.clickItem(lv, i);
                return;
            }
        }
        // Fails the test and names the missing item when no entry matches.
        throw new AssertionError("no item " + item);
    }

    @Test
    public void assessmentStatisticsPerDepartment() throws Exception {
        server.reply("GET_Performance_SummaryPlan_Admin", "{\"ResultCode\":0,\"DepartmentDataSet\":[{\"DepartmentID\":\"D1\","
                + "\"DepartmentName\":\"研发部\"}],\"UserDataSet\":[{\"DepartmentID\":\"D1\",\"UserName\":\"张三\",\"JobName\":\"工程师\","
                + "\"PhotoUrl\":\"\",\"SummaryLevel\":\"优秀\",\"LeaderLevel\":\"良好\",\"LeaderUserName\":\"赵六\","
                + "\"PersonnelDepartmentLevel\":\"良好\",\"IsComplain\":0},{\"DepartmentID\":\"D9\",\"UserName\":\"外人\"}]}");
        PerformanceStatisticsActivity stats = openStatistics(R.id.mPerformanceStatisticsRl, PerformanceStatisticsActivity.class);
        ListView lv = stats.findViewById(R.id.mDataLv);
        Harness.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        List<String> dept = departmentRow(lv, 0);
        // "1" is the department's person count, and the leader's name is shown with its "主管姓名:"
        // label.
        assertTrue(dept.toString(), dept.containsAll(Arrays.asList("研发部", "1", "张三", "工程师", "优秀", "良好", "主管姓名:赵六")));
        assertTrue(!dept.contains("外人"));
        JSONObject sent = server.lastRequest("GET_Performance_SummaryPlan_Admin").json();
        // Assessments default to the month view with the current month.
        assertEquals("Month", sent.getString("Type"));
        assertEquals(OccupationSupport.now(), sent.getString("Value"));
        // Opening the screen alone sends no download request.
        assertNull(server.lastRequest("GET_Performance_SummaryDownload_Admin"));
    }
}
