/*
 * Robolectric tests for the credit flow reached from the occupation tab's top-right menu. The list
 * screen loads from GET_ERRORACCOUNT_Contribution_My and a form saves through
 * SAVE_ERRORACCOUNT_My. Pictures upload by POST, a detail screen loads one record and can confirm
 * it, and the list can submit the half-year or delete a row. openList sets the list reply, opens
 * the screen and waits for it to fill. list() builds that reply from the two row constants or a
 * draft row. Each test registers the reply a step needs before clicking. Where only later traffic
 * matters, a test takes the size of server.requests() first and inspects only what comes after.
 */
package com.bralatia.king.occupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.ui.occupation.OccupationCreditActivity;
import com.bralatia.king.ui.occupation.OccupationCreditDetailMyActivity;
import com.bralatia.king.ui.occupation.OccupationCreditNewMyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Occupation credit (major merit): the half-year list, adding one with a photo, its detail, confirming, submitting. */
@RunWith(RobolectricTestRunner.class)
public class OccupationCreditTest {
    /**
     * Record 7, already confirmed, with IsLeader 0. When it is present the score button shows.
     */
    static final String ROW_CONFIRMED = "{\"ID\":7,\"IsLeader\":0,\"Status\":\"已确认\",\"Title1\":\"创新创造\","
            + "\"Title2\":\"改进装配线\",\"Day\":\"2026-08-03 10:00\"}";
    /**
     * Record 8, still to be confirmed, with IsLeader 1. A list holding only this row hides the
     * score button, and its detail hides the edit action.
     */
    static final String ROW_TO_CONFIRM = "{\"ID\":8,\"IsLeader\":1,\"Status\":\"待确认\",\"Title1\":\"本职工作\","
            + "\"Title2\":\"协助客户验收\",\"Day\":\"2026-09-01 09:00\"}";

    private BackendStandIn server;
    /**
     * Set by openList and by the test that opens the menu directly.
     */
    private Activity main;

    @Before
    public void setUp() {
        server = Harness.startServer();
        server.reply("GET_OccupationLevel_Month_My", OccupationSupport.monthMy());
    }

    @After
    public void tearDown() {
        OccupationSupport.settle(server);
        server.stop();
    }

    /** A GET_ERRORACCOUNT_Contribution_My reply for the half-year from July, with its scoring window and rows. */
    static String list(int isSummary, String... rows) {
        // opentime and closetime give the scoring window shown as "12月25日 至 12月31日", and
        // beginmonth 202607 gives "2026下半年 (7-12月)". With IsSummary 1 the list shows SummaryLevel
        // as "92分" and the memo instead of the buttons. The rows are joined with commas, so no
        // rows gives an empty DataSet.
        return "{\"resultcode\":0,\"opentime\":\"2026-12-25 00:00\",\"closetime\":\"2026-12-31 23:59\",\"IsSummary\":"
                + isSummary + ",\"SummaryLevel\":\"92\",\"SummaryMemo\":\"贡献突出\",\"beginmonth\":\"202607\",\"DataSet\":["
                + String.join(",", rows) + "]}";
    }

    /** From the occupation tab's top-right menu to the credit list, once its rows are in. */
    private OccupationCreditActivity openList(String reply) {
        // Registered before the list opens, since the list requests its rows on start.
        server.reply("GET_ERRORACCOUNT_Contribution_My", reply);
        main = OccupationSupport.openOccupationTab(server);
        main.findViewById(R.id.mMoreTv).performClick();
        // The menu entry is chosen by its text, and awaitStarted returns the Intent the choice
        // starts.
        Harness.chooseMenuItem("重大贡献");
        Intent i = Harness.awaitStarted();
        assertEquals(OccupationCreditActivity.class.getName(), i.getComponent().getClassName());
        OccupationCreditActivity list = Harness.launch(i);
        // Waiting for the request alone is not enough: planTimeTv is filled only once the reply
        // has been applied.
        Harness.idleUntil(() -> server.lastRequest("GET_ERRORACCOUNT_Contribution_My") != null
                && ((TextView) list.findViewById(R.id.planTimeTv)).getText().length() > 0);
        return list;
    }

