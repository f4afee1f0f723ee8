/*
 * Robolectric tests of the suggestion form, opened from the user's list either as a new suggestion
 * or as an edited draft, plus the older form's type picker. On opening, the form asks for the
 * direct leader, and a leader picked from the tree replaces that leader. Submitting saves first,
 * which returns a content ID, then uploads any picture with that ID in the path, then submits with
 * the ID. Saving a draft stops after the save. Requests are checked by name on the server, which
 * is started fresh per test.
 */
package com.bralatia.king.innovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.suggestion.SuggestLeaderTreeChoiseActivity;
import com.bralatia.king.ui.suggestion.SuggestionMyListV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionReleasedActivity;
import com.bralatia.king.ui.suggestion.SuggestionReleasedV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Writing a good suggestion to the direct leader or a chosen one: fields with photos, save, submit, drafts. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionWriteTest {
    /**
     * The direct leader's reply. ConfigID 11 becomes TargetConfigID and ConfigID1 when no other
     * leader is chosen.
     */
    static final String MY_LEADER = "{\"ResultCode\":0,\"ConfigID\":11,\"Name\":\"赵六\",\"DepartmentName\":\"行政部\","
            + "\"JobName\":\"主管\"}";
    /**
     * A tree with one top department D9 holding one person with ConfigID 15. Choosing that person
     * sends 15 as TargetConfigID and ConfigID2.
     */
    static final String TREE = "{\"resultcode\":0,\"DataSet2\":[{\"DepartmentID\":\"D9\",\"DepartmentName\":\"总经办\","
            + "\"IsShowToTop\":1,\"LeaderDepartmentID\":\"0\"}],\"DataSet1\":[{\"ConnectPhone\":\"13800000007\","
            + "\"DepartmentID\":\"D9\",\"DepartmentName\":\"总经办\",\"UserName\":\"钱七\",\"JobName\":\"总经理\","
            + "\"PhotoUrl\":\"\",\"ConfigID\":15}]}";

    private BackendStandIn server;
    /**
     * Kept so that a test can return the form's result to the list and check that the list
     * reloads.
     */
    private SuggestionMyListV2Activity list;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens an empty list through SuggestionMyTest.openList, queues the leader reply and starts
     * the form from the "提出建议" menu entry.
     */
    private SuggestionReleasedV2Activity openNew(String leaderReply) {
        list = SuggestionMyTest.openList(server);
        server.reply("GoodSuggest_Get_Leader_My", leaderReply);
        InnovationSupport.menu(list, "提出建议");
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionReleasedV2Activity.class.getName(), i.getComponent().getClassName());
        SuggestionReleasedV2Activity form = Harness.launch(i);
        // Because && binds tighter than ||, this waits until either the leader request was made
        // and a toast appeared (the failure path) or the name field was filled (success). This
        // lets both reply kinds return.
        Harness.idleUntil(() -> server.lastRequest("GoodSuggest_Get_Leader_My") != null && Harness.latestToast() != null
                || ((TextView) form.findViewById(R.id.mName)).getText().length() > 0);
        return form;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void submitToAChosenLeaderWithAPhoto() throws Exception {
        SuggestionReleasedV2Activity form = openNew(MY_LEADER);
        assertEquals("赵六", text(form, R.id.mName));
        // The leader lookup shows department and job separated by a space. A tree pick shows them
        // with "/".
        assertEquals("行政部 主管", text(form, R.id.mJob));

        server.reply("GoodSuggest_LeaderTreeView", TREE);
        form.findViewById(R.id.objectLayout).performClick();
        Intent treeIntent = Harness.awaitStarted();
        assertEquals(SuggestLeaderTreeChoiseActivity.class.getName(), treeIntent.getComponent().getClassName());
        Activity tree = Harness.launch(treeIntent);
        assertEquals("建议对象", text(tree, R.id.backText));
        InnovationSupport.pickInTree(tree, "总经办", "钱七");
        Harness.returnResult(form, treeIntent, tree);
        assertEquals("钱七", text(form, R.id.mName));
        assertEquals("总经办/总经理", text(form, R.id.mJob));
        // Once someone other than the direct leader is chosen, a visible, unticked box offers to
        // also send it to the direct supervisor.
        assertEquals(View.VISIBLE, form.findViewById(R.id.directSupervisorLayout).getVisibility());
        assertEquals(false, ((CompoundButton) form.findViewById(R.id.directSupervisorCheck)).isChecked());

        Harness.writeField(form, R.id.keyPointLayout, "食堂延长供餐", null);
        // Only the second field gets a picture, so one image is counted and one file uploaded.
        Harness.writeField(form, R.id.nowStatusLayout, "七点关门", Harness.imageFile("now"));
        Harness.writeField(form, R.id.expectedLayout, "夜班能吃饭", null);
        server.reply("GoodSuggest_SAVE_Content2", "{\"resultcode\":0,\"contentid\":61}");
        server.reply("GoodSuggest_Submit_Content2", "{\"resultcode\":0}");
        // mOneBtn submits. The form finishing means the save, the upload and the submit have all
        // been answered.
        form.findViewById(R.id.mOneBtn).performClick();
        Harness.idleUntil(form::isFinishing);

        JSONObject saved = server.lastRequest("GoodSuggest_SAVE_Content2").json();
        // The chosen leader 15 is the target, and IsSendToLeader is 0 because the supervisor box
        // was left unticked.
        assertEquals(15, saved.getInt("TargetConfigID"));
        assertEquals(0, saved.getInt("IsSendToLeader"));
        assertEquals("七点关门", saved.getString("Content2"));
        assertEquals(1, saved.getInt("ImageCount"));
        BackendStandIn.Request upload = server.lastRequest("POST /GoodSuggestInterface.aspx");
        // The upload path carries the ID 61 returned by the save and type=2, for the picture added
        // to the second field.
        assertTrue(upload.path(), upload.path().contains("contentid=61&type=2"));
        assertEquals(1, upload.files().size());
        JSONObject submitted = server.lastRequest("GoodSuggest_Submit_Content2").json();
        assertEquals(61, submitted.getInt("ContentID"));
        // ConfigID1 stays 0 and the chosen leader goes in ConfigID2, the reverse of the
        // direct-leader case.
        assertEquals(0, submitted.getInt("ConfigID1"));
        assertEquals(15, submitted.getInt("ConfigID2"));

        // Queued before the result is returned, so the list's reload finds the new row.
        server.reply("GoodSuggest_GET_Content_My2", InnovationMyTest.list(SuggestionMyTest.ROW_SENT));
        Harness.returnResult(list, form.getIntent(), form);
        InnovationSupport.awaitRows((ListView) list.findViewById(R.id.mSuggestionList), 1);
    }

    @Test
    public void submitToTheDirectLeaderSendsItAsConfigId1() throws Exception {
        SuggestionReleasedV2Activity form = openNew(MY_LEADER);
        Harness.writeField(form, R.id.keyPointLayout, "食堂延长供餐", null);
        Harness.writeField(form, R.id.nowStatusLayout, "七点关门", null);
        Harness.writeField(form, R.id.expectedLayout, "夜班能吃饭", null);
        server.reply("GoodSuggest_SAVE_Content2", "{\"resultcode\":0,\"contentid\":62}");
        server.reply("GoodSuggest_Submit_Content2", "{\"resultcode\":0}");
        form.findViewById(R.id.mOneBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        JSONObject saved = server.lastRequest("GoodSuggest_SAVE_Content2").json();
        // With no tree pick, the direct leader 11 is the target, with IsSendToLeader 1 and
        // ConfigID1 11.
        assertEquals(11, saved.getInt("TargetConfigID"));
        assertEquals(1, saved.getInt("IsSendToLeader"));
        JSONObject submitted = server.lastRequest("GoodSuggest_Submit_Content2").json();
        assertEquals(11, submitted.getInt("ConfigID1"));
        assertEquals(0, submitted.getInt("ConfigID2"));
        // With no pictures, no upload request is made.
        assertNull(server.lastRequest("POST /GoodSuggestInterface.aspx"));
    }

    @Test
    public void aFailedLeaderLookupIsShown() {
        openNew("{\"ResultCode\":1,\"ResultDesc\":\"未设置主管\"}");
        // The failure toast is "网络异常" followed directly by ResultDesc, with no separator.
        assertEquals("网络异常未设置主管", Harness.latestToast());
    }

    @Test
    public void aDraftKeepsItsRecipientAndIsSavedUnderItsId() throws Exception {
        // its picture fails to load: it is not uploaded again, so it stays on the server
        list = SuggestionMyTest.openList(server, SuggestionMyTest.ROW_DRAFT.replace("\"ImageDataSet\":[]",
                "\"ImageDataSet\":[{\"ImageType\":1,\"ImageID\":3,\"SourceImage\":\"" + server.url() + "/files/gone.png\"}]"));
        server.reply("GoodSuggest_Get_Leader_My", MY_LEADER);
        // Tapping a draft opens the form, titled "修改建议", rather than the detail screen.
        Harness.clickItem((ListView) list.findViewById(R.id.mSuggestionList), 0);
        Intent i = Harness.awaitStarted();
        assertEquals(SuggestionReleasedV2Activity.class.getName(), i.getComponent().getClassName());
        SuggestionReleasedV2Activity form = Harness.launch(i);
        Harness.idleUntil(() -> server.lastRequest("GoodSuggest_Get_Leader_My") != null);
        assertEquals("修改建议", text(form, R.id.backText));
        assertEquals("增设停车位", text(form, R.id.keyPointEt));
        assertEquals("赵六", text(form, R.id.mName));
        assertEquals("行政部/主管", text(form, R.id.mJob));
        // The supervisor option is hidden for the draft's recipient once the form has loaded.
        Harness.idleUntil(() -> form.findViewById(R.id.directSupervisorLayout).getVisibility() == View.GONE);

        server.reply("GoodSuggest_SAVE_Content2", "{\"resultcode\":0,\"contentid\":51}");
        // mTwoBtn only saves. The draft's ID 51 and recipient 11 are sent again, and nothing is
        // submitted.
        form.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        assertEquals("保存成功", Harness.latestToast());
        JSONObject saved = server.lastRequest("GoodSuggest_SAVE_Content2").json();
        assertEquals(51, saved.getInt("ContentID"));
        assertEquals(11, saved.getInt("TargetConfigID"));
        assertEquals("车位紧张", saved.getString("Content2"));
        assertNull(server.lastRequest("GoodSuggest_Submit_Content2"));
        Harness.awaitReplies();
        // After all replies settle, the failed picture has caused no image-delete request.
        assertNull(server.lastRequest("GoodSuggest_DELETE_Image"));
    }

    @Test
    public void theOldFormOpensTheTypeListAboveTheTypeFieldAndTakesThePickedType() {
        Harness.logIn();
        // The older form is launched directly as a new suggestion (isAlter false).
        Activity form = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SuggestionReleasedActivity.class)
                .putExtra("isAlter", false));
        form.findViewById(R.id.mTypeLayout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] field = new int[2];
        form.findViewById(R.id.mTitleEt).getLocationOnScreen(field);
        // the list opens up and left of the field, not below it by the field's own screen position
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams();
        assertTrue(at.x + "," + at.y, at.x < field[0] && at.y < field[1]);
        // Picking item 1 writes "技术" into the type field and closes the popup.
        Harness.clickItem((ListView) pop.getContentView().findViewById(R.id.mPopWindowLv), 1);
        assertEquals("技术", text(form, R.id.mTitleEt));
        assertFalse(pop.isShowing());
    }
}
