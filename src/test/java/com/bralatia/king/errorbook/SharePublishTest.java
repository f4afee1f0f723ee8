/*
 * Publishes shares under Robolectric against a stubbed backend and checks the requests sent. The
 * first two tests open the publisher from the feed, which loads the department staff with
 * Get_UserInfo to fill the default viewers. The photo test then narrows the viewers through the
 * department tree screen, saves, uploads the photo and returns to the feed, which is expected to
 * reload. The last test launches the older publisher directly with an innovation's extras and
 * checks the text it fills in.
 */
package com.bralatia.king.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.ShareListActivity;
import com.bralatia.king.ui.growth.ShareReleasedActivity;
import com.bralatia.king.ui.growth.ShareReleasedV2Activity;
import com.bralatia.king.ui.growth.ShareStaffTreeChoiseCanViewActivity;
import com.bralatia.king.widget.FlowLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Publishing a share (text, photo, who can see it) from the feed, and sharing an innovation. */
@RunWith(RobolectricTestRunner.class)
public class SharePublishTest {
    /**
     * The department staff list that fills the default viewers: their names joined by a comma on
     * screen, and their phones joined by a comma in CanViewList.
     */
    private static final String STAFF = "{\"resultcode\":0,\"DepartmentName\":\"研发部\",\"DataSet\":[{\"UserName\":\"张三\",\"ConnectPhone\":\"13800000001\"},"
            + "{\"UserName\":\"王五\",\"ConnectPhone\":\"13800000002\"}]}";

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
     * Content is sent as Base64-encoded UTF-8, so it is decoded before comparing.
     */
    private static String decode(String b64) {
        return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void aShareWithAPhotoForChosenColleaguesIsSavedUploadedAndTheFeedReloads() throws Exception {
        server.reply("SHARE_GET_Content2", ShareFeedTest.FEED);
        server.reply("Get_UserInfo", STAFF);
        ShareListActivity feed = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 0));
        feed.findViewById(R.id.mAddTv).performClick();
        Intent publishIntent = Harness.awaitStarted();
        ShareReleasedV2Activity publish = Harness.launch(publishIntent);
        TextView canView = publish.findViewById(R.id.canViewText);
        // The default viewer text appears once Get_UserInfo returns, so the test waits for it
        // before going on.
        Harness.idleUntil(() -> "张三,王五".equals(canView.getText().toString()));

        ((EditText) publish.findViewById(R.id.mContentEt)).setText("发票查验的三个窍门");
        publish.findViewById(R.id.add_pic_btn).performClick();
        // Picks the first option of the photo source dialog, then hands one photo back to the
        // publisher.
        ErrorBookSupport.pickDialogItem(0);
        ErrorBookSupport.returnPhotos(publish, Harness.awaitStarted(), ErrorBookSupport.photo("invoice.png"));
        // One returned photo leaves two children in the layout, while ImageCount below is 1, so
        // the child count is not the photo count.
        assertEquals(2, ((FlowLayout) publish.findViewById(R.id.imgFlowLayout)).getChildCount());

        server.reply("GET_DepartmentTreeView", "{\"resultcode\":0,"
                + "\"DataSet2\":[{\"DepartmentID\":\"D1\",\"LeaderDepartmentID\":\"0\",\"DepartmentName\":\"研发部\",\"IsShowToTop\":1,\"Count\":2}],"
                + "\"DataSet1\":[{\"ConnectPhone\":\"13800000002\",\"DepartmentID\":\"D1\",\"UserName\":\"王五\",\"JobName\":\"会计\",\"PhotoUrl\":\"\",\"ConfigID\":12},"
                + "{\"ConnectPhone\":\"13800000004\",\"DepartmentID\":\"D1\",\"UserName\":\"赵六\",\"JobName\":\"出纳\",\"PhotoUrl\":\"\",\"ConfigID\":13}]}");
        publish.findViewById(R.id.mCanViewLayout).performClick();
        Intent treeIntent = Harness.awaitStarted();
        ShareStaffTreeChoiseCanViewActivity tree = Harness.launch(treeIntent);
        ListView nodes = tree.findViewById(R.id.treeLv);
        Harness.idleUntil(() -> nodes.getAdapter() != null);
        // The tree stub puts both staff under one department, and position expands closed
        // departments when the name is not yet visible.
        int zhao = position(nodes, "赵六");
        Harness.clickItem(nodes, zhao);
        tree.findViewById(R.id.rightText).performClick();
        Harness.returnResult(publish, treeIntent, tree);
        // Choosing one person in the tree replaces the default viewers.
        assertEquals("赵六", canView.getText().toString());

        // contentid 55 from the save reply is expected in the upload path, so the photo upload
        // follows the save and uses its id.
        server.reply("SHARE_SAVE_Content", "{\"resultcode\":0,\"contentid\":55}");
        publish.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(publish::isFinishing);
        JSONObject sent = server.lastRequest("SHARE_SAVE_Content").json();
        assertEquals("发票查验的三个窍门", decode(sent.getString("Content")));
        assertEquals(1, sent.getInt("ImageCount"));
        assertEquals("13800000004", sent.getString("CanViewList"));
        BackendStandIn.Request upload = server.lastRequest("POST /ShareInterface.aspx");
        assertTrue(upload.path(), upload.path().contains("contentid=55"));
        assertTrue(Files.size(upload.files().get("file").toPath()) > 0);

