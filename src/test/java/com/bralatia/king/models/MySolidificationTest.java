/*
 * Robolectric tests of the personal fixed-item screens reached from the model library, driving the
 * real activities against the server that Harness starts for every test. setUp registers the list
 * reply before any screen opens, and openMine and openDetail walk the side menu to the list or to
 * one item and wait until its reply is on screen. Tests register further replies by command name
 * before the action that sends them. They then check both what the screens show and the JSON the
 * server received, read back through lastRequest or requests.
 */
package com.bralatia.king.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.solidification.my.AddItemActivity;
import com.bralatia.king.ui.solidification.my.DetailMyActivity;
import com.bralatia.king.ui.solidification.my.MainMyActivity;
import com.bralatia.king.ui.solidification.my.ModifyMyActivity;
import com.linearlistview.LinearListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Side menu > 模板库 > 我的固化: my fixed items (list, add and submit, detail, cancel, confirm, withdraw, modify). */
@RunWith(RobolectricTestRunner.class)
public class MySolidificationTest {
    /**
     * Two rows that the tests tell apart by status: row 0 (DetailID 7, 已审核) opens the detail
     * screen, and row 1 (DetailID 8, 草稿) reopens in the editor. The same reply answers the request
     * of every period page, so each page gets these two rows.
     */
    static final String LIST = "{\"command\":\"GET_Performance_Master_Fixed_My\",\"ResultCode\":0,\"Type\":\"day\","
            + "\"DetailDataSet\":[{\"DetailID\":7,\"Status\":\"已审核\",\"Title\":\"每日巡检\",\"BeginType\":1,"
            + "\"InsertDateTime\":\"2024-05-06 09:00\"},{\"DetailID\":8,\"Status\":\"草稿\",\"Title\":\"清点库存\","
            + "\"BeginType\":2,\"InsertDateTime\":\"2024-05-06 10:00\"}]}";

    /**
     * Started fresh in setUp and stopped in tearDown, so replies and recorded requests never carry
     * over between tests.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Must be registered before openMine, which waits for the day page to show exactly these
        // two rows.
        server.reply("GET_Performance_Master_Fixed_My", LIST);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a detail reply for item 7, the audited row of LIST. extra is pasted in raw just
     * before the closing brace, so it has to be empty or begin with a comma. For example,
     * detail("已审核", "Week", 2, "") yields Status 已审核, Type Week and BeginType 2.
     */
    static String detail(String status, String type, int beginType, String extra) {
        return "{\"command\":\"Get_Performance_Detail_Fixed_My\",\"resultcode\":0,\"DetailID\":7,\"Title\":\"每日巡检\","
                + "\"Status\":\"" + status + "\",\"Type\":\"" + type + "\",\"BeginType\":" + beginType
                + ",\"UserName\":\"张三\",\"JobName\":\"工程师\"" + extra + "}";
    }

    /**
     * Opens the model library from the side menu, follows the fixed-items entry and idles until
     * the day page's list adapter holds the two LIST rows. The other period pages are not awaited
     * here.
     */
    private FragmentActivity openMine() {
        Activity libs = Harness.openFromSideMenu(server, 0, R.id.mModelLibs);
        FragmentActivity mine = Harness.clickAndFollow(libs, R.id.mSolidificationTv);
        Harness.idleUntil(() -> {
            ListView day = ModelsSupport.page(mine, "day").findViewById(R.id.mTemplateList);
            return day.getAdapter() != null && day.getAdapter().getCount() == 2;
        });
        return mine;
    }

    private FragmentActivity openDetail(String reply) {
        // Registered before the row click because the detail screen requests its data as soon as
        // it starts.
        server.reply("Get_Performance_Detail_Fixed_My", reply);
        FragmentActivity mine = openMine();
        Harness.clickItem(ModelsSupport.page(mine, "day").findViewById(R.id.mTemplateList), 0);
        FragmentActivity detail = Harness.launch(Harness.awaitStarted());
        // A non-empty status is the sign that the detail reply has been applied; a failed reply
        // leaves it empty, so this wait is not used for that case.
        Harness.idleUntil(() -> Harness.text(detail, R.id.mStatusTv).length() > 0);
        return detail;
    }

