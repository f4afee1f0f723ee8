/*
 * Drives the staff-tree picker from two starting points and checks which save or delete commands
 * it sends. The server is primed with one reply per command, and recorded requests are read back
 * by command name. The first test starts from my own draft month: it opens the picker through the
 * add cell, expands the single department and ticks one person. The second starts from a
 * subordinate's evaluating screen: it removes an existing evaluator and ticks a new one. Every
 * reply is registered before a screen opens, because the screens request data while starting, and
 * setUp and tearDown give each test its own server.
 */
package com.bralatia.king.evaluation;

import static com.bralatia.king.evaluation.EvaluationSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.behaviorevaluation.BeEvalStaffTreeChoiseCanViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the colleagues who evaluate me (or a subordinate) from the staff tree. */
@RunWith(RobolectricTestRunner.class)
public class StaffTreeTest {
    /**
     * Recreated in setUp for each test, so replies registered and requests recorded here belong to
     * the current test only.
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
     * One department D1 holding three people, ConfigIDs 21, 22 and 23. Both tests reuse it, and in
     * each some of these people are already evaluators, so only the others are expected in the
     * expanded tree.
     */
    static final String TREE = "{\"command\":\"GET_DepartmentTreeView4\",\"resultcode\":0,\"DataSet2\":["
            + "{\"DepartmentID\":\"D1\",\"LeaderDepartmentID\":\"\",\"DepartmentName\":\"研发部\",\"IsShowToTop\":1,\"Count\":3}],"
            + "\"DataSet1\":[{\"ConfigID\":21,\"PhotoUrl\":\"\",\"ConnectPhone\":\"139000021\",\"DepartmentID\":\"D1\",\"UserName\":\"李四\",\"JobName\":\"专员\"},"
            + "{\"ConfigID\":22,\"PhotoUrl\":\"\",\"ConnectPhone\":\"139000022\",\"DepartmentID\":\"D1\",\"UserName\":\"王五\",\"JobName\":\"主管\"},"
            + "{\"ConfigID\":23,\"PhotoUrl\":\"\",\"ConnectPhone\":\"139000023\",\"DepartmentID\":\"D1\",\"UserName\":\"钱七\",\"JobName\":\"专员\"}]}";

    /**
     * Builds my month index in draft status for 202403, whose detail list starts with my own
     * entry. Callers pass further entries with a leading comma, because the text is appended
     * straight after that first entry.
     */
    private static String draftWith(String colleagues) {
        return "{\"command\":\"GET_BehaviorAssessment_Index_My\",\"resultcode\":0,\"MasterID\":7,\"Status\":\"" + DRAFT
                + "\"," + period("202403") + ",\"DetailDataSet\":[" + user(0, 11, Harness.USER_NAME, WAITING, 0)
                + colleagues + "]}";
    }

    /**
     * Asks the adapter for a fresh row view instead of reading the ListView's children, so rows
     * the ListView has not laid out can still be checked, then reads that row's node-name text.
     */
    private static String rowName(ListView tree, int position) {
        return ((TextView) tree.getAdapter().getView(position, null, tree).findViewById(R.id.id_treenode_name)).getText().toString();
    }

    @Test
    public void colleaguesPickedInTheTreeAreSavedForMyMonth() throws Exception {
        // Colleague 21 is already chosen, so the grid holds that cell plus the add cell, which is
        // why the count below is 2 and position 1 is the add cell.
        server.reply("GET_BehaviorAssessment_Index_My", draftWith("," + user(2, 21, "李四", WAITING, 0)));
        server.reply("GET_DepartmentTreeView4", TREE);
        server.reply("SAVE_BehaviorAssessment_Colleague_C2M_My", result("SAVE_BehaviorAssessment_Colleague_C2M_My", 0, "保存成功"));
        Activity my = openMy(server);
        AdapterView<?> colleagues = my.findViewById(R.id.mColleagueGv);
        assertEquals(2, colleagues.getAdapter().getCount());
        Harness.clickItem(colleagues, 1); // the add cell after 李四
        Intent toTree = Harness.awaitStarted();
        assertEquals(BeEvalStaffTreeChoiseCanViewActivity.class.getName(), toTree.getComponent().getClassName());

        // The started intent is only recorded, so the picker is launched from it by hand.
        BeEvalStaffTreeChoiseCanViewActivity tree = Harness.launch(toTree);
        ListView treeLv = tree.findViewById(R.id.treeLv);
        // Waits until the picker has an adapter, which the following checks on the tree request
        // and the rows depend on.
        Harness.idleUntil(() -> treeLv.getAdapter() != null);
        assertEquals("GET_DepartmentTreeView4", server.lastRequest("GET_DepartmentTreeView4").command());
        // 李四 already evaluates me: listed above the tree, left out of it
        assertEquals(1, ((android.view.ViewGroup) tree.findViewById(R.id.mSelectedLlv)).getChildCount());
        assertEquals("全选", rowName(treeLv, 0));
        assertEquals("研发部", rowName(treeLv, 1));
        // Before the department is opened, only the select-all row and the department row are
        // listed. Opening it adds 22 and 23 but not 21, which gives the 4 rows checked next.
        assertEquals(2, treeLv.getAdapter().getCount());
        Harness.clickItem(treeLv, 1); // opens the department
        assertEquals(4, treeLv.getAdapter().getCount());
        assertEquals("王五", rowName(treeLv, 2));
        Harness.clickItem(treeLv, 2); // ticks 王五
        // The right-hand title text confirms the choice and sends it.
        tree.findViewById(R.id.rightText).performClick();

        Harness.idleUntil(tree::isFinishing);
        JSONObject save = server.lastRequest("SAVE_BehaviorAssessment_Colleague_C2M_My").json();
        // Only the newly ticked 22 is sent, not the already chosen 21, and the month comes from
        // the draft reply.
        assertEquals(22, save.getInt("ConfigID"));
        assertEquals("202403", save.getString("Month"));
        assertEquals(1, Harness.countOf(server, "SAVE_BehaviorAssessment_Colleague_C2M_My"));
        assertToast("保存成功"); // one choice is one command, answered alone
        // my screen reloads the month it shows
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Index_My") >= 2);
        // The reload asks for 202403 by name, the month the draft reply put on screen.
        assertEquals("202403", server.lastRequest("GET_BehaviorAssessment_Index_My").json().getString("Month"));
    }

