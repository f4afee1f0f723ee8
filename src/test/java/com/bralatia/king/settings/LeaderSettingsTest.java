/*
 * Robolectric tests of the leader-only settings screens: the subordinates' work configuration,
 * plan exemptions and authorisations. Each test logs in as a leader, opens an entry from the
 * settings screen and works its widgets. It then reads the JSON of the last request the server got
 * for a save or delete command, and the toasts shown. setUp registers the three read replies
 * before any screen opens. Tests that save register the save reply just before tapping save. The
 * author helpers read whichever dialog was shown last, so they only work after the matching dialog
 * has been opened.
 */
package com.bralatia.king.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.growth.AccountErrorBookSubTreeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 设置 for a leader: subordinates' work configuration, exempting subordinates from plans, authorisations. */
@RunWith(RobolectricTestRunner.class)
public class LeaderSettingsTest {
    static final String SUB_PHONE = "13900000002";
    /**
     * One subordinate appears in both data sets. The check row has Day and Month set and the
     * summary row has Week and Year set, so flipping Week on the first and Year on the second
     * gives a save that differs from this reply in exactly those two fields.
     */
    static final String CONFIG = "{\"command\":\"SYSTEM_GET_UnderConfig\",\"resultcode\":0,\"CheckConfigDataSet\":["
            + "{\"Phone\":\"" + SUB_PHONE + "\",\"JobName\":\"工程师\",\"UserName\":\"李四\",\"PhotoUrl\":\"\",\"Day\":1,"
            + "\"Week\":0,\"Month\":1,\"Season\":0,\"HalfYear\":0,\"Year\":0}],\"SummaryConfigDataSet\":["
            + "{\"Phone\":\"" + SUB_PHONE + "\",\"JobName\":\"工程师\",\"UserName\":\"李四\",\"PhotoUrl\":\"\",\"Day\":0,"
            + "\"Week\":1,\"Month\":0,\"Season\":0,\"HalfYear\":0,\"Year\":1}]}";
    /**
     * Two exemptions. ID 5 is short-term with a begin and end date and the day and week plans. ID
     * 6 is long-term with empty dates and only the year plan. The deletion test cuts this string
     * just before the ID 6 object and closes the array to build a reply that holds only ID 5.
     */
    static final String FREE = "{\"command\":\"SYSTEM_GET_UnderNotWritePlan\",\"resultcode\":0,\"DataSet\":["
            + "{\"ID\":5,\"ConnectPhone\":\"" + SUB_PHONE + "\",\"UserName\":\"李四\",\"PhotoUrl\":\"\",\"Day\":1,\"Week\":1,"
            + "\"Month\":0,\"Season\":0,\"HalfYear\":0,\"Year\":0,\"Type\":\"短期\",\"Memo\":\"出差\","
            + "\"BeginDateTime\":\"20240501\",\"EndDateTime\":\"20240510\"},"
            + "{\"ID\":6,\"ConnectPhone\":\"13900000003\",\"UserName\":\"王五\",\"PhotoUrl\":\"\",\"Day\":0,\"Week\":0,"
            + "\"Month\":0,\"Season\":0,\"HalfYear\":0,\"Year\":1,\"Type\":\"长期\",\"Memo\":\"外派\","
            + "\"BeginDateTime\":\"\",\"EndDateTime\":\"\"}]}";
    /**
     * Both candidates, 21 and 22, come ungranted in UnderDataSet, and Type1DataSet marks 22 as a
     * duty editor. So that dialog opens with row 1 checked and row 0 not. Type2DataSet is empty,
     * so no assessment specialist is set at start.
     */
    static final String AUTHORIZATION = "{\"command\":\"SYSTEM_GET_Authorization\",\"resultcode\":0,\"UnderDataSet\":["
            + "{\"ConfigID\":21,\"UserName\":\"李四\",\"IsAuthorization\":0},{\"ConfigID\":22,\"UserName\":\"王五\","
            + "\"IsAuthorization\":0}],\"Type1DataSet\":[{\"ConfigID\":22,\"UserName\":\"王五\",\"IsAuthorization\":1}],"
            + "\"Type2DataSet\":[]}";

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Registered before any screen opens, so the fetch a screen makes when it first loads
        // already finds its reply.
        server.reply("SYSTEM_GET_UnderConfig", CONFIG);
        server.reply("SYSTEM_GET_UnderNotWritePlan", FREE);
        server.reply("SYSTEM_GET_Authorization", AUTHORIZATION);
    }

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the next test's startServer begins without
        // this test's replies or recorded requests.
        server.stop();
    }

    /**
     * The 1 logs in as a leader, which the leader entries need. The returned activity is the one
     * started by tapping entryId on the settings screen.
     */
    private FragmentActivity open(int entryId) {
        FragmentActivity settings = Harness.openFromSideMenu(server, 1, R.id.mSettingRlyt);
        return Harness.clickAndFollow(settings, entryId);
    }

    /**
     * Smallest success reply: the command echoed back with resultcode 0 and no data.
     */
    private static String ok(String command) {
        return "{\"command\":\"" + command + "\",\"resultcode\":0}";
    }

    @Test
    public void theWorkConfigurationShowsEachSubordinatesChecksAndSavesAChangedOne() throws Exception {
        FragmentActivity config = open(R.id.mUnderPlanTv);
        ListView plans = config.findViewById(R.id.mCheckPlanLv);
        // The adapter is set only once the configuration reply has been applied, so reading rows
        // earlier would see an empty list.
        Harness.idleUntil(() -> plans.getAdapter() != null);
        View row = Harness.row(plans, 0);
        assertEquals("李四", Harness.text(row, R.id.mName));
        // Checked because Day is 1 in the reply, while Week is 0 and stays unchecked until the
        // click below.
        assertTrue(((CheckBox) row.findViewById(R.id.mDay)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.mWeek)).isChecked());
        ((CheckBox) row.findViewById(R.id.mWeek)).performClick();
        View summary = Harness.row(config.findViewById(R.id.mCheckPerformanceLv), 0);
        assertTrue(((CheckBox) summary.findViewById(R.id.mYear)).isChecked());
        ((CheckBox) summary.findViewById(R.id.mYear)).performClick();

        // Registered just before the tap so that the save finds a success reply. Success finishes
        // the screen, which the next wait relies on.
        server.reply("SYSTEM_SAVE_UnderConfig", ok("SYSTEM_SAVE_UnderConfig"));
        config.findViewById(R.id.rightText).performClick();
        Harness.idleUntil(config::isFinishing);
        JSONObject sent = server.lastRequest("SYSTEM_SAVE_UnderConfig").json();
        JSONObject check = sent.getJSONArray("CheckConfigDataSet").getJSONObject(0);
        // The reply names the phone Phone, but the save must send it as ConnectPhone.
        assertEquals(SUB_PHONE, check.getString("ConnectPhone"));
        // Day and Month keep their 1 from the reply, and Week becomes 1 only through the click on
        // the check row.
        assertEquals(1, check.getInt("Day"));
        assertEquals(1, check.getInt("Week"));
        assertEquals(1, check.getInt("Month"));
        JSONObject sum = sent.getJSONArray("SummaryConfigDataSet").getJSONObject(0);
        // In the summary set Week keeps its 1, and Year goes from 1 to 0 because its checkbox was
        // clicked off.
        assertEquals(1, sum.getInt("Week"));
        assertEquals(0, sum.getInt("Year"));
        assertEquals(config.getString(R.string.save_ok), Harness.latestToast());
    }

    @Test
    public void aRefusedSaveOfTheWorkConfigurationShowsTheServersReasonAndStays() {
        FragmentActivity config = open(R.id.mUnderPlanTv);
        Harness.idleUntil(() -> ((ListView) config.findViewById(R.id.mCheckPlanLv)).getAdapter() != null);
        // This refusal has errorcode and errordesc but no resultcode. The test expects the
        // errordesc text as a toast and the screen left open.
        server.reply("SYSTEM_SAVE_UnderConfig", "{\"command\":\"SYSTEM_SAVE_UnderConfig\",\"errorcode\":3,"
                + "\"errordesc\":\"配置已锁定\"}");
        config.findViewById(R.id.rightText).performClick();
        Harness.awaitToast("配置已锁定");
        assertFalse(config.isFinishing());
    }

    private FragmentActivity openFreePlans() {
        FragmentActivity list = open(R.id.mJobTv);
        ListView rows = list.findViewById(R.id.mFreePlanList);
        // Waits for both rows of FREE, so callers can index rows 0 and 1 at once.
        Harness.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void exemptionsListTheirPeriodAndPlansAndANewOneNeedsSubordinateTypeAndMemo() throws Exception {
        FragmentActivity list = openFreePlans();
        ListView rows = list.findViewById(R.id.mFreePlanList);
        View first = Harness.row(rows, 0);
        assertEquals("李四", Harness.text(first, R.id.mName));
        // The type comes first, then the begin and end strings turned from yyyyMMdd into dashed
        // dates joined by a separator.
        assertEquals("短期: 2024-05-01 至 2024-05-10", Harness.text(first, R.id.mTime));
        // Day and Week are both 1, so the plan names are joined in day-then-week order.
        assertEquals("日计划、周计划", Harness.text(first, R.id.mPlanType));
        assertEquals("出差", Harness.text(first, R.id.memo));
        View second = Harness.row(rows, 1);
        // The dates are empty, so the period reads as a permanent exemption instead of a range.
        assertEquals("永久免做", Harness.text(second, R.id.mTime));
        assertEquals("年计划", Harness.text(second, R.id.mPlanType));

        FragmentActivity add = Harness.clickAndFollow(list, R.id.rightText);
        assertEquals(add.getString(R.string.free_add), Harness.text(add, R.id.backText));
        // A new exemption opens with the date area hidden, while the edit test sees it visible for
        // ID 5.
        assertEquals(View.GONE, add.findViewById(R.id.rect).getVisibility());
        add.findViewById(R.id.mSaveBtn).performClick();
        // The subordinate check runs first, so saving an empty form stops there and sends nothing.
        assertEquals("选择下属！", Harness.latestToast());

        // User list for the subordinate tree: a single node, ConfigID 21, whose phone the save
        // must carry.
        server.reply("GET_Performance_UnserUserList3", "{\"resultcode\":0,\"DataSet\":[{\"ConfigID\":21,"
                + "\"LeaderConfigID\":11,\"UserName\":\"李四\",\"Phone\":\"" + SUB_PHONE + "\",\"ConnectPhone\":\""
                + SUB_PHONE + "\",\"PhotoUrl\":\"\",\"JobName\":\"工程师\",\"DepartmentName\":\"研发部\",\"MsgCount\":0,"
                + "\"Msg\":\"\"}]}");
        AccountErrorBookSubTreeActivity tree = Harness.clickAndFollow(add, R.id.mNameLayout);
        ListView nodes = tree.findViewById(R.id.mTreeView);
        // Picking a node before the tree's one row has loaded would click nothing.
        Harness.idleUntil(() -> nodes.getAdapter() != null && nodes.getAdapter().getCount() == 1);
        Harness.clickItem(nodes, 0);
        assertEquals("李四", Harness.text(add, R.id.mNameTv));

        // Choosing the permanent option leaves the plan type and memo as the only missing fields.
        add.findViewById(R.id.mForever).performClick();
        add.findViewById(R.id.mSaveBtn).performClick();
        // With a subordinate but no plan type the second check refuses. After mMonth is ticked the
        // memo check is the one left.
        assertEquals("请选择计划类型！", Harness.latestToast());
        add.findViewById(R.id.mMonth).performClick();
        add.findViewById(R.id.mSaveBtn).performClick();
        assertEquals("请输入备注项！", Harness.latestToast());
        // None of the refused saves reached the server.
        assertNull(server.lastRequest("SYSTEM_SAVE_UnderNotWritePlan"));

        ((EditText) add.findViewById(R.id.mTitleEt)).setText("长期外勤");
        server.reply("SYSTEM_SAVE_UnderNotWritePlan", ok("SYSTEM_SAVE_UnderNotWritePlan"));
        // Taken just before the save, so the later wait looks only at requests made after it.
        int before = server.requests().size();
        add.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(add::isFinishing);
        JSONObject sent = server.lastRequest("SYSTEM_SAVE_UnderNotWritePlan").json();
        // ID 0 marks a new exemption, unlike the existing ID 5 sent back in the edit test.
        assertEquals(0, sent.getInt("ID"));
        assertEquals(SUB_PHONE, sent.getString("ConnectPhone"));
        // The permanent option is sent as the long-term type.
        assertEquals("长期", sent.getString("Type"));
        assertEquals(1, sent.getInt("Month"));
        assertEquals(0, sent.getInt("Day"));
        assertEquals("长期外勤", sent.getString("Memo"));
        // Skipping the requests up to and including the save leaves only later ones. A list fetch
        // among them shows the list was reloaded after the save.
        Harness.idleUntil(() -> server.requests().stream().skip(before + 1)
                .anyMatch(r -> "SYSTEM_GET_UnderNotWritePlan".equals(r.command())));
    }

    @Test
    public void anExemptionIsEditedWithItsDatesAndDeletedFromItsScreenOrTheListMenu() throws Exception {
        FragmentActivity list = openFreePlans();
        ListView rows = list.findViewById(R.id.mFreePlanList);
        Harness.clickItem(rows, 0);
        // The row tap starts the edit screen by intent, and launch builds that activity from the
        // intent.
        FragmentActivity edit = Harness.launch(Harness.awaitStarted());
        assertEquals("李四", Harness.text(edit, R.id.mNameTv));
        assertEquals("出差", ((EditText) edit.findViewById(R.id.mTitleEt)).getText().toString());
        // The begin date appears as month and day only.
        assertEquals("5月1日", Harness.text(edit, R.id.Date1));
        // The date area shows for an exemption that has dates, unlike the hidden one on a new
        // exemption.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rect).getVisibility());
        assertTrue(((CheckBox) edit.findViewById(R.id.mWeek)).isChecked());
        server.reply("SYSTEM_SAVE_UnderNotWritePlan", ok("SYSTEM_SAVE_UnderNotWritePlan"));
        edit.findViewById(R.id.mSaveBtn).performClick();
        Harness.idleUntil(edit::isFinishing);
        JSONObject sent = server.lastRequest("SYSTEM_SAVE_UnderNotWritePlan").json();
        // An unchanged edit sends back the same ID, type and dates that the list reply held.
        assertEquals(5, sent.getInt("ID"));
        assertEquals("短期", sent.getString("Type"));
        assertEquals("20240501", sent.getString("BeginDateTime"));
        assertEquals("20240510", sent.getString("EndDateTime"));

        Harness.clickItem(rows, 1);
        // Row 1 opens ID 6, the exemption with empty dates.
        FragmentActivity other = Harness.launch(Harness.awaitStarted());
        server.reply("SYSTEM_DELETE_UnderNotWritePlan", ok("SYSTEM_DELETE_UnderNotWritePlan"));
        // after the delete the list is fetched again: the server no longer has ID 6
        server.reply("SYSTEM_GET_UnderNotWritePlan", FREE.substring(0, FREE.indexOf(",{\"ID\":6")) + "]}");
        other.findViewById(R.id.mDeleteBtn).performClick();
        // Deleting asks for confirmation in the dialog tagged alert, and nothing is sent until it
        // is confirmed.
        Harness.press(other, "alert", R.id.mSubmitBtn);
        Harness.idleUntil(other::isFinishing);
        assertEquals(6, server.lastRequest("SYSTEM_DELETE_UnderNotWritePlan").json().getInt("ID"));

        // The reloaded list holds only ID 5, so one row is left.
        Harness.idleUntil(() -> rows.getAdapter().getCount() == 1);
        // The listener is called directly with row 0, ID 5, to open the row's menu.
        rows.getOnItemLongClickListener().onItemLongClick(rows, Harness.row(rows, 0), 0, 0);
        // The delete reply registered earlier still answers this second delete.
        SettingsSupport.pickMenuItem(list.getString(R.string.btn_delete));
        Harness.idleUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(5, server.lastRequest("SYSTEM_DELETE_UnderNotWritePlan").json().getInt("ID"));
        assertEquals(list.getString(R.string.important_delete_ok), Harness.latestToast());
    }

    private static ListView authorList() {
        // The names list of whichever dialog was shown last.
        return ShadowDialog.getLatestDialog().findViewById(R.id.nameList);
    }

    private static void tapAuthor(int position) {
        // The tap goes to the row's item layout, not its checkbox. The checkbox state is then read
        // back through authorChecked.
        Harness.row(authorList(), position).findViewById(R.id.mItemLayout).performClick();
    }

    private static boolean authorChecked(int position) {
        return ((CheckBox) Harness.row(authorList(), position).findViewById(R.id.checkBox)).isChecked();
    }

    @Test
    public void dutyEditorsAreGrantedTogetherAndTheSpecialistIsOneSubordinate() throws Exception {
        FragmentActivity settings = Harness.openFromSideMenu(server, 1, R.id.mSettingRlyt);
        // Cleared after the login, so the log check at the end covers only the authorisation
        // screen.
        ShadowLog.clear();
        FragmentActivity authorize = Harness.clickAndFollow(settings, R.id.mAuthorizeTv);
        // The granted name appears in this field only once the authorisation reply has been
        // applied.
        Harness.idleUntil(() -> "王五".equals(Harness.text(authorize, R.id.mEditTargetJobResponsibilitiesAuthorizeTv)));
        server.reply("SYSTEM_SAVE_Authorization", ok("SYSTEM_SAVE_Authorization"));

        authorize.findViewById(R.id.mEditTargetJobResponsibilitiesAuthorizeRlyt).performClick();
        assertFalse(authorChecked(0));
        assertTrue(authorChecked(1));
        tapAuthor(0);
        // The duty editor dialog lets several be checked: tapping row 0 adds it and row 1 stays
        // checked.
        assertTrue(authorChecked(0));
        assertTrue(authorChecked(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        // The saved names are joined with a comma in list order.
        assertEquals("李四,王五", Harness.text(authorize, R.id.mEditTargetJobResponsibilitiesAuthorizeTv));
        Harness.awaitToast(authorize.getString(R.string.authorize_save_ok));
        JSONObject sent = server.lastRequest("SYSTEM_SAVE_Authorization").json();
        // Type 1 is the duty editor grant, and both candidates go out in UnderDataSet order with
        // IsAuthorization 1.
        assertEquals(1, sent.getInt("Type"));
        JSONArray set = sent.getJSONArray("AuthorizationDataSet");
        assertEquals(21, set.getJSONObject(0).getInt("ConfigID"));
        assertEquals(1, set.getJSONObject(0).getInt("IsAuthorization"));
        assertEquals(1, set.getJSONObject(1).getInt("IsAuthorization"));

        authorize.findViewById(R.id.mAssessmentSpecialistAuthorizeRlyt).performClick();
        assertFalse(authorChecked(0));
        tapAuthor(0);
        tapAuthor(1);
        // The specialist dialog keeps only one checked: tapping row 1 after row 0 unchecks row 0.
        assertFalse(authorChecked(0));
        assertTrue(authorChecked(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        assertEquals("王五", Harness.text(authorize, R.id.mAssessmentSpecialistAuthorizeTv));
        // A Type 1 save is already recorded, so this waits until the last save is the Type 2 one.
        Harness.idleUntil(() -> server.lastRequest("SYSTEM_SAVE_Authorization").json().optInt("Type") == 2);
        JSONArray two = server.lastRequest("SYSTEM_SAVE_Authorization").json().getJSONArray("AuthorizationDataSet");
        assertEquals(0, two.getJSONObject(0).getInt("IsAuthorization"));
        assertEquals(1, two.getJSONObject(1).getInt("IsAuthorization"));
        Harness.assertSessionNotLogged("");
    }

    @Test
    public void grantingConfigId12NeitherShowsNorSendsId2AsGranted() throws Exception {
        // Candidates 2 and 12, with 12 granted as duty editor. The digits of 12 contain 2, and the
        // test expects ID 2 to stay unchecked.
        server.reply("SYSTEM_GET_Authorization", "{\"command\":\"SYSTEM_GET_Authorization\",\"resultcode\":0,"
                + "\"UnderDataSet\":[{\"ConfigID\":2,\"UserName\":\"李四\",\"IsAuthorization\":0},{\"ConfigID\":12,"
                + "\"UserName\":\"王五\",\"IsAuthorization\":0}],\"Type1DataSet\":[{\"ConfigID\":12,\"UserName\":\"王五\","
                + "\"IsAuthorization\":1}]}");
        FragmentActivity authorize = open(R.id.mAuthorizeTv);
        Harness.idleUntil(() -> "王五".equals(Harness.text(authorize, R.id.mEditTargetJobResponsibilitiesAuthorizeTv)));
        authorize.findViewById(R.id.mEditTargetJobResponsibilitiesAuthorizeRlyt).performClick();
        assertFalse(authorChecked(0));
        // Cancelling closes the dialog without a save, so no save reply is needed yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.mCancelBtn).performClick();

        // The reply names no specialist yet (no Type2DataSet); 12 is chosen as the first one.
        server.reply("SYSTEM_SAVE_Authorization", ok("SYSTEM_SAVE_Authorization"));
        // This reply has no Type2DataSet, so the specialist dialog opens with nothing checked.
        authorize.findViewById(R.id.mAssessmentSpecialistAuthorizeRlyt).performClick();
        tapAuthor(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        Harness.awaitToast(authorize.getString(R.string.authorize_save_ok));
        JSONArray sent = server.lastRequest("SYSTEM_SAVE_Authorization").json().getJSONArray("AuthorizationDataSet");
        // Entry 0 is ID 2 and entry 1 is ID 12, in UnderDataSet order. Only 12 is sent as granted.
        assertEquals(0, sent.getJSONObject(0).getInt("IsAuthorization"));
        assertEquals(1, sent.getJSONObject(1).getInt("IsAuthorization"));
    }
}