    /**
     * Waits until the adapter exists and holds exactly n rows, so a list still holding an earlier
     * count keeps the wait going.
     */
    private static void awaitRows(ListView lv, int n) {
        Harness.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
    }

    @Test
    public void listShowsTheHalfYearsRecordsAndScoringWindow() throws Exception {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED, ROW_TO_CONFIRM));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        awaitRows(lv, 2);
        assertEquals("2026下半年 (7-12月)", ((TextView) list.findViewById(R.id.planTimeTv)).getText().toString());
        assertEquals("重要功劳评分时间段为：12月25日 至 12月31日",
                ((TextView) list.findViewById(R.id.tipsText1)).getText().toString());
        assertEquals(java.util.Arrays.asList("已确认", "改进装配线", "2026-08"),
                Harness.shownTexts(lv.getAdapter().getView(0, null, lv)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.mScoreBtn).getVisibility());
        // The first request sends the current month as BeginMonth, whatever beginmonth the reply
        // later reports.
        assertEquals(OccupationSupport.now(), server.lastRequest("GET_ERRORACCOUNT_Contribution_My").json().getString("BeginMonth"));

        list.findViewById(R.id.preTimeIbt).performClick();
        // From the half-year starting 202607, the previous button asks for the half starting
        // 202601. optString reads a missing key as empty instead of throwing.
        Harness.idleUntil(() -> "202601".equals(server.lastRequest("GET_ERRORACCOUNT_Contribution_My").json().optString("BeginMonth")));
    }

    @Test
    public void grossNegligenceOpensTheBigErrorList() {
        main = OccupationSupport.openOccupationTab(server);
        main.findViewById(R.id.mMoreTv).performClick();
        Harness.chooseMenuItem("重大过失");
        Intent i = Harness.awaitStarted();
        assertEquals(AccountingErrorListV2Activity.class.getName(), i.getComponent().getClassName());
        // Gross negligence reuses the error list screen, told by this extra to show the big-error
        // variant.
        assertTrue(i.getBooleanExtra("isBigError", false));
    }

    @Test
    public void addingWithAPhotoSavesUploadsAndReloadsTheList() throws Exception {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED));
        list.findViewById(R.id.rightText).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(OccupationCreditNewMyActivity.class.getName(), i.getComponent().getClassName());
        OccupationCreditNewMyActivity form = Harness.launch(i);
        ((CheckBox) form.findViewById(R.id.mType1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.mType3)).setChecked(true);
        // The image file passed with the text becomes one picture in the flow layout checked
        // below.
        Harness.writeField(form, R.id.nowStatusLayout, "改进装配线", Harness.imageFile("credit"));
        Harness.writeField(form, R.id.expectedLayout, "每月节省40工时", null);
        assertEquals("改进装配线", ((TextView) form.findViewById(R.id.nowStatusEt)).getText().toString());
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.imageNowStatusFlowLayout)).getChildCount());

        // All three replies are set before saving: the save returns id 9, the upload answers, and
        // the list reload returns two rows.
        server.reply("SAVE_ERRORACCOUNT_My", "{\"resultcode\":0,\"id\":9}");
        server.reply("POST /ErrorAccountInterface.aspx", "{\"resultcode\":0}");
        server.reply("GET_ERRORACCOUNT_Contribution_My", list(0, ROW_CONFIRMED, ROW_TO_CONFIRM));
        form.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(form::isFinishing);

        JSONObject saved = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        // A new record is saved with ID 0. mSaveBtn sends SaveType 1, while the edit tests'
        // mDeleteBtn sends SaveType 0.
        assertEquals(0, saved.getInt("ID"));
        assertEquals("创新创造,本职工作", saved.getString("Title1"));
        assertEquals("改进装配线", saved.getString("Title2"));
        assertEquals("每月节省40工时", saved.getString("Title3"));
        assertEquals(2, saved.getInt("Type"));
        assertEquals(1, saved.getInt("SaveType"));
        BackendStandIn.Request upload = server.lastRequest("POST /ErrorAccountInterface.aspx");
        // The upload takes its errorid from the save reply's id of 9, so it must come after the
        // save. imagetype is 1 for a picture added to the current-state field.
        assertTrue(upload.path(), upload.path().contains("errorid=9&imagetype=1"));
        assertEquals(1, upload.files().size());

        // Delivering the form's result back to the list makes the list reload and pick up the
        // second row.
        Harness.returnResult(list, i, form);
        awaitRows(list.findViewById(R.id.mErrorBookLayout), 2);
    }

    @Test
    public void noTypeChosenIsRefusedBeforeAnythingIsSent() {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED));
        list.findViewById(R.id.rightText).performClick();
        OccupationCreditNewMyActivity form = Harness.launch(Harness.awaitStarted());
        Harness.writeField(form, R.id.nowStatusLayout, "改进装配线", null);
        form.findViewById(R.id.mSaveBtn).performClick();
        // The toast appears and no save request exists, so the missing-type check runs before any
        // network call.
        assertEquals(form.getString(R.string.growth_error_add_toast4), Harness.latestToast());
        assertNull(server.lastRequest("SAVE_ERRORACCOUNT_My"));
    }

    @Test
    public void detailShowsTheRecordAndConfirmingReloadsTheList() throws Exception {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED, ROW_TO_CONFIRM));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        awaitRows(lv, 2);
        // The detail reply is set before the row is clicked, because the detail screen requests it
        // on launch.
        server.reply("GET_ERRORACCOUNT_Detail", "{\"resultcode\":0,\"Day\":\"2026-09-01 09:00\",\"IsLeader\":1,"
                + "\"Status\":\"待确认\",\"Title1\":\"本职工作\",\"Title2\":\"协助客户验收\",\"Title3\":\"客户提前验收\","
                + "\"ImageDataSet\":[]}");
        Harness.clickItem(lv, 1);
        Intent i = Harness.awaitStarted();
        assertEquals(OccupationCreditDetailMyActivity.class.getName(), i.getComponent().getClassName());
        Activity detail = Harness.launch(i);
        TextView expected = detail.findViewById(R.id.expectedEt);
        Harness.idleUntil(() -> expected.getText().length() > 0);
        // The detail is requested by the ID of the clicked row: row 1 is record 8.
        assertEquals(8, server.lastRequest("GET_ERRORACCOUNT_Detail").json().getInt("ID"));
        assertEquals("客户提前验收", expected.getText().toString());
        assertEquals("本职工作", ((TextView) detail.findViewById(R.id.keyPointEt)).getText().toString());
        assertEquals("待确认", ((TextView) detail.findViewById(R.id.mStatusTv)).getText().toString());
        // For this to-confirm record the edit action is hidden; for a draft it shows.
        assertEquals(View.GONE, detail.findViewById(R.id.rightText).getVisibility());

        server.reply("CONFIRM_ERRORACCOUNT_My", "{\"resultcode\":0}");
        // Requests up to this point are ignored, so the reload found below must come from the
        // confirmation.
        int before = server.requests().size();
        detail.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(() -> "已提交".equals(Harness.latestToast()));
        JSONObject sent = server.lastRequest("CONFIRM_ERRORACCOUNT_My").json();
        assertEquals(8, sent.getInt("ID"));
        // Confirming sends Type 0 alongside the record's ID.
        assertEquals(0, sent.getInt("Type"));
        Harness.idleUntil(() -> {
            for (BackendStandIn.Request r : server.requests().subList(before, server.requests().size())) {
                if ("GET_ERRORACCOUNT_Contribution_My".equals(r.command())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void submittingForScoringAndItsRefusal() throws Exception {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED, ROW_TO_CONFIRM));
        // A resultcode of 1 shows the failure toast and leaves the list as it was, so the same
        // button can be pressed again.
        server.reply("SUBMIT_ERRORACCOUNT_Contribution_My", "{\"resultcode\":1}");
        list.findViewById(R.id.mScoreBtn).performClick();
        Harness.idleUntil(() -> "每半年提交一次，提交失败".equals(Harness.latestToast()));

        server.reply("SUBMIT_ERRORACCOUNT_Contribution_My", "{\"resultcode\":0}");
        // After a successful submit the reloaded list has IsSummary 1, which switches the screen
        // to the score and memo.
        server.reply("GET_ERRORACCOUNT_Contribution_My", list(1, ROW_CONFIRMED));
        list.findViewById(R.id.mScoreBtn).performClick();
        Harness.idleUntil(() -> list.findViewById(R.id.memo).getVisibility() == View.VISIBLE);
        assertEquals("92分", ((TextView) list.findViewById(R.id.mScore)).getText().toString());
        assertEquals("贡献突出", ((TextView) list.findViewById(R.id.mMemo)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void onlyRecordsToConfirmCannotBeSubmitted() {
        // With no confirmed row in the half-year, the score button stays hidden.
        OccupationCreditActivity list = openList(list(0, ROW_TO_CONFIRM));
        awaitRows(list.findViewById(R.id.mErrorBookLayout), 1);
        assertEquals(View.GONE, list.findViewById(R.id.mScoreBtn).getVisibility());
    }

    @Test
    public void aHalfYearWithRecordsToSubmitShowsTheScoreButtonAgain() {
        OccupationCreditActivity list = openList(list(0, ROW_TO_CONFIRM));
        awaitRows(list.findViewById(R.id.mErrorBookLayout), 1);
        server.reply("GET_ERRORACCOUNT_Contribution_My", list(0, ROW_CONFIRMED));
        list.findViewById(R.id.preTimeIbt).performClick();
        Harness.idleUntil(() -> "202601".equals(server.lastRequest("GET_ERRORACCOUNT_Contribution_My").json().optString("BeginMonth")));
        // idleUntil above only waits for the request, so awaitReplies makes sure the reply has
        // reached the list before the button is checked.
        Harness.awaitReplies();
        assertEquals(View.VISIBLE, list.findViewById(R.id.mScoreBtn).getVisibility());
    }

    @Test
    public void deletingARecordFromItsLongPressMenu() throws Exception {
        OccupationCreditActivity list = openList(list(0, ROW_CONFIRMED, ROW_TO_CONFIRM));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        awaitRows(lv, 2);
        // The long-click listener is called directly for position 1, record 8, and the menu it
        // opens is taken as the latest dialog.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 1);
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
        server.reply("DELETE_ERRORACCOUNT_My", "{\"resultcode\":0}");
        // Choosing the first menu entry sends the delete request, and the list drops to one row.
        menu.getListView().performItemClick(null, 0, 0);
        Harness.idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(8, server.lastRequest("DELETE_ERRORACCOUNT_My").json().getInt("ID"));
    }

    @Test
    public void editingADraftFromItsDetailSavesTheSameRecord() throws Exception {
        // A draft row; its detail offers the edit action.
        String draft = "{\"ID\":7,\"IsLeader\":0,\"Status\":\"草稿\",\"Title1\":\"创新创造\",\"Title2\":\"改进装配线\","
                + "\"Day\":\"2026-08-03 10:00\"}";
        OccupationCreditActivity list = openList(list(0, draft));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        awaitRows(lv, 1);
        server.reply("GET_ERRORACCOUNT_Detail", "{\"resultcode\":0,\"Day\":\"2026-08-03 10:00\",\"IsLeader\":0,"
                + "\"Status\":\"草稿\",\"Title1\":\"创新创造\",\"Title2\":\"改进装配线\",\"Title3\":\"节省工时\",\"ImageDataSet\":[]}");
        Harness.clickItem(lv, 0);
        Activity detail = Harness.launch(Harness.awaitStarted());
        TextView expected = detail.findViewById(R.id.expectedEt);
        Harness.idleUntil(() -> expected.getText().length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightText).getVisibility());

        detail.findViewById(R.id.rightText).performClick();
        Intent i = Harness.awaitStarted();
        assertEquals(OccupationCreditNewMyActivity.class.getName(), i.getComponent().getClassName());
        OccupationCreditNewMyActivity form = Harness.launch(i);
        // The form is prefilled from the detail: Title1 创新创造 checks box 1 only, and Title3 fills
        // the expected field.
        assertTrue(((CheckBox) form.findViewById(R.id.mType1)).isChecked());
        assertTrue(!((CheckBox) form.findViewById(R.id.mType2)).isChecked());
        assertEquals("节省工时", ((TextView) form.findViewById(R.id.expectedEt)).getText().toString());
        ((CheckBox) form.findViewById(R.id.mType2)).setChecked(true);

        server.reply("SAVE_ERRORACCOUNT_My", "{\"resultcode\":0,\"id\":7}");
        int before = server.requests().size();
        // In this edit form, mDeleteBtn sends SAVE_ERRORACCOUNT_My with the same ID 7, SaveType 0
        // and the record's original Day.
        form.findViewById(R.id.mDeleteBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        JSONObject saved = server.lastRequest("SAVE_ERRORACCOUNT_My").json();
        assertEquals(7, saved.getInt("ID"));
        assertEquals(0, saved.getInt("SaveType"));
        assertEquals("创新创造,合理化建议", saved.getString("Title1"));
        assertEquals("改进装配线", saved.getString("Title2"));
        assertEquals("2026-08-03 10:00", saved.getString("Day"));
        // the list hears of it and reloads
        Harness.idleUntil(() -> server.requests().size() > before + 1
                && "GET_ERRORACCOUNT_Contribution_My".equals(server.requests().get(server.requests().size() - 1).command()));
    }

    /** The form editing draft 7 with these pictures, as its detail opens it. */
    private static OccupationCreditNewMyActivity editForm(String imageJson) {
        Harness.logIn();
        // These extras stand in for what the detail passes when it opens the form on draft 7;
        // imageJson lists the record's existing pictures.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OccupationCreditNewMyActivity.class)
                .putExtra("id", 7).putExtra("isAlter", true).putExtra("isList", false).putExtra("Status", "草稿")
                .putExtra("type", "创新创造").putExtra("Content2", "改进装配线").putExtra("Content3", "节省工时")
                .putExtra("date", "2026-08-03 10:00").putExtra("imageJson", imageJson);
        return Harness.launch(i);
    }

    @Test
    public void editingARecordWithoutPicturesAndAddingOneUploadsItAndCloses() throws Exception {
        // "[]" starts the form with no pictures. The one added is uploaded under errorid 7, the
        // edited record, before the form closes.
        OccupationCreditNewMyActivity form = editForm("[]");
        Harness.writeField(form, R.id.nowStatusLayout, "改进装配线", Harness.imageFile("credit"));
        server.reply("SAVE_ERRORACCOUNT_My", "{\"resultcode\":0,\"id\":7}");
        server.reply("POST /ErrorAccountInterface.aspx", "{\"resultcode\":0}");
        form.findViewById(R.id.mDeleteBtn).performClick();
        Harness.idleUntil(form::isFinishing);
        assertTrue(server.lastRequest("POST /ErrorAccountInterface.aspx").path().contains("errorid=7&imagetype=1"));
    }

    @Test
    public void savingARecordBeforeItsPictureHasLoadedKeepsThatPictureOnTheServer() throws Exception {
        // the picture's host takes the connection and does not answer while the form is saved
        try (java.net.ServerSocket stalled = new java.net.ServerSocket(0)) {
            // The existing picture, ImageID 6, points at the stalled socket, so it is still
            // loading when the save is pressed.
            OccupationCreditNewMyActivity form = editForm("[{\"ImageType\":1,\"ImageID\":6,\"SourceImage\":"
                    + "\"http://127.0.0.1:" + stalled.getLocalPort() + "/p.png\"}]");
            server.reply("SAVE_ERRORACCOUNT_My", "{\"resultcode\":0,\"id\":7}");
            form.findViewById(R.id.mDeleteBtn).performClick();
            Harness.idleUntil(form::isFinishing);
            Harness.awaitReplies();
            // After every reply has been handled, no image delete request has been sent for the
            // picture that had not finished loading.
            assertNull(server.lastRequest("ERRORACCOUNT_DELETE_Image"));
        }
    }
}
