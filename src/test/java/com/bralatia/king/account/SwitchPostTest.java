/*
 * Logs in a user whose QUERY_My_UserInfo2 reply lists the given posts, then works the post switch
 * in the side menu. menuOfLoggedInUser queues that reply before logging in and returns the view of
 * the fragment in menu_frame. pickPost opens the post dialog from that view and taps a row, which
 * closes the dialog and sends CHANGE_My_Department. The tests read the menu label, App.mConfigId
 * and the stored Tuser row after an accepted or a refused switch.
 */
package com.bralatia.king.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Side menu "switch post" for a user with several posts (JobChangeMenuDialog, CHANGE_My_Department). */
@RunWith(RobolectricTestRunner.class)
public class SwitchPostTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View menuOfLoggedInUser(String... departments) {
        // The reply has to be queued before Harness.logIn, since the menu is built from it during
        // log-in.
        server.reply("QUERY_My_UserInfo2", AccountSupport.userInfo("男", "", departments));
        FragmentActivity main = (FragmentActivity) Harness.logIn();
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
    }

    /** Opens the post list from the menu and taps the row at position. */
    private ListView pickPost(View menu, int position) {
        View button = menu.findViewById(R.id.changeDepartmentBtn);
        // The button has to be visible first; with a single post it is GONE, as the last test
        // shows.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView posts = dialog.findViewById(R.id.JobName);
        // Robolectric does not lay out list rows by itself; without this, getChildAt would return
        // null.
        shadowOf(posts).populateItems();
        posts.getChildAt(position).findViewById(R.id.mItemLayout).performClick();
        // The dialog closes on the tap itself, before the server has replied.
        assertTrue(!dialog.isShowing());
        return posts;
    }

    @Test
    public void anotherPostIsChosenSentAndShownInTheMenu() throws Exception {
        // The first argument is the config id. Picking the second post (12) is what makes configid
        // 12 go out and App.mConfigId become 12.
        View menu = menuOfLoggedInUser(AccountSupport.department(11, "研发部", "工程师", 0),
                AccountSupport.department(12, "市场部", "经理", 0));
        TextView current = menu.findViewById(R.id.mDepartmentTv);
        // The label joins the current post's department and job with a slash.
        assertEquals("研发部/工程师", current.getText().toString());
        server.reply("CHANGE_My_Department", "{\"resultcode\":0,\"resultdesc\":\"\"}");

        ListView posts = pickPost(menu, 1);
        // Populated again so the rows reflect the checked state after the tap.
        shadowOf(posts).populateItems();
        assertEquals("经理-总公司", ((TextView) posts.getChildAt(1).findViewById(R.id.itemText)).getText().toString());
        assertTrue(((RadioButton) posts.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        // The label changes only once the reply is handled, hence the wait.
        Harness.idleUntil(() -> "市场部/经理".equals(current.getText().toString()));
        // configid is sent as a string.
        assertEquals("12", server.lastRequest("CHANGE_My_Department").json().getString("configid"));
        assertEquals("切换成功", Harness.latestToast());
        assertEquals(12, App.mConfigId);
        // The stored user row, looked up by App.mUserName, is updated as well.
        Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        assertEquals("市场部", user.getDepartmentName());
        assertEquals(12, user.getConfigID());
    }

    @Test
    public void aRefusedSwitchShowsTheReasonAndTheMenuKeepsThePost() throws Exception {
        View menu = menuOfLoggedInUser(AccountSupport.department(11, "研发部", "工程师", 0),
                AccountSupport.department(12, "市场部", "经理", 0));
        // resultcode 1: the resultdesc is shown as a toast and the menu label stays on the first
        // post.
        server.reply("CHANGE_My_Department", "{\"resultcode\":1,\"resultdesc\":\"该岗位已停用\"}");
        pickPost(menu, 1);
        AccountSupport.awaitToast("该岗位已停用");
        assertEquals("研发部/工程师", ((TextView) menu.findViewById(R.id.mDepartmentTv)).getText().toString());
    }

    @Test
    public void aUserWithOnePostGetsNoSwitchButton() {
        View menu = menuOfLoggedInUser(AccountSupport.department(11, "研发部", "工程师", 0));
        assertEquals(View.GONE, menu.findViewById(R.id.changeDepartmentBtn).getVisibility());
    }
}
