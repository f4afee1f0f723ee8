/*
 * Tests that custom messages delivered through JPushInterface.deliverMessage change the running
 * app. A pushed command appears in the home command list and is announced by a PUSH_MESSAGE
 * broadcast. An unfinished-count message fills the home badges, and a delete message removes a
 * listed command. A day-plan message is cached and reloaded by home, and vibrates according to the
 * user's settings. Each test gets its own BackendStandIn from setUp, which tearDown stops, and
 * builds its messages with ShellSupport.message.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Messages pushed through the push service reach JPushReceiver: stored, cached, deleted, home refreshed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One server per test, so each test's stored replies and recorded requests are its own.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        // startServer points the app at the server and seeds the user with the QUERY_My_UserInfo2,
        // QUERY_Version and QUERY_ThemeColor replies that login reads.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so a server is never left running into the
        // next test.
        server.stop();
    }

    /** Pushes a custom message as the push service delivers it: the message JSON as text under "key1" of the extras. */
    private static void push(JSONObject message) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The message is nested as a JSON string, not as an object, under "key1" of the extras
        // object.
        JPushInterface.deliverMessage(app, "", new JSONObject().put("key1", message.toString()).toString());
    }

    @Test
    public void aPushedCommandIsStoredShownAndAnnouncedToHome() throws Exception {
        Activity main = Harness.logIn();
        // Waiting for home's first GET_Message3 request makes the push arrive after home has begun
        // its own message load.
        Harness.idleUntil(() -> server.lastRequest("GET_Message3") != null);
        // Message 40 is a command from the leader's phone, and its parameters hold one day.
        push(message(40, "COMMAND_SUBMIT_Performance_Day_My", "请提交今日计划", ShellSupport.LEADER_PHONE, "李四",
                "2026-01-06 08:00:00", "[{\"day\":\"20260106\"}]"));
        Harness.idleUntil(() -> shownTexts(main.findViewById(R.id.mCommandLv)).contains("请提交今日计划"));
        // Scans every broadcast the application sent and keeps the last one with the PUSH_MESSAGE
        // action; if none was sent, announced stays null and the next assertion fails with a
        // NullPointerException.
        Intent announced = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.bralatia.king.permission.PUSH_MESSAGE".equals(i.getAction())) {
                announced = i;
            }
        }
        assertEquals("COMMAND_SUBMIT_Performance_Day_My", announced.getStringExtra("flag"));
        // The command section title is expected to be visible once the list holds a command.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mCommandTitleTv).getVisibility());
    }

    @Test
    public void pushedUnfinishedCountsAndDeletesUpdateHome() throws Exception {
        // Home starts out with message 5 from the GET_Message3 reply; logInUntilShown waits until
        // its text is on screen.
        server.reply("GET_Message3", messageReply(message(5, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划",
                ShellSupport.LEADER_PHONE, "李四", "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]")));
        Activity main = ShellSupport.logInUntilShown("请提交日计划");
        // The parameters give the day list one entry with count 4 and leave the week and month
        // lists empty.
        push(message(0, "MESSAGE_MAIN_NOFINISH", "", "<system>", "系统", "2026-01-06 08:00:00",
                "[{\"day\":[{\"datetime\":\"20260105\",\"count\":4}],\"week\":[],\"month\":[]}]"));
        Harness.idleUntil(() -> main.findViewById(R.id.dayCount).getVisibility() == View.VISIBLE);
        assertEquals("4", ((TextView) main.findViewById(R.id.dayCount)).getText().toString());
        // The empty week list leaves its badge hidden.
        assertEquals(View.GONE, main.findViewById(R.id.weekCount).getVisibility());

        // Message 41 deletes message 5, the only command, so the whole command list is expected to
        // hide.
        push(message(41, "DELETE_Message", "", "<system>", "系统", "2026-01-06 09:00:00", "[{\"messageid\":\"5\"}]"));
        Harness.idleUntil(() -> main.findViewById(R.id.mCommandLv).getVisibility() == View.GONE);
        assertFalse(Harness.shownTexts(main).contains("请提交日计划"));
    }

    @Test
    public void aPushedDayPlanIsCachedForHomeAndTheUsersSettingVibrates() throws Exception {
        // Splices Config_IsRing 0, Config_IsShake 1 and a ring name into the user info by
        // replacing the ConfigID/CompanyID prefix; this works only while userInfo emits exactly
        // that substring.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(0, 0).replace("\"ConfigID\":11,\"CompanyID\":1,",
                "\"ConfigID\":11,\"CompanyID\":1,\"Config_IsRing\":0,\"Config_IsShake\":1,\"Config_RingName\":\"滴啦\","));
        Harness.logIn();
        // Login alone makes home request the day plan twice; reaching 2 fixes the baseline before
        // the push.
        Harness.idleUntil(() -> dayPlanRequests() == 2);
        // The plan must carry today's date in yyyyMMdd, because the cache key below is built from
        // it.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String plan = "{\"Day\":\"" + today + "\",\"PerformanceID\":80,\"DetailDataSet\":[{\"DetailID\":8,"
                + "\"Title\":\"推送来的计划\",\"Type\":\"必须完成\",\"Status\":\"下达\",\"StrTime\":\"15:00\"}]}";
        push(message(42, "DATA_DayPlan_My", "", "<system>", "系统", "2026-01-06 08:00:00", "[" + plan + "]"));
        // home reads the plan again
        Harness.idleUntil(() -> dayPlanRequests() == 3);
        // The key is the prefix plus today plus CONFIG_ID 11, for example
        // "cache_key_day_plan_2026010611". Re-serialising the plan through JSONObject gives the
        // exact string the cache must hold.
        assertEquals(new JSONObject(plan).toString(), App.mCache.getAsString("cache_key_day_plan_" + today + ShellSupport.CONFIG_ID));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // With shaking on and ringing off, the vibrator's recorded pattern must be exactly this
        // array.
        assertArrayEquals(new long[] {0, 100, 200, 300}, shadowOf(vibrator).getPattern());
    }

    private long dayPlanRequests() {
        // Counts every GET_Performance_Master_Day_My request made since the server started,
        // login's included.
        return server.requests().stream().filter(r -> "GET_Performance_Master_Day_My".equals(r.command())).count();
    }
}
