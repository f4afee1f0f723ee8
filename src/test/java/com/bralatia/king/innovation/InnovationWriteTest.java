/*
 * Drives the new-innovation form and its field editor against the scripted backend, then checks
 * the JSON of the save, upload, submit and image-delete requests. openNew reaches the form through
 * the list's "添加" menu, and fill writes the three fields through the editor, attaching an optional
 * picture to the first. Tests then press mOneBtn to submit or mTwoBtn to save. A submit chains its
 * requests: the save reply's contentid goes into the picture upload path and the submit request,
 * so both replies are registered before the press. The list field keeps the list screen, so a
 * finished form's result can be delivered back to it.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.innovation.InnovationMyListActivity;
import com.bralatia.king.ui.innovation.InnovationReleasedActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Writing an innovation: the three fields with the editor and photos, save or submit, editing a draft. */
@RunWith(RobolectricTestRunner.class)
public class InnovationWriteTest {
    /**
     * A fresh backend per test; stopped in tearDown.
     */
    private BackendStandIn server;
    /**
     * The list screen the form was opened from, assigned by openNew or by the draft test. It
     * receives the form's result through Harness.returnResult.
     */
    private InnovationMyListActivity list;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the list's menu (添加) to the new-innovation screen. */
    private InnovationReleasedActivity openNew() {
        // The empty list lets the list screen open. The leader reply, shared with
        // SuggestionWriteTest, is in place before the form opens; submits then send the ConfigID1
        // and ConfigID2 values the first test asserts.
        server.reply("InnovationBook_GET_Content_My2", InnovationMyTest.list());
        server.reply("InnovationBook_Get_Leader_My", SuggestionWriteTest.MY_LEADER);
        list = Harness.launch(Harness.clickHomeTile(Harness.logIn(), 1));
        InnovationSupport.menu(list, "添加");
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationReleasedActivity.class.getName(), i.getComponent().getClassName());
        return Harness.launch(i);
    }

    /**
     * Only the key point gets the picture, and passing null attaches none. The other two fields
     * are written as text only.
     */
    private void fill(InnovationReleasedActivity form, File picture) {
        Harness.writeField(form, R.id.keyPointLayout, "包装改为可回收", picture);
        Harness.writeField(form, R.id.nowStatusLayout, "纸箱一次性", null);
        Harness.writeField(form, R.id.expectedLayout, "每月省两千", null);
    }

    @Test
    public void submitWithAPhotoSavesUploadsThePhotoAndSubmitsToTheDirectLeader() throws Exception {
        InnovationReleasedActivity form = openNew();
        fill(form, Harness.imageFile("kp"));
        assertEquals("包装改为可回收", ((TextView) form.findViewById(R.id.keyPointEt)).getText().toString());
        // One attached picture gives exactly one child in imagePointLayout.
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.imagePointLayout)).getChildCount());

        // The save reply hands back contentid 31, which the upload path and the submit request
        // must then carry.
        server.reply("InnovationBook_SAVE_Content2", "{\"resultcode\":0,\"contentid\":31}");
        server.reply("InnovationBook_Submit_Content2", "{\"resultcode\":0}");
        form.findViewById(R.id.mOneBtn).performClick();
        Harness.idleUntil(form::isFinishing);

        JSONObject saved = server.lastRequest("InnovationBook_SAVE_Content2").json();
        // A new innovation is saved with ContentID 0, and ImageCount counts the attached pictures.
        assertEquals(0, saved.getInt("ContentID"));
        assertEquals("包装改为可回收", saved.getString("Content1"));
        assertEquals("纸箱一次性", saved.getString("Content2"));
        assertEquals("每月省两千", saved.getString("Content3"));
        assertEquals(1, saved.getInt("ImageCount"));
        // The picture goes to POST /InnovationBook.aspx with contentid 31 in the query, and type=1
        // is the same type the draft test's pictures carry. Exactly one file with non-empty
        // content is uploaded.
        BackendStandIn.Request upload = server.lastRequest("POST /InnovationBook.aspx");
        assertTrue(upload.path(), upload.path().contains("contentid=31&type=1"));
        assertEquals(1, upload.files().size());
        assertTrue(upload.files().values().iterator().next().length() > 0);
        JSONObject submitted = server.lastRequest("InnovationBook_Submit_Content2").json();
        assertEquals(31, submitted.getInt("ContentID"));
        assertEquals(11, submitted.getInt("ConfigID1"));
        assertEquals(0, submitted.getInt("ConfigID2"));

        // back on the list, the new innovation is loaded
        server.reply("InnovationBook_GET_Content_My2", InnovationMyTest.list(InnovationMyTest.ROW_SUBMITTED));
        // Hands the finished form's result to the list, which loads again and gets the reply
        // registered just before.
        Harness.returnResult(list, form.getIntent(), form);
        ListView rows = list.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(rows, 1);
        assertEquals("包装改为可回收", Harness.shownTexts(Harness.row(rows, 0)).get(1));
    }

    @Test
    public void aFieldLeftEmptyIsRefusedBeforeAnythingIsSent() {
        InnovationReleasedActivity form = openNew();
        // The status field is left empty. Save is refused with "请填写完整的内容" before any request, and
        // the form stays open.
        Harness.writeField(form, R.id.keyPointLayout, "包装改为可回收", null);
        Harness.writeField(form, R.id.expectedLayout, "每月省两千", null);
        form.findViewById(R.id.mTwoBtn).performClick();
        assertEquals("请填写完整的内容", Harness.latestToast());
        assertNull(server.lastRequest("InnovationBook_SAVE_Content2"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void saveWithoutPhotosSavesOnlyAndFailedSaveStays() throws Exception {
        InnovationReleasedActivity form = openNew();
        fill(form, null);
        // A failed save, resultcode 1, shows "网络异常" followed by resultdec and keeps the form open.
        // A second press with a successful reply finishes it with "保存成功！".
        server.reply("InnovationBook_SAVE_Content2", "{\"resultcode\":1,\"resultdec\":\"内容重复\"}");
        form.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(() -> "网络异常内容重复".equals(Harness.latestToast()));
        assertFalse(form.isFinishing());

        server.reply("InnovationBook_SAVE_Content2", "{\"resultcode\":0,\"contentid\":32}");
        form.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        assertEquals("保存成功！", Harness.latestToast());
        // Saving without pictures sends ImageCount 0, with no upload and no submit; lastRequest
        // returns null for commands never sent.
        assertEquals(0, server.lastRequest("InnovationBook_SAVE_Content2").json().getInt("ImageCount"));
        assertNull(server.lastRequest("InnovationBook_Submit_Content2"));
        assertNull(server.lastRequest("POST /InnovationBook.aspx"));
    }

    @Test
    public void aDraftOpensFilledInWithItsPictureAndReplacesTheOldPictureOnSubmit() throws Exception {
        // The draft carries two pictures. Image 5 points at a picture the server really serves;
        // image 6 points at a URL the server never received. Only image 5 loads, so the form shows
        // one picture.
        String draft = InnovationMyTest.ROW_DRAFT.replace("\"ImageDataSet\":[]", "\"ImageDataSet\":[{\"ImageType\":1,"
                + "\"ImageID\":5,\"SourceImage\":\"" + InnovationSupport.servedPicture(server) + "\"},{\"ImageType\":1,"
                + "\"ImageID\":6,\"SourceImage\":\"" + server.url() + "/files/gone.png\"}]");
        server.reply("InnovationBook_GET_Content_My2", InnovationMyTest.list(draft));
        list = Harness.launch(Harness.clickHomeTile(Harness.logIn(), 1));
        ListView rows = list.findViewById(R.id.mInnovationList);
        InnovationSupport.awaitRows(rows, 1);
        // Clearing the log here means the final session-log check covers only what happens from
        // opening the draft onward.
        ShadowLog.clear();
        Harness.clickItem(rows, 0);
        Intent i = Harness.awaitStarted();
        assertEquals(InnovationReleasedActivity.class.getName(), i.getComponent().getClassName());
        InnovationReleasedActivity form = Harness.launch(i);
        // A draft opens the form titled "修改创新" with its fields filled from the row.
        assertEquals("修改创新", ((TextView) form.findViewById(R.id.backText)).getText().toString());
        assertEquals("审批三级", ((TextView) form.findViewById(R.id.nowStatusEt)).getText().toString());
        ViewGroup pictures = form.findViewById(R.id.imagePointLayout);
        // Pictures load asynchronously; waiting for one child confirms that image 6 did not load.
        Harness.idleUntil(() -> pictures.getChildCount() == 1);
        Harness.writeField(form, R.id.expectedLayout, "缩短两天", null);

        server.reply("InnovationBook_SAVE_Content2", "{\"resultcode\":0,\"contentid\":11}");
        server.reply("InnovationBook_Submit_Content2", "{\"resultcode\":0}");
        server.reply("InnovationBook_DELETE_Image", "{\"resultcode\":0}");
        form.findViewById(R.id.mOneBtn).performClick();
        // The image delete can arrive after the form finishes, so the test waits for both.
        Harness.idleUntil(() -> form.isFinishing() && server.lastRequest("InnovationBook_DELETE_Image") != null);
        JSONObject saved = server.lastRequest("InnovationBook_SAVE_Content2").json();
        // The draft keeps its ContentID 11 and its untouched key point, and the edited
        // expected-effect text replaces "缩短一天".
        assertEquals(11, saved.getInt("ContentID"));
        assertEquals("流程简化", saved.getString("Content1"));
        assertEquals("缩短两天", saved.getString("Content3"));
        assertEquals(1, saved.getInt("ImageCount"));
        assertTrue(server.lastRequest("POST /InnovationBook.aspx").path().contains("contentid=11&type=1"));
        JSONObject deleted = server.lastRequest("InnovationBook_DELETE_Image").json();
        // The loaded picture was uploaded again under content 11, so its old copy, image 5, is
        // deleted with Type 1.
        assertEquals(5, deleted.getInt("ImageID"));
        assertEquals(1, deleted.getInt("Type"));
        assertEquals(11, deleted.getInt("ContentID"));
        // the picture that failed to load is not uploaded again, so it stays on the server
        Harness.awaitReplies();
        // After all replies are drained, exactly one image delete was sent.
        assertEquals(1, server.requests().stream().filter(r -> "InnovationBook_DELETE_Image".equals(r.command())).count());
        assertEquals(11, server.lastRequest("InnovationBook_Submit_Content2").json().getInt("ContentID"));
        Harness.assertSessionNotLogged("");
    }

    @Test
    public void theEditorDeletesAPictureAndAsksBeforeDroppingUnsavedText() {
        InnovationReleasedActivity form = openNew();
        // Tapping the key-point field opens the editor titled "建议要点".
        form.findViewById(R.id.keyPointLayout).performClick();
        Intent editorIntent = Harness.awaitStarted();
        Activity editor = Harness.launch(editorIntent);
        assertEquals("建议要点", ((TextView) editor.findViewById(R.id.backText)).getText().toString());
        ViewGroup pictures = editor.findViewById(R.id.imgFlowLayout);
        Harness.pickPhoto(editor, Harness.imageFile("del"));
        // After one photo is picked the flow layout has two children; deleting the photo after
        // confirming leaves one and shows add_pic_btn again.
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(0).findViewById(R.id.mDeleteBtn).performClick();
        confirm("删除此图片？");
        assertEquals(1, pictures.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.add_pic_btn).getVisibility());

        ((TextView) editor.findViewById(R.id.mContentEt)).setText("未保存的内容");
        // Returning with unsaved text asks for confirmation instead of finishing the editor.
        editor.findViewById(R.id.mReturnTv).performClick();
        assertFalse(editor.isFinishing());
        confirm("内容尚未保存，确定退出吗？");
        Harness.returnResult(form, editorIntent, editor);
        // After the confirmed exit, the form's key point is still empty, so the unsaved text was
        // dropped.
        assertEquals("", ((TextView) form.findViewById(R.id.keyPointEt)).getText().toString());
    }

    /** Taps the submit button of the confirmation with this message. */
    private static void confirm(String message) {
        // Waits for a showing dialog that has mContentTv, since only the confirmation dialogs have
        // one. The helper then checks the message, presses mSubmitBtn and waits until the dialog
        // closes, so the next step sees the outcome.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mContentTv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.mContentTv)).getText().toString());
        d.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> !d.isShowing());
    }
}
