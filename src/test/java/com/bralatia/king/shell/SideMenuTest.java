/*
 * Tests the sliding menu behind MainActivity's home tab. It checks the profile line, that each
 * entry opens its screen, and that personnel management shows only for an admin post. It also
 * checks switching posts through CHANGE_My_Department, both accepted and refused. Each test seeds
 * its QUERY_My_UserInfo2 and CHANGE_My_Department replies on its own server before logging in
 * through Harness.
 */
package com.bralatia.king.shell;

import static com.bralatia.king.testing.Harness.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.CustomServiceActivity;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.ModelLibsActivity;
import com.bralatia.king.ui.MySettingActivity;
import com.bralatia.king.ui.PersonalInformationV2Activity;
import com.bralatia.king.ui.PersonalManagementActivity;
import com.bralatia.king.ui.about.AboutActivity;
import com.bralatia.king.ui.feedback.FeedBackIndexListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The side menu behind the home tab: profile, entries, switching post. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    /**
     * One post of the user info, formatted with ConfigID, DepartmentID, DepartmentName, IsAdmin
     * and JobName in that order.
     */
    private static final String DEPT = "{\"CompanyID\":1,\"CompanyName\":\"总公司\",\"ConfigID\":%d,\"DepartmentID\":\"%s\","
            + "\"DepartmentName\":\"%s\",\"IsLeader\":0,\"IsAdmin\":%d,\"JobName\":\"%s\",\"LeaderPhone\":\"13800000000\","
            + "\"YearPlan_StartMonth\":\"1\",\"Performance_IsAuthorization\":0,\"JobAbility_IsAuthorization\":0}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View menu(Activity main) {
        // The menu is looked up inside MainActivity's own window under menu_frame.
        return main.findViewById(R.id.menu_frame);
    }

    private void twoPosts() {
        // Two posts: ConfigID 11 in D1, not admin, and ConfigID 12 in D2, admin. The top-level
        // ConfigID 11 matches the first post.
        server.reply("QUERY_My_UserInfo2", "{\"command\":\"QUERY_My_UserInfo2\",\"resultcode\":0,\"UserName\":\"" + Harness.USER_NAME
                + "\",\"Phone\":\"" + Harness.PHONE + "\",\"ConfigID\":11,\"CompanyID\":1,\"DataSet\":["
                + String.format(DEPT, 11, "D1", "研发部", 0, "工程师") + "," + String.format(DEPT, 12, "D2", "市场部", 1, "专员") + "]}");
    }

    @Test
    public void theMenuButtonOpensTheMenuWhoseEntriesOpenTheirScreens() {
        // isAdmin 1, so the personnel entry is among the visible entries checked below.
        server.reply("QUERY_My_UserInfo2", Harness.userInfo(0, 1));
        MainActivity main = (MainActivity) Harness.logIn();
        main.findViewById(R.id.mMenuBtn).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // The profile shows the user name and a "department/job" line built from the single post.
        assertTrue(shownTexts(menu(main)).containsAll(java.util.Arrays.asList(Harness.USER_NAME, "研发部/工程师")));
        // With only one post, the switch button stays hidden.
        assertEquals(View.GONE, menu(main).findViewById(R.id.changeDepartmentBtn).getVisibility());

        // Two parallel arrays: the entry at index i must start the screen at index i, so their
        // orders must match.
        int[] entries = {R.id.mInformationRlyt, R.id.mPersonnelRlyt, R.id.mModelLibs, R.id.mSettingRlyt, R.id.mFeedBackRlyt,
                R.id.mAboutUsRlyt, R.id.mCustomServiceLayout};
        Class<?>[] screens = {PersonalInformationV2Activity.class, PersonalManagementActivity.class, ModelLibsActivity.class,
                MySettingActivity.class, FeedBackIndexListActivity.class, AboutActivity.class, CustomServiceActivity.class};
        // Drops the activities started by login, so the first nextStarted below belongs to the
        // first entry.
        ShellSupport.clearStarted();
        for (int i = 0; i < entries.length; i++) {
            View entry = menu(main).findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            // nextStarted consumes one intent per call, so each click must start exactly the
            // expected screen next.
            assertEquals(screens[i].getName(), Harness.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void personnelManagementIsForAdminsOnly() {
        // The default user info is not an admin, so the entry is expected to be gone.
        Activity main = Harness.logIn();
        assertEquals(View.GONE, menu(main).findViewById(R.id.mPersonnelRlyt).getVisibility());
    }

    @Test
    public void switchingPostSendsTheChangeAndShowsTheNewPost() throws Exception {
        twoPosts();
        server.reply("CHANGE_My_Department", "{\"command\":\"CHANGE_My_Department\",\"resultcode\":0}");
        Activity main = Harness.logIn();
        View change = menu(main).findViewById(R.id.changeDepartmentBtn);
        assertEquals(View.VISIBLE, change.getVisibility());
        // The current post is the non-admin one, so personnel management starts hidden.
        assertEquals(View.GONE, menu(main).findViewById(R.id.mPersonnelRlyt).getVisibility());
        change.performClick();
        Dialog posts = ShadowDialog.getLatestDialog();
        ListView list = posts.findViewById(R.id.JobName);
        // Each row reads "job-company", in the order of the DataSet.
        assertEquals("[工程师-总公司, 专员-总公司]", "[" + String.join(", ", rowTexts(list)) + "]");
        // getView builds a fresh row for position 1, the admin post with ConfigID 12, and clicks
        // its item layout.
        list.getAdapter().getView(1, null, list).findViewById(R.id.mItemLayout).performClick();

        Harness.idleUntil(() -> "切换成功".equals(Harness.latestToast()));
        // The request carries the chosen post's ConfigID as the string "12".
        assertEquals("12", server.lastRequest("CHANGE_My_Department").json().getString("configid"));
        assertTrue(shownTexts(menu(main)).contains("市场部/专员"));
        // the other post's admin right now shows personnel management
        assertEquals(View.VISIBLE, menu(main).findViewById(R.id.mPersonnelRlyt).getVisibility());
    }

    @Test
    public void aRefusedSwitchShowsWhy() {
        twoPosts();
        // A non-zero resultcode; its resultdesc is the toast text awaited below.
        server.reply("CHANGE_My_Department", "{\"command\":\"CHANGE_My_Department\",\"resultcode\":1,\"resultdesc\":\"岗位已停用\"}");
        Activity main = Harness.logIn();
        menu(main).findViewById(R.id.changeDepartmentBtn).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.JobName);
        list.getAdapter().getView(1, null, list).findViewById(R.id.mItemLayout).performClick();
        Harness.idleUntil(() -> "岗位已停用".equals(Harness.latestToast()));
        // the post is still the old one: choosing the new one again asks again
        int asked = Harness.countOf(server, "CHANGE_My_Department");
        menu(main).findViewById(R.id.changeDepartmentBtn).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.mItemLayout).performClick();
        // The refused post is still not current, so choosing it again sends another
        // CHANGE_My_Department request.
        Harness.idleUntil(() -> Harness.countOf(server, "CHANGE_My_Department") == asked + 1);
    }

    private static java.util.List<String> rowTexts(ListView list) {
        // Concatenates the visible texts of every adapter row in position order, binding each row
        // afresh through getView.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(shownTexts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }
}
