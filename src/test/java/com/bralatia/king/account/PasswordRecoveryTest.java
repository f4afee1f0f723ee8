package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.GetBackPasswordActivity;
import com.bralatia.king.ui.LoginActivityV2;
import com.bralatia.king.ui.ResetPasswordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Forgot password" on the login screen: SMS code, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    private BackendStandIn server;
    /**
     * The login screen opened in setUp, shared by the helpers and tests of one run.
     */
    private LoginActivityV2 login;

    @Before
    public void setUp() {
        server = Harness.startServer();
        login = Harness.openLogin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the filled screen without tapping anything. Each test chooses which button to press
     * and what the server replies.
     */
    private GetBackPasswordActivity openAndFill(String smsCode) {
        login.findViewById(R.id.mForgetPasswordTv).performClick();
        GetBackPasswordActivity forget = Harness.launch(Harness.nextStarted());
        type(forget, R.id.mUserPhoneEt, Harness.PHONE);
        type(forget, R.id.mUserCodeEt, smsCode);
        // Copies the text of mDrawableCodeTv into mDrawableUserCodeEt so the two always match.
        type(forget, R.id.mDrawableUserCodeEt,
                ((TextView) forget.findViewById(R.id.mDrawableCodeTv)).getText().toString());
        return forget;
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        // Each command gets a canned reply. The resultdesc texts are what the toasts are expected
        // to show.
        server.reply("FORGET_SEND_SMS_Code", "{\"resultcode\":0,\"resultdesc\":\"验证码已发送\"}");
        server.reply("FORGET", "{\"resultcode\":0,\"resultdesc\":\"验证通过\"}");
        server.reply("FORGET_Repair", "{\"resultcode\":0,\"resultdesc\":\"密码已重置\"}");
        GetBackPasswordActivity forget = openAndFill("5678");
        forget.findViewById(R.id.mGetCodeTv).performClick();
        // The toast shows the reply's resultdesc, which confirms the reply was handled before the
        // request is inspected.
        AccountSupport.awaitToast("验证码已发送");
        assertEquals(Harness.PHONE, server.lastRequest("FORGET_SEND_SMS_Code").json().getString("Phone"));

        forget.findViewById(R.id.mNextBtn).performClick();
        // Passing the code check starts the reset screen. Its intent is kept so the test can
        // launch that screen itself.
        Intent toReset = Harness.awaitStarted();
        JSONObject sent = server.lastRequest("FORGET").json();
        assertEquals(Harness.PHONE, sent.getString("Phone"));
        // The code sent is the one typed in openAndFill, "5678".
        assertEquals("5678", sent.getString("Code"));

        // The phone reaches the reset screen through this intent. The last test supplies it
        // directly as the "phone" extra.
        ResetPasswordActivity reset = Harness.launch(toReset);
        type(reset, R.id.mUserPwdEt, "newpass1");
        type(reset, R.id.mUserPwdAgainEt, "newpass1");
        reset.findViewById(R.id.mNextBtn).performClick();
        AccountSupport.awaitToast("密码已重置");
        sent = server.lastRequest("FORGET_Repair").json();
        assertEquals(Harness.PHONE, sent.getString("Phone"));
        // The password is sent as typed, "newpass1".
        assertEquals("newpass1", sent.getString("Password"));
        // A successful reset closes the reset screen.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aRefusedCodeShowsTheRepliedReason() {
        // A resultcode of 1 marks a refusal, and its resultdesc is the reason the dialog should
        // show.
        server.reply("FORGET", "{\"resultcode\":1,\"resultdesc\":\"验证码已过期\"}");
        GetBackPasswordActivity forget = openAndFill("0000");
        forget.findViewById(R.id.mNextBtn).performClick();
        // The dialog fragment is added with the tag "Show_FD" once the refusal is handled, so the
        // test waits for it to appear.
        Harness.idleUntil(() -> forget.getSupportFragmentManager().findFragmentByTag("Show_FD") != null);
        DialogFragment shown = (DialogFragment) forget.getSupportFragmentManager().findFragmentByTag("Show_FD");
        // The fragment's Dialog exists only after the fragment has been created, so there is a
        // second wait.
        Harness.idleUntil(() -> shown.getDialog() != null);
        assertEquals("验证码已过期", ((TextView) shown.getDialog().findViewById(R.id.mContentTv)).getText().toString());
        // After a refusal, no next screen is started.
        assertNull(Harness.nextStarted());
    }

    @Test
    public void aNewPasswordWithOtherCharactersOrATypoIsNotSent() {
        // Launched directly with the phone extra, which skips the SMS steps that are not under
        // test here.
        ResetPasswordActivity reset = Harness.launch(
                new Intent(login, ResetPasswordActivity.class).putExtra("phone", Harness.PHONE));
        // Both fields match, but the space makes the password illegal, and only a toast results.
        type(reset, R.id.mUserPwdEt, "new pass");
        type(reset, R.id.mUserPwdAgainEt, "new pass");
        reset.findViewById(R.id.mNextBtn).performClick();
        assertEquals(reset.getString(R.string.register_personal_edit_password_illegal), Harness.latestToast());

        // Both fields are legal but differ, which gives the not-equal toast instead.
        type(reset, R.id.mUserPwdAgainEt, "newpass2");
        type(reset, R.id.mUserPwdEt, "newpass1");
        reset.findViewById(R.id.mNextBtn).performClick();
        assertEquals(reset.getString(R.string.register_personal_edit_password_no_equal), Harness.latestToast());
        // Neither attempt reaches the server, and the screen stays open.
        assertNull(server.lastRequest("FORGET_Repair"));
        assertTrue(!reset.isFinishing());
    }
}
