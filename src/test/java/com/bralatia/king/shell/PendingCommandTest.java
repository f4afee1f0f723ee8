/*
 * Tests of the pending-command rows on the home tab. Each command's flag decides which screen
 * opens, and its params JSON becomes that screen's extras. Commands from one sender share a row
 * that opens a matters dialog, and long-pressing deletes them. A work-confirmation count and
 * commands for the user's other post get rows of their own. command() gives each command its own
 * sender phone and time, so none of them group. click() finds a row by its shown text and returns
 * the intent the click started.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.WorkConfirmationActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationMyActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.PlanActivity;
import com.bralatia.king.ui.plan.PlanAdminExamineActivity;
import com.bralatia.king.ui.plan.PlanUnderActivity;
import com.bralatia.king.ui.solidification.my.DetailMyActivity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pending commands on the home tab: routed by their flag, grouped per sender, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PendingCommandTest {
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
     * The phone suffix and the day are both 10+id; for example, id 3 gives a phone ending in 13
     * and day 13. The day stays valid only for ids up to 21, and ids 90 and above make the phone
     * one digit longer.
     */
    private static JSONObject command(int id, String flag, String content, String sender, String params) {
        return message(id, flag, content, "139000000" + (10 + id), sender, "2026-01-" + (10 + id) + " 08:00:00", params);
    }

    /** Clicks the row of a home list that shows the text; returns the activity the app started. */
    private static Intent click(Activity main, int listId, String text) {
        // Clearing first keeps intents from earlier clicks out of the result.
        ShellSupport.clearStarted();
        ViewGroup list = main.findViewById(listId);
        // Only rows that exist as child views of the list are searched, and the first row
        // containing the text is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return Harness.nextStarted();
            }
        }
        // Lists every text the list shows, so a failing search says what was there instead.
        throw new AssertionError(text + " not in " + shownTexts(list));
    }

    @Test
    public void aCommandOpensTheScreenItsFlagNames() {
        // Ten commands with ten different flags and different senders, so each one gets its own
        // row.
        server.reply("GET_Message3", messageReply(
                command(1, "COMMAND_GET_Performance_Detail_Day_My", "查看日计划", "甲",
                        "[{\"performanceid\":7,\"detailid\":3,\"day\":\"20260102\"}]"),
                command(2, "COMMAND_GoodSuggest_Check", "审核建议", "乙", "[{}]"),
                command(3, "COMMAND_Innovation_Check", "审核创新", "丙", "[{}]"),
                command(4, "COMMAND_SUBMIT_Performance_Day_Under", "审核下属日计划", "丁",
                        "[{\"phone\":\"13900000004\",\"day\":\"20260102\"}]"),
                command(5, "COMMAND_SUBMIT_Performance_Master_Season_Under", "审核季计划", "戊",
                        "[{\"phone\":\"13900000005\",\"beginmonth\":\"202601\"}]"),
                command(6, "COMMAND_CHECK_Performance_Month_Admin", "人事审核", "己", "[{\"performanceid\":9}]"),
                command(7, "COMMAND_Detail_Fixed_My", "固化项", "庚", "[{\"id\":12}]"),
                command(8, "COMMAND_CONFIRM_ERRORACCOUNT_My", "确认错误", "辛", "[{\"id\":5}]"),
                command(9, "COMMAND_GET_BehaviorAssessment_Index_My", "行为测评", "壬", "[{}]"),
                command(10, "COMMAND_SUBMIT_Performance_Master_Week_My", "提交周计划", "癸", "[{\"today\":\"20260105\"}]")));
        // Login waits until the last sender's name is on home.
        Activity main = ShellSupport.logInUntilShown("癸");
        // Clicked before any row is searched, because click() only sees rows that are present as
        // children.
        main.findViewById(R.id.mCommandMoreBtn).performClick();

        Intent day = click(main, R.id.mCommandLv, "甲");
        assertEquals(DayPlanDetailV2Activity.class.getName(), day.getComponent().getClassName());
        // performanceid becomes performance_id and detailid becomes detail_id.
        assertEquals(7, day.getIntExtra("performance_id", 0));
        assertEquals(3, day.getIntExtra("detail_id", 0));
        assertEquals(SuggestionUnderListV2Activity.class.getName(), click(main, R.id.mCommandLv, "乙").getComponent().getClassName());
        assertEquals(InnovationUnderListActivity.class.getName(), click(main, R.id.mCommandLv, "丙").getComponent().getClassName());
        Intent under = click(main, R.id.mCommandLv, "丁");
        assertEquals(PlanUnderActivity.class.getName(), under.getComponent().getClassName());
        // A subordinate's day plan opens PlanUnderActivity with subordinate_type_day and the
        // subordinate's phone.
        assertEquals("subordinate_type_day", under.getStringExtra("subordinate_type"));
        assertEquals("13900000004", under.getStringExtra("subordinate_phone"));
        Intent season = click(main, R.id.mCommandLv, "戊");
        assertEquals("subordinate_type_season", season.getStringExtra("subordinate_type"));
        // The season command passes its beginmonth on as subordinate_date.
        assertEquals("202601", season.getStringExtra("subordinate_date"));
        Intent admin = click(main, R.id.mCommandLv, "己");
        assertEquals(PlanAdminExamineActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals(9, admin.getIntExtra("performance_id", 0));
        Intent fixed = click(main, R.id.mCommandLv, "庚");
        assertEquals(DetailMyActivity.class.getName(), fixed.getComponent().getClassName());
        // These screens read their id from the extras bundle: detailID here, and id for the error
        // detail below.
        assertEquals(12, fixed.getExtras().getInt("detailID"));
        Intent error = click(main, R.id.mCommandLv, "辛");
        assertEquals(AccountErrorBookDetailMyActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(5, error.getExtras().getInt("id"));
        assertEquals(BehaviorEvaluationMyActivity.class.getName(), click(main, R.id.mCommandLv, "壬").getComponent().getClassName());
        Intent week = click(main, R.id.mCommandLv, "癸");
        assertEquals(PlanActivity.class.getName(), week.getComponent().getClassName());
        // The week command opens PlanActivity with Flag "week" and puts its today param in Time2.
        assertEquals("week", week.getStringExtra("Flag"));
        assertEquals("20260105", week.getStringExtra("Time2"));
    }

    @Test
    public void aSendersCommandsOpenInTheMattersDialogWhereOneIsRoutedAndOneDeleted() throws Exception {
        // Both commands come from the same sender phone, so home shows them as one grouped row.
        server.reply("GET_Message3", messageReply(
                message(5, "COMMAND_CONFIRM_ERRORACCOUNT_My", "确认账务错误", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 08:00:00", "[{\"id\":33}]"),
                message(6, "COMMAND_GoodSuggest_Check", "审核好建议", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 09:00:00", "[{}]")));
        // Login waits for the grouped row's summary of two matters.
        Activity main = ShellSupport.logInUntilShown("有2条事项等待处理");
        // Clicking the sender's row opens the AgencyMattersSelect_fd dialog rather than an
        // activity, so the returned intent is not used.
        click(main, R.id.mCommandLv, "李四");
        Dialog dialog = ShellSupport.shownDialog(main, "AgencyMattersSelect_fd");
        ListView lv = dialog.findViewById(R.id.mCommandLv);
        assertEquals(2, lv.getAdapter().getCount());

        // long press the first matter and confirm: it is deleted on the server, in the dialog and on home
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShellSupport.shownDialog(main, "Alert_FD").findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("DELETE_Message") != null && lv.getAdapter().getCount() == 1);
        // Position 0 in the dialog is message 6, the later one. The id goes out as a string field
        // named messageid, unlike the MessageID number used by the message list.
        assertEquals("6", server.lastRequest("DELETE_Message").json().getString("messageid"));
        // The remaining matter is still shown on home.
        Harness.idleUntil(() -> shownTexts(main.findViewById(R.id.mCommandLv)).contains("确认账务错误"));

        ShellSupport.clearStarted();
        // The one matter left, message 5, routes by its flag to the error detail with id 33.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent error = Harness.nextStarted();
        assertEquals(AccountErrorBookDetailMyActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(33, error.getExtras().getInt("id"));
    }

    @Test
    public void longPressingASenderDeletesAllItsCommands() throws Exception {
        server.reply("GET_Message3", messageReply(
                message(5, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]"),
                message(6, "COMMAND_SUMMARY_Performance_Day_My", "请总结日计划", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 09:00:00", "[{\"day\":\"20260102\"}]")));
        // Long-pressing the grouped row offers to delete all of the sender's commands.
        Activity main = ShellSupport.logInUntilShown("有2条事项等待处理");
        ((ViewGroup) main.findViewById(R.id.mCommandLv)).getChildAt(0).performLongClick();
        Dialog confirm = ShellSupport.shownDialog(main, "Alert_FD");
        // The confirmation text includes the number of commands, 2.
        assertTrue(shownTexts(confirm.getWindow().getDecorView()).contains("是否删除该2条待执行指令！"));
        confirm.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> main.findViewById(R.id.mCommandLv).getVisibility() == View.GONE);
        // The ids are joined with commas, newest first. Once the list is empty it is hidden and
        // the sender's name is gone.
        assertEquals("6,5", server.lastRequest("DELETE_Message").json().getString("messageid"));
        assertFalse(Harness.shownTexts(main).contains("李四"));
    }

    @Test
    public void workToConfirmAndAnotherPostsCommandsGetRowsOfTheirOwn() throws Exception {
        // The template is filled with ConfigID, DepartmentID, DepartmentName and JobName. The user
        // holds two posts, config 11 and config 12, and is active in 11.
        String dept = "{\"CompanyID\":1,\"CompanyName\":\"总公司\",\"ConfigID\":%d,\"DepartmentID\":\"%s\",\"DepartmentName\":\"%s\","
                + "\"IsLeader\":0,\"IsAdmin\":0,\"JobName\":\"%s\",\"LeaderPhone\":\"13800000000\",\"YearPlan_StartMonth\":\"1\","
                + "\"Performance_IsAuthorization\":0,\"JobAbility_IsAuthorization\":0}";
        server.reply("QUERY_My_UserInfo2", "{\"command\":\"QUERY_My_UserInfo2\",\"resultcode\":0,\"UserName\":\"" + Harness.USER_NAME
                + "\",\"Phone\":\"" + Harness.PHONE + "\",\"ConfigID\":11,\"CompanyID\":1,\"DataSet\":["
                + String.format(dept, 11, "D1", "研发部", "工程师") + "," + String.format(dept, 12, "D2", "市场部", "专员") + "]}");
        // The configid of 12 marks this command as belonging to the other post.
        JSONObject otherPost = message(20, "COMMAND_SUBMIT_Performance_Day_My", "市场部的日计划", "13900000020", "周七",
                "2026-01-04 08:00:00", "[{\"day\":\"20260104\"}]").put("configid", 12);
        // A WORKCONFIRM_Count entry with count 2 should produce the work-confirmation row.
        server.reply("GET_Message3", messageReply(otherPost,
                message(-1, "WORKCONFIRM_Count", "", "<system>", "系统", "2026-01-03 08:00:00", "[{\"count\":2}]")));
        server.reply("CHANGE_My_Department", "{\"command\":\"CHANGE_My_Department\",\"resultcode\":0}");
        // Login waits for the other post's row, which is labelled with its job name.
        Activity main = ShellSupport.logInUntilShown("关联岗位(专员)");

        Intent confirm = click(main, R.id.mCommandLv, "工作确认通知");
        assertEquals(WorkConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
        // The work-confirmation row opens the screen with temp 0.
        assertEquals(0, confirm.getExtras().getInt("temp"));

        // Clicking the other post's row asks, in the confirmHome dialog, whether to switch to that
        // post.
        click(main, R.id.mCommandLv, "关联岗位(专员)");
        Dialog ask = ShellSupport.shownDialog(main, "confirmHome");
        assertTrue(shownTexts(ask.getWindow().getDecorView()).contains("是否把岗位切换到\"专员\"？"));
        ask.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> "切换成功".equals(Harness.latestToast()));
        // The switch sends configid "12" as a string. The department label then shows the
        // department name and the job name, separated by a slash.
        assertEquals("12", server.lastRequest("CHANGE_My_Department").json().getString("configid"));
        assertTrue(shownTexts(main.findViewById(R.id.mDepartmentTv)).contains("市场部/专员"));
    }
}
