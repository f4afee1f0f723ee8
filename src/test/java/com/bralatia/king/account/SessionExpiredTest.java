/*
 * Checks that a reply the app treats as an ended session takes it from the main screen to the
 * login screen. It also checks that the logged-in flag on the saved Tsession row is cleared. The
 * first test gets there by replacing the server with a new instance and restarting the app from
 * LoadingActivity on the saved session. The second answers a main-screen request with an error
 * code.
 */
package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.LoadingActivity;
import com.bralatia.king.ui.LoginActivityV2;
import com.bralatia.king.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;


/** A reply that says the session is over sends the user back to the login screen (BaseFragment.reLogin). */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {
    private BackendStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Tsession savedSession() {
        // The Tsession row the log-in wrote, taken as the first row filtered on userName != null.
        return App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "!=", null));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLeadsBackToTheLogin() throws Exception {
        server = Harness.startServer();
        // A log-in saves the session (the app is then left before the main screen makes requests).
        LoginActivityV2 first = Harness.openLogin();
        ((EditText) first.findViewById(R.id.mUserNameEt)).setText(Harness.PHONE);
        EditText pwd = first.findViewById(R.id.mUserPwdEt);
        pwd.setText(Harness.PASSWORD);
        shadowOf(first).setCurrentFocus(pwd);
        first.findViewById(R.id.mLoginBtn).performClick();
        AccountSupport.nextOf(MainActivity.class);
        // 1 marks the saved session as logged in; the later checks expect 0.
        assertEquals(1, savedSession().getIsLogining());
        // The server forgets its sessions (a restart); the app starts again with the saved one.
        server.stop();
        // A new server instance does not know the first one's sessions.
        server = Harness.startServer();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity main = Harness.followStart();
        assertTrue(main instanceof MainActivity);

        // The main screen's request is refused, so the main screen starts the login screen, shows
        // the login_again toast, finishes itself and sets the flag to 0.
        Intent toLogin = Harness.awaitStarted();
        assertEquals(LoginActivityV2.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(Harness.toasts().contains(main.getString(R.string.login_again)));
        assertTrue(main.isFinishing());
        assertEquals(0, savedSession().getIsLogining());

        LoginActivityV2 login = Harness.launch(toLogin);
        assertTrue(login.findViewById(R.id.mLoginBtn).isShown());
    }

    @Test
    public void aStoppedAccountIsToldSoAndLoggedOut() {
        server = Harness.startServer();
        // errorcode 2 is expected to show the error_desc2 string and end the session in the same
        // way.
        server.reply("GET_Performance_Master_Day_My", "{\"resultcode\":1,\"errorcode\":2,\"errordesc\":\"账号已停用\"}");
        Activity main = Harness.logIn();
        Intent toLogin = Harness.awaitStarted();
        assertEquals(LoginActivityV2.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(Harness.toasts().contains(main.getString(R.string.error_desc2)));
        assertEquals(0, savedSession().getIsLogining());
    }
}
