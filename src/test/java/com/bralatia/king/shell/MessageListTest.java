/*
 * Tests of the message list opened from the home message icon, run against a server whose sync
 * reply is set in setUp. That reply holds two notifications and one pending command. The home
 * badge and the list cover only the notifications, while the command stays in the home command
 * list. openMessages waits for the badge, clicks the icon and launches the started intent. rows()
 * flattens the list into one sequence of texts, so a single string compares order and content. The
 * tests cover deleting one message, a refused delete, clearing all, clearing with nothing to
 * clear, and marking read on leaving.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.shell.ShellSupport.message;
import static com.bralatia.king.shell.ShellSupport.messageReply;
import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The message list opened from the home message icon: shown, one deleted, all cleared, read on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Ids 11 and 12 are notifications and 13 is a pending command. The tests rely on these
        // ids, so change the asserted ids too if they change.
        server.reply("GET_Message3", messageReply(
                message(11, "NOTIFY_System", "系统维护通知", "<system>", "系统", "2026-01-04 09:00:00", "[{}]"),
                message(12, "NOTIFY_Plan", "月计划已审核", "<system>", "系统", "2026-01-05 10:30:00", "[{}]"),
                message(13, "COMMAND_SUBMIT_Performance_Day_My", "请提交日计划", ShellSupport.LEADER_PHONE, "李四",
                        "2026-01-02 08:00:00", "[{\"day\":\"20260102\"}]")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waiting for the badge makes sure the sync has delivered the messages before the list is
     * opened.
     */
    private MessageActivity openMessages(Activity main) {
        Harness.idleUntil(() -> main.findViewById(R.id.messageCount).getVisibility() == View.VISIBLE);
        ShellSupport.clearStarted();
        main.findViewById(R.id.messageIconLayout).performClick();
        Intent next = Harness.nextStarted();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        return Harness.launch(next);
    }

    /**
     * Adds each row's shown texts in adapter order, so the whole list can be compared as one
     * string.
     */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.addAll(shownTexts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    @Test
    public void messagesAreListedAndOneIsDeleted() throws Exception {
        // Login waits for the command's sender name on home, which shows that the sync has been
        // applied.
        Activity main = ShellSupport.logInUntilShown("李四");
        // "2" counts only the two notifications; the command message is left out.
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.messageCount)).getText().toString());
        MessageActivity messages = openMessages(main);
        ListView lv = messages.findViewById(R.id.mMessageList);
        // The newer notification, id 12, comes first. Times are shown to the minute, with the
        // seconds dropped.
        assertEquals("[月计划已审核, 2026-01-05 10:30, 系统维护通知, 2026-01-04 09:00]", rows(lv).toString());

        // Position 1 is message 11, the second row after sorting newest first. No row view is
        // passed.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.mItemTv);
        assertEquals(messages.getString(R.string.btn_delete), ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        Harness.idleUntil(() -> lv.getAdapter().getCount() == 1);
        // The delete carries 11, which confirms that the position maps to the sorted order and not
        // to the reply order.
        assertEquals(11, server.lastRequest("DELETE_Message").json().getInt("MessageID"));
        assertEquals("[月计划已审核, 2026-01-05 10:30]", rows(lv).toString());
    }

    @Test
    public void clearingEmptiesTheListAndLeavingMarksAllRead() throws Exception {
        Activity main = ShellSupport.logInUntilShown("李四");
        MessageActivity messages = openMessages(main);
        ListView lv = messages.findViewById(R.id.mMessageList);
        // rightText starts clearing, which asks for confirmation in the dialog tagged "delete".
        messages.findViewById(R.id.rightText).performClick();
        ShellSupport.shownDialog(messages, "delete").findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(() -> "已清空".equals(Harness.latestToast()));
        // The clear request carries 13, the largest id in the sync reply, even though that id
        // belongs to the command and not to a listed notification.
        assertEquals(13, server.lastRequest("CLEAR_Message").json().getInt("MessageID"));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.empty).getVisibility());
        // the pending command is no notification: it stays on home
        assertTrue(shownTexts(main.findViewById(R.id.mCommandLv)).contains("请提交日计划"));

        messages.onBackPressed();
        Harness.idleUntil(() -> server.lastRequest("READ_Message") != null);
        // Leaving sends READ_Message with the same id 13, and afterwards the home badge hides.
        assertEquals(13, server.lastRequest("READ_Message").json().getInt("MessageID"));
        Harness.idleUntil(() -> main.findViewById(R.id.messageCount).getVisibility() == View.GONE);
    }

    @Test
    public void aRefusedDeleteKeepsTheMessageAndShowsWhy() {
        // The server refuses the delete. Its resultdesc should appear as the toast, and both rows
        // should stay.
        server.reply("DELETE_Message", "{\"command\":\"DELETE_Message\",\"resultcode\":1,\"resultdesc\":\"消息不存在\"}");
        MessageActivity messages = openMessages(ShellSupport.logInUntilShown("李四"));
        ListView lv = messages.findViewById(R.id.mMessageList);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mItemTv).performClick();
        Harness.idleUntil(() -> "消息不存在".equals(Harness.latestToast()));
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void withNoMessagesClearingSendsNothing() {
        server.reply("GET_Message3", messageReply());
        Activity main = Harness.logIn();
        Harness.idleUntil(() -> server.lastRequest("GET_Message3") != null);
        // With no messages the badge never shows, so the test waits for the sync request instead
        // of the badge.
        main.findViewById(R.id.messageIconLayout).performClick();
        MessageActivity messages = Harness.followStart();
        messages.findViewById(R.id.rightText).performClick();
        // The toast appears and no CLEAR_Message goes out at all.
        assertEquals("没消息可清空！", Harness.latestToast());
        assertEquals(null, server.lastRequest("CLEAR_Message"));
    }
}
