/*
 * Robolectric tests of the settings hub and its notification and password screens. Each test logs
 * in through Harness against its own server and taps through the screens. It then checks the
 * requests sent, the toasts and the session and user rows stored through App.mDbUtils.
 * openSettings waits for the version query that the hub sends, so the update state is settled
 * before a test checks it. The notification tests load the user-info reply with config fields
 * first, because the switches start from those values.
 */
package com.bralatia.king.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.LoadingActivity;
import com.bralatia.king.ui.LoginActivityV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Side menu > 设置: the settings hub with the update check and log out, notifications, and the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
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
     * isLeader is 1 for a leader and 0 for a plain member. It decides which leader entries the hub
     * shows.
     */
    private FragmentActivity openSettings(int isLeader) {
        FragmentActivity settings = Harness.openFromSideMenu(server, isLeader, R.id.mSettingRlyt);
        Harness.idleUntil(() -> server.lastRequest("QUERY_Version") != null);
        return settings;
    }

    private static boolean shown(FragmentActivity a, int id) {
        // Only VISIBLE counts as shown, so GONE and INVISIBLE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aLeaderSeesHisEntriesAndIsToldTheAppIsUpToDate() throws Exception {
        FragmentActivity settings = openSettings(1);
        assertTrue(shown(settings, R.id.mUnderPlanTv));
        assertTrue(shown(settings, R.id.mJobTv));
        assertTrue(shown(settings, R.id.mAuthorizeTv));
        JSONObject sent = server.lastRequest("QUERY_Version").json();
        // The version check sends VersionCode as the string "1" and SystemType as 0.
        assertEquals("1", sent.getString("VersionCode"));
        assertEquals(0, sent.getInt("SystemType"));
        // The click is repeated on each poll until the up-to-date toast appears, since the version
        // reply may not have arrived at the first click.
        Harness.idleUntil(() -> {
            settings.findViewById(R.id.updateVersion).performClick();
            return settings.getString(R.string.update_version_hint).equals(Harness.latestToast());
        });
        // With no newer version the notice view stays hidden.
        assertFalse(shown(settings, R.id.mNoticeTv));
    }

    @Test
    public void aMemberWithoutRightsSeesNoLeaderEntriesAndANewerVersionIsOffered() {
        // Offers versioncode 3 against the app's 1, so the hub treats an update as available.
        server.reply("QUERY_Version", "{\"command\":\"QUERY_Version\",\"resultcode\":0,\"versioncode\":\"3\","
                + "\"versionname\":\"1.2\",\"downloadurl\":\"http://127.0.0.1/king.apk\",\"memo\":\"修复问题\"}");
        FragmentActivity settings = openSettings(0);
        assertFalse(shown(settings, R.id.mUnderPlanTv));
        assertFalse(shown(settings, R.id.mJobTv));
        assertFalse(shown(settings, R.id.mAuthorizeTv));
        // The notice appears once this reply has been handled, so the click below opens the
        // download dialog.
        Harness.idleUntil(() -> shown(settings, R.id.mNoticeTv));
        settings.findViewById(R.id.updateVersion).performClick();
        // The download dialog is found by its fragment tag.
        assertNotNull(Harness.dialog(settings, "Download_FD"));
    }

    @Test
    public void loggingOutEndsTheSessionAndTheNextStartAsksForTheLogin() {
        FragmentActivity settings = openSettings(0);
        settings.findViewById(R.id.outLine).performClick();
        Intent next = Harness.awaitStarted();
        assertEquals(LoginActivityV2.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Tsession session = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", Harness.USER_NAME));
        // Logging out keeps the stored session but sets its isLogining flag to 0.
        assertEquals(0, session.getIsLogining());
        // With the flag at 0, a fresh loading screen goes to the login screen.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(LoginActivityV2.class.getName(), Harness.awaitStarted().getComponent().getClassName());
    }

    private FragmentActivity openNotifications() {
        // Replacing the UserName key puts the config fields just before it, inside the same user
        // object: ring on, shake off, notifications open, alarm shake on.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(0, 0).replace("\"UserName\":", "\"Config_IsRing\":1,"
                + "\"Config_RingName\":\"滴啦\",\"Config_IsShake\":0,\"Config_IsCloseNotify\":0,"
                + "\"Config_AlarmClockMusic\":\"春天\",\"Config_AlarmClockIsShake\":1,\"UserName\":"));
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        // The settings entry is tapped in the side menu fragment, then the started settings screen
        // is followed to the notification screen.
        main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
                .findViewById(R.id.mSettingRlyt).performClick();
        FragmentActivity settings = Harness.followStart();
        return Harness.clickAndFollow(settings, R.id.mNotifyTv);
    }

    private static Tuser storedUser() {
        // The user row as stored locally, read again on each call so the test sees updates made
        // after a reply.
        return App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", Harness.USER_NAME));
    }

    @Test
    public void notificationSwitchesAreSavedOneByOneAndNoDisturbSilencesTheOthers() throws Exception {
        FragmentActivity notify = openNotifications();
        assertEquals("滴啦", Harness.text(notify, R.id.mTipsSoundTv));
        assertEquals("春天", Harness.text(notify, R.id.mAlarmSoundTv));
        CompoundButton ring = notify.findViewById(R.id.mTipsSoundTb);
        CompoundButton vibrate = notify.findViewById(R.id.mVibrationTb);
        // The switches start from the reply: ring 1 is checked and shake 0 is not.
        assertTrue(ring.isChecked());
        assertFalse(vibrate.isChecked());
        assertTrue(((CompoundButton) notify.findViewById(R.id.mAlarmVibrationTb)).isChecked());

        server.reply("PERSONAL_EDIT_TEXT", "{\"command\":\"PERSONAL_EDIT_TEXT\",\"resultcode\":0}");
        vibrate.setChecked(true);
        Harness.awaitToast("设置成功");
        JSONObject sent = server.lastRequest("PERSONAL_EDIT_TEXT").json();
        // Each switch sends its config field name as type and the new value as the string "1" or
        // "0", then updates the stored user.
        assertEquals("Config_IsShake", sent.getString("type"));
        assertEquals("1", sent.getString("value"));
        assertEquals(1, storedUser().getConfig_IsShake());

        ((CompoundButton) notify.findViewById(R.id.mTroubleFreeTb)).setChecked(true);
        // Turning no-disturb on switches ring and vibrate off and hides the ringtone row.
        assertFalse(ring.isChecked());
        assertFalse(vibrate.isChecked());
        assertEquals(View.GONE, notify.findViewById(R.id.mTipsSoundTypeRl).getVisibility());
        // The stored values change after the reply. anyMatch is used because the switches it
        // turned off send their own edits.
        Harness.idleUntil(() -> storedUser().getConfig_IsCloseNotify() == 1);
        assertEquals(0, storedUser().getConfig_IsRing());
        Harness.idleUntil(() -> server.requests().stream().anyMatch(r -> "PERSONAL_EDIT_TEXT".equals(r.command())
                && "Config_IsCloseNotify".equals(r.json().optString("type")) && "1".equals(r.json().optString("value"))));
    }

    @Test
    public void turningTheRingOffSendsTheSwitchNotTheRingtone() throws Exception {
        FragmentActivity notify = openNotifications();
        server.reply("PERSONAL_EDIT_TEXT", "{\"command\":\"PERSONAL_EDIT_TEXT\",\"resultcode\":0}");
        ((CompoundButton) notify.findViewById(R.id.mTipsSoundTb)).setChecked(false);
        Harness.awaitToast("设置成功");
        JSONObject sent = server.lastRequest("PERSONAL_EDIT_TEXT").json();
        // Turning the ring off sends the Config_IsRing switch, not the ringtone name.
        assertEquals("Config_IsRing", sent.getString("type"));
        assertEquals("0", sent.getString("value"));
    }

    @Test
    public void aChosenRingtoneIsSavedAndARefusalLeavesTheStoredSetting() throws Exception {
        FragmentActivity notify = openNotifications();
        notify.findViewById(R.id.mTipsSoundTypeRl).performClick();
        android.app.Dialog dialog = Harness.dialog(notify, "TipsSoundFragmentDialog");
        android.widget.ListView sounds = dialog.findViewById(R.id.mTipsSoundLv);
        // Row 1 of the ringtone list. Its name is shown and stored only after submit and a
        // successful reply.
        Harness.clickItem(sounds, 1);
        server.reply("PERSONAL_EDIT_TEXT", "{\"command\":\"PERSONAL_EDIT_TEXT\",\"resultcode\":0}");
        dialog.findViewById(R.id.mSubmitTv).performClick();
        Harness.awaitToast("设置成功");
        assertEquals("渐入", Harness.text(notify, R.id.mTipsSoundTv));
        JSONObject sent = server.lastRequest("PERSONAL_EDIT_TEXT").json();
        assertEquals("Config_RingName", sent.getString("type"));
        assertEquals("渐入", sent.getString("value"));
        assertEquals("渐入", storedUser().getConfig_RingName());

        // resultcode 1 is a refusal. The switch below turns off, yet the stored AlarmClockIsShake
        // is to stay 1.
        server.reply("PERSONAL_EDIT_TEXT", "{\"command\":\"PERSONAL_EDIT_TEXT\",\"resultcode\":1}");
        ((CompoundButton) notify.findViewById(R.id.mAlarmVibrationTb)).setChecked(false);
        Harness.awaitToast("设置失败");
        assertEquals(1, storedUser().getConfig_AlarmClockIsShake());
    }

    private FragmentActivity openPassword() {
        // The password screen is reached from a plain member's hub.
        return Harness.clickAndFollow(openSettings(0), R.id.updatePsw);
    }

    private static void type(FragmentActivity a, String old, String neu, String again) {
        ((EditText) a.findViewById(R.id.oldPswEt)).setText(old);
        ((EditText) a.findViewById(R.id.newPswEt)).setText(neu);
        ((EditText) a.findViewById(R.id.newPswConfirmEt)).setText(again);
        // All three fields are filled before each submit, so every call tests a full form.
        a.findViewById(R.id.mSubmitBtn).performClick();
    }

    @Test
    public void aNewPasswordIsSentAndRememberedForTheNextLogin() throws Exception {
        FragmentActivity password = openPassword();
        server.reply("SAVE_Personal_PassWord", "{\"command\":\"SAVE_Personal_PassWord\",\"resultcode\":0}");
        type(password, Harness.PASSWORD, "newpass1", "newpass1");
        Harness.idleUntil(password::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Personal_PassWord").json();
        // Old and new passwords are sent as typed.
        assertEquals(Harness.PASSWORD, sent.getString("OldPassWord"));
        assertEquals("newpass1", sent.getString("NewPassWord"));
        assertEquals("修改密码成功", Harness.latestToast());
        Tsession session = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", Harness.USER_NAME));
        // The stored session takes the new password, so the next login uses it.
        assertEquals("newpass1", session.getUserPwd());
    }

    @Test
    public void emptyDifferentOrShortPasswordsAreRefusedAndAWrongOldOneIsReported() {
        FragmentActivity password = openPassword();
        // The checks come in order: empty, then not matching, then shorter than 6 characters. Here
        // "abc" has 3.
        type(password, Harness.PASSWORD, "", "");
        assertEquals("请输入密码", Harness.latestToast());
        type(password, Harness.PASSWORD, "newpass1", "newpass2");
        assertEquals("两次密码不一致！", Harness.latestToast());
        type(password, Harness.PASSWORD, "abc", "abc");
        assertEquals("密码长度少于6位！", Harness.latestToast());
        // No refused form reached the server.
        assertNull(server.lastRequest("SAVE_Personal_PassWord"));

        // resultcode 2 answers a wrong old password. It gives the personal_info_psw_error toast
        // and leaves the screen open.
        server.reply("SAVE_Personal_PassWord", "{\"command\":\"SAVE_Personal_PassWord\",\"resultcode\":2}");
        type(password, "wrong12", "newpass1", "newpass1");
        Harness.awaitToast(password.getString(R.string.personal_info_psw_error));
        assertFalse(password.isFinishing());
    }
}