    @Test
    public void theListAsksForEachPeriodAndOpensDraftsInTheEditorAndOthersInTheDetail() throws Exception {
        FragmentActivity mine = openMine();
        assertEquals(mine.getString(R.string.solidification_my), Harness.text(mine, R.id.backText));
        // Waits for exactly three list requests, one per period page, before the Type values are
        // gathered below.
        Harness.idleUntil(() -> server.requests().stream().filter(r -> "GET_Performance_Master_Fixed_My".equals(r.command())).count() == 3);
        ListView day = ModelsSupport.page(mine, "day").findViewById(R.id.mTemplateList);
        View row = Harness.row(day, 0);
        assertEquals("每日巡检", Harness.text(row, R.id.mContent));
        assertEquals("已审核", Harness.text(row, R.id.mStates));
        // The TreeSet sorts the Type values and drops duplicates, so the expected string holds
        // whatever order the three requests arrived in.
        java.util.Set<String> types = new java.util.TreeSet<>();
        for (BackendStandIn.Request r : server.requests()) {
            if ("GET_Performance_Master_Fixed_My".equals(r.command())) {
                types.add(r.json().getString("Type"));
            }
        }
        assertEquals("[day, month, week]", types.toString());

        // Row 1 is the draft: it opens AddItemActivity in alter mode with the row's title and ID.
        // Row 0 opens DetailMyActivity with only its detailID.
        Harness.clickItem(day, 1);
        Intent draft = Harness.awaitStarted();
        assertEquals(AddItemActivity.class.getName(), draft.getComponent().getClassName());
        assertTrue(draft.getBooleanExtra("isAlter", false));
        assertEquals("清点库存", draft.getStringExtra("content"));
        assertEquals(8, draft.getIntExtra("ID", 0));
        Harness.clickItem(day, 0);
        Intent shown = Harness.awaitStarted();
        assertEquals(DetailMyActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(7, shown.getIntExtra("detailID", 0));
    }

    @Test
    public void addingTwoWeekItemsForNextWeekSubmitsThemAndTheListShowsTheWeekTab() throws Exception {
        FragmentActivity mine = openMine();
        mine.findViewById(R.id.rightText).performClick();
        FragmentActivity add = Harness.launch(Harness.awaitStarted());
        assertEquals(add.getString(R.string.title_activity_add_my), Harness.text(add, R.id.backText));
        // Choosing week shows the start-period choice, whose second option is next week (下周).
        add.findViewById(R.id.mWeekRb).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.mStartLayout).getVisibility());
        assertEquals("下周", Harness.text(add, R.id.nextRb));
        add.findViewById(R.id.nextRb).performClick();
        LinearListView items = add.findViewById(R.id.mAddItemList);
        ((EditText) items.getChildAt(0).findViewById(R.id.mContentEt)).setText("周例会");
        // The add button appends a second item row, numbered "事项 2:".
        add.findViewById(R.id.mAddBtn).performClick();
        assertEquals(2, items.getChildCount());
        assertEquals("事项 2:", Harness.text(items.getChildAt(1), R.id.mItemTitle));
        ((EditText) items.getChildAt(1).findViewById(R.id.mContentEt)).setText("周报");

