/*
 * Drives registration under Robolectric against a backend server started for each test, clicking
 * real views and checking what the app sent through server.lastRequest(command).json(). Replies
 * are queued with server.reply before the click that sends their command. The screen a click
 * starts is picked up as an Intent and turned into a running activity with Harness.launch:
 * nextStarted returns at once, while awaitStarted waits. The screens are therefore chained by hand
 * in the order the app opens them. The full path runs through register, personal data,
 * confirmation and main; the other tests stop at a refused input or reply.
 */
package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.LoginActivityV2;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.ProtocolActivity;
import com.bralatia.king.ui.RegisterActivity;
import com.bralatia.king.ui.RegisterConfirmActivity;
import com.bralatia.king.ui.RegisterPersonalEditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration from the login screen: SMS code, agreement, personal data, confirmation and the log-in it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Eleven digits, which passes the register screen's phone check in the full path, unlike the
     * five-digit value in the refusal test. It is also the user added to the server before the
     * final log-in.
     */
    private static final String NEW_PHONE = "13900000002";
    /**
     * Six characters. The personal-data test shows that three characters are refused for length,
     * and this value has to match what the confirm screen shows and what LOGIN sends.
     */
    private static final String NEW_PASSWORD = "abc123";

    /**
     * A new instance per test, started in setUp and stopped in tearDown; it holds the queued
     * replies and the recorded requests.
     */
    private BackendStandIn server;
    private LoginActivityV2 login;

    @Before
    public void setUp() {
        // The server is started before the login screen is opened, so it is up for anything that
        // screen sends.
        server = Harness.startServer();
        login = Harness.openLogin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the register link and launches the Intent it started. nextStarted does not wait, so
     * this relies on the click starting the screen at once.
     */
    private RegisterActivity openRegister() {
        login.findViewById(R.id.mRegisterTv).performClick();
        return Harness.launch(Harness.nextStarted());
    }

    /**
     * Sets the text directly, without key events; the id has to name an EditText or the cast
     * fails.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types phone, SMS code and the picture code shown (in lower case) and taps "next". */
    private void fillAndNext(RegisterActivity register, String smsCode) {
        type(register, R.id.mUserPhoneEt, NEW_PHONE);
        type(register, R.id.mUserCodeEt, smsCode);
        // The picture code is read from the screen, so the helper does not need to know how it is
        // made.
        String picture = ((TextView) register.findViewById(R.id.mDrawableCodeTv)).getText().toString();
        type(register, R.id.mDrawableUserCodeEt, picture.toLowerCase());
        register.findViewById(R.id.mNextBtn).performClick();
    }

    @Test
    public void aNewUserRegistersAndIsLoggedIn() throws Exception {
        // All three replies are queued up front because each screen further down sends its command
        // from a click.
        server.reply("REGISTER_SEND_SMS_Code", "{\"resultcode\":0,\"resultdesc\":\"验证码已发送\"}");
        server.reply("REGISTER", "{\"resultcode\":0,\"resultdesc\":\"验证通过\"}");
        // The companyid here travels on: the confirm screen shows 1005, and the final LOGIN
        // request carries it as CompanyID.
        server.reply("REGISTER_Repair", "{\"resultcode\":0,\"resultdesc\":\"\",\"companyid\":1005}");
        RegisterActivity register = openRegister();

        type(register, R.id.mUserPhoneEt, NEW_PHONE);
        register.findViewById(R.id.mGetCodeTv).performClick();
        // Waiting for the reply's resultdesc to appear as a toast makes sure the reply was handled
        // before the request and the link label are checked.
        AccountSupport.awaitToast("验证码已发送");
        assertEquals(NEW_PHONE, server.lastRequest("REGISTER_SEND_SMS_Code").json().getString("Phone"));
        // Right after a successful send, the code link reads register_resend_code formatted with
        // 120.
        assertEquals(String.format(register.getString(R.string.register_resend_code), 120),
                ((TextView) register.findViewById(R.id.mGetCodeTv)).getText().toString());

        fillAndNext(register, "4321");
        // awaitStarted is used here rather than nextStarted because the edit screen is only
        // started once the REGISTER reply arrives; a refused reply starts nothing, as a later test
        // shows.
        Intent toEdit = Harness.awaitStarted();
        JSONObject sent = server.lastRequest("REGISTER").json();
        assertEquals(NEW_PHONE, sent.getString("Phone"));
        assertEquals("4321", sent.getString("Code"));
        assertTrue(register.isFinishing());

        // The edit screen gets the phone from its Intent, not from a field; the last test builds
        // the same Intent by hand with a phone extra.
        RegisterPersonalEditActivity edit = Harness.launch(toEdit);
        type(edit, R.id.mNameEt, "李四");
        type(edit, R.id.mCompanyNameEt, "新公司");
        type(edit, R.id.mSetPsdEt, NEW_PASSWORD);
        type(edit, R.id.mConfirmPsdEt, NEW_PASSWORD);
        // The female radio button is what turns into the Sex value checked below.
        edit.findViewById(R.id.mFemaleRbt).performClick();
        edit.findViewById(R.id.mSaveBtn).performClick();
        Intent toConfirm = Harness.awaitStarted();
        sent = server.lastRequest("REGISTER_Repair").json();
        // The phone was not typed on this screen, so this shows the value came through the Intent.
        assertEquals(NEW_PHONE, sent.getString("Phone"));
        assertEquals("李四", sent.getString("UserName"));
        assertEquals("女", sent.getString("Sex"));
        assertEquals("新公司", sent.getString("CompanyName"));
        assertEquals(NEW_PASSWORD, sent.getString("Password"));

        RegisterConfirmActivity confirm = Harness.launch(toConfirm);
        assertTrue(Harness.shownTexts(confirm).containsAll(java.util.Arrays.asList(
                NEW_PHONE, "李四", "女", "1005", "新公司", NEW_PASSWORD)));

        // "Enter" logs the new user in on the login screen underneath.
        server.addUser(NEW_PHONE, NEW_PASSWORD);
        confirm.findViewById(R.id.mEnterBtn).performClick();
        AccountSupport.nextOf(MainActivity.class);
        sent = server.lastRequest("LOGIN").json();
        assertEquals(NEW_PHONE, sent.getString("Phone"));
        // The password goes out as AuthenticatorSource, and CompanyID is the 1005 from the
        // REGISTER_Repair reply, not anything typed.
        assertEquals(NEW_PASSWORD, sent.getString("AuthenticatorSource"));
        assertEquals(1005, sent.getInt("CompanyID"));
    }

    @Test
    public void theAgreementPageLoadsTheRepliedAddress() {
        // The URL is built on the server's own address, so the page the WebView loads can be
        // compared exactly.
        String url = server.url() + "/agreement.html";
        server.reply("REGISTER_GET_Agreement", "{\"resultcode\":0,\"url\":\"" + url + "\"}");
        RegisterActivity register = openRegister();
        register.findViewById(R.id.mProtocolTv).performClick();
        ProtocolActivity protocol = Harness.launch(Harness.nextStarted());
        WebView page = protocol.findViewById(R.id.mProtocolWv);
        // The page loads only after the agreement reply, so the looper is run until the WebView's
        // last loaded URL matches.
        Harness.idleUntil(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(server.lastRequest("REGISTER_GET_Agreement") != null);
    }

    @Test
    public void aBadPhoneOrPictureCodeIsRefusedBeforeAnythingIsSent() {
        RegisterActivity register = openRegister();
        // Five digits are refused by the phone check with a toast, and no SMS request goes out.
        type(register, R.id.mUserPhoneEt, "12345");
        register.findViewById(R.id.mGetCodeTv).performClick();
        assertEquals(register.getString(R.string.register_phone_error), Harness.latestToast());

        type(register, R.id.mUserPhoneEt, NEW_PHONE);
        type(register, R.id.mUserCodeEt, "4321");
        // This picture-code entry fails its check, so the hint toast shows even though the phone
        // and SMS code are filled.
        type(register, R.id.mDrawableUserCodeEt, "####");
        register.findViewById(R.id.mNextBtn).performClick();
        assertEquals(register.getString(R.string.register_drawable_code_hint), Harness.latestToast());
        // Neither command has a reply queued and neither was recorded, so both checks stop the
        // request before it is sent.
        assertNull(server.lastRequest("REGISTER_SEND_SMS_Code"));
        assertNull(server.lastRequest("REGISTER"));
    }

    @Test
    public void aRefusedCodeShowsTheRepliedReasonAndStays() {
        // resultcode 1 makes the screen show the reply's resultdesc in a dialog and stay where it
        // is.
        server.reply("REGISTER", "{\"resultcode\":1,\"resultdesc\":\"验证码错误\"}");
        RegisterActivity register = openRegister();
        fillAndNext(register, "0000");
        // The dialog fragment is added after the reply and its dialog is created later still, so
        // there are two waits before the content is read.
        Harness.idleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("Show_FD") != null);
        DialogFragment shown = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("Show_FD");
        Harness.idleUntil(() -> shown.getDialog() != null);
        assertEquals("验证码错误", ((TextView) shown.getDialog().findViewById(R.id.mContentTv)).getText().toString());
        // Null here means no screen was started.
        assertNull(Harness.nextStarted());
    }

    @Test
    public void anAlreadyRegisteredPhoneCanGoBackToTheLogin() {
        // resultcode 2 brings up a different dialog, tagged ConfirmV2_FD. Its submit button
        // finishes the register screen and leaves the login screen underneath.
        server.reply("REGISTER", "{\"resultcode\":2,\"resultdesc\":\"该手机号已注册\"}");
        RegisterActivity register = openRegister();
        fillAndNext(register, "4321");
        Harness.idleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("ConfirmV2_FD") != null);
        DialogFragment asked = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("ConfirmV2_FD");
        Harness.idleUntil(() -> asked.getDialog() != null);
        asked.getDialog().findViewById(R.id.mSubmitBtn).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void personalDataWithDifferentOrShortPasswordsIsNotSent() {
        // Launched directly with the phone extra, which skips the SMS steps.
        RegisterPersonalEditActivity edit = Harness.launch(
                new Intent(login, RegisterPersonalEditActivity.class).putExtra("phone", NEW_PHONE));
        type(edit, R.id.mNameEt, "李四");
        type(edit, R.id.mCompanyNameEt, "新公司");
        type(edit, R.id.mSetPsdEt, NEW_PASSWORD);
        // Differs from NEW_PASSWORD only in its last character and is refused with the mismatch
        // toast.
        type(edit, R.id.mConfirmPsdEt, "abc124");
        edit.findViewById(R.id.mSaveBtn).performClick();
        assertEquals(edit.getString(R.string.register_personal_edit_password_no_equal), Harness.latestToast());

        // The two entries match but have three characters; this time the error is set on the
        // password field instead of shown as a toast.
        type(edit, R.id.mSetPsdEt, "abc");
        type(edit, R.id.mConfirmPsdEt, "abc");
        edit.findViewById(R.id.mSaveBtn).performClick();
        // getError returns a CharSequence, hence String.valueOf; a null error would become the
        // text null and fail the comparison.
        assertEquals(edit.getString(R.string.personal_info_password_length_hint),
                String.valueOf(((EditText) edit.findViewById(R.id.mSetPsdEt)).getError()));
        // Neither save attempt reached the server.
        assertNull(server.lastRequest("REGISTER_Repair"));
    }
}
