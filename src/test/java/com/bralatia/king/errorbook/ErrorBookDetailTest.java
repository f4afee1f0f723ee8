/*
 * Opens one of the user's own error entries and drives the buttons of the detail screen, checking
 * the command each button sends. openDetail reaches the detail through the home tile and the list,
 * so the list activity stays underneath and its reload can be counted. countSince counts the
 * requests recorded after a given index for that purpose. detail(...) supplies the detail reply.
 * Its isLeader flag chooses between an error the leader pointed out, which has confirm and appeal
 * buttons, and one the user wrote, which can be edited or deleted.
 */
package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.growth.AccountErrorBookNewMyActivity;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail of one of my errors: confirming or appealing one the leader pointed out, deleting and editing my own. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookDetailTest {
    /**
     * Builds the GET_ERRORACCOUNT_Detail reply. The ID 5 in it is not what the delete and save
     * requests carry: those tests open row 0 and expect 7, so the id sent there comes from what
     * opened the screen. The DayPlan test passes the same 7 as an extra.
     */
    static String detail(int isLeader, String status, String title1) {
        return "{\"resultcode\":0,\"ID\":5,\"Day\":\"2024-03-01 09:00\",\"ErrorKey\":\"技能不足\",\"IsImportant\":0,"
                + "\"MyLossMemo\":\"\",\"LeaderLossMemo\":\"\",\"Status\":\"" + status + "\",\"IsLeader\":" + isLeader + ","
                + "\"IsComplain\":0,\"ComplainMemo\":\"\",\"PersonnelDepartmentMemo\":\"\",\"PersonnelDepartmentDateTime\":\"\","
                + "\"LeaderUserName\":\"李主管\",\"LeaderPhone\":\"13800000000\",\"Title1\":\"" + title1 + "\","
                + "\"Title2\":\"已补报\",\"Title3\":\"下月起提前核对\",\"ImageDataSet\":[]}";
    }

    private BackendStandIn server;
    private AccountingErrorListV2Activity list;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list from the home tile and the detail of a row. */
    private AccountErrorBookDetailMyActivity openDetail(int row, String detailReply) {
        // Both replies are queued before log-in; the list reply is the one the list tests share.
        server.reply("GET_ERRORACCOUNT_My", ErrorBookListTest.MY_ERRORS);
        server.reply("GET_ERRORACCOUNT_Detail", detailReply);
        // Log-in with 0 here, where the leader tests pass 1. Home tile 3 opens the list, which
        // stays under the detail.
        list = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 3));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        // The list fills in asynchronously, so rows are awaited before a click to make sure the
        // position exists.
        ErrorBookSupport.awaitRows(lv, 2);
        Harness.clickItem(lv, row);
        AccountErrorBookDetailMyActivity detail = Harness.launch(Harness.awaitStarted());
        // The detail fields fill in after the detail reply; a non-empty key point marks that
        // moment.
        Harness.idleUntil(() -> ((TextView) detail.findViewById(R.id.keyPointEt)).length() > 0);
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingAnErrorTheLeaderPointedOutSendsMySelfAnalysis() throws Exception {
        AccountErrorBookDetailMyActivity detail = openDetail(1, detail(1, "待确认", "报表漏报"));
        assertEquals(5, server.lastRequest("GET_ERRORACCOUNT_Detail").json().getInt("ID"));
        assertEquals("报表漏报", text(detail, R.id.keyPointEt));
        assertEquals("已补报", text(detail, R.id.nowStatusEt));
        assertEquals("下月起提前核对", text(detail, R.id.expectedEt));
        assertEquals("技能不足", text(detail, R.id.typeEt));
        assertEquals("李主管", text(detail, R.id.mPointManName));
        assertEquals("待确认", text(detail, R.id.mStatus));
        assertTrue(detail.findViewById(R.id.mTwoBtn).isShown());
        assertFalse(detail.findViewById(R.id.mTwoBtn2).isShown());

        // The request count before acting, so countSince looks only at what the submit causes.
        // Exactly one detail reload and one list reload must follow.
        int lists = server.requests().size();
        // The submit button stays hidden until a choice button opens the comment area.
        assertFalse(detail.findViewById(R.id.mSubmitBtn).isShown());
        detail.findViewById(R.id.mTwoBtn).performClick();
        assertTrue(detail.findViewById(R.id.mSubmitBtn).isShown());
        assertEquals("自我检析", text(detail, R.id.titleComment));
        ((EditText) detail.findViewById(R.id.mEditContent)).setText("核对不仔细，以后双人复核");
        detail.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CONFIRM_ERRORACCOUNT_My") != null);
        JSONObject sent = server.lastRequest("CONFIRM_ERRORACCOUNT_My").json();
        assertEquals(5, sent.getInt("ID"));
        // Type 0 means confirming; the appeal test expects 1 for the same command.
        assertEquals(0, sent.getInt("Type"));
        assertEquals("核对不仔细，以后双人复核", sent.getString("Memo"));
        // the detail reloads and the list refreshes
        Harness.idleUntil(() -> countSince(lists, "GET_ERRORACCOUNT_Detail") == 1 && countSince(lists, "GET_ERRORACCOUNT_My") == 1);
    }

    @Test
    public void anAppealNeedsAReasonAndIsSentAsType1() throws Exception {
        AccountErrorBookDetailMyActivity detail = openDetail(1, detail(1, "待确认", "报表漏报"));
        detail.findViewById(R.id.mOneBtn).performClick();
        assertEquals("申诉原因", text(detail, R.id.titleComment));
        // An empty reason is refused with growth_error_add_toast, and nothing is sent.
        detail.findViewById(R.id.mSubmitBtn).performClick();
        assertEquals(detail.getString(R.string.growth_error_add_toast), Harness.latestToast());
        assertNull(server.lastRequest("CONFIRM_ERRORACCOUNT_My"));

        ((EditText) detail.findViewById(R.id.mEditContent)).setText("当天系统故障");
        detail.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> server.lastRequest("CONFIRM_ERRORACCOUNT_My") != null);
        assertEquals(1, server.lastRequest("CONFIRM_ERRORACCOUNT_My").json().getInt("Type"));
    }

    @Test
    public void deletingMyOwnErrorClosesTheDetailAndRefreshesTheList() throws Exception {
        AccountErrorBookDetailMyActivity detail = openDetail(0, detail(0, "", "凭证号录错"));
        // An empty Status shows the draft string, and the confirm button is hidden for the user's
        // own entry.
        assertEquals(detail.getString(R.string.draft), text(detail, R.id.mStatusTv));
        assertFalse(detail.findViewById(R.id.mTwoBtn).isShown());
        int lists = server.requests().size();
        detail.findViewById(R.id.mOneBtn2).performClick();
        // Answers the confirmation dialog; the delete is sent only after this answer.
        ErrorBookSupport.confirm(detail, "confirm");
        Harness.idleUntil(detail::isFinishing);
        assertEquals(7, server.lastRequest("DELETE_ERRORACCOUNT_My").json().getInt("ID"));
        Harness.idleUntil(() -> countSince(lists, "GET_ERRORACCOUNT_My") == 1);
    }

    @Test
    public void editingMyErrorOpensTheFormFilledInAndSavesUnderItsId() throws Exception {
        AccountErrorBookDetailMyActivity detail = openDetail(0, detail(0, "", "凭证号录错"));
        detail.findViewById(R.id.mTwoBtn2).performClick();
        Intent edit = Harness.awaitStarted();
        assertTrue(detail.isFinishing());
        AccountErrorBookNewMyActivity form = Harness.launch(edit);
        assertEquals(form.getString(R.string.growth_error_alter_error), text(form, R.id.backText));
        assertEquals("凭证号录错", text(form, R.id.keyPointEt));
        assertEquals("已补报", text(form, R.id.nowStatusEt));
        // The category box comes from the reply's ErrorKey. The leader tests use another ErrorKey
        // and see mType1 checked instead.
        assertTrue(((CheckBox) form.findViewById(R.id.mType2)).isChecked());

        // Saving the unchanged form sends the id and carries ErrorKey and Day over from the detail
        // reply.
        form.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        assertEquals(7, sent.getInt("ID"));
        assertEquals("技能不足", sent.getString("ErrorKey"));
        assertEquals("2024-03-01 09:00", sent.getString("Day"));
    }

    @Test
    public void savingMyErrorBeforeItsPictureHasLoadedKeepsThatPictureOnTheServer() throws Exception {
        // The socket binds to a port the system picks, and nothing here accepts connections on it.
        // stalledPicture builds the picture entry from it, and try-with-resources closes it only
        // after the final check.
        try (java.net.ServerSocket stalled = new java.net.ServerSocket(0)) {
            AccountErrorBookDetailMyActivity detail = openDetail(0, detail(0, "", "凭证号录错").replace("\"ImageDataSet\":[]",
                    ErrorBookSupport.stalledPicture(stalled)));
            detail.findViewById(R.id.mTwoBtn2).performClick();
            AccountErrorBookNewMyActivity form = Harness.launch(Harness.awaitStarted());
            form.findViewById(R.id.mSaveBtn).performClick();
            Harness.idleUntil(form::isFinishing);
            // All replies are awaited so that a delete request, had one been sent, would be
            // recorded before the check.
            Harness.awaitReplies();
            assertNull(server.lastRequest("ERRORACCOUNT_DELETE_Image"));
        }
    }

    @Test
    public void editingAnErrorOpenedFromADayPlanKeepsItsCategory() throws Exception {
        // Logs in without opening the list; the detail is reached the way a DayPlan_SF row reaches
        // it.
        ErrorBookSupport.logIn(server, 0);
        server.reply("GET_ERRORACCOUNT_Detail", detail(0, "", "凭证号录错"));
        // the extras DayPlan_SF gives for a row of its error list
        Bundle extras = new Bundle();
        extras.putInt("id", 7);
        extras.putInt("isLeader", 0);
        // isAlter true is among the extras that screen passes; the category box still has to come
        // out checked.
        extras.putBoolean("isAlter", true);
        extras.putBoolean("isBigError", false);
        extras.putString("date", "2024-03-01 09:00");
        AccountErrorBookDetailMyActivity detail = Harness.launch(
                new Intent(RuntimeEnvironment.getApplication(), AccountErrorBookDetailMyActivity.class).putExtras(extras));
        Harness.idleUntil(() -> ((TextView) detail.findViewById(R.id.keyPointEt)).length() > 0);
        detail.findViewById(R.id.mTwoBtn2).performClick();
        AccountErrorBookNewMyActivity form = Harness.launch(Harness.awaitStarted());
        assertTrue(((CheckBox) form.findViewById(R.id.mType2)).isChecked());
    }

    /**
     * Counts the requests for one command from index from to the end of the list; when from is at
     * or past the size, the result is 0. Example: if 20 requests were recorded before a submit,
     * only entries 20 onward are looked at.
     */
    private int countSince(int from, String command) {
        int n = 0;
        java.util.List<BackendStandIn.Request> all = server.requests();
        for (int i = from; i < all.size(); i++) {
            if (command.equals(all.get(i).command())) {
                n++;
            }
        }
        return n;
    }
}
