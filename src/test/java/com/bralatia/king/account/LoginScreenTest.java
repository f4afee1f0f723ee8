package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.LoginActivityV2;
import com.bralatia.king.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The login screen beyond the plain log-in: the remembered phones it offers, and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is stopped in every case.
        server.stop();
    }

    @Test
    public void aPhoneThatLoggedInBeforeIsOfferedAndLogsInAgain() throws Exception {
        // The earlier log-in is what gives the screen a phone to remember.
        Harness.logIn();
        // Back at the login screen (log-out and re-login open it this way).
        LoginActivityV2 login = Harness.launch(new Intent(App.app, LoginActivityV2.class));
        AutoCompleteTextView phone = login.findViewById(R.id.mUserNameEt);
        View downIcon = login.findViewById(R.id.downIcon);
        // The drop-down icon is expected to be visible only because a phone is remembered.
        assertEquals(View.VISIBLE, downIcon.getVisibility());
        downIcon.performClick();
        assertTrue(phone.isPopupShowing());
        ListAdapter offered = phone.getAdapter();
        // There is exactly one entry, because only one phone has logged in.
        assertEquals(1, offered.getCount());
        assertEquals(Harness.PHONE, offered.getItem(0));

        // The user taps the offered phone in the drop-down.
        ListView list = (ListView) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks position 0 with a null view and an id of 0, as a tap on the first row.
        list.performItemClick(null, 0, 0);
        assertEquals(Harness.PHONE, phone.getText().toString());
        // The company of the earlier log-in is remembered too: its number shows its name.
        AutoCompleteTextView company = login.findViewById(R.id.mCompanyIDEt);
        assertEquals(View.VISIBLE, login.findViewById(R.id.downIcon1).getVisibility());
        // The remembered company number is offered as the first item of its own drop-down.
        assertEquals("1", company.getAdapter().getItem(0));
        company.setText("1");
        // Typing a known company number reveals the row that shows that company's name.
        assertEquals(View.VISIBLE, login.findViewById(R.id.companyNameLayout).getVisibility());
        assertEquals("总公司", ((TextView) login.findViewById(R.id.mCompanyNameEt)).getText().toString());
        EditText pwd = login.findViewById(R.id.mUserPwdEt);
        pwd.setText(Harness.PASSWORD);
        // Places focus on the password field, as typing into it would.
        shadowOf(login).setCurrentFocus(pwd);
        login.findViewById(R.id.mLoginBtn).performClick();
        // Waits for MainActivity to start, passing over any other activity started before it.
        AccountSupport.nextOf(MainActivity.class);
        JSONObject sent = server.lastRequest("LOGIN").json();
        assertEquals(Harness.PHONE, sent.getString("Phone"));
        // CompanyID is sent as a number, not as the text typed into the field.
        assertEquals(1, sent.getInt("CompanyID"));
    }

    @Test
    public void aVersionReplyWithoutAVersionCodeStillLogsIn() {
        // The version reply carries only the command and the resultcode.
        server.reply("QUERY_Version", "{\"command\":\"QUERY_Version\",\"resultcode\":0}");
        assertTrue(Harness.logIn() instanceof MainActivity);
    }

    @Test
    public void theHotlineIsCalled() {
        LoginActivityV2 login = Harness.openLogin();
        login.findViewById(R.id.mPhoneNumberTv).performClick();
        // Takes the next intent the app started after the click.
        Intent call = Harness.nextStarted();
        // The intent uses ACTION_CALL, so it places the call directly rather than opening the
        // dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000-000-000"), call.getData());
    }
}
