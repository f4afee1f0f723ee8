package com.bralatia.king;

import android.app.Activity;

import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.LoadingActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

/**
 * The app's start command (see README): under Robolectric, starts the backend stand-in with one user, launches the
 * launcher activity, logs in through the login screen and reaches MainActivity, printing each screen with its texts.
 * Not one of the tests: surefire runs it only when asked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        for (String t : Harness.shownTexts(a)) {
            System.out.println("   " + t);
        }
    }

    @Test
    public void start() {
        BackendStandIn server = Harness.startServer();
        try {
            System.out.println("backend stand-in at " + server.url() + "; user " + Harness.PHONE + " / " + Harness.PASSWORD);
            Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            print(loading);
            Activity guide = Harness.followStart();
            print(guide);
            guide.findViewById(R.id.mGuideLoginBtn).performClick();
            Activity login = Harness.followStart();
            print(login);
            ((EditText) login.findViewById(R.id.mUserNameEt)).setText(Harness.PHONE);
            EditText pwd = login.findViewById(R.id.mUserPwdEt);
            pwd.setText(Harness.PASSWORD);
            shadowOf(login).setCurrentFocus(pwd);
            System.out.println("-- logging in as " + Harness.PHONE);
            login.findViewById(R.id.mLoginBtn).performClick();
            print(Harness.followStart());
        } finally {
            server.stop();
        }
    }
}