        int before = server.requests().size();
        // Returning the publisher's result to the feed is expected to trigger a reload, and the
        // first request after the return must be the feed command.
        Harness.returnResult(feed, publishIntent, publish);
        Harness.idleUntil(() -> server.requests().size() > before);
        assertEquals("SHARE_GET_Content2", server.requests().get(before).command());
    }

    /** The row of the tree whose name is given, expanding closed departments on the way. */
    private static int position(ListView nodes, String name) {
        // First does a plain scan of the rows now shown, matching on the node name text.
        for (int i = 0; i < nodes.getAdapter().getCount(); i++) {
            TextView t = Harness.row(nodes, i).findViewById(R.id.id_treenode_name);
            if (name.equals(t.getText().toString())) {
                return i;
            }
        }
        // If the name is not found, expands the last closed branch, scanning from the bottom. It
        // then searches again from the start, because expanding shifts the rows below that branch.
        for (int i = nodes.getAdapter().getCount() - 1; i >= 0; i--) {
            com.bralatia.king.widget.ListTree.tree.Node n =
                    (com.bralatia.king.widget.ListTree.tree.Node) nodes.getAdapter().getItem(i);
            if (!n.isLeaf() && !n.isExpand()) {
                Harness.clickItem(nodes, i);
                return position(nodes, name);
            }
        }
        // Reached only when the name is missing and no closed branch is left.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void anEmptyShareIsRefusedAndTheWholeDepartmentSeesOneByDefault() throws Exception {
        server.reply("SHARE_GET_Content2", ShareFeedTest.FEED);
        server.reply("Get_UserInfo", STAFF);
        ShareListActivity feed = Harness.launch(Harness.clickHomeTile(ErrorBookSupport.logIn(server, 0), 0));
        feed.findViewById(R.id.mAddTv).performClick();
        ShareReleasedV2Activity publish = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> server.lastRequest("Get_UserInfo") != null
                && ((TextView) publish.findViewById(R.id.canViewText)).length() > 0);
        publish.findViewById(R.id.rightText).performClick();
        // An empty text is refused locally with a toast, and no save request is made.
        assertEquals(publish.getString(R.string.growth_error_add_toast2), Harness.latestToast());
        assertNull(server.lastRequest("SHARE_SAVE_Content"));

        ((EditText) publish.findViewById(R.id.mContentEt)).setText("对账小结");
        publish.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(publish::isFinishing);
        JSONObject sent = server.lastRequest("SHARE_SAVE_Content").json();
        // With no viewer chosen, CanViewList holds every staff phone from STAFF. With no photo,
        // ImageCount is 0 and no upload is made.
        assertEquals("13800000001,13800000002", sent.getString("CanViewList"));
        assertEquals(0, sent.getInt("ImageCount"));
        assertNull(server.lastRequest("POST /ShareInterface.aspx"));
    }

    @Test
    public void anInnovationIsSharedWithItsTextFilledIn() throws Exception {
        ErrorBookSupport.logIn(server, 0);
        server.reply("Get_UserInfo", STAFF);
        // the intent InnovationDetailMyActivity builds from its own extras for its 分享 menu item
        Bundle extras = new Bundle();
        // The three text parts in DataSet are what the publisher is expected to turn into the
        // filled-in content.
        extras.putString("DataSet", "{\"ContentID\":8,\"Content1\":\"合并报销流程\",\"Content2\":\"每月报销三次\","
                + "\"Content3\":\"每月一次\",\"ImageDataSet\":[]}");
        extras.putString("contentid", "8");
        extras.putInt("position", 0);
        extras.putBoolean("isInnovation", true);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShareReleasedActivity.class)
                .putExtras(extras);
        ShareReleasedActivity share = Harness.launch(intent);
        // This publisher shows the department name as the default viewer text, and the test waits
        // for it after Get_UserInfo.
        Harness.idleUntil(() -> "研发部".equals(((TextView) share.findViewById(R.id.canViewText)).getText().toString()));
        assertEquals("【来自创新簿的分享】", ((TextView) share.findViewById(R.id.mTitleEt)).getText().toString());
        assertTrue(((TextView) share.findViewById(R.id.mContentEt)).getText().toString().startsWith("改进关键：合并报销流程"));

        share.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(share::isFinishing);
        JSONObject sent = server.lastRequest("SHARE_SAVE_Content").json();
        assertEquals("【来自创新簿的分享】", sent.getString("title"));
        // The content joins the three parts, each after its own label, separated by blank lines;
        // title is the fixed innovation-share title shown above.
        assertEquals("改进关键：合并报销流程\n\n现状描述：每月报销三次\n\n预期效果：每月一次", decode(sent.getString("Content")));
        // CanViewList still holds each staff phone, even though only the department name is shown.
        assertEquals("13800000001,13800000002", sent.getString("CanViewList"));
    }
}