        // Counted before the submit so the wait at the end can measure the requests it caused.
        int before = server.requests().size();
        server.reply("SAVE_Performance_Detail_Fixed_My", Harness.ok("SAVE_Performance_Detail_Fixed_My"));
        // mTwoBtn submits (SaveType 2). With week and next week chosen, Type is sent as "Week" and
        // BeginType as 2. Items that are new carry DetailID 0.
        add.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(add::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Detail_Fixed_My").json();
        assertEquals("Week", sent.getString("Type"));
        assertEquals(2, sent.getInt("BeginType"));
        assertEquals(2, sent.getInt("SaveType"));
        JSONArray set = sent.getJSONArray("DetailDataSet");
        assertEquals("周例会", set.getJSONObject(0).getString("Title"));
        assertEquals(0, set.getJSONObject(0).getInt("DetailID"));
        assertEquals("周报", set.getJSONObject(1).getString("Title"));
        assertEquals(add.getString(R.string.submit_ok), Harness.latestToast());
        // After the submit the list screen shows pager page 1, which is the week tab.
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.vPager)).getCurrentItem());
        // At least four requests after the count: the save and the list requests that follow it.
        Harness.idleUntil(() -> server.requests().size() >= before + 4);
    }

    @Test
    public void leavingANewItemWithTextAsksFirst() {
        FragmentActivity mine = openMine();
        mine.findViewById(R.id.rightText).performClick();
        FragmentActivity add = Harness.launch(Harness.awaitStarted());
        LinearListView items = add.findViewById(R.id.mAddItemList);
        ((EditText) items.getChildAt(0).findViewById(R.id.mContentEt)).setText("周例会");
        // With text typed into a new item, return only raises the dialog tagged "confirm". The
        // screen closes only after its submit button is pressed.
        add.findViewById(R.id.mReturnTv).performClick();
        assertFalse(add.isFinishing());
        Harness.press(add, "confirm", R.id.mSubmitBtn);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aDraftReopensWithItsItemToSaveAndDeletingTheStoredItemTellsTheServer() throws Exception {
        FragmentActivity mine = openMine();
        ListView day = ModelsSupport.page(mine, "day").findViewById(R.id.mTemplateList);
        Harness.clickItem(day, 1);
        FragmentActivity draft = Harness.launch(Harness.awaitStarted());
        LinearListView items = draft.findViewById(R.id.mAddItemList);
        // The editor is prefilled from the list row's content and ID extras, not from a detail
        // request.
        EditText content = items.getChildAt(0).findViewById(R.id.mContentEt);
        assertEquals("清点库存", content.getText().toString());
        content.setText("清点仓库");
        server.reply("SAVE_Performance_Detail_Fixed_My", Harness.ok("SAVE_Performance_Detail_Fixed_My"));
        // mOneBtn saves as a draft (SaveType 1). The stored DetailID 8 is sent back with the
        // edited title, and the Type is "Day" because the row came from the day page.
        draft.findViewById(R.id.mOneBtn).performClick();
        Harness.idleUntil(draft::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Detail_Fixed_My").json();
        assertEquals("Day", sent.getString("Type"));
        assertEquals(1, sent.getInt("SaveType"));
        assertEquals(8, sent.getJSONArray("DetailDataSet").getJSONObject(0).getInt("DetailID"));
        assertEquals("清点仓库", sent.getJSONArray("DetailDataSet").getJSONObject(0).getString("Title"));
        assertEquals(draft.getString(R.string.save_ok), Harness.latestToast());

        // The list screen was never finished, so its day list can still be clicked to reopen the
        // draft.
        Harness.clickItem(day, 1);
        FragmentActivity again = Harness.launch(Harness.awaitStarted());
        LinearListView rows = again.findViewById(R.id.mAddItemList);
        rows.getChildAt(0).findViewById(R.id.mDeleteBtn).performClick();
        // Deleting a stored item first asks for confirmation. The row leaves the editor at once,
        // and a DELETE request carrying DetailID 8 follows asynchronously.
        Harness.press(again, "confirm", R.id.mSubmitBtn);
        assertEquals(0, rows.getChildCount());
        Harness.idleUntil(() -> server.lastRequest("DELETE_Performance_Detail_Fixed_My") != null);
        assertEquals(8, server.lastRequest("DELETE_Performance_Detail_Fixed_My").json().getInt("DetailID"));
    }

    @Test
    public void anAuditedItemCanBeCancelledOrModifiedAndAPendingOneWithdrawn() throws Exception {
        // An audited item hides the withdraw action on the right and shows the two-button bar,
        // whose second button asks for cancellation (申请撤销).
        FragmentActivity detail = openDetail(detail("已审核", "Week", 2, ""));
        assertEquals("已审核", Harness.text(detail, R.id.mStatusTv));
        assertEquals("周", Harness.text(detail, R.id.mCycleTv));
        assertEquals("每日巡检", Harness.text(detail, R.id.mPlanTitleTv));
        assertEquals(detail.getString(R.string.solidification_detail), Harness.text(detail, R.id.backText));
        assertEquals(View.GONE, detail.findViewById(R.id.rightText).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mTwoBtnLl).getVisibility());
        assertEquals("申请撤销", Harness.text(detail, R.id.mTwoBtn));

        detail.findViewById(R.id.mTwoBtn).performClick();
        // These replies can be registered after the click because the cancel request only goes out
        // once the dialog tagged "confirmFd1" is confirmed. The detail is then reloaded with
        // status 申请撤销.
        server.reply("CANCEL_Performance_Detail_Fixed_My", Harness.ok("CANCEL_Performance_Detail_Fixed_My"));
        server.reply("Get_Performance_Detail_Fixed_My", detail("申请撤销", "Week", 2, ""));
        Harness.press(detail, "confirmFd1", R.id.mSubmitBtn);
        Harness.idleUntil(() -> "申请撤销".equals(Harness.text(detail, R.id.mStatusTv)));
        JSONObject cancel = server.lastRequest("CANCEL_Performance_Detail_Fixed_My").json();
        assertEquals(7, cancel.getInt("DetailID"));
        // Confirming without typing a reason sends an empty Memo.
        assertEquals("", cancel.getString("Memo"));
        // While cancellation is pending, the withdraw action appears and the button bar
        // disappears.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightText).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mTwoBtnLl).getVisibility());

        detail.findViewById(R.id.rightText).performClick();
        // Withdrawing asks through the "confirm" dialog and sends CANCELSUBMIT with the item's
        // DetailID.
        server.reply("CANCELSUBMIT_Performance_Detail_Fixed_My", Harness.ok("CANCELSUBMIT_Performance_Detail_Fixed_My"));
        Harness.press(detail, "confirm", R.id.mSubmitBtn);
        Harness.awaitToast(detail.getString(R.string.cancel_submit_ok));
        assertEquals(7, server.lastRequest("CANCELSUBMIT_Performance_Detail_Fixed_My").json().getInt("DetailID"));

        server.reply("Get_Performance_Detail_Fixed_My", detail("已审核", "Week", 2, ""));
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) detail).onRefresh();
        Harness.idleUntil(() -> detail.findViewById(R.id.mTwoBtnLl).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.mOneBtn).performClick();
        Intent modifyIntent = Harness.awaitStarted();
        assertEquals(ModifyMyActivity.class.getName(), modifyIntent.getComponent().getClassName());
        FragmentActivity modify = Harness.launch(modifyIntent);
        // The modify screen shows the current title in parentheses and preselects week and next,
        // which come from Type Week and BeginType 2.
        assertEquals("(每日巡检)", Harness.text(modify, R.id.mPlanTitleTv));
        assertTrue(((android.widget.RadioButton) modify.findViewById(R.id.mWeekRb)).isChecked());
        assertTrue(((android.widget.RadioButton) modify.findViewById(R.id.nextRb)).isChecked());
        ((EditText) modify.findViewById(R.id.mPlanTitleEt)).setText("每周巡检");
        server.reply("ALTER_Performance_Detail_Fixed_My", Harness.ok("ALTER_Performance_Detail_Fixed_My"));
        int before = server.requests().size();
        modify.findViewById(R.id.mModifyBtn).performClick();
        Harness.idleUntil(modify::isFinishing);
        JSONObject alter = server.lastRequest("ALTER_Performance_Detail_Fixed_My").json();
        // Unlike the cancel request, which sends DetailID as a number, ALTER sends DetailID and
        // BeginType as strings.
        assertEquals("7", alter.getString("DetailID"));
        assertEquals("每周巡检", alter.getString("Title"));
        assertEquals("Week", alter.getString("Type"));
        assertEquals("2", alter.getString("BeginType"));
        assertEquals(modify.getString(R.string.performance_plan_have_submit_apply), Harness.latestToast());
        // More than one request after the modify button, and the last one is a detail reload.
        Harness.idleUntil(() -> server.requests().size() > before + 1);
        assertEquals("Get_Performance_Detail_Fixed_My", server.requests().get(server.requests().size() - 1).command());
    }

    @Test
    public void aLeadersChangeShowsTheOldTitleAndIsConfirmed() throws Exception {
        // IsLeaderEdit "1" together with OldData turns the screen into the leader-change view: the
        // old title appears in parentheses above "修改为".
        FragmentActivity detail = openDetail(detail("主管修改", "Day", 1,
                ",\"IsLeaderEdit\":\"1\",\"OldData\":[{\"Title\":\"每日检查\"}]"));
        assertEquals(detail.getString(R.string.solidification_leader_alter_item), Harness.text(detail, R.id.backText));
        assertEquals("(每日检查)", Harness.text(detail, R.id.mPlanTitlePreTv));
        assertEquals("修改为", Harness.text(detail, R.id.mPlanTitleHeadTv));
        // In this state the begin-time row is hidden, and mModifyBtn confirms the leader's change.
        assertEquals(View.GONE, detail.findViewById(R.id.mBeginTimeLl).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mModifyBtn).getVisibility());
        server.reply("CONFIRM_Performance_Detail_Fixed_My", Harness.ok("CONFIRM_Performance_Detail_Fixed_My"));
        detail.findViewById(R.id.mModifyBtn).performClick();
        Harness.awaitToast(detail.getString(R.string.growth_error_confirmed));
        assertEquals(7, server.lastRequest("CONFIRM_Performance_Detail_Fixed_My").json().getInt("DetailID"));
    }

    @Test
    public void anEmptyItemIsRefusedAndAFailedReplyIsReported() {
        // A failing detail reply (resultcode 1) is registered up front. The list itself uses
        // another command and still loads normally.
        server.reply("Get_Performance_Detail_Fixed_My", "{\"command\":\"Get_Performance_Detail_Fixed_My\",\"resultcode\":1,"
                + "\"resultdesc\":\"计划不存在\"}");
        FragmentActivity mine = openMine();
        mine.findViewById(R.id.rightText).performClick();
        FragmentActivity add = Harness.launch(Harness.awaitStarted());
        // Saving with no item text shows the input tip and sends no SAVE request.
        add.findViewById(R.id.mOneBtn).performClick();
        assertEquals(add.getString(R.string.solidification_input_tips), Harness.latestToast());
        assertNull(server.lastRequest("SAVE_Performance_Detail_Fixed_My"));

        Harness.clickItem(ModelsSupport.page(mine, "day").findViewById(R.id.mTemplateList), 0);
        FragmentActivity detail = Harness.launch(Harness.awaitStarted());
        // The server's resultdesc is shown as the toast. The status stays empty and the screen
        // stays open.
        Harness.awaitToast("计划不存在");
        assertEquals("", Harness.text(detail, R.id.mStatusTv));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPageWithoutItsViewLeavesTheRefreshEventAloneAndTakesItAgainOnceShown() {
        // Only the day page's view is needed from openMine. awaitReplies then lets the first list
        // loads finish, so before counts only the settled requests.
        FragmentManager fm = openMine().getSupportFragmentManager();
        Harness.awaitReplies();
        Fragment day = fm.getFragments().get(0);
        int before = Harness.countOf(server, "GET_Performance_Master_Fixed_My");
        // Detaching the first fragment drops its view. The refresh event posted next reaches only
        // the other two pages, adding two requests.
        fm.beginTransaction().detach(day).commitNow();
        EventBus.getDefault().post(new MessageBus().setAction("action_refresh_list"));
        Harness.awaitReplies();
        assertEquals(before + 2, Harness.countOf(server, "GET_Performance_Master_Fixed_My"));
        // After reattaching, the same event adds four requests instead of three, making before + 6
        // in all.
        fm.beginTransaction().attach(day).commitNow();
        EventBus.getDefault().post(new MessageBus().setAction("action_refresh_list"));
        Harness.awaitReplies();
        assertEquals(before + 6, Harness.countOf(server, "GET_Performance_Master_Fixed_My"));
    }

    @Test
    public void leavingWhileTheListsReloadAndFailStillReportsTheFailure() {
        Harness.openFromSideMenu(server, 0, R.id.mModelLibs).findViewById(R.id.mSolidificationTv).performClick();
        // Built through an ActivityController so the test can pause, stop and destroy the screen
        // while its requests are in flight.
        ActivityController<MainMyActivity> mine = Robolectric.buildActivity(MainMyActivity.class, Harness.awaitStarted()).setup();
        Harness.awaitReplies();
        // Only after the first three loads have settled does the list reply switch to a failure,
        // so only the reloads fail.
        server.reply("GET_Performance_Master_Fixed_My", "{\"command\":\"GET_Performance_Master_Fixed_My\",\"ResultCode\":1}");
        EventBus.getDefault().post(new MessageBus().setAction("action_refresh_list"));
        // The screen is torn down right after the event. Six list requests still reach the server
        // (three loads and three reloads), and the failure toast still appears.
        mine.pause().stop().destroy();
        Harness.awaitReplies();
        assertEquals(6, Harness.countOf(server, "GET_Performance_Master_Fixed_My"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_comment_error), Harness.latestToast());
    }

    @Test
    public void listsThatCannotBeFetchedStillTakeTheWaitingDialogDown() {
        Harness.openFromSideMenu(server, 0, R.id.mModelLibs).findViewById(R.id.mSolidificationTv).performClick();
        Intent mine = Harness.awaitStarted();
        // With the server stopped before the activity is built, every list request fails. The last
        // dialog shown must nevertheless be hidden once the replies are awaited.
        server.stop();
        Robolectric.buildActivity(MainMyActivity.class, mine).setup();
        Harness.awaitReplies();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
