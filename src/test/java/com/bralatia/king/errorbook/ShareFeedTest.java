package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.ShareActivity;
import com.bralatia.king.ui.growth.ShareCommentActivity;
import com.bralatia.king.ui.growth.ShareDetailActivity;
import com.bralatia.king.ui.growth.ShareListActivity;
import com.bralatia.king.ui.growth.ShareScoreActivity;
import com.linearlistview.LinearListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The good-share feed (好分享, home tile 0): reading, scoring, commenting, flagging, deleting, the detail. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedTest {
    /**
     * Encodes with NO_WRAP so the Base64 text has no line breaks, which would otherwise land
     * inside a JSON string literal in the fixtures; the app is expected to decode Content and
     * Message back to the plain text the assertions compare.
     */
    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Builds one post as JSON text. The comments, scores and leaders arguments are raw JSON object
     * fragments spliced between array brackets, so an empty string gives an empty array. Every
     * post lists the same two viewers in CanViewDataSet, and status is passed through as is, for
     * example a withdrawn marker.
     */
    static String post(int id, String phone, String name, String text, String status, String comments, String scores,
            String leaders) {
        return "{\"ContentID\":" + id + ",\"Phone\":\"" + phone + "\",\"UserName\":\"" + name + "\",\"JobName\":\"会计\","
                + "\"PhotoUrl\":\"\",\"Title\":\"\",\"Content\":\"" + b64(text) + "\",\"Status\":\"" + status + "\","
                + "\"SendDateTime\":\"2024-03-05 10:00:00\",\"CommentDataSet\":[" + comments + "],\"ScoreDataSet\":["
                + scores + "],\"ImageDataSet\":[],\"LeaderPhone\":[" + leaders + "],"
                + "\"CanViewDataSet\":[{\"UserName\":\"王五\",\"Phone\":\"13800000002\",\"PhotoUrl\":\"\"},"
                + "{\"UserName\":\"赵六\",\"Phone\":\"13800000004\",\"PhotoUrl\":\"\"}]}";
    }

    /**
     * A top-level comment on post 20: ReplyPhone and ReplyUserName are empty, so it answers the
     * post rather than another comment.
     */
    static final String COMMENT = "{\"CommentID\":3,\"ContentID\":20,\"Message\":\"" + b64("很实用") + "\","
            + "\"CommentUserName\":\"王五\",\"CommentJobName\":\"出纳\",\"CommentPhotoUrl\":\"\",\"CommentPhone\":\"13800000002\","
            + "\"CommentDateTime\":\"2024-03-05 11:00\",\"ReplyUserName\":\"\",\"ReplyPhotoUrl\":\"\",\"ReplyPhone\":\"\"}";

    /** Li Si's post (I am his leader), my own post with a comment, and a withdrawn one. */
    static final String FEED = "{\"resultcode\":0,\"ContentDataSet\":["
            + post(21, "13800000003", "李四", "月结提前一天完成的经验", "", "",
                    "{\"ScoreID\":1,\"ContentID\":21,\"Value\":3,\"ScorePhone\":\"13800000002\",\"ScoreUserName\":\"王五\",\"JobName\":\"出纳\",\"PhotoUrl\":\"\"}",
                    "{\"leaderPhone\":\"" + Harness.PHONE + "\"}") + ","
            + post(20, Harness.PHONE, Harness.USER_NAME, "报销单据整理方法", "", COMMENT, "", "") + ","
            + post(19, "13800000003", "李四", "已撤回的分享", "撤销", "", "", "") + "]}";

    /**
     * Recreated for every test in setUp and stopped in tearDown, so stubs and recorded requests
     * never carry over between tests.
     */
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
     * The FEED stub is registered before launching because the feed requests it on start. Post 21
     * lists the logged-in user's phone as leader and post 19 is withdrawn, so two rows are
     * expected: the colleague's post first, then the user's own.
     */
    private ShareListActivity openFeed() {
        server.reply("SHARE_GET_Content2", FEED);
        ShareListActivity feed = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 0));
        LinearListView rows = feed.findViewById(R.id.mExperienceShareLayout);
        // Loading is asynchronous, so the test waits for the row count instead of reading the list
        // straight away.
        Harness.idleUntil(() -> rows.getChildCount() == 2);
        return feed;
    }

    /**
     * Rows are direct children of the LinearListView, so index i is the i-th shown post in feed
     * order.
     */
    private static View row(ShareListActivity feed, int i) {
        return ((LinearListView) feed.findViewById(R.id.mExperienceShareLayout)).getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedShowsDecodedPostsWithScoresCommentsAndWhoCanSeeThem() throws Exception {
        ShareListActivity feed = openFeed();
        // Both ids are 0 for the opening load; the detail test shows SearchContentID set to a
        // single post's id instead.
        JSONObject sent = server.lastRequest("SHARE_GET_Content2").json();
        assertEquals(0, sent.getInt("LastContentID"));
        assertEquals(0, sent.getInt("SearchContentID"));

        View other = row(feed, 0);
        assertEquals("李四", text(other, R.id.mName));
        assertEquals("(会计)", text(other, R.id.mJobName));
        assertEquals("月结提前一天完成的经验", text(other, R.id.mContentText));
        // The score label counts ScoreDataSet entries: post 21 has one score, so it shows 1 in
        // parentheses. The comment label has no count because CommentDataSet is empty.
        assertEquals("评分(1)", text(other, R.id.scoreTv));
        assertEquals("评论", text(other, R.id.commentTv));
        // On someone else's post the score total and the delete button stay hidden.
        assertFalse(other.findViewById(R.id.mScore).isShown());
        assertFalse(other.findViewById(R.id.mDeleteBtn).isShown());
        // Viewer names come from CanViewDataSet joined by a full-width comma. The cheating flag is
        // shown because the logged-in phone is in this post's LeaderPhone list.
        assertEquals("王五，赵六", text(other, R.id.canViewTv));
        assertTrue(other.findViewById(R.id.cheatLayout).isShown());

        View mine = row(feed, 1);
        assertEquals("报销单据整理方法", text(mine, R.id.mContentText));
        // The user's own post has no scores, so its total reads 0 points. Its one COMMENT gives a
        // comment count of 1, and its viewer list is hidden.
        assertEquals("0分", text(mine, R.id.mScore));
        assertTrue(mine.findViewById(R.id.mScore).isShown());
        assertTrue(mine.findViewById(R.id.mDeleteBtn).isShown());
        assertEquals("评论(1)", text(mine, R.id.commentTv));
        assertFalse(mine.findViewById(R.id.canViewListLayout).isShown());
    }

    @Test
    public void scoringAPostSendsTheChosenScoreAndCountsIt() throws Exception {
        ShareListActivity feed = openFeed();
        row(feed, 0).findViewById(R.id.scoreLayout).performClick();
        // The click only schedules the dialog fragment; executing pending transactions attaches it
        // so findFragmentByTag can return it under its empty tag.
        feed.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) feed.getFragmentManager().findFragmentByTag("");
        // The second score button maps to value 3 in the request. Confirming with no choice sends
        // 6, as does the first button in the photo-browser test.
        dialog.getDialog().findViewById(R.id.mScore2).performClick();
        dialog.getDialog().findViewById(R.id.confirmBtn).performClick();
        // With no SHARE_SAVE_Score stub registered here, the label is still expected to rise from
        // 1 to 2 after the save.
        Harness.idleUntil(() -> "评分(2)".equals(text(row(feed, 0), R.id.scoreTv)));
        JSONObject sent = server.lastRequest("SHARE_SAVE_Score").json();
        assertEquals(21, sent.getInt("contentid"));
        assertEquals(3, sent.getInt("value"));
        assertEquals(Harness.PHONE, sent.getString("scorephone"));
        // scorephone is the scorer and IsScorePhone is the post's author.
        assertEquals("13800000003", sent.getString("IsScorePhone"));
    }

    @Test
    public void aSecondScoreIsRefusedAndNothingIsCounted() throws Exception {
        ShareListActivity feed = openFeed();
        // Result code 2 is registered before the click. The test then expects the already-scored
        // toast, with the label left at 1.
        server.reply("SHARE_SAVE_Score", "{\"resultcode\":2,\"resultdesc\":\"\"}");
        row(feed, 0).findViewById(R.id.scoreLayout).performClick();
        feed.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) feed.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.confirmBtn).performClick();
        Harness.awaitToast("你已评过分了");
        assertEquals(6, server.lastRequest("SHARE_SAVE_Score").json().getInt("value"));
        assertEquals("评分(1)", text(row(feed, 0), R.id.scoreTv));
    }

    @Test
    public void commentingOnAPostWithoutCommentsCountsTheNewComment() throws Exception {
        ShareListActivity feed = openFeed();
        row(feed, 0).findViewById(R.id.commentLayout).performClick();
        // The intent the feed fired is launched by hand to get the comment screen.
        ShareCommentActivity comment = Harness.launch(Harness.awaitStarted());
        // Sending with an empty text box is refused locally: a toast appears and no
        // SHARE_SAVE_Comment request is made.
        comment.findViewById(R.id.rightText).performClick();
        assertEquals(comment.getString(R.string.input_comment_content), Harness.latestToast());
        assertNull(server.lastRequest("SHARE_SAVE_Comment"));

        ((EditText) comment.findViewById(R.id.mContentEt)).setText("学到了");
        comment.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(comment::isFinishing);
        JSONObject sent = server.lastRequest("SHARE_SAVE_Comment").json();
        assertEquals(21, sent.getInt("contentid"));
        // The message travels Base64-encoded, so it is decoded before comparing. IsCommentPhone
        // carries the post's author, and replyphone is empty for a top-level comment.
        assertEquals("学到了", new String(Base64.decode(sent.getString("message"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(Harness.PHONE, sent.getString("commentphone"));
        assertEquals("13800000003", sent.getString("IsCommentPhone"));
        assertEquals("", sent.getString("replyphone"));
        // The row's comment label goes from no count to a count of 1 once the comment screen
        // finishes.
        assertEquals("评论(1)", text(row(feed, 0), R.id.commentTv));
    }

    @Test
    public void aLeaderFlagsCheatingAndTheAuthorDeletesHisOwnPost() throws Exception {
        ShareListActivity feed = openFeed();
        row(feed, 0).findViewById(R.id.cheatLayout).performClick();
        // Each confirmation dialog has its own tag: confirm1 for cheating, confirm2 for a leak,
        // and confirm for delete.
        ErrorBookSupport.confirm(feed, "confirm1");
        Harness.awaitToast(feed.getString(R.string.share_link_cheat_ok));
        JSONObject flag = server.lastRequest("SHARE_CANCEL_Content").json();
        assertEquals(21, flag.getInt("contentid"));
        // Cheating is sent as type 2 through SHARE_CANCEL_Content; a leak goes through the same
        // command with type 1.
        assertEquals(2, flag.getInt("type"));

        row(feed, 1).findViewById(R.id.mDeleteBtn).performClick();
        ErrorBookSupport.confirm(feed, "confirm");
        LinearListView rows = feed.findViewById(R.id.mExperienceShareLayout);
        // Deleting the user's post removes its row, leaving only the colleague's post at index 0.
        Harness.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals(20, server.lastRequest("SHARE_DELETE_Content").json().getInt("contentid"));
        assertEquals("李四", text(row(feed, 0), R.id.mName));
    }

    @Test
    public void aLeakIsFlaggedAsALeakNotAsCheatingFromTheFeedAndTheDetail() throws Exception {
        ShareListActivity feed = openFeed();
        row(feed, 0).findViewById(R.id.leakLayout).performClick();
        ErrorBookSupport.confirm(feed, "confirm2");
        // Waits on the request itself because this flow is not checked through a toast.
        Harness.idleUntil(() -> server.lastRequest("SHARE_CANCEL_Content") != null);
        assertEquals(1, server.lastRequest("SHARE_CANCEL_Content").json().getInt("type"));

        row(feed, 0).findViewById(R.id.mItemLayout).performClick();
        ShareDetailActivity detail = Harness.launch(Harness.awaitStarted());
        Harness.awaitReplies();
        assertTrue(detail.findViewById(R.id.leakLayout).isShown());
        // Counting requests first lets the wait below detect the detail's new flag request,
        // because an earlier SHARE_CANCEL_Content from the feed is already recorded.
        int before = server.requests().size();
        detail.findViewById(R.id.leakLayout).performClick();
        ErrorBookSupport.confirm(detail, "confirm2");
        Harness.idleUntil(() -> server.requests().size() > before);
        JSONObject flag = server.lastRequest("SHARE_CANCEL_Content").json();
        assertEquals(21, flag.getInt("contentid"));
        assertEquals(1, flag.getInt("type"));
    }

    @Test
    public void deletingTheLastPostFromItsDetailEmptiesTheFeed() throws Exception {
        // Stubbed with only the user's own post, so the feed shows one row that can be opened and
        // deleted.
        server.reply("SHARE_GET_Content2", "{\"resultcode\":0,\"ContentDataSet\":["
                + post(20, Harness.PHONE, Harness.USER_NAME, "报销单据整理方法", "", COMMENT, "", "") + "]}");
        ShareListActivity feed = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 0));
        LinearListView rows = feed.findViewById(R.id.mExperienceShareLayout);
        Harness.idleUntil(() -> rows.getChildCount() == 1);
        row(feed, 0).findViewById(R.id.mItemLayout).performClick();
        ShareDetailActivity detail = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> detail.findViewById(R.id.mDeleteBtn).isShown());
        // Re-registered before the delete so that any feed load after it gets an empty list. The
        // test then waits for the feed to show no rows.
        server.reply("SHARE_GET_Content2", "{\"resultcode\":0,\"ContentDataSet\":[]}");
        detail.findViewById(R.id.mDeleteBtn).performClick();
        ErrorBookSupport.confirm(detail, "confirm");
        Harness.idleUntil(() -> rows.getChildCount() == 0);
        assertEquals(20, server.lastRequest("SHARE_DELETE_Content").json().getInt("contentid"));
    }

    @Test
    public void theDetailShowsCommentsAndAReplyGoesToTheirAuthor() throws Exception {
        ShareListActivity feed = openFeed();
        // Registered after the feed has loaded, so the detail, which uses the same command with
        // SearchContentID 20, gets only post 20.
        server.reply("SHARE_GET_Content2", "{\"resultcode\":0,\"ContentDataSet\":["
                + post(20, Harness.PHONE, Harness.USER_NAME, "报销单据整理方法", "", COMMENT, "", "") + "]}");
        row(feed, 1).findViewById(R.id.mItemLayout).performClick();
        ShareDetailActivity detail = Harness.launch(Harness.awaitStarted());
        LinearListView comments = detail.findViewById(R.id.ScoreAndCommentList);
        Harness.idleUntil(() -> comments.getChildCount() == 1);
        assertEquals(20, server.lastRequest("SHARE_GET_Content2").json().getInt("SearchContentID"));
        assertEquals("报销单据整理方法", text(detail.getWindow().getDecorView(), R.id.mContentText));
        // The detail shows the comment count after a label, and the single comment row shows the
        // decoded COMMENT text and its author.
        assertEquals("评论 1", text(detail.getWindow().getDecorView(), R.id.commentTv2));
        assertEquals("很实用", text(comments.getChildAt(0), R.id.mContentText));
        assertEquals("王五", text(comments.getChildAt(0), R.id.mName));

        comments.getChildAt(0).performClick();
        Intent replyIntent = Harness.awaitStarted();
        ShareCommentActivity reply = Harness.launch(replyIntent);
        // Tapping a comment opens the comment screen as a reply, with a hint that names that
        // comment's author.
        assertEquals("回复 王五", String.valueOf(((EditText) reply.findViewById(R.id.mContentEt)).getHint()));
        ((EditText) reply.findViewById(R.id.mContentEt)).setText("谢谢");
        int before = server.requests().size();
        reply.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(reply::isFinishing);
        // replyphone is the phone of the comment's author, unlike the empty value sent for a
        // top-level comment.
        assertEquals("13800000002", server.lastRequest("SHARE_SAVE_Comment").json().getString("replyphone"));
        // the detail reloads after the comment
        Harness.idleUntil(() -> server.lastRequest("SHARE_GET_Content2") != null
                && server.requests().indexOf(server.lastRequest("SHARE_GET_Content2")) > before);
    }

    @Test
    public void scoringAColleaguesPostOnTheOlderShareScreenCountsTheScore() throws Exception {
        // Logs in without opening the feed. This older screen uses SHARE_GET_Content, whose reply
        // also carries top-level comment, score and image sets.
        ErrorBookSupport.logIn(server, 0);
        server.reply("SHARE_GET_Content", "{\"resultcode\":0,\"ContentDataSet\":["
                + post(21, "13800000003", "李四", "月结提前一天完成的经验", "", "", "", "")
                + "],\"CommentDataSet\":[],\"ScoreDataSet\":[],\"ImageDataSet\":[]}");
        // Home_F_V2 opens this screen with a bare intent
        ShareActivity share = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        ListView rows = share.findViewById(R.id.mExperienceShareLayout);
        ErrorBookSupport.awaitRows(rows, 1);
        // The comment icon opens a popup window, and its score button starts ShareScoreActivity.
        Harness.row(rows, 0).findViewById(R.id.icComment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scoreBtn).performClick();
        Intent scoreIntent = Harness.awaitStarted();
        ShareScoreActivity score = Harness.launch(scoreIntent);
        server.reply("SHARE_SAVE_Score", "{\"resultcode\":0,\"Scoreid\":9}");
        score.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(score::isFinishing);
        // The score screen's result is handed back to the share screen, which then lists the
        // user's name in the row's praise text.
        Harness.returnResult(share, scoreIntent, score);
        assertEquals(Harness.USER_NAME, text(Harness.row(rows, 0), R.id.praiseListTv));
    }

    @Test
    public void scoringFromThePhotoBrowserIsCountedOnTheFeed() throws Exception {
        String image = "{\"ImageID\":1,\"ContentID\":21,\"SourceImage\":\"" + server.url() + "/files/big.png\","
                + "\"SmallImage\":\"" + server.url() + "/files/small.png\",\"LargeImage\":\"\"}";
        // String.replace swaps every empty ImageDataSet in FEED, so every post gets the image;
        // only the first row is checked.
        server.reply("SHARE_GET_Content2", FEED.replace("\"ImageDataSet\":[]", "\"ImageDataSet\":[" + image + "]"));
        ShareListActivity feed = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 0));
        LinearListView rows = feed.findViewById(R.id.mExperienceShareLayout);
        Harness.idleUntil(() -> rows.getChildCount() == 2);
        com.bralatia.king.widget.FlowLayout tiles = row(feed, 0).findViewById(R.id.imgFlowLayout);
        assertEquals(1, tiles.getChildCount());
        tiles.getChildAt(0).findViewById(R.id.pic_item).performClick();
        Intent browserIntent = Harness.awaitStarted();
        // The browser is given the SourceImage URL, not SmallImage.
        assertEquals(server.url() + "/files/big.png", browserIntent.getStringArrayExtra("imageUrls")[0]);
        com.bralatia.king.ui.growth.ShareImageDetailActivity browser = Harness.launch(browserIntent);
        browser.findViewById(R.id.scoreLayout).performClick();
        browser.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) browser.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.mScore1).performClick();
        dialog.getDialog().findViewById(R.id.confirmBtn).performClick();
        // Scoring in the browser updates the feed row behind it, raising its count from 1 to 2;
        // the first score button sends value 6.
        Harness.idleUntil(() -> "评分(2)".equals(text(row(feed, 0), R.id.scoreTv)));
        JSONObject sent = server.lastRequest("SHARE_SAVE_Score").json();
        assertEquals(21, sent.getInt("contentid"));
        assertEquals(6, sent.getInt("value"));
    }
}
