/*
 * Robolectric tests that drive the notes screens of the memo module through their real activities
 * and check what they send to the `server` object and what they show. `setUp` sets the server
 * before each test, `reply` gives it canned JSON for a command, and `lastRequest` or `requests`
 * read back what the screens sent. `openList` walks from a home tile through the index screen to
 * the list and waits for the two notes in `NOTES`. `openNewNote` goes on from that list to the
 * editor and waits until the empty draft's id 41 has come back. `note` and `b64` build replies
 * whose content is Base64-encoded, the same form the assertions decode when they check saved
 * content.
 */
package com.bralatia.king.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.memorandum.MemorandumIndexActivity;
import com.bralatia.king.ui.memorandum.MemorandumListActivity;
import com.bralatia.king.ui.memorandum.MemorandumNewNoteActivity;
import com.bralatia.king.ui.memorandum.MemorandumNoteDetailActivity;
import com.bralatia.king.widget.RichEditor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Notes ("备忘录" > 笔记): the list, writing one with a photo and a recording, its detail, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Set in `setUp` before each test and stopped in `tearDown` after it; every reply a test needs
     * must be registered on it before the screen that sends the request.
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
     * Uses the no-argument `getBytes` with the default charset, and the assertions decode with
     * `new String` in the same charset, so the round trip matches. `NO_WRAP` keeps line breaks out
     * of the JSON string literal this value is pasted into.
     */
    static String b64(String html) {
        return Base64.encodeToString(html.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds one note record as raw JSON text. Title and time are pasted in unescaped, so they
     * must not contain quotes or backslashes. The html is Base64-encoded first, so quotes inside
     * it, such as the `onclick` attribute in `NOTES`, cannot break the JSON.
     */
    static String note(int id, String title, String html, String time) {
        return "{\"ContentID\":" + id + ",\"Title\":\"" + title + "\",\"Content\":\"" + b64(html)
                + "\",\"InsertDateTime\":\"" + time + "\"}";
    }

    /**
     * Two notes, id 9 then id 8, in the order the list is expected to show them. The second note's
     * html holds an `img` whose `onclick` calls `showAudio`, which the list test expects to turn
     * into an audio icon.
     */
    static final String NOTES = "{\"ResultCode\":0,\"ContentDataSet\":["
            + note(9, "周会", "<p>讨论预算</p>", "2024-03-05 10:00") + ","
            + note(8, "访谈", "<p>客户意见</p><img onclick=\"showAudio(&quot;x.mp3&quot;)\"/>", "2024-02-28 16:30") + "]}";

    private MemorandumListActivity openList() {
        // Registered before the list is launched, because the list asks for notes as soon as it
        // opens.
        server.reply("Memorandum_GET_Content_My", NOTES);
        // The intent the helper returns for tile 4 must target the index screen; this is checked
        // before launching it, so a wrong tile fails here rather than later.
        Intent tile = MemoSupport.homeTile(4);
        assertEquals(MemorandumIndexActivity.class.getName(), tile.getComponent().getClassName());
        MemorandumIndexActivity index = Harness.launch(tile);
        index.findViewById(R.id.notebook).performClick();
        // `started()` yields the intent the notebook click started; launching it builds the list
        // activity that the caller then drives.
        MemorandumListActivity list = Harness.launch(MemoSupport.started());
        // Waits for both rows of `NOTES` before returning, so callers can read rows 0 and 1 at
        // once.
        MemoSupport.awaitRows(list.findViewById(R.id.mMemorandumList), 2);
        return list;
    }

    private static String text(View row, int id) {
        // `String.valueOf` turns a null text into the string "null" instead of throwing.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    @Test
    public void homeTileListsMyNotesWithTheirTextDateAndMedia() throws Exception {
        MemorandumListActivity list = openList();
        // The first load asks with `lastcontentid` 0.
        assertEquals(0, server.lastRequest("Memorandum_GET_Content_My").json().getInt("lastcontentid"));
        ListView lv = list.findViewById(R.id.mMemorandumList);
        View first = MemoSupport.row(lv, 0);
        assertEquals("周会", text(first, R.id.noteTitle));
        assertEquals("讨论预算", text(first, R.id.content).trim());
        // The row's date is the insert time cut down to month and day in the `MM月dd日` form; the
        // clock time is dropped.
        assertEquals("03月05日", text(first, R.id.date));
        View second = MemoSupport.row(lv, 1);
        assertEquals("客户意见", text(second, R.id.content).trim());
        // Note 8's html contains the `showAudio` image, so the media layout and the audio icon
        // show while the video icon stays gone; note 9 has no media.
        assertEquals(View.VISIBLE, second.findViewById(R.id.mediaLayout).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.audioIcon).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.videoIcon).getVisibility());
    }

    /** Opens the new-note screen from the list's add button; the screen saves an empty draft first. */
    private Intent newNoteIntent;

    /**
     * Keeps the started intent in `newNoteIntent`, so a test can later return the editor's result
     * to the list through the same intent.
     */
    private MemorandumNewNoteActivity openNewNote(MemorandumListActivity list) throws Exception {
        // The reply with `contentid` 41 is registered before the add button is clicked, because
        // the editor saves its empty draft as it opens.
        server.reply("Memorandum_SAVE_Content", "{\"resultcode\":0,\"contentid\":41}");
        list.findViewById(R.id.rightText).performClick();
        newNoteIntent = MemoSupport.started();
        MemorandumNewNoteActivity note = Harness.launch(newNoteIntent);
        // Waits first for the draft request itself, then for the reply to be applied.
        Harness.idleUntil(() -> server.lastRequest("Memorandum_SAVE_Content") != null);
        // the draft's id comes back in the reply; uploads carry it
        java.lang.reflect.Field id = MemorandumNewNoteActivity.class.getDeclaredField("contentId");
        id.setAccessible(true);
        // The request can be recorded before its reply is handled, so the test waits until the
        // private `contentId` field holds 41. Every later upload and delete in these tests is
        // checked against that id.
        Harness.idleUntil(() -> id.getInt(note) == 41);
        // Marks the editor page as loaded before any test drives it.
        MemoSupport.pageLoaded((RichEditor) note.findViewById(R.id.ContentEditText));
        return note;
    }

    private static String photo() throws Exception {
        // A 40 by 30 solid blue image is written as PNG into the app's files directory. PNG is
        // lossless, so the quality argument of 100 has no effect. The file's absolute path is then
        // handed back as the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "board.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void writingANoteUploadsItsPhotoAndSavesTitleAndText() throws Exception {
        MemorandumListActivity list = openList();
        MemorandumNewNoteActivity note = openNewNote(list);
        JSONObject draft = server.lastRequest("Memorandum_SAVE_Content").json();
        // The draft saved on opening carries `ContentID` 0 and `Type` 1. The to-do screens save
        // with `Type` 2.
        assertEquals(0, draft.getInt("ContentID"));
        assertEquals(1, draft.getInt("Type"));
        RichEditor editor = note.findViewById(R.id.ContentEditText);

        note.findViewById(R.id.camera).performClick();
        // The camera button opens a dialog. Choosing "photo" in it must start an `ACTION_PICK`
        // activity for result, and `receiveResult` then hands back the file `Uri` as if the user
        // had picked it.
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo()))));
        // The upload ends with an `insertImage` script, so the test waits for that script instead
        // of for the request.
        Harness.idleUntil(() -> MemoSupport.lastScript(editor) != null && MemoSupport.lastScript(editor).contains("insertImage"));
        BackendStandIn.Request upload = server.lastRequest("POST /MemorandumInterface.aspx");
        // The upload path carries the draft id 41 obtained by `openNewNote`.
        assertTrue(upload.path().contains("contentid=41"));
        assertTrue(upload.files().get("file").length() > 0);
        // The whole script must match `RE.insertImage('url','a-N-41');`. The element id joins `a`,
        // a number and the note id; the picture test shows `a-17-41` read back as image 17 of note
        // 41.
        Matcher inserted = Pattern.compile("RE.insertImage\\('([^']*)','a-(\\d+)-41'\\);").matcher(MemoSupport.lastScript(editor));
        assertTrue(inserted.matches());
        String url = inserted.group(1);
        // The inserted URL must point under the server's `/files/` path.
        assertTrue(url.startsWith(server.url() + "/files/"));

        String html = "<p>白板</p><img src=\"" + url + "\">";
        // Reports this html as the editor's current content. Once there is content, the hint text
        // is hidden.
        MemoSupport.pageReports(editor, html);
        assertEquals(View.GONE, note.findViewById(R.id.hintText).getVisibility());
        ((EditText) note.findViewById(R.id.note_title)).setText("项目会");
        // The list reply is replaced with just note 41 before saving, so the reload after
        // returning shows exactly one row.
        server.reply("Memorandum_GET_Content_My", "{\"ResultCode\":0,\"ContentDataSet\":[" + note(41, "项目会", html, "2024-03-06 09:00") + "]}");
        note.findViewById(R.id.mSaveBtn).performClick();
        MemoSupport.awaitToast("保存成功");
        JSONObject saved = server.lastRequest("Memorandum_SAVE_Content").json();
        assertEquals("项目会", saved.getString("Title"));
        assertEquals(41, saved.getInt("ContentID"));
        // The saved content is the reported html, Base64-encoded. `ImageCount` 1 matches the one
        // `img` tag in it, and a successful save finishes the editor.
        assertEquals(html, new String(Base64.decode(saved.getString("Content"), Base64.DEFAULT)));
        assertEquals(1, saved.getInt("ImageCount"));
        assertTrue(note.isFinishing());

        // Passes the editor's result back to the list through the intent that started it; that
        // makes the list reload, which the row count of 1 confirms.
        MemoSupport.returnResult(note, list, newNoteIntent);
        MemoSupport.awaitRows(list.findViewById(R.id.mMemorandumList), 1);
        assertEquals("项目会", text(MemoSupport.row(list.findViewById(R.id.mMemorandumList), 0), R.id.noteTitle));
    }

    @Test
    public void aRecordingIsUploadedWithItsImageAndInsertedAsAudio() throws Exception {
        MemorandumNewNoteActivity note = openNewNote(openList());
        RichEditor editor = note.findViewById(R.id.ContentEditText);
        note.findViewById(R.id.record).performClick();
        // The record button shows a dialog, and the recording is taken while that dialog is up.
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        // the recorder writes its file while the dialog shows
        Field f = MemorandumNewNoteActivity.class.getDeclaredField("mediaFileURL");
        f.setAccessible(true);
        FileOutputStream out = new FileOutputStream((String) f.get(note));
        out.write(new byte[] {1, 2, 3, 4});
        out.close();

        // Tapping the dialog's item layout ends the recording and starts the uploads; the test
        // waits until an `insertAudio` script appears.
        recording.findViewById(R.id.itemLayout).performClick();
        Harness.idleUntil(() -> MemoSupport.lastScript(editor) != null && MemoSupport.lastScript(editor).contains("insertAudio"));
        // A PNG image goes through the image endpoint alongside the audio.
        assertTrue(server.lastRequest("POST /MemorandumInterface.aspx").files().get("file").getName().endsWith(".png"));
        // The audio itself goes to the blob endpoint with the draft's `contentid` and `type=mp3`,
        // and carries the 4 bytes written above.
        BackendStandIn.Request blob = server.lastRequest("POST /MemorandumBlobInterface.aspx");
        assertTrue(blob.path().contains("contentid=41"));
        assertTrue(blob.path().endsWith("type=mp3"));
        assertEquals(4, blob.files().get("file").length());
        assertTrue(MemoSupport.lastScript(editor).contains(server.url() + "/files/"));
    }

    @Test
    public void aNoteNeedsTitleAndTextAndLeavingAnEmptyOneDeletesItsDraft() throws Exception {
        MemorandumListActivity list = openList();
        MemorandumNewNoteActivity note = openNewNote(list);
        // The draft save already counts here. Comparing against this number shows that the refused
        // save sent no request at all.
        int saves = count("Memorandum_SAVE_Content");
        ((EditText) note.findViewById(R.id.note_title)).setText("只有标题");
        note.findViewById(R.id.mSaveBtn).performClick();
        // A title without text is refused locally with the `growth_error_add_toast2` message.
        assertEquals(note.getString(R.string.growth_error_add_toast2), MemoSupport.toast());
        assertEquals(saves, count("Memorandum_SAVE_Content"));

        ((EditText) note.findViewById(R.id.note_title)).setText("");
        // With both title and text empty, going back deletes draft 41 and finishes the editor.
        // Compare the next test, where a title alone brings up a dialog instead.
        note.findViewById(R.id.mReturnTv).performClick();
        Harness.idleUntil(() -> server.lastRequest("Memorandum_DELETE_Content") != null);
        assertEquals(41, server.lastRequest("Memorandum_DELETE_Content").json().getInt("ContentID"));
        assertTrue(note.isFinishing());
    }

    @Test
    public void leavingANewNoteWithOnlyATitleAsksFirst() throws Exception {
        MemorandumNewNoteActivity note = openNewNote(openList());
        ((EditText) note.findViewById(R.id.note_title)).setText("只有标题");
        note.findViewById(R.id.mReturnTv).performClick();
        // A title alone makes going back show the "alert" dialog. No delete is sent and the editor
        // stays open.
        assertTrue(Harness.dialog(note, "alert").isShowing());
        assertFalse(note.isFinishing());
        assertNull(server.lastRequest("Memorandum_DELETE_Content"));
    }

    /**
     * Counts every recorded request with this command, not only the last one; returns 0 if none
     * was sent.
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

    @Test
    public void theDetailShowsTheNoteAndDeletesItAfterConfirming() throws Exception {
        MemorandumListActivity list = openList();
        ListView lv = list.findViewById(R.id.mMemorandumList);
        // Row 0 is note 9, so the detail opens for it.
        MemoSupport.clickItem(lv, 0);
        MemorandumNoteDetailActivity detail = Harness.launch(MemoSupport.started());
        assertEquals("周会", String.valueOf(((TextView) detail.findViewById(R.id.note_title)).getText()));
        RichEditor content = detail.findViewById(R.id.ContentText);
        MemoSupport.pageLoaded(content);
        // After the page loads, the detail sets its content through `RE.setHtml` with the decoded
        // html.
        assertTrue(MemoSupport.lastScript(content).startsWith("RE.setHtml("));
        assertTrue(MemoSupport.lastScript(content).contains("讨论预算"));

        // Registered before deleting, so the list that reloads afterwards shows only note 8.
        server.reply("Memorandum_GET_Content_My", "{\"ResultCode\":0,\"ContentDataSet\":[" + note(8, "访谈", "<p>客户意见</p>", "2024-02-28 16:30") + "]}");
        detail.findViewById(R.id.deleteBtn).performClick();
        // Nothing is sent until the "delete" confirmation is accepted; the detail then finishes
        // and the list drops to one row.
        MemoSupport.confirm(detail, "delete");
        Harness.idleUntil(detail::isFinishing);
        assertEquals(9, server.lastRequest("Memorandum_DELETE_Content").json().getInt("ContentID"));
        MemoSupport.awaitRows(lv, 1);
        assertEquals("访谈", text(MemoSupport.row(lv, 0), R.id.noteTitle));
    }

    @Test
    public void deletingFromTheListMenuRemovesTheRowUnlessTheServerRefuses() throws Exception {
        MemorandumListActivity list = openList();
        ListView lv = list.findViewById(R.id.mMemorandumList);
        // A refusal carries `resultcode` 1. Its `resultdesc` is shown as a toast, and the row
        // stays, so the count is still 2.
        server.reply("Memorandum_DELETE_Content", "{\"resultcode\":1,\"resultdesc\":\"笔记已被删除\"}");
        // Calls the long-click listener directly with position 1 and id 8, as a long press on the
        // second row would.
        lv.getOnItemLongClickListener().onItemLongClick(lv, MemoSupport.row(lv, 1), 1, 8);
        MemoSupport.pickInDialog("删除");
        MemoSupport.awaitToast("笔记已被删除");
        assertEquals(2, lv.getAdapter().getCount());

        server.reply("Memorandum_DELETE_Content", "{\"resultcode\":0}");
        // The same gesture with a `resultcode` 0 reply removes note 8, leaving note 9 as the only
        // row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, MemoSupport.row(lv, 1), 1, 8);
        MemoSupport.pickInDialog("删除");
        MemoSupport.awaitRows(lv, 1);
        assertEquals(8, server.lastRequest("Memorandum_DELETE_Content").json().getInt("ContentID"));
        assertEquals("周会", text(MemoSupport.row(lv, 0), R.id.noteTitle));
    }

    @Test
    public void tappingAPictureInTheEditorOffersToDeleteIt() throws Exception {
        MemorandumNewNoteActivity note = openNewNote(openList());
        RichEditor editor = note.findViewById(R.id.ContentEditText);
        // Gets the object the editor registered under "JSInterface" and calls its `showImage`
        // through reflection, the way the page script would for a tapped picture.
        Object page = shadowOf(editor).getJavascriptInterface("JSInterface");
        page.getClass().getMethod("showImage", String.class, String.class).invoke(page, "http://x/a.png", "a-17-41");
        assertTrue(MemoSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("查看"));
        // Deleting sends `ImageID` 17 and `ContentId` 41, both as strings, split out of the
        // element id `a-17-41`. The same element id is then passed to `RE.deleteImage`.
        MemoSupport.pickInDialog("删除");
        Harness.idleUntil(() -> server.lastRequest("Memorandum_DELETE_Image") != null);
        JSONObject sent = server.lastRequest("Memorandum_DELETE_Image").json();
        assertEquals("17", sent.getString("ImageID"));
        assertEquals("41", sent.getString("ContentId"));
        assertTrue(MemoSupport.lastScript(editor).contains("RE.deleteImage('a-17-41')"));
    }

    @Test
    public void editingFromTheDetailSavesUnderTheNotesIdAndRefreshesTheList() throws Exception {
        MemorandumListActivity list = openList();
        ListView lv = list.findViewById(R.id.mMemorandumList);
        MemoSupport.clickItem(lv, 0);
        MemorandumNoteDetailActivity detail = Harness.launch(MemoSupport.started());
        // Editing closes the detail and starts the editor with the note's title and content.
        detail.findViewById(R.id.alterBtn).performClick();
        assertTrue(detail.isFinishing());
        MemorandumNewNoteActivity edit = Harness.launch(MemoSupport.started());
        assertEquals("周会", String.valueOf(((EditText) edit.findViewById(R.id.note_title)).getText()));
        // Opening an existing note saves no draft, unlike a new one.
        assertNull(server.lastRequest("Memorandum_SAVE_Content"));
        RichEditor editor = edit.findViewById(R.id.ContentEditText);
        MemoSupport.pageLoaded(editor);
        assertTrue(MemoSupport.lastScript(editor).contains("讨论预算"));

        // Two content reports are made in turn; the saved content equals the second, so the latest
        // report is what gets saved.
        MemoSupport.pageReports(editor, "<p>讨论预算</p>");
        MemoSupport.pageReports(editor, "<p>讨论预算和人手</p>");
        // The save reply repeats id 9, and the save must go out under `ContentID` 9 rather than as
        // a new note.
        server.reply("Memorandum_SAVE_Content", "{\"resultcode\":0,\"contentid\":9}");
        server.reply("Memorandum_GET_Content_My", "{\"ResultCode\":0,\"ContentDataSet\":[" + note(9, "周会", "<p>讨论预算和人手</p>", "2024-03-05 10:00") + "]}");
        edit.findViewById(R.id.mSaveBtn).performClick();
        MemoSupport.awaitToast("保存成功");
        JSONObject saved = server.lastRequest("Memorandum_SAVE_Content").json();
        assertEquals(9, saved.getInt("ContentID"));
        assertEquals("<p>讨论预算和人手</p>", new String(Base64.decode(saved.getString("Content"), Base64.DEFAULT)));
        MemoSupport.awaitRows(lv, 1);
        assertEquals("讨论预算和人手", text(MemoSupport.row(lv, 0), R.id.content).trim());
    }
}
