/*
 * Drives the error-book list screen under Robolectric against a scripted backend. Each test logs
 * in, clicks home tile 3 and waits until the list adapter has filled from the GET_ERRORACCOUNT_My
 * reply. It then checks how rows are drawn, what the search sends, and how deletes behave. A fresh
 * server is started before every test and stopped after it, so replies and recorded requests never
 * carry over between tests.
 */
package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My error book ("错误台账", home tile 3): the list, searching it, deleting an entry. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookListTest {
    /**
     * Two entries in server order: ID 7 is the user's own important draft (IsLeader 0, IsImportant
     * 1), and ID 5 was pointed out by a leader (IsLeader 1 with LeaderUserName) and is still
     * unread; the row tests and ErrorBookRecordTest depend on this order, and one test rewrites ID
     * 5's Status text with replace.
     */
    static final String MY_ERRORS = "[{\"ID\":7,\"IsImportant\":1,\"Type\":0,\"IsLeader\":0,\"Status\":\"草稿\","
            + "\"Title\":\"凭证号录错\",\"Title1\":\"凭证号录错\",\"Day\":\"2024-03-05 10:00\",\"ErrorKey\":\"技能不足\"},"
            + "{\"ID\":5,\"IsImportant\":0,\"Type\":0,\"IsLeader\":1,\"LeaderUserName\":\"李主管\",\"Status\":\"未查看\","
            + "\"Title\":\"报表漏报\",\"Title1\":\"报表漏报\",\"Day\":\"2024-03-01 09:00\",\"ErrorKey\":\"知识不足\"}]";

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
     * The reply is registered before the tile is clicked because the screen asks for the list as
     * soon as it launches; waiting for exactly two rows ensures both entries are bound before any
     * row is read.
     */
    private AccountingErrorListV2Activity openList() {
        server.reply("GET_ERRORACCOUNT_My", MY_ERRORS);
        Intent started = Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 3);
        AccountingErrorListV2Activity list = Harness.launch(started);
        ErrorBookSupport.awaitRows(list.findViewById(R.id.mErrorBookLayout), 2);
        return list;
    }

    @Test
    public void homeTileShowsMyErrorsWithWhoPointedThemOut() throws Exception {
        AccountingErrorListV2Activity list = openList();
        JSONObject sent = server.lastRequest("GET_ERRORACCOUNT_My").json();
        // The first load from the home tile asks for Type 0 with lastid 0.
        assertEquals(0, sent.getInt("Type"));
        assertEquals(0, sent.getInt("lastid"));
        assertEquals(list.getString(R.string.growth_error), ((TextView) list.findViewById(R.id.backText)).getText());

        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        View own = Harness.row(lv, 0);
        assertEquals("凭证号录错", ((TextView) own.findViewById(R.id.tvErrorTitle)).getText().toString());
        // Only the date part of Day is shown, and the time is dropped.
        assertEquals("2024-03-05", ((TextView) own.findViewById(R.id.tvAddTime)).getText().toString());
        assertEquals("类别: 技能不足", ((TextView) own.findViewById(R.id.mErrorType)).getText().toString());
        // The important entry shows the tag icon, and an entry with IsLeader 0 hides the whole
        // leader block.
        assertEquals(View.VISIBLE, own.findViewById(R.id.mTagIv).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.leaderLayout).getVisibility());
        View pointed = Harness.row(lv, 1);
        // For the IsLeader 1 entry the leader name gets a prefix, LeaderState shows the supervisor
        // label, and Status is shown as the server sent it.
        assertEquals("指出人：李主管", ((TextView) pointed.findViewById(R.id.LeaderName)).getText().toString());
        assertEquals("主管指出", ((TextView) pointed.findViewById(R.id.LeaderState)).getText().toString());
        assertEquals("未查看", ((TextView) pointed.findViewById(R.id.mStatus)).getText().toString());
    }

    @Test
    public void anErrorPointedOutOverTheSupervisorsHeadIsMarkedSo() throws Exception {
        // Only entry 5 carries that status, so only its row changes; its LeaderState then shows
        // the new status text instead of the supervisor label.
        server.reply("GET_ERRORACCOUNT_My", MY_ERRORS.replace("未查看", "越级指出"));
        AccountingErrorListV2Activity list = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 3));
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        ErrorBookSupport.awaitRows(lv, 2);
        assertEquals("越级指出", ((TextView) Harness.row(lv, 1).findViewById(R.id.LeaderState)).getText().toString());
    }

    @Test
    public void searchSendsTheKeywordAndAnEmptyOneIsRefused() throws Exception {
        AccountingErrorListV2Activity list = openList();
        // An empty keyword is refused on the device: a toast appears and the request count does
        // not change, so nothing reached the server.
        int before = server.requests().size();
        list.findViewById(R.id.icBtnSearch).performClick();
        assertEquals("请填入关键字再搜索", Harness.latestToast());
        assertEquals(before, server.requests().size());

        // The substring starts at entry 5's opening brace and already ends with the closing
        // bracket, so adding "[" in front yields a one-element array.
        server.reply("GET_ERRORACCOUNT_My", "[" + MY_ERRORS.substring(MY_ERRORS.indexOf("{\"ID\":5")));
        ((EditText) list.findViewById(R.id.mSearchEt)).setText("报表");
        list.findViewById(R.id.icBtnSearch).performClick();
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        ErrorBookSupport.awaitRows(lv, 1);
        // The keyword travels in the errorkey field of the same list command.
        assertEquals("报表", server.lastRequest("GET_ERRORACCOUNT_My").json().getString("errorkey"));
        assertEquals("报表漏报", ((TextView) Harness.row(lv, 0).findViewById(R.id.tvErrorTitle)).getText().toString());
    }

    @Test
    public void deletingMyOwnErrorRemovesItButOnePointedOutByTheLeaderStays() throws Exception {
        AccountingErrorListV2Activity list = openList();
        ListView lv = list.findViewById(R.id.mErrorBookLayout);

        // Long-pressing the leader-raised row and picking the first menu item only shows a toast,
        // and no delete request is sent.
        Harness.longClickItem(lv, 1);
        ErrorBookSupport.pickDialogItem(0);
        assertEquals("上司指出的错误！不可删除", Harness.latestToast());
        assertNull(server.lastRequest("DELETE_ERRORACCOUNT_My"));

        // Deleting the own entry sends its ID 7 and removes the row locally, which leaves entry 5
        // at position 0.
        Harness.longClickItem(lv, 0);
        ErrorBookSupport.pickDialogItem(0);
        ErrorBookSupport.awaitRows(lv, 1);
        assertEquals(7, server.lastRequest("DELETE_ERRORACCOUNT_My").json().getInt("ID"));
        assertEquals("报表漏报", ((TextView) Harness.row(lv, 0).findViewById(R.id.tvErrorTitle)).getText().toString());
    }

    @Test
    public void aRefusedDeleteShowsTheServersReasonAndKeepsTheRow() throws Exception {
        AccountingErrorListV2Activity list = openList();
        // A nonzero resultcode makes the delete fail, and resultdesc is what the screen shows in
        // its toast.
        server.reply("DELETE_ERRORACCOUNT_My", "{\"resultcode\":1,\"resultdesc\":\"已确认的台账不能删除\"}");
        ListView lv = list.findViewById(R.id.mErrorBookLayout);
        Harness.longClickItem(lv, 0);
        ErrorBookSupport.pickDialogItem(0);
        Harness.awaitToast("已确认的台账不能删除");
        // The request was sent, yet both rows remain and the list stays open.
        assertEquals(2, lv.getAdapter().getCount());
        assertFalse(list.isFinishing());
        assertTrue(server.lastRequest("DELETE_ERRORACCOUNT_My") != null);
    }
}
