/*
 * Walks the flow for recording a new error under Robolectric. openNew reaches the creation screen
 * through the list's right-hand button. editField takes each text field through the editor
 * activity and can add a photo through the picker. The tests then press save or submit and read
 * the SAVE_ERRORACCOUNT_My JSON and the photo upload. Started activities are never launched on
 * their own, so every step takes the intent from Harness.awaitStarted, launches it, and hands its
 * result back with Harness.returnResult to the screen that started it.
 */
package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountErrorBookNewMyActivity;
import com.bralatia.king.ui.growth.AccountErrorEditorActivity;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.widget.FlowLayout;
import com.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Recording an error of my own: key point and status with photos, the error type, saving and uploading. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookRecordTest {
    private BackendStandIn server;
    /**
     * Kept so a test can hand the new screen's result back to the list and check that the list
     * reloads.
     */
    private AccountingErrorListV2Activity list;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home tile to the list's "+" and the new-error screen. */
    private AccountErrorBookNewMyActivity openNew() {
        // The list must hold its two rows before "+" is pressed; reusing MY_ERRORS keeps it the
        // same as in the list tests.
        server.reply("GET_ERRORACCOUNT_My", ErrorBookListTest.MY_ERRORS);
        list = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 3));
        ErrorBookSupport.awaitRows(list.findViewById(R.id.mErrorBookLayout), 2);
        list.findViewById(R.id.rightText).performClick();
        // launchFor records the new screen's intent in lastStarted so a test can return its result
        // later.
        return launchFor(Harness.awaitStarted());
    }

    /**
     * editField launches editors without launchFor, so after any number of field edits this still
     * holds the intent that opened the new screen.
     */
    private Intent lastStarted;

    /** Launches a screen the app started, remembering the intent (to hand its result back). */
    private <T extends Activity> T launchFor(Intent intent) {
        lastStarted = intent;
        return Harness.launch(intent);
    }

    /** Opens a field's editor, types the text, optionally adds a picked photo, saves, and hands the result back. */
    private void editField(AccountErrorBookNewMyActivity screen, int layoutId, String text, String photo) {
        screen.findViewById(layoutId).performClick();
        // The field starts the editor for a result, and this intent is kept so the editor's result
        // can be routed back to the screen.
        Intent editorIntent = Harness.awaitStarted();
        AccountErrorEditorActivity editor = Harness.launch(editorIntent);
        ((EditText) editor.findViewById(R.id.mContentEt)).setText(text);
        if (photo != null) {
            editor.findViewById(R.id.add_pic_btn).performClick();
            // Item 0 of the photo-source dialog is the choice that opens PhotoSelectorActivity, as
            // the next assertion checks.
            ErrorBookSupport.pickDialogItem(0);
            Intent picker = Harness.awaitStarted();
            assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
            ErrorBookSupport.returnPhotos(editor, picker, photo);
            // One picked photo gives two children in the editor's flow layout, while the new
            // screen's image layout later holds just one.
            assertEquals(2, ((FlowLayout) editor.findViewById(R.id.imgFlowLayout)).getChildCount());
        }
        editor.findViewById(R.id.mSaveBtn).performClick();
        // Saving finishes the editor, and only after that is its result handed back, which fills
        // the field on the new screen.
        assertTrue(editor.isFinishing());
        Harness.returnResult(screen, editorIntent, editor);
    }

    @Test
    public void anErrorWithAPhotoIsSavedUploadedAndTheListReloads() throws Exception {
        AccountErrorBookNewMyActivity screen = openNew();
        Intent newIntent = lastStarted;
        assertEquals(screen.getString(R.string.growth_error_add_error), ((TextView) screen.findViewById(R.id.backText)).getText());
        // mType2 is the choice that later appears as the ErrorKey checked below.
        screen.findViewById(R.id.mType2).performClick();
        editField(screen, R.id.keyPointLayout, "月末结账时凭证号录错", ErrorBookSupport.photo("voucher.png"));
        editField(screen, R.id.nowStatusLayout, "已更正凭证", null);
        assertEquals("月末结账时凭证号录错", ((TextView) screen.findViewById(R.id.keyPointEt)).getText().toString());
        assertEquals(1, ((FlowLayout) screen.findViewById(R.id.imagePointLayout)).getChildCount());

        // The id in the save reply becomes the errorid of the photo upload.
        server.reply("SAVE_ERRORACCOUNT_My", "{\"resultcode\":0,\"id\":31}");
        // Counting list requests before saving lets the test detect the reload at the end.
        int listRequests = count("GET_ERRORACCOUNT_My");
        screen.findViewById(R.id.mSaveBtn).performClick();
        // The test waits for the screen to finish before it reads the save and upload requests.
        Harness.idleUntil(() -> screen.isFinishing());

        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        // A new record is sent with ID 0; the save button gives SaveType 1, and IsImportant is 0
        // because the box was never ticked.
        assertEquals(0, sent.getInt("ID"));
        assertEquals("技能不足", sent.getString("ErrorKey"));
        assertEquals("月末结账时凭证号录错", sent.getString("Title1"));
        assertEquals("已更正凭证", sent.getString("Title2"));
        assertEquals(1, sent.getInt("SaveType"));
        assertEquals(0, sent.getInt("IsImportant"));
        // The photo goes in a multipart POST whose query holds errorid 31 and imagetype 1; its
        // first file part must not be empty.
        BackendStandIn.Request upload = server.lastRequest("POST /ErrorAccountInterface.aspx");
        assertTrue(upload.path(), upload.path().contains("errorid=31&imagetype=1"));
        File saved = upload.files().get("file0");
        assertTrue(Files.size(saved.toPath()) > 0);

        // Returning the new screen's result to the list makes the list send another list request.
        Harness.returnResult(list, newIntent, screen);
        Harness.idleUntil(() -> count("GET_ERRORACCOUNT_My") > listRequests);
    }

    @Test
    public void savingWithoutTheStatusOrAnImportantNoteIsRefused() throws Exception {
        AccountErrorBookNewMyActivity screen = openNew();
        screen.findViewById(R.id.mType1).performClick();
        editField(screen, R.id.keyPointLayout, "漏记一笔费用", null);
        // With only the key point filled in, saving is refused with toast2.
        screen.findViewById(R.id.mSaveBtn).performClick();
        assertEquals(screen.getString(R.string.growth_error_add_toast2), Harness.latestToast());

        editField(screen, R.id.nowStatusLayout, "已补记", null);
        // Ticking the important box reveals the description field, and until that field is filled,
        // saving is still refused with the same toast and no save is sent.
        screen.findViewById(R.id.importantTipsCheck).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.importantDescLayout).getVisibility());
        screen.findViewById(R.id.mSaveBtn).performClick();
        assertEquals(screen.getString(R.string.growth_error_add_toast2), Harness.latestToast());
        assertNull(server.lastRequest("SAVE_ERRORACCOUNT_My"));

        screen.findViewById(R.id.importantDescLayout).performClick();
        Intent editorIntent = Harness.awaitStarted();
        AccountErrorEditorActivity editor = Harness.launch(editorIntent);
        ((EditText) editor.findViewById(R.id.mContentEt)).setText("造成客户多付款");
        editor.findViewById(R.id.mSaveBtn).performClick();
        Harness.returnResult(screen, editorIntent, editor);
        // mDeleteBtn sends the record with SaveType 0, unlike mSaveBtn's 1.
        screen.findViewById(R.id.mDeleteBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("SAVE_ERRORACCOUNT_My") != null);
        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        // The important note is sent as MyLossMemo along with IsImportant 1.
        assertEquals(1, sent.getInt("IsImportant"));
        assertEquals(1, sent.getInt("Type"));
        assertEquals("造成客户多付款", sent.getString("MyLossMemo"));
        assertEquals(0, sent.getInt("SaveType"));
    }

    @Test
    public void grossNegligenceFromTheOccupationMenuIsListedAndRecordedAsType1() throws Exception {
        // An empty array makes the list show its empty view.
        server.reply("GET_ERRORACCOUNT_My", "[]");
        Activity main = ErrorBookSupport.logIn(server, 0);
        main.findViewById(R.id.mBehaviorEvaluation).performClick();
        // mMoreTv appears only after the behaviour-evaluation tab has loaded, so the test waits
        // until it is shown.
        Harness.idleUntil(() -> main.findViewById(R.id.mMoreTv) != null && main.findViewById(R.id.mMoreTv).isShown());
        main.findViewById(R.id.mMoreTv).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.LinearLayout items = menu.findViewById(R.id.itemListLayout);
        // Menu rows are matched by their label text, and the add button of the gross-negligence
        // row is what starts the list.
        for (int i = 0; i < items.getChildCount(); i++) {
            android.view.View item = items.getChildAt(i);
            if (main.getString(R.string.gross_negligence).equals(((TextView) item.findViewById(R.id.itemText)).getText().toString())) {
                item.findViewById(R.id.addBtn).performClick();
            }
        }
        list = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> server.lastRequest("GET_ERRORACCOUNT_My") != null);
        // Opened this way, the list asks for Type 1, takes the gross-negligence title and shows
        // its empty view.
        assertEquals(1, server.lastRequest("GET_ERRORACCOUNT_My").json().getInt("Type"));
        assertEquals(list.getString(R.string.gross_negligence), ((TextView) list.findViewById(R.id.backText)).getText());
        assertTrue(list.findViewById(R.id.empty).isShown());

        list.findViewById(R.id.rightText).performClick();
        AccountErrorBookNewMyActivity screen = launchFor(Harness.awaitStarted());
        // Reached this way, the new screen carries the gross-negligence title and shows the
        // important description without the box being ticked.
        assertEquals(screen.getString(R.string.add_gross_negligence), ((TextView) screen.findViewById(R.id.backText)).getText());
        assertTrue(screen.findViewById(R.id.importantDescLayout).isShown());
        editField(screen, R.id.keyPointLayout, "付款对象填错", null);
        editField(screen, R.id.nowStatusLayout, "已追回款项", null);
        // Unlike the own-error path above, submitting here goes through even though the important
        // description is left empty.
        screen.findViewById(R.id.mDeleteBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("SAVE_ERRORACCOUNT_My") != null);
        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        // No error type was picked, so ErrorKey is sent empty, while Type and IsImportant are both
        // 1.
        assertEquals(1, sent.getInt("Type"));
        assertEquals(1, sent.getInt("IsImportant"));
        assertEquals(0, sent.getInt("SaveType"));
        assertEquals("", sent.getString("ErrorKey"));
    }

    /**
     * Counts the recorded requests whose command equals the given one, and returns 0 if there are
     * none.
     */
    private int count(String command) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) {
            if (command.equals(r.command())) {
                n++;
            }
        }
        return n;
    }
}
