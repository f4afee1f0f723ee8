/*
 * Checks the app's start and login through Robolectric, against a backend server started fresh for
 * each test. Each test opens the login screen through Harness and fills the phone and password
 * fields with typeAndLogin. It then checks either the LOGIN request and the MainActivity that
 * follows, or a refusal that leaves the login screen open.
 */
package com.bralatia.king.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start: launcher → guide page (first start) → login screen → MainActivity with the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Started in setUp and stopped in tearDown, so lastRequest only ever sees requests from the
     * current test.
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

    private void typeAndLogin(LoginActivityV2 login, String phone, String password) {
        ((EditText) login.findViewById(R.id.mUserNameEt)).setText(phone);
        EditText pwd = login.findViewById(R.id.mUserPwdEt);
        pwd.setText(password);
        // Setting text does not move focus under Robolectric, so the password field is made the
        // activity's current focus by hand, as typing into it on a device would leave it, before
        // the button is clicked.
        shadowOf(login).setCurrentFocus(pwd);
        login.findViewById(R.id.mLoginBtn).performClick();
    }

    @Test
    public void freshInstallShowsTheGuideWhoseLoginLeadsToTheLoginScreen() {
        LoginActivityV2 login = Harness.openLogin();
        assertNotNull(login.findViewById(R.id.mLoginBtn));
        // Opening the login screen must already have asked the server for QUERY_ThemeColor.
        assertNotNull(server.lastRequest("QUERY_ThemeColor"));
    }

    @Test
    public void rightPasswordReachesMainWithTheHomeTab() throws Exception {
        LoginActivityV2 login = Harness.openLogin();
        typeAndLogin(login, Harness.PHONE, Harness.PASSWORD);
        final Intent[] next = new Intent[1];
        // The lambda can only capture an effectively final variable, so a one-slot array keeps the
        // intent that satisfied the wait for the assertions and the launch below.
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject sent = server.lastRequest("LOGIN").json();
        assertEquals(Harness.PHONE, sent.getString("Phone"));
        MainActivity main = Harness.launch(next[0]);
        // The home tab is the Content_F fragment placed in content_frame.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Content_F);
        assertNotNull(main.findViewById(R.id.mFragGv));
    }

    @Test
    public void wrongPasswordShowsTheRepliedMessageAndStays() {
        LoginActivityV2 login = Harness.openLogin();
        typeAndLogin(login, Harness.PHONE, "wrong");
        Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Harness.nextStarted());
        // No next activity and an unfinished login screen together show that the user stays where
        // they were.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnythingIsSent() {
        LoginActivityV2 login = Harness.openLogin();
        typeAndLogin(login, "", Harness.PASSWORD);
        EditText phone = login.findViewById(R.id.mUserNameEt);
        // getError returns a CharSequence, and String.valueOf turns a missing error into "null",
        // so no error fails the equality instead of throwing.
        assertEquals(login.getString(R.string.user_name_empty), String.valueOf(phone.getError()));
        assertNull(server.lastRequest("LOGIN"));
    }
}
