/*
 * Tests the question screens reached from the home page and the side menu. setUp gives the server
 * a two-question list and a three-message thread, so the tests share that data. The tests read the
 * rows, ask a new question, reply in a thread, withdraw a message and delete a question. Each time
 * they check the JSON request the server recorded.
 */
package com.bralatia.king.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.feedback.FeedBackDetailListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 意见反馈 (home and side menu): the questions, asking a new one, the answers thread, deleting. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Two questions: 51 with Type "0", shown as "待回复", and 52 with Type "1", shown as "已回复".
     */
    static final String LIST = "{\"command\":\"Question_Answer_GET_Content_My\",\"ResultCode\":0,\"ContentDataSet\":["
            + "{\"RecordID\":51,\"Title\":\"无法上传\",\"Content\":\"上传照片失败\",\"InsertDateTime\":\"2024-05-06 10:00\","
            + "\"Type\":\"0\"},{\"RecordID\":52,\"Title\":\"提醒太多\",\"Content\":\"能否关闭提醒\","
            + "\"InsertDateTime\":\"2024-05-05 09:00\",\"Type\":\"1\"}]}";
    /**
     * The thread of question 51: its own title and text, then message 61 of Type 1, the answer,
     * and message 62 of Type 0, the one the user withdraws.
     */
    static final String THREAD = "{\"command\":\"Question_Answer_GET_Content_Detail_My\",\"ResultCode\":0,"
            + "\"Title\":\"无法上传\",\"Content\":\"上传照片失败\",\"ContentDataSet\":[{\"RecordID\":61,\"Type\":1,"
            + "\"Title\":\"\",\"Content\":\"请更新到新版本\",\"InsertDateTime\":\"2024-05-06 11:00\"},{\"RecordID\":62,"
            + "\"Type\":0,\"Title\":\"\",\"Content\":\"还是不行\",\"InsertDateTime\":\"2024-05-06 12:00\"}]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // These are the default replies for every test; the side-menu test replaces the list reply
        // with a failure.
        server.reply("Question_Answer_GET_Content_My", LIST);
        server.reply("Question_Answer_GET_Content_Detail_My", THREAD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list screen and the thread screen both use mFeedBackList.
     */
    private static ListView rows(Activity a) {
        return a.findViewById(R.id.mFeedBackList);
    }

    private FragmentActivity openFromHome() {
        Activity main = Harness.logIn();
        FragmentActivity list = Harness.clickAndFollow(main, R.id.mFeedBackBtn);
        // Waits for the adapter and its two rows, since the list fills only after the reply is
        // handled.
        Harness.idleUntil(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 2);
        return list;
    }

    private static String ok(String command) {
        return "{\"command\":\"" + command + "\",\"resultcode\":0}";
    }

    @Test
    public void theQuestionsShowWhetherTheyWereAnsweredAndANewOneIsAskedAndListed() throws Exception {
        FragmentActivity list = openFromHome();
        // The first page is asked for with LastRecordID 0.
        assertEquals(0, server.lastRequest("Question_Answer_GET_Content_My").json().getInt("LastRecordID"));
        View first = Harness.row(rows(list), 0);
        assertEquals("无法上传", Harness.text(first, R.id.mTitle));
        assertEquals("上传照片失败", Harness.text(first, R.id.mContentTv));
        assertEquals("2024-05-06 10:00", Harness.text(first, R.id.tvAddTime));
        assertEquals("待回复", Harness.text(first, R.id.mStatus));
        assertEquals("已回复", Harness.text(Harness.row(rows(list), 1), R.id.mStatus));

        list.findViewById(R.id.rightText).performClick();
        Intent askIntent = Harness.awaitStarted();
        FragmentActivity ask = Harness.launch(askIntent);
        ((EditText) ask.findViewById(R.id.mTitleEt)).setText("闪退");
        // With only a title filled in, the form is refused with a toast and no save reaches the
        // server.
        ask.findViewById(R.id.mSubmitBtn).performClick();
        assertEquals("请填写信息再提交！", Harness.latestToast());
        assertNull(server.lastRequest("Question_Answer_SAVE_Content"));
        ((EditText) ask.findViewById(R.id.mContent)).setText("打开计划时闪退");
        server.reply("Question_Answer_SAVE_Content", ok("Question_Answer_SAVE_Content"));
        ask.findViewById(R.id.mSubmitBtn).performClick();
        Harness.idleUntil(ask::isFinishing);
        JSONObject sent = server.lastRequest("Question_Answer_SAVE_Content").json();
        // ParentRecordID 0 marks a new question.
        assertEquals(0, sent.getInt("ParentRecordID"));
        assertEquals("闪退", sent.getString("Title"));
        assertEquals("打开计划时闪退", sent.getString("Content"));
        assertEquals(list.getString(R.string.save_ok), Harness.latestToast());

        int before = server.requests().size();
        // Hands the ask screen's result back to the list as if it had returned there. The list
        // reacts by asking for the questions again, which must be the first request recorded after
        // the save.
        shadowOf(list).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        Harness.idleUntil(() -> server.requests().size() > before);
        assertEquals("Question_Answer_GET_Content_My", server.requests().get(before).command());
    }

    @Test
    public void aQuestionOpensItsThreadWhereTheUserRepliesAndWithdrawsHisMessage() throws Exception {
        FragmentActivity list = openFromHome();
        Harness.clickItem(rows(list), 0);
        Intent threadIntent = Harness.awaitStarted();
        assertEquals(FeedBackDetailListActivity.class.getName(), threadIntent.getComponent().getClassName());
        FragmentActivity thread = Harness.launch(threadIntent);
        // Three rows: the question itself first, then its two messages.
        Harness.idleUntil(() -> rows(thread).getAdapter() != null && rows(thread).getAdapter().getCount() == 3);
        // Tapping row 0 sends that question's RecordID, 51.
        assertEquals(51, server.lastRequest("Question_Answer_GET_Content_Detail_My").json().getInt("RecordID"));
        View question = Harness.row(rows(thread), 0);
        assertEquals("无法上传", Harness.text(question, R.id.mTitle));
        assertEquals("上传照片失败", Harness.text(question, R.id.mContentTv));
        View answer = Harness.row(rows(thread), 1);
        assertEquals("请更新到新版本", Harness.text(answer, R.id.mContentTv));
        // Message rows hide the title view.
        assertEquals(View.GONE, answer.findViewById(R.id.mTitle).getVisibility());

        ((EditText) thread.findViewById(R.id.editContent)).setText("已更新，谢谢");
        server.reply("Question_Answer_SAVE_Content", ok("Question_Answer_SAVE_Content"));
        int before = server.requests().size();
        thread.findViewById(R.id.send_btn).performClick();
        // Skipping before + 1 passes over the save request itself, so only a detail GET sent after
        // it, the thread's reload, counts.
        Harness.idleUntil(() -> server.requests().stream().skip(before + 1)
                .anyMatch(r -> "Question_Answer_GET_Content_Detail_My".equals(r.command())));
        JSONObject reply = server.lastRequest("Question_Answer_SAVE_Content").json();
        // A reply names the question as ParentRecordID and repeats its title.
        assertEquals(51, reply.getInt("ParentRecordID"));
        assertEquals("无法上传", reply.getString("Title"));
        assertEquals("已更新，谢谢", reply.getString("Content"));
        assertEquals("", ((EditText) thread.findViewById(R.id.editContent)).getText().toString());

        // Row 2 is message 62, the user's own; a long click on its item layout opens the menu.
        Harness.row(rows(thread), 2).findViewById(R.id.mItemLayout).performLongClick();
        server.reply("Question_Answer_DElETE_Content", ok("Question_Answer_DElETE_Content"));
        // The menu entry is found by the btn_back string's text.
        SettingsSupport.pickMenuItem(thread.getString(R.string.btn_back));
        Harness.idleUntil(() -> server.lastRequest("Question_Answer_DElETE_Content") != null);
        JSONObject withdrawn = server.lastRequest("Question_Answer_DElETE_Content").json();
        assertEquals(62, withdrawn.getInt("RecordID"));
        // Withdrawing from the thread sends Type 1, while deleting from the list sends Type 0.
        assertEquals(1, withdrawn.getInt("Type"));
    }

    @Test
    public void aQuestionIsDeletedFromTheListMenu() throws Exception {
        FragmentActivity list = openFromHome();
        // Calls the long-click listener directly for row 1, question 52, with position and id 1.
        rows(list).getOnItemLongClickListener().onItemLongClick(rows(list), Harness.row(rows(list), 1), 1, 1);
        server.reply("Question_Answer_DElETE_Content", ok("Question_Answer_DElETE_Content"));
        SettingsSupport.pickMenuItem(list.getString(R.string.btn_delete));
        // The deleted question leaves the list at one row, with question 51 remaining.
        Harness.idleUntil(() -> rows(list).getAdapter().getCount() == 1);
        JSONObject sent = server.lastRequest("Question_Answer_DElETE_Content").json();
        assertEquals(52, sent.getInt("RecordID"));
        assertEquals(0, sent.getInt("Type"));
        assertEquals(list.getString(R.string.important_delete_ok), Harness.latestToast());
        assertEquals("无法上传", Harness.text(Harness.row(rows(list), 0), R.id.mTitle));
    }

    @Test
    public void theSideMenuOpensTheQuestionsAndAFailedListShowsTheServersReason() {
        // A failing list reply: ResultCode 1, with its reason in ResultDesc.
        server.reply("Question_Answer_GET_Content_My", "{\"command\":\"Question_Answer_GET_Content_My\",\"ResultCode\":1,"
                + "\"ResultDesc\":\"服务繁忙\"}");
        FragmentActivity list = Harness.openFromSideMenu(server, 0, R.id.mFeedBackRlyt);
        Harness.awaitToast("服务繁忙");
        // Nothing is listed, and the swipe layout stays enabled.
        assertNull(rows(list).getAdapter());
        assertTrue(list.findViewById(R.id.mSwipeLayout).isEnabled());
    }
}
