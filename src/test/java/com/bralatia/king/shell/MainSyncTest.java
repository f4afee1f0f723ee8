/*
 * Checks what the main screen does at login and on later launches: a message sync through
 * GET_Message3, a version check through QUERY_Version with its download dialog, and a theme
 * refresh through QUERY_ThemeColor. Tests tell which calls a start made by counting requests per
 * command on the server across the whole test. A per-user flag stored under today's date reads "1"
 * after a successful sync and empty after a failed one. startAgain relaunches from LoadingActivity
 * with the session kept, so a second or third start can be checked. App.cancelUpdateTime is static
 * and outlives a single test, so one test resets it first.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.Home_F_V3;
import com.bralatia.king.ui.LoadingActivity;
import com.bralatia.king.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What MainActivity does at start: message sync, update check with the download dialog, theme refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainSyncTest {
    /**
     * A version reply whose memo holds two items joined by '@'. The dialog is expected to show
     * them on numbered lines, "1、" and "2、".
     */
    private static final String NEW_VERSION = "{\"command\":\"QUERY_Version\",\"resultcode\":0,\"versioncode\":\"5\","
            + "\"versionname\":\"2.0\",\"memo\":\"修复问题@提升速度\",\"downloadurl\":\"https://example.invalid/king.apk\"}";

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
     * Counts every request with this command since the server started, including those sent during
     * login.
     */
    private long count(String command) {
        return server.requests().stream().filter(r -> command.equals(r.command())).count();
    }

    /** Starts the app again from its launcher, as a user does later with the session kept. */
    private Activity startAgain() {
        // setup() runs the launcher through its start-up. followStart then returns the activity it
        // went on to start.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        return Harness.followStart();
    }

    @Test
    public void aNewerVersionAtLoginShowsTheDownloadDialogWhoseButtonOpensTheUrl() {
        server.reply("QUERY_Version", NEW_VERSION);
        Activity main = Harness.logIn();
        // The dialog is found by its fragment tag, Download_FD.
        Dialog download = ShellSupport.shownDialog(main, "Download_FD");
        assertTrue(shownTexts(download.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("1、", "修复问题", "2、", "提升速度")));
        // Cleared so that nextStarted returns only the intent started by the download button.
        ShellSupport.clearStarted();
        download.findViewById(R.id.mFirstBtn).performClick();
        Intent view = Harness.nextStarted();
        // The first button hands the download address to an ACTION_VIEW intent rather than
        // downloading inside the app.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.invalid/king.apk", view.getDataString());
    }

    @Test
    public void laterStartsCheckForUpdatesButSyncMessagesOnlyOnceADay() {
        Harness.logIn();
        // The flag is looked up by the user's get_message_ name and today's yyyy-MM-dd key, so it
        // applies to this user and this day only.
        Harness.idleUntil(() -> SharedPreferencesUtil.get("get_message_" + Harness.USER_NAME,
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).equals("1"));
        assertEquals(1, count("GET_Message3"));
        // Records however many version checks login made instead of assuming a number, so later
        // counts are relative to it.
        long versionChecks = count("QUERY_Version");

        server.reply("QUERY_Version", NEW_VERSION);
        Activity again = startAgain();
        Harness.idleUntil(() -> count("QUERY_Version") == versionChecks + 1);
        // The relaunch checks the version again, but it does not sync messages a second time on
        // the same day.
        assertEquals(1, count("GET_Message3"));
        Dialog download = ShellSupport.shownDialog(again, "Download_FD");
        // putting it off stops the checks for the day
        download.findViewById(R.id.mSecondBtn).performClick();
        // Pressing the second button records the time of putting the update off, and the next
        // start skips the version check.
        assertNotNull(App.cancelUpdateTime);
        // The day-plan request marks that the next start has sent its start-up requests, so the
        // unchanged version count below is not read too early.
        long dayPlans = count("GET_Performance_Master_Day_My");
        startAgain();
        Harness.idleUntil(() -> count("GET_Performance_Master_Day_My") > dayPlans);
        assertEquals(versionChecks + 1, count("QUERY_Version"));

        // a new day: the messages are fetched again
        SharedPreferencesUtil.clear("get_message_" + Harness.USER_NAME);
        server.reply("GET_Message3", messageReply(message(5, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划",
                ShellSupport.LEADER_PHONE, "李四", "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]")));
        Activity third = startAgain();
        Harness.idleUntil(() -> Harness.shownTexts(third).contains("请提交日计划"));
        assertEquals(2, count("GET_Message3"));
    }

    @Test
    public void aVersionReplyWithoutAVersionCodeShowsNoDownloadDialog() {
        // A test that ran earlier may have left this set, and that would skip the version check
        // waited for below.
        App.cancelUpdateTime = null; // no update put off yet, as in a new process
        Harness.logIn();
        long versionChecks = count("QUERY_Version");
        // This reply has resultcode 0 but no versioncode, so it must not count as a newer version.
        server.reply("QUERY_Version", "{\"command\":\"QUERY_Version\",\"resultcode\":0}");
        Activity again = startAgain();
        Harness.idleUntil(() -> count("QUERY_Version") == versionChecks + 1);
        Harness.idleUntil(() -> true);
        // No Download_FD fragment was added after that reply.
        assertNull(((android.support.v4.app.FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("Download_FD"));
    }

    @Test
    public void pullingHomeToRefreshSyncsMessagesAndTheThemeColours() {
        Activity main = Harness.logIn();
        // Waits until login's one sync is done, so the refresh accounts for exactly one more.
        Harness.idleUntil(() -> count("GET_Message3") == 1);
        long themes = count("QUERY_ThemeColor");
        // New theme colours. After the refresh, App.themeColor and the header background should
        // both be #1565C0.
        server.reply("QUERY_ThemeColor", "{\"command\":\"QUERY_ThemeColor\",\"resultcode\":0,\"ThemeColor\":\"#1565C0\","
                + "\"ButtonColor\":\"#1976D2\",\"MenuColor\":\"#0D47A1\",\"SecondColor\":\"#1E88E5\"}");
        server.reply("GET_Message3", messageReply(message(5, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划",
                ShellSupport.LEADER_PHONE, "李四", "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]")));
        // The home fragment is the first child fragment of the one in content_frame. onRefresh is
        // called on it directly instead of performing a swipe gesture.
        Home_F_V3 home = (Home_F_V3) ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments().get(0);
        ShadowLog.clear();
        ((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
        Harness.idleUntil(() -> Harness.shownTexts(main).contains("请提交日计划") && count("QUERY_ThemeColor") == themes + 1);
        // A separate wait, because the colour may be applied after the request count has already
        // risen.
        Harness.idleUntil(() -> App.themeColor == Color.parseColor("#1565C0"));
        assertEquals(2, count("GET_Message3"));
        assertEquals(Color.parseColor("#1565C0"),
                ((ColorDrawable) main.findViewById(R.id.mHeadLayout).getBackground()).getColor());
        Harness.assertSessionNotLogged("GET_Performance_Master_Day_My");
    }

    @Test
    public void aFailedSyncLeavesTheHomeAsItWas() {
        // The sync fails with resultcode 1 and a resultdesc.
        server.reply("GET_Message3", "{\"command\":\"GET_Message3\",\"resultcode\":1,\"resultdesc\":\"失败\"}");
        Activity main = Harness.logIn();
        // the day plan is asked again once the sync has been handled
        Harness.idleUntil(() -> count("GET_Performance_Master_Day_My") == 2);
        // The pending-command list stays hidden.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.mCommandLv).getVisibility());
        // The day flag stays empty, so the messages are not marked as synced for today.
        assertEquals("", SharedPreferencesUtil.get("get_message_" + Harness.USER_NAME,
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }
}
