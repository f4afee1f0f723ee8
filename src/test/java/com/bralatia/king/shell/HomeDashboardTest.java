/*
 * Robolectric tests of the home tab. They register replies for today's day plan and for
 * GET_Message3, log in and read the texts and intents the home screen produces. A
 * MESSAGE_MAIN_NOFINISH message carries the unfinished day, week and month counts, which feed both
 * the count badges and the time extras of the plan buttons. Command and delay messages fill the
 * command and delay lists. pushUnfinished sends new counts through the push service to a screen
 * that is already open, so one test can check each plan button against a different set of counts.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.PlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The home tab: counts, pending commands, delays and today's plan computed from the replies; the plan buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    /**
     * Day counts 2 and 1 add up to the 3 expected in dayCount. The week count is 1 and the month
     * count is 4. The first day, week and month entries supply the times the plan buttons pass on.
     */
    private static final String NO_FINISH = "[{\"day\":[{\"datetime\":\"20260105\",\"count\":2},{\"datetime\":\"20260106\",\"count\":1}],"
            + "\"week\":[{\"weekbegindatetime\":\"20260105\",\"weekenddatetime\":\"20260111\",\"count\":1}],"
            + "\"month\":[{\"month\":\"202601\",\"count\":4}]}]";
    /**
     * Four items: one done, one draft, one cancelled and one issued. Performance 70 and the issued
     * item's DetailID 4 are what tapping today's second row must pass on.
     */
    private static final String DAY_PLAN = "{\"command\":\"GET_Performance_Master_Day_My\",\"resultcode\":0,\"PerformanceID\":70,"
            + "\"DetailDataSet\":[{\"DetailID\":1,\"Title\":\"写周报\",\"Type\":\"必须完成\",\"Status\":\"已完成\",\"StrTime\":\"09:00\","
            + "\"ReallyBeginTime\":\"09:10\",\"FinishMemo\":\"已交\"},"
            + "{\"DetailID\":2,\"Title\":\"草稿项\",\"Type\":\"必须完成\",\"Status\":\"草稿\",\"StrTime\":\"10:00\"},"
            + "{\"DetailID\":3,\"Title\":\"撤销项\",\"Type\":\"争取完成\",\"Status\":\"撤销\",\"StrTime\":\"11:00\"},"
            + "{\"DetailID\":4,\"Title\":\"拜访客户\",\"Type\":\"临时增加\",\"Status\":\"下达\",\"StrTime\":\"14:00\"}]}";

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
     * Today minus days, as yyyyMMdd. Used as an EndTime, 3 gives an item the test expects to read
     * as 3 days late.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void homeShowsCountsCommandsDelaysAndTodaysPlan() {
        server.reply("GET_Performance_Master_Day_My", DAY_PLAN);
        // Besides the counts, the two commands from the same sender are to be grouped and the one
        // from another sender shown alone. One own delay, one subordinate delay and one system
        // notice follow.
        server.reply("GET_Message3", messageReply(
                message(1, "MESSAGE_MAIN_NOFINISH", "", "<system>", "系统", "2026-01-01 08:00:00", NO_FINISH),
                message(5, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]"),
                message(6, "COMMAND_SUMMARY_Performance_Day_My", "请总结日计划", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 09:00:00", "[{\"day\":\"20260102\"}]"),
                message(7, "COMMAND_GoodSuggest_Check", "请审核建议", "13900000009", "王五",
                        "2026-01-03 09:00:00", "[{}]"),
                message(8, "COMMAND_Floor2_Day_My", "整理档案", "<system>", "系统", "2026-01-03 10:00:00",
                        "[{\"type\":\"必须完成\",\"EndTime\":\"" + daysAgo(3) + "\"}]"),
                message(9, "COMMAND_Floor3_Day_Under", "赵六：盘点库存", "13900000006", "赵六", "2026-01-03 11:00:00",
                        "[{\"type\":\"争取完成\",\"EndTime\":\"" + daysAgo(2) + "\"}]"),
                message(10, "NOTIFY_System", "系统维护通知", "<system>", "系统", "2026-01-04 09:00:00", "[{}]")));
        // Waits until the issued plan item is shown, so today's plan has loaded before the list
        // checks.
        Activity main = ShellSupport.logInUntilShown("拜访客户");
        Harness.idleUntil(() -> main.findViewById(R.id.mDelayLv).getVisibility() == View.VISIBLE);

        assertEquals("3", ((android.widget.TextView) main.findViewById(R.id.dayCount)).getText().toString());
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.weekCount)).getText().toString());
        assertEquals("4", ((android.widget.TextView) main.findViewById(R.id.monthCount)).getText().toString());
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.messageCount)).getText().toString());
        // pending commands grouped by sender, newest sender first
        List<String> commands = shownTexts(main.findViewById(R.id.mCommandLv));
        // The single-command sender's message is the newest, so its group comes first.
        assertEquals("王五", commands.get(0));
        assertTrue(commands.contains("请审核建议"));
        assertTrue(commands.contains("李四"));
        // The two commands from the other sender collapse into one line with the count 2.
        assertTrue(commands.contains("有2条事项等待处理"));
        // delays: the own one with its days late, the subordinate's with its text
        List<String> delays = shownTexts(main.findViewById(R.id.mDelayLv));
        assertTrue(delays.toString(), delays.contains("整理档案") && delays.contains("3天"));
        List<String> under = shownTexts(main.findViewById(R.id.mUnderDelayLv));
        assertTrue(under.toString(), under.contains("赵六：盘点库存") && under.contains("2天"));
        // today's plan leaves out drafts and cancelled items
        List<String> plan = shownTexts(main.findViewById(R.id.mTodayPlanLv));
        // The done item is expected with its real begin time, and the issued item with its planned
        // time.
        assertTrue(plan.toString(), plan.contains("写周报") && plan.contains("09:10") && plan.contains("14:00"));
        assertFalse(plan.contains("草稿项"));
        assertFalse(plan.contains("撤销项"));
        // The day plan is requested for today's date.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                server.lastRequest("GET_Performance_Master_Day_My").json().optString("day"));
    }

    @Test
    public void planButtonsAndTodaysItemOpenThePlans() {
        server.reply("GET_Performance_Master_Day_My", DAY_PLAN);
        server.reply("GET_Message3", messageReply(
                message(1, "MESSAGE_MAIN_NOFINISH", "", "<system>", "系统", "2026-01-01 08:00:00", NO_FINISH)));
        Activity main = ShellSupport.logInUntilShown("写周报");
        Harness.idleUntil(() -> main.findViewById(R.id.dayCount).getVisibility() == View.VISIBLE);
        // Drains the intents started during login, so nextStarted below returns the button's
        // intent.
        while (Harness.nextStarted() != null) {
            // drop what the start opened
        }

        main.findViewById(R.id.mWeekPlanBtn).performClick();
        Intent week = Harness.nextStarted();
        assertEquals(PlanActivity.class.getName(), week.getComponent().getClassName());
        assertEquals("week", week.getStringExtra("Flag"));
        // Time is the week's begin and end joined by a dash, Time2 the week begin and Time3 the
        // month.
        assertEquals("20260105-20260111", week.getStringExtra("Time"));
        assertEquals("20260105", week.getStringExtra("Time2"));
        assertEquals("202601", week.getStringExtra("Time3"));

        main.findViewById(R.id.mDayPlanBtn).performClick();
        Intent day = Harness.nextStarted();
        assertEquals("day", day.getStringExtra("Flag"));
        // The day button passes the first unfinished day.
        assertEquals("20260105", day.getStringExtra("Time"));

        ViewGroup today = main.findViewById(R.id.mTodayPlanLv);
        // Child 1 is the issued item, since the draft and cancelled ones are left out.
        today.getChildAt(1).performClick();
        Intent detail = Harness.nextStarted();
        assertEquals(DayPlanDetailV2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(70, detail.getIntExtra("performance_id", 0));
        assertEquals(4, detail.getIntExtra("detail_id", 0));
        assertEquals("action_for_plan_view_my", detail.getStringExtra("action"));
    }

    @Test
    public void eachPlanButtonOpensItsOwnUnfinishedTimeWhenTheOtherKindsHaveNone() throws Exception {
        server.reply("GET_Message3", messageReply(message(1, "MESSAGE_MAIN_NOFINISH", "", "<system>", "系统",
                "2026-01-01 08:00:00", "[{\"day\":[{\"datetime\":\"20260105\",\"count\":2}],\"week\":[],\"month\":[]}]")));
        Activity main = Harness.logIn();
        Harness.idleUntil(() -> main.findViewById(R.id.dayCount).getVisibility() == View.VISIBLE);
        ShellSupport.clearStarted();
        main.findViewById(R.id.mDayPlanBtn).performClick();
        Intent day = Harness.nextStarted();
        assertEquals("20260105", day.getStringExtra("Time"));
        // With empty week and month lists, the day button sends their extras as empty strings.
        assertEquals("", day.getStringExtra("Time2"));
        assertEquals("", day.getStringExtra("Time3"));

        // New counts arrive while the screen stays open. The wait below confirms they have been
        // applied.
        pushUnfinished("[{\"day\":[],\"week\":[{\"weekbegindatetime\":\"20260105\",\"weekenddatetime\":\"20260111\",\"count\":1}],\"month\":[]}]");
        Harness.idleUntil(() -> main.findViewById(R.id.weekCount).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.mWeekPlanBtn).performClick();
        Intent week = Harness.nextStarted();
        assertEquals("20260105-20260111", week.getStringExtra("Time"));
        assertEquals("20260105", week.getStringExtra("Time2"));
        assertEquals("", week.getStringExtra("Time3"));

        pushUnfinished("[{\"day\":[],\"week\":[],\"month\":[{\"month\":\"202601\",\"count\":4}]}]");
        Harness.idleUntil(() -> main.findViewById(R.id.monthCount).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.mMonthPlanBtn).performClick();
        Intent month = Harness.nextStarted();
        assertEquals("month", month.getStringExtra("Flag"));
        // In this push only the month has entries, so Time and Time2 are empty.
        assertEquals("", month.getStringExtra("Time"));
        assertEquals("", month.getStringExtra("Time2"));
        assertEquals("202601", month.getStringExtra("Time3"));
    }

    /** Pushes new unfinished counts as the push service delivers them (the message JSON under "key1"). */
    private static void pushUnfinished(String params) throws Exception {
        // The message JSON goes in as a string under key1 of the payload handed to the push
        // service.
        cn.jpush.android.api.JPushInterface.deliverMessage(org.robolectric.RuntimeEnvironment.getApplication(), "",
                new org.json.JSONObject().put("key1", message(0, "MESSAGE_MAIN_NOFINISH", "", "<system>", "系统",
                        "2026-01-06 08:00:00", params).toString()).toString());
    }

    @Test
    public void withoutUnfinishedWorkTheCountsHideAndTheMonthButtonOpensThePlainTab() {
        Activity main = Harness.logIn();
        // the day plan is asked again once the message sync has been handled
        Harness.idleUntil(() -> server.requests().stream()
                .filter(r -> "GET_Performance_Master_Day_My".equals(r.command())).count() == 2);
        // With no unfinished message the badges and the command list stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.dayCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.monthCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mCommandLv).getVisibility());
        while (Harness.nextStarted() != null) {
            // drop what the start opened
        }
        main.findViewById(R.id.mMonthPlanBtn).performClick();
        Intent month = Harness.nextStarted();
        assertEquals("month", month.getStringExtra("Flag"));
        // Without counts Time3 is not set at all, unlike the empty string sent when counts exist.
        assertNull(month.getStringExtra("Time3"));
    }

    @Test
    public void aDayPlanReplyWithAnErrorIsShownAsAToast() {
        // A reply with errorcode and errordesc. The test expects its errordesc text as a toast.
        server.reply("GET_Performance_Master_Day_My", "{\"resultcode\":1,\"errorcode\":3,\"errordesc\":\"日计划不存在\"}");
        Harness.logIn();
        Harness.idleUntil(() -> "日计划不存在".equals(Harness.latestToast()));
    }
}
