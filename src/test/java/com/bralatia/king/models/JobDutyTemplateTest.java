/*
 * Robolectric tests for the job-duty template screens reached from the side menu, checked against
 * what they show and what they send to the `server` object. `setUp` registers `TEMPLATES` before
 * every test, so the list always gets a reply; a test can re-register it with other data before
 * calling `openList`. `openList` opens the screen as a leader or a non-leader and waits for two
 * template rows. Add, edit and delete then run on screens started from that list, and their
 * results are returned to it to trigger a reload.
 */
package com.bralatia.king.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Side menu > 模板库 > 岗位职责: the job-duty templates (list, add, edit, delete) and authorising colleagues. */
@RunWith(RobolectricTestRunner.class)
public class JobDutyTemplateTest {
    /**
     * Two templates, 3 and 4. Duties are tied to templates by `TempletID`, so template 3 gets "记账"
     * and "报税" in reply order even though template 4's duty sits between them. The authorisation
     * set has colleague 21 off and colleague 22 on.
     */
    static final String TEMPLATES = "{\"command\":\"GET_JobAbility_JobTemplet\",\"resultcode\":0,"
            + "\"JobNameDataSet\":[{\"TempletID\":3,\"JobName\":\"会计\"},{\"TempletID\":4,\"JobName\":\"出纳\"}],"
            + "\"DutyDataSet\":[{\"TempletID\":3,\"DutyTitle\":\"记账\"},{\"TempletID\":4,\"DutyTitle\":\"收付款\"},"
            + "{\"TempletID\":3,\"DutyTitle\":\"报税\"}],"
            + "\"AuthorizationDataSet\":[{\"ConfigID\":21,\"IsAuthorization\":0,\"UserName\":\"李四\"},"
            + "{\"ConfigID\":22,\"IsAuthorization\":1,\"UserName\":\"王五\"}]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Registered before every test; a later `reply` for the same command replaces it, as the
        // comma test and the failure test do.
        server.reply("GET_JobAbility_JobTemplet", TEMPLATES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * `isLeader` is passed to the side-menu helper; 1 makes the list offer the authorise button
     * and 0 hides it.
     */
    private FragmentActivity openList(int isLeader) {
        Activity libs = Harness.openFromSideMenu(server, isLeader, R.id.mModelLibs);
        FragmentActivity list = Harness.clickAndFollow(libs, R.id.mJobTv);
        LinearLayout templates = list.findViewById(R.id.jobTempleListLayout);
        // Waits until both templates are laid out, so callers can read rows 0 and 1 at once.
        Harness.idleUntil(() -> templates.getChildCount() == 2);
        return list;
    }

    private static View template(Activity list, int index) {
        // Templates are children of a plain `LinearLayout` rather than a list adapter, so rows are
        // read by child index.
        return ((LinearLayout) list.findViewById(R.id.jobTempleListLayout)).getChildAt(index);
    }

    @Test
    public void listShowsEachTemplateWithItsNumberedDutiesAndALeaderAuthorisesColleagues() throws Exception {
        FragmentActivity list = openList(1);
        View first = template(list, 0);
        assertEquals("会计", Harness.text(first, R.id.jobTempleName));
        LinearLayout duties = first.findViewById(R.id.mResponsibilitiesListLayout);
        assertEquals(2, duties.getChildCount());
        // Each duty gets a numbered label, "职责一：" then "职责二：", counted within its own template.
        assertEquals("职责一：", Harness.text(duties.getChildAt(0), R.id.zhiZeTitles));
        assertEquals("记账", Harness.text(duties.getChildAt(0), R.id.zhiZeTitleContent));
        assertEquals("职责二：", Harness.text(duties.getChildAt(1), R.id.zhiZeTitles));
        assertEquals("报税", Harness.text(duties.getChildAt(1), R.id.zhiZeTitleContent));
        assertEquals("出纳", Harness.text(template(list, 1), R.id.jobTempleName));

        assertEquals("授权", Harness.text(list, R.id.rightText));
        list.findViewById(R.id.rightText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView names = dialog.findViewById(R.id.nameList);
        assertEquals(2, names.getAdapter().getCount());
        // Builds row 0 straight from the adapter with no recycled view, then taps it.
        View row = names.getAdapter().getView(0, null, names);
        assertEquals("李四", Harness.text(row, R.id.mName));
        // Tapping colleague 21 switches it from 0 to 1.
        row.findViewById(R.id.mItemLayout).performClick();
        dialog.findViewById(R.id.saveBtn).performClick();
        Harness.awaitToast(list.getString(R.string.important_save_ok));
        // The save sends every row, not just the changed one, so both entries now carry 1.
        JSONArray sent = server.lastRequest("JobAbility_SAVE_Authorization").json().getJSONArray("AuthorizationDataSet");
        assertEquals(2, sent.length());
        assertEquals(21, sent.getJSONObject(0).getInt("ConfigID"));
        assertEquals(1, sent.getJSONObject(0).getInt("IsAuthorization"));
        assertEquals(1, sent.getJSONObject(1).getInt("IsAuthorization"));
    }

    @Test
    public void addingATemplateSendsItsNameAndDutiesAndTheListReloads() throws Exception {
        FragmentActivity list = openList(0);
        list.findViewById(R.id.addBtn).performClick();
        Intent intent = Harness.awaitStarted();
        FragmentActivity add = Harness.launch(intent);
        assertEquals(list.getString(R.string.ability_target_job_responsibilities_add), Harness.text(add, R.id.backText));
        // The delete button is hidden when adding a new template.
        assertEquals(View.GONE, add.findViewById(R.id.mDeleteBtn).getVisibility());
        ((EditText) add.findViewById(R.id.mPositionEt)).setText("审计");
        EditText duty = add.findViewById(R.id.mResponsibilitiesEt);
        duty.setText("查账");
        // Each press adds the typed duty as a numbered row and clears the field for the next one.
        add.findViewById(R.id.addIconBtn).performClick();
        duty.setText("写报告");
        add.findViewById(R.id.addIconBtn).performClick();
        LinearLayout rows = add.findViewById(R.id.mResponsibilitiesListLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals("职责二：", Harness.text(rows.getChildAt(1), R.id.zhiZeTitles));
        assertEquals("", duty.getText().toString());

        server.reply("JobAbility_SAVE_JobTemplet", Harness.ok("JobAbility_SAVE_JobTemplet"));
        add.findViewById(R.id.saveBtn).performClick();
        Harness.idleUntil(add::isFinishing);
        JSONObject sent = server.lastRequest("JobAbility_SAVE_JobTemplet").json();
        assertEquals("审计", sent.getString("JobName"));
        // A new template is sent with `TempletID` 0 and its duties in the order they were added.
        assertEquals(0, sent.getInt("TempletID"));
        JSONArray dutySet = sent.getJSONArray("DutyDataSet");
        assertEquals("查账", dutySet.getJSONObject(0).getString("Title"));
        assertEquals("写报告", dutySet.getJSONObject(1).getString("Title"));
        assertEquals(Harness.latestToast(), list.getString(R.string.important_save_ok));

        // Counts requests before returning the add screen's result, so the wait ends only when the
        // list sends a new request, which must be the template reload.
        int before = server.requests().size();
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Harness.idleUntil(() -> server.requests().size() > before);
        assertEquals("GET_JobAbility_JobTemplet", server.requests().get(server.requests().size() - 1).command());
    }

    @Test
    public void editingATemplateKeepsItsIdAndItsDutiesAndDeletingAsksFirst() throws Exception {
        FragmentActivity list = openList(0);
        template(list, 0).findViewById(R.id.mItemLayout).performClick();
        FragmentActivity edit = Harness.launch(Harness.awaitStarted());
        assertEquals(list.getString(R.string.ability_target_job_responsibilities_alter), Harness.text(edit, R.id.backText));
        assertEquals("会计", ((EditText) edit.findViewById(R.id.mPositionEt)).getText().toString());
        LinearLayout rows = edit.findViewById(R.id.mResponsibilitiesListLayout);
        assertEquals(2, rows.getChildCount());
        // Removing the first duty renumbers the one left, so "报税" becomes "职责一：".
        rows.getChildAt(0).findViewById(R.id.mDeleteIconBtn).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("职责一：", Harness.text(rows.getChildAt(0), R.id.zhiZeTitles));
        assertEquals("报税", Harness.text(rows.getChildAt(0), R.id.zhiZeTitleContent));
        edit.findViewById(R.id.saveBtn).performClick();
        Harness.idleUntil(edit::isFinishing);
        JSONObject sent = server.lastRequest("JobAbility_SAVE_JobTemplet").json();
        // The edit keeps template id 3 and sends only the remaining duty. The toast is
        // `important_alter_ok` rather than `important_save_ok`.
        assertEquals(3, sent.getInt("TempletID"));
        assertEquals(1, sent.getJSONArray("DutyDataSet").length());
        assertEquals(list.getString(R.string.important_alter_ok), Harness.latestToast());

        template(list, 1).findViewById(R.id.mItemLayout).performClick();
        FragmentActivity other = Harness.launch(Harness.awaitStarted());
        other.findViewById(R.id.mDeleteBtn).performClick();
        // Nothing is sent until `mFirstBtn` is pressed in the "delete" dialog; then template 4 is
        // deleted and the screen finishes.
        assertNull(server.lastRequest("JobAbility_DELETE_JobTemplet"));
        Harness.press(other, "delete", R.id.mFirstBtn);
        Harness.idleUntil(other::isFinishing);
        assertEquals(4, server.lastRequest("JobAbility_DELETE_JobTemplet").json().getInt("TempletID"));
        assertEquals(list.getString(R.string.important_delete_ok), Harness.latestToast());
    }

    @Test
    public void aDutyWithACommaStaysOneDutyWhenItsTemplateIsOpenedForEditing() {
        // Gives template 3's second duty a comma inside its text.
        server.reply("GET_JobAbility_JobTemplet", TEMPLATES.replace("\"报税\"", "\"报税,缴费\""));
        FragmentActivity list = openList(0);
        template(list, 0).findViewById(R.id.mItemLayout).performClick();
        FragmentActivity edit = Harness.launch(Harness.awaitStarted());
        LinearLayout rows = edit.findViewById(R.id.mResponsibilitiesListLayout);
        // Still two rows, with the comma kept in the text, so opening the editor does not split
        // one duty into two.
        assertEquals(2, rows.getChildCount());
        assertEquals("报税,缴费", Harness.text(rows.getChildAt(1), R.id.zhiZeTitleContent));
    }

    @Test
    public void emptyDutyOrNoDutyIsRefusedAndANonLeaderCannotAuthorise() {
        FragmentActivity list = openList(0);
        // A non-leader gets no authorise button.
        assertEquals(View.GONE, list.findViewById(R.id.rightText).getVisibility());
        list.findViewById(R.id.addBtn).performClick();
        FragmentActivity add = Harness.launch(Harness.awaitStarted());
        // Adding an empty duty is refused with `ability_target_responsibilities_null_tips`.
        add.findViewById(R.id.addIconBtn).performClick();
        assertEquals(add.getString(R.string.ability_target_responsibilities_null_tips), Harness.latestToast());
        ((EditText) add.findViewById(R.id.mPositionEt)).setText("审计");
        // A name with no duties is refused with `ability_input_tips`, and no save request is sent.
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals(add.getString(R.string.ability_input_tips), Harness.latestToast());
        assertNull(server.lastRequest("JobAbility_SAVE_JobTemplet"));
    }

    @Test
    public void aFailedListReplyShowsTheServersReason() {
        // A `resultcode` of 1 is a failure; its `resultdesc` is shown as a toast.
        server.reply("GET_JobAbility_JobTemplet", "{\"command\":\"GET_JobAbility_JobTemplet\",\"resultcode\":1,"
                + "\"resultdesc\":\"没有权限\"}");
        Activity libs = Harness.openFromSideMenu(server, 0, R.id.mModelLibs);
        Activity list = Harness.clickAndFollow(libs, R.id.mJobTv);
        Harness.awaitToast("没有权限");
        // No template rows are built on failure, and the swipe layout stays enabled.
        assertEquals(0, ((LinearLayout) list.findViewById(R.id.jobTempleListLayout)).getChildCount());
        assertTrue(list.findViewById(R.id.mSwipeLayout).isEnabled());
    }
}
