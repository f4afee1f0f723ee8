/*
 * Logs in as a leader and walks the subordinate side of the error book: the department list, one
 * person's list, the form for pointing out an error, and the detail. On the detail an error is
 * confirmed or withdrawn, or, by personnel, decided on appeal. UNDER and detail(...) are the
 * replies those screens load. openUnderList, openDetail and openEditForm each build on the one
 * before, so a test starts as deep in the chain as it needs. Screens a click starts are launched
 * from their Intent; where one returns a result, as the subordinate tree and the field editor do,
 * Harness.returnResult hands that result to the caller.
 */
package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;
import com.bralatia.king.ui.growth.AccountErrorBookNewPointUnderActivity;
import com.bralatia.king.ui.growth.AccountErrorBookSubTreeActivity;
import com.bralatia.king.ui.growth.AccountErrorEditorActivity;
import com.bralatia.king.ui.growth.AccountingErrorPersonalListActivity;
import com.bralatia.king.ui.growth.AccountingErrorUnderListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A leader's error book (下属管理 → 账务错误): subordinates' errors, pointing one out, confirming or cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookLeaderTest {
    /**
     * The department-list reply: one department, D2, and one error with ID 9. ID 9 is what the
     * confirm, cancel and edit requests send, and the row's ConnectPhone is what the person's list
     * and the save send as phone.
     */
    private static final String UNDER = "{\"resultcode\":0,"
            + "\"DepartmentDataSet\":[{\"DepartmentID\":\"D2\",\"DepartmentName\":\"财务部\"}],"
            + "\"ErrorAccountDataSet\":[{\"ID\":9,\"IsImportant\":0,\"Type\":0,\"IsLeader\":1,\"Status\":\"待确认\","
            + "\"LeaderUserName\":\"张三\",\"PhotoUrl\":\"\",\"UserName\":\"王五\",\"ConnectPhone\":\"13800000002\","
            + "\"DepartmentName\":\"财务部\",\"JobName\":\"会计\",\"Title\":\"发票未核对\",\"Day\":\"2024-03-02 10:00\","
            + "\"ErrorKey\":\"知识不足\"}]}";

    /**
     * Builds the detail reply. personnel 1 sets IsShowLeaderConfirmButton to 0, LeaderPhone to a
     * fixed number instead of Harness.PHONE, and IsPersonnelDepartment to 1. personnel 0 sets the
     * button flag to 1 and LeaderPhone to the logged-in phone. Example: detail(status, 0, 0) shows
     * mOneBtn2 and mThreeBtn, while detail(status, 1, 1) hides mOneBtn2 and shows mTwoBtn.
     * complain sets IsComplain, which goes with the ComplainMemo the appeal test reads.
     */
    private static String detail(String status, int personnel, int complain) {
        return "{\"resultcode\":0,\"Day\":\"2024-03-02 10:00\",\"ErrorKey\":\"知识不足\",\"AuthorPhotoUrl\":\"\","
                + "\"AuthorUserName\":\"王五\",\"AuthorDepartmentName\":\"财务部\",\"AuthorJobName\":\"会计\","
                + "\"AuthorConnectPhone\":\"13800000002\",\"IsShowLeaderConfirmButton\":" + (personnel == 1 ? 0 : 1) + ","
                + "\"LeaderLossMemo\":\"\",\"IsImportant\":0,\"MyLossMemo\":\"\",\"LinkToLeaderDataSet\":[],"
                + "\"IsComplain\":" + complain + ",\"ComplainMemo\":\"发票是财务总监签收的\",\"PersonnelDepartmentMemo\":\"\","
                + "\"PersonnelDepartmentDateTime\":\"\",\"IsLeader\":1,\"LeaderUserName\":\"张三\",\"LeaderPhone\":\""
                + (personnel == 1 ? "13800000000" : Harness.PHONE) + "\",\"Status\":\"" + status + "\","
                + "\"IsPersonnelDepartment\":" + personnel + ",\"Title1\":\"发票未核对\",\"Title2\":\"已退回重开\","
                + "\"Title3\":\"\",\"ImageDataSet\":[]}";
    }

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As a leader: home tile 7 opens the subordinate menu, whose 账务错误 button opens the department list. */
    private AccountingErrorUnderListActivity openUnderList() {
        // Queued before log-in; it is used once the list screen opens.
        server.reply("GET_ERRORACCOUNT_Department_Under", UNDER);
        // 1 logs in as a leader, where the own-error tests pass 0.
        Activity main = ErrorBookSupport.logIn(server, 1);
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        // The grid fills in after log-in; more than 7 items means position 7 exists.
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 7);
        Harness.clickItem(grid, 7);
        // The menu is shown as a dialog after the click; both the dialog and its mBtn5 are waited
        // for before mBtn5 is clicked.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mBtn5) != null);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.mBtn5).performClick();
        AccountingErrorUnderListActivity list = Harness.launch(Harness.awaitStarted());
        // One row, for the single error in UNDER.
        ErrorBookSupport.awaitRows(list.findViewById(R.id.mErrorBookLayout), 1);
        return list;
    }

    private AccountErrorBookDetailUnderActivity openDetail(String reply) {
        AccountingErrorUnderListActivity list = openUnderList();
        server.reply("GET_ERRORACCOUNT_Detail", reply);
        Harness.clickItem(list.findViewById(R.id.mErrorBookLayout), 0);
        AccountErrorBookDetailUnderActivity detail = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> ((TextView) detail.findViewById(R.id.keyPointEt)).length() > 0);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDepartmentListShowsWhoErredAndFiltersByDepartment() throws Exception {
        AccountingErrorUnderListActivity list = openUnderList();
        JSONObject sent = server.lastRequest("GET_ERRORACCOUNT_Department_Under").json();
        // The first load asks for all departments, with an empty DepartmentID and Type 0.
        assertEquals("", sent.getString("DepartmentID"));
        assertEquals(0, sent.getInt("Type"));
        View row = Harness.row(list.findViewById(R.id.mErrorBookLayout), 0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.mName)).getText().toString());
        assertEquals("财务部-会计", ((TextView) row.findViewById(R.id.mJob)).getText().toString());
        assertEquals("发票未核对", ((TextView) row.findViewById(R.id.tvErrorTitle)).getText().toString());
        // The pointer's name is shown with a label prefix.
        assertEquals("指出人：张三", ((TextView) row.findViewById(R.id.LeaderName)).getText().toString());

        list.findViewById(R.id.departmentBtn).performClick();
        LinearLayout departments = list.findViewById(R.id.departmentListLayout);
        assertTrue(departments.isShown());
        // There are two children for the one department in the reply, and that department sits at
        // index 1.
        assertEquals(2, departments.getChildCount());
        TextView finance = departments.getChildAt(1).findViewById(R.id.departmentName);
        assertEquals("财务部", finance.getText().toString());
        // The request count before the tap, so the wait below ends on the reload the tap causes.
        int before = server.requests().size();
        finance.performClick();
        Harness.idleUntil(() -> server.requests().size() > before);
        assertEquals("D2", server.lastRequest("GET_ERRORACCOUNT_Department_Under").json().getString("DepartmentID"));
        // After the reload, the button shows the chosen department and the panel is hidden.
        assertEquals("财务部", text(list, R.id.departmentBtn));
        assertFalse(departments.isShown());
    }

    @Test
    public void tappingTheAvatarOpensThatPersonsErrors() throws Exception {
        AccountingErrorUnderListActivity list = openUnderList();
        // This reply is a bare JSON array, not an object with a resultcode.
        server.reply("GET_ERRORACCOUNT_Under", "[{\"ID\":9,\"IsImportant\":0,\"Type\":0,\"IsLeader\":1,\"Status\":\"待确认\","
                + "\"LeaderUserName\":\"张三\",\"Title\":\"发票未核对\",\"Day\":\"2024-03-02 10:00\",\"ErrorKey\":\"知识不足\"}]");
        Harness.row(list.findViewById(R.id.mErrorBookLayout), 0).findViewById(R.id.mHeadIv).performClick();
        AccountingErrorPersonalListActivity personal = Harness.launch(Harness.awaitStarted());
        ListView lv = personal.findViewById(R.id.mErrorBookLayout);
        ErrorBookSupport.awaitRows(lv, 1);
        // The person's list is requested by the row's ConnectPhone, and its header repeats the
        // row's name and department-job.
        assertEquals("13800000002", server.lastRequest("GET_ERRORACCOUNT_Under").json().getString("Phone"));
        assertEquals("王五", text(personal, R.id.mName));
        assertEquals("财务部-会计", text(personal, R.id.mJob));
        assertEquals("发票未核对", ((TextView) Harness.row(lv, 0).findViewById(R.id.tvErrorTitle)).getText().toString());
    }

    @Test
    public void pointingOutAnErrorNeedsTheSubordinateChosenFromTheTree() throws Exception {
        AccountingErrorUnderListActivity list = openUnderList();
        // rightText on the list opens a new, empty form.
        list.findViewById(R.id.rightText).performClick();
        Intent formIntent = Harness.awaitStarted();
        AccountErrorBookNewPointUnderActivity form = Harness.launch(formIntent);
        assertEquals(form.getString(R.string.growth_error_leader_add2), text(form, R.id.backText));
        // mType1 decides the ErrorKey sent on save; the edit test reads the same ErrorKey back as
        // mType1.
        form.findViewById(R.id.mType1).performClick();
        editField(form, R.id.keyPointLayout, "发票未核对抬头");
        editField(form, R.id.nowStatusLayout, "已退回重开");
        // No subordinate has been chosen yet, so the save is refused with growth_error_add_toast2
        // and nothing is sent.
        form.findViewById(R.id.mSaveBtn).performClick();
        assertEquals(form.getString(R.string.growth_error_add_toast2), Harness.latestToast());
        assertNull(server.lastRequest("SAVE_ERRORACCOUNT_Under"));

        // The tree's reply: one subordinate with ConfigID 12 under leader config 11.
        server.reply("GET_Performance_UnserUserList3", "{\"resultcode\":0,\"DataSet\":[{\"ConfigID\":12,\"LeaderConfigID\":11,"
                + "\"UserName\":\"王五\",\"Phone\":\"13800000002\",\"ConnectPhone\":\"13800000002\",\"PhotoUrl\":\"\","
                + "\"JobName\":\"会计\",\"DepartmentName\":\"财务部\",\"MsgCount\":0,\"Msg\":\"\"}]}");
        form.findViewById(R.id.mPointLayout).performClick();
        Intent treeIntent = Harness.awaitStarted();
        AccountErrorBookSubTreeActivity tree = Harness.launch(treeIntent);
        ListView nodes = tree.findViewById(R.id.mTreeView);
        ErrorBookSupport.awaitRows(nodes, 1);
        // Tapping the node finishes the tree. Its result is handed back to the form, which then
        // shows the chosen name and job.
        Harness.clickItem(nodes, 0);
        assertTrue(tree.isFinishing());
        Harness.returnResult(form, treeIntent, tree);
        assertEquals("王五", text(form, R.id.mName));
        assertEquals("会计", text(form, R.id.mJob));

        // The reply's id is not what is checked; a new entry is sent with ID 0.
        server.reply("SAVE_ERRORACCOUNT_Under", "{\"resultcode\":0,\"id\":40}");
        form.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_Under").json();
        assertEquals("13800000002", sent.getString("phone"));
        assertEquals("知识不足", sent.getString("ErrorKey"));
        assertEquals("发票未核对抬头", sent.getString("Title1"));
        assertEquals("已退回重开", sent.getString("Title2"));
        assertEquals(0, sent.getInt("ID"));
        // Handing the form's result back to the list makes the list reload, and the first request
        // after it is the department list.
        int before = server.requests().size();
        Harness.returnResult(list, formIntent, form);
        Harness.idleUntil(() -> server.requests().size() > before);
        assertEquals("GET_ERRORACCOUNT_Department_Under", server.requests().get(before).command());
    }

    /**
     * Each text field is edited on its own editor screen, whose save result is passed back to the
     * form before the next field.
     */
    private void editField(Activity form, int layoutId, String text) {
        form.findViewById(layoutId).performClick();
        Intent editorIntent = Harness.awaitStarted();
        AccountErrorEditorActivity editor = Harness.launch(editorIntent);
        ((EditText) editor.findViewById(R.id.mContentEt)).setText(text);
        editor.findViewById(R.id.mSaveBtn).performClick();
        Harness.returnResult(form, editorIntent, editor);
    }

    @Test
    public void theLeaderConfirmsOrWithdrawsWhatHePointedOut() throws Exception {
        // The header shows the subordinate, not the viewer, with department and job joined by a
        // dash.
        AccountErrorBookDetailUnderActivity detail = openDetail(detail("待确认", 0, 0));
        assertEquals("王五", text(detail, R.id.mName));
        assertEquals("财务部-会计", text(detail, R.id.mJob));
        assertEquals("已退回重开", text(detail, R.id.nowStatusEt));
        assertEquals("张三", text(detail, R.id.mPointManName));
        assertTrue(detail.findViewById(R.id.mOneBtn2).isShown());
        assertTrue(detail.findViewById(R.id.mThreeBtn).isShown());
        assertFalse(detail.findViewById(R.id.mOneBtn).isShown());

        // mOneBtn2 opens the comment field. The confirm goes out with the row's ID 9, Type 0 and
        // the typed memo.
        detail.findViewById(R.id.mOneBtn2).performClick();
        assertTrue(detail.findViewById(R.id.mEditContent).isShown());
        ((EditText) detail.findViewById(R.id.mEditContent)).setText("情况属实");
        detail.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CONFIRM_ERRORACCOUNT_Under") != null);
        JSONObject sent = server.lastRequest("CONFIRM_ERRORACCOUNT_Under").json();
        assertEquals(9, sent.getInt("ID"));
        assertEquals(0, sent.getInt("Type"));
        assertEquals("情况属实", sent.getString("Memo"));

        // Withdrawing is asked once more in a dialog, and CANCEL goes out only after it is
        // confirmed, on the same screen as the earlier confirm.
        detail.findViewById(R.id.mThreeBtn).performClick();
        ErrorBookSupport.confirm(detail, "confirm");
        Harness.idleUntil(() -> server.lastRequest("CANCEL_ERRORACCOUNT_Under") != null);
        assertEquals(9, server.lastRequest("CANCEL_ERRORACCOUNT_Under").json().getInt("ID"));
    }

    @Test
    public void aConfirmedLossShowsTheVerdictAndTheLeadersInformed() throws Exception {
        // IsImportant 1 with a confirmed status and one linked leader makes the verdict block
        // appear. Each LinkToLeaderDataSet entry, read by lowercase username and jobname, becomes
        // a row in linkLeaderList.
        AccountErrorBookDetailUnderActivity detail = openDetail(detail("已确认", 0, 0).replace("\"IsImportant\":0", "\"IsImportant\":1")
                .replace("\"LinkToLeaderDataSet\":[]", "\"LinkToLeaderDataSet\":[{\"username\":\"赵六\",\"jobname\":\"财务总监\"}]"));
        assertTrue(detail.findViewById(R.id.leaderCheckResult).isShown());
        assertEquals("属实，该事项是出损事项", text(detail, R.id.leaderCheckResultContent));
        View leader = ((LinearLayout) detail.findViewById(R.id.linkLeaderList)).getChildAt(0);
        assertEquals("赵六", ((TextView) leader.findViewById(R.id.mName)).getText().toString());
        assertEquals("财务总监", ((TextView) leader.findViewById(R.id.mJob)).getText().toString());
    }

    @Test
    public void personnelDecidesAnAppealWithAReason() throws Exception {
        // With personnel 1 and complain 1, the complaint memo is shown, mOneBtn2 is hidden, and
        // mTwoBtn turns the submit button into disagree_complaint.
        AccountErrorBookDetailUnderActivity detail = openDetail(detail("申诉中", 1, 1));
        assertEquals("发票是财务总监签收的", text(detail, R.id.mComplaint));
        assertFalse(detail.findViewById(R.id.mOneBtn2).isShown());
        assertTrue(detail.findViewById(R.id.mTwoBtn).isShown());
        detail.findViewById(R.id.mTwoBtn).performClick();
        assertEquals(detail.getString(R.string.disagree_complaint), text(detail, R.id.mSubmitBtn));
        // An empty reason is refused with the same toast as on the own-error screen, and nothing
        // is sent.
        detail.findViewById(R.id.mSubmitBtn).performClick();
        assertEquals(detail.getString(R.string.growth_error_add_toast), Harness.latestToast());
        assertNull(server.lastRequest("CONFIRM_ERRORACCOUNT_Admin"));

        ((EditText) detail.findViewById(R.id.mEditContent)).setText("签收记录在财务");
        detail.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CONFIRM_ERRORACCOUNT_Admin") != null);
        JSONObject sent = server.lastRequest("CONFIRM_ERRORACCOUNT_Admin").json();
        // Disagreeing goes to the Admin command as Type 1, together with the reason.
        assertEquals(1, sent.getInt("Type"));
        assertEquals("签收记录在财务", sent.getString("Memo"));
    }

    /**
     * The detail's rightText has to be visible before it can open the form filled with this entry.
     */
    private AccountErrorBookNewPointUnderActivity openEditForm(String reply) {
        AccountErrorBookDetailUnderActivity detail = openDetail(reply);
        assertTrue(detail.findViewById(R.id.rightText).isShown());
        detail.findViewById(R.id.rightText).performClick();
        return Harness.launch(Harness.awaitStarted());
    }

    @Test
    public void editingWhatHePointedOutKeepsItsTypeAndDay() throws Exception {
        AccountErrorBookNewPointUnderActivity form = openEditForm(detail("待确认", 0, 0));
        assertEquals("王五", text(form, R.id.mName));
        assertEquals("发票未核对", text(form, R.id.keyPointEt));
        // mType1 is checked from the reply's ErrorKey. Saving unchanged sends ID 9, the
        // subordinate's phone, that ErrorKey and the reply's Day.
        assertTrue(((CheckBox) form.findViewById(R.id.mType1)).isChecked());
        form.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_Under").json();
        assertEquals(9, sent.getInt("ID"));
        assertEquals("13800000002", sent.getString("phone"));
        assertEquals("知识不足", sent.getString("ErrorKey"));
        assertEquals("2024-03-02 10:00", sent.getString("Day"));
    }

    @Test
    public void aFailedSaveTakesTheSpinnerDownAndKeepsTheForm() throws Exception {
        AccountErrorBookNewPointUnderActivity form = openEditForm(detail("待确认", 0, 0));
        // Two failures on the same form: a nonzero resultcode, then a body that is not JSON. After
        // each one, the latest dialog (the spinner shown on save) is down and the form stays open,
        // so the second round starts from the state the first left behind.
        for (String reply : new String[] {"{\"resultcode\":2,\"resultdesc\":\"\"}", "busy"}) {
            server.reply("SAVE_ERRORACCOUNT_Under", reply);
            form.findViewById(R.id.mSaveBtn).performClick();
            // Waits for the reply to be handled before checking.
            Harness.awaitReplies();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void savingBeforeAPictureHasLoadedKeepsThatPictureOnTheServer() throws Exception {
        // Same setup as the own-error test: the picture entry is built from a socket nothing here
        // accepts connections on, and the save comes before the picture has loaded. No
        // ERRORACCOUNT_DELETE_Image request may follow.
        try (java.net.ServerSocket stalled = new java.net.ServerSocket(0)) {
            AccountErrorBookNewPointUnderActivity form = openEditForm(detail("待确认", 0, 0).replace("\"ImageDataSet\":[]",
                    ErrorBookSupport.stalledPicture(stalled)));
            form.findViewById(R.id.mSaveBtn).performClick();
            Harness.idleUntil(form::isFinishing);
            Harness.awaitReplies();
            assertNull(server.lastRequest("ERRORACCOUNT_DELETE_Image"));
        }
    }
}