    @Test
    public void aLeaderReplacesAnEvaluatorOfASubordinate() throws Exception {
        // Row 1 of the overview is subordinate 42, in evaluating status, so tapping it opens the
        // evaluating screen. That screen loads this detail for master 55, which already lists 21
        // and 22.
        server.reply("GET_BehaviorAssessment_Index_Under", UnderOverviewTest.underIndex("202403", 0, UnderOverviewTest.SUBORDINATES));
        server.reply("GET_BehaviorAssessment_Detail_Under", "{\"command\":\"GET_BehaviorAssessment_Detail_Under\","
                + "\"resultcode\":0,\"MasterID\":55,\"Month\":\"202403\",\"Status\":\"" + EVALUATING + "\","
                + "\"OpenDateTime\":\"20240301\",\"CloseDateTime\":\"20240320\",\"DetailDataSet\":["
                + user(0, 42, "孙八", WAITING, 0) + "," + user(2, 21, "李四", WAITING, 0) + "," + user(2, 22, "王五", WAITING, 0) + "]}");
        server.reply("GET_DepartmentTreeView4", TREE);
        server.reply("DELETE_BehaviorAssessment_Colleague_C2U_Under", result("DELETE_BehaviorAssessment_Colleague_C2U_Under", 0, ""));
        server.reply("SAVE_BehaviorAssessment_Colleague_C2U_Under", result("SAVE_BehaviorAssessment_Colleague_C2U_Under", 0, ""));
        Activity under = openUnder(server);
        clickRow(under.findViewById(R.id.mUserLlv), 1); // 孙八, being evaluated
        Activity evaluating = Harness.launch(Harness.awaitStarted());
        // Two colleague rows, 21 and 22, mean the detail reply has been rendered and the add
        // button is ready.
        Harness.idleUntil(() -> ((android.view.ViewGroup) evaluating.findViewById(R.id.mColleagueLlv)).getChildCount() == 2);
        evaluating.findViewById(R.id.mAddRtly).performClick();
        BeEvalStaffTreeChoiseCanViewActivity tree = Harness.launch(Harness.awaitStarted());
        ListView treeLv = tree.findViewById(R.id.treeLv);
        Harness.idleUntil(() -> treeLv.getAdapter() != null);

        // Confirming before anything changed only shows a prompt and sends no save.
        tree.findViewById(R.id.rightText).performClick();
        assertToast("请选择参与评估的同事");
        assertEquals(0, Harness.countOf(server, "SAVE_BehaviorAssessment_Colleague_C2U_Under"));

        clickRow(tree.findViewById(R.id.mSelectedLlv), 0); // 李四 no longer
        // Row 1 is the department; tapping it expands the department.
        Harness.clickItem(treeLv, 1);
        assertEquals("钱七", rowName(treeLv, 2)); // 李四 and 王五 are not offered again
        Harness.clickItem(treeLv, 2);
        tree.findViewById(R.id.rightText).performClick();

        Harness.idleUntil(tree::isFinishing);
        // Removing 21 from the strip above the tree sends a delete, and ticking 23 sends a save.
        // Both carry master 55 from the detail reply.
        JSONObject delete = server.lastRequest("DELETE_BehaviorAssessment_Colleague_C2U_Under").json();
        assertEquals(21, delete.getInt("ConfigID"));
        assertEquals("55", delete.getString("MasterID"));
        JSONObject save = server.lastRequest("SAVE_BehaviorAssessment_Colleague_C2U_Under").json();
        assertEquals(23, save.getInt("ConfigID"));
        assertEquals("55", save.getString("MasterID"));
        assertToast("同事已选择完毕");
        // After both commands the evaluating screen requests the detail again.
        Harness.idleUntil(() -> Harness.countOf(server, "GET_BehaviorAssessment_Detail_Under") >= 2);
    }
}
