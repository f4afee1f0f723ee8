/*
 * Robolectric tests of the routine-template screens in the model library: the day, week and month
 * tabs, the shared add/edit screen, and delete. The one reply registered in setUp feeds all three
 * tabs. Each tab's page is found through ModelsSupport by the period at the end of its msg
 * argument. Saving or deleting finishes the editor, and the tests read the sent JSON back from the
 * server to check the template ID, period and title.
 */
package com.bralatia.king.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.routinetemplate.RoutineTemplateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Side menu > 模板库 > 常规工作模板: the day/week/month routine templates (list, add, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class RoutineTemplateTest {
    /**
     * Two day templates, one week template and an empty month set. The empty month is what makes
     * that tab show its add-a-template hint.
     */
    static final String TEMPLATES = "{\"command\":\"GET_Performance_Template_My\",\"resultcode\":0,"
            + "\"DayDataSet\":[{\"TemplateID\":31,\"Title\":\"查看邮件\",\"Type\":\"必须完成\"},"
            + "{\"TemplateID\":32,\"Title\":\"整理桌面\",\"Type\":\"争取完成\"}],"
            + "\"WeekDataSet\":[{\"TemplateID\":41,\"Title\":\"写周报\",\"Type\":\"必须完成\"}],"
            + "\"MonthDataSet\":[]}";

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Registered before any screen opens, since the template list is requested as soon as the
        // screen starts.
        server.reply("GET_Performance_Template_My", TEMPLATES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity openTemplates() {
        Activity libs = Harness.openFromSideMenu(server, 0, R.id.mModelLibs);
        FragmentActivity templates = Harness.clickAndFollow(libs, R.id.mWorkTv);
        // Waits for the pager adapter rather than for row counts; the tests read the lists only
        // after the pages exist.
        Harness.idleUntil(() -> ((ViewPager) templates.findViewById(R.id.vPager)).getAdapter() != null);
        return templates;
    }

    private static ListView list(FragmentActivity templates, String period) {
        // Pages are matched by the "∵"-prefixed period at the end of their msg argument, for
        // example "∵week" for the week tab.
        return ModelsSupport.page(templates, "∵" + period).findViewById(R.id.mTemplateList);
    }

    @Test
    public void eachTabListsItsTemplatesAndAnEmptyTabSaysHowToAddOne() {
        FragmentActivity templates = openTemplates();
        assertEquals(templates.getString(R.string.routine_work_model), Harness.text(templates, R.id.backText));
        ListView day = list(templates, "day");
        assertEquals(2, day.getAdapter().getCount());
        assertEquals("查看邮件", Harness.text(Harness.row(day, 0), R.id.mContent));
        assertEquals("整理桌面", Harness.text(Harness.row(day, 1), R.id.mContent));
        assertEquals(1, list(templates, "week").getAdapter().getCount());
        View month = ModelsSupport.page(templates, "∵month");
        // With an empty set, the month page shows its empty view and hint text, while the day page
        // keeps its empty view gone.
        assertEquals(View.VISIBLE, month.findViewById(R.id.empty).getVisibility());
        assertEquals("暂无模板，点击右上角新增", Harness.text(month, R.id.tipsText));
        assertEquals(View.GONE, ModelsSupport.page(templates, "∵day").findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void addingOnTheWeekTabSavesAWeekTemplateAndReopensTheListThere() throws Exception {
        FragmentActivity templates = openTemplates();
        // Selecting the week tab first makes the new template a week one: TemplateType "week" is
        // sent.
        templates.findViewById(R.id.mWeek).performClick();
        FragmentActivity add = Harness.clickAndFollow(templates, R.id.rightText);
        assertEquals(templates.getString(R.string.routine_work_model_add), Harness.text(add, R.id.backText));
        // For a new template the delete button (mOneBtn) is hidden. mSrbt selects 争取完成, which is
        // sent as Type.
        assertEquals(View.GONE, add.findViewById(R.id.mOneBtn).getVisibility());
        ((EditText) add.findViewById(R.id.mTitleEt)).setText("周会纪要");
        add.findViewById(R.id.mSrbt).performClick();
        server.reply("SAVE_Performance_Template_My", Harness.ok("SAVE_Performance_Template_My"));
        add.findViewById(R.id.mTwoBtn).performClick();
        Intent reopened = Harness.awaitStarted();
        JSONObject sent = server.lastRequest("SAVE_Performance_Template_My").json();
        // A new template is sent with TemplateID 0.
        assertEquals(0, sent.getInt("TemplateID"));
        assertEquals("week", sent.getString("TemplateType"));
        assertEquals("周会纪要", sent.getString("Title"));
        assertEquals("争取完成", sent.getString("Type"));
        assertEquals(templates.getString(R.string.save_ok), Harness.latestToast());
        // Saving finishes both the editor and the template list, then starts the list again at
        // position 1, the week tab it came from.
        assertTrue(templates.isFinishing());
        assertTrue(add.isFinishing());
        assertEquals(RoutineTemplateActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(1, reopened.getIntExtra("position", -1));
    }

    @Test
    public void tappingATemplateEditsItAndDeletingItAsksFirst() throws Exception {
        FragmentActivity templates = openTemplates();
        Harness.clickItem(list(templates, "day"), 1);
        FragmentActivity edit = Harness.launch(Harness.awaitStarted());
        assertEquals(templates.getString(R.string.routine_work_model_alter), Harness.text(edit, R.id.backText));
        assertEquals("整理桌面", ((EditText) edit.findViewById(R.id.mTitleEt)).getText().toString());
        // The editor opens on template 32 with day and 争取完成 preselected, matching its entry in
        // TEMPLATES.
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.mDaybt)).isChecked());
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.mSrbt)).isChecked());
        ((EditText) edit.findViewById(R.id.mTitleEt)).setText("整理文件");
        // Switching to month changes TemplateType but keeps TemplateID 32, so the save edits the
        // existing template.
        edit.findViewById(R.id.mMonthbt).performClick();
        edit.findViewById(R.id.mTwoBtn).performClick();
        Harness.idleUntil(edit::isFinishing);
        JSONObject sent = server.lastRequest("SAVE_Performance_Template_My").json();
        assertEquals(32, sent.getInt("TemplateID"));
        assertEquals("month", sent.getString("TemplateType"));
        assertEquals("整理文件", sent.getString("Title"));

        // The list restarted after the save is launched so that its day list can be reached again.
        FragmentActivity again = Harness.launch(Harness.awaitStarted());
        Harness.idleUntil(() -> ((ViewPager) again.findViewById(R.id.vPager)).getAdapter() != null);
        Harness.clickItem(list(again, "day"), 0);
        FragmentActivity other = Harness.launch(Harness.awaitStarted());
        // Delete only opens the dialog tagged "delete". No DELETE request is sent until its submit
        // button is pressed.
        other.findViewById(R.id.mOneBtn).performClick();
        assertNull(server.lastRequest("DELETE_Performance_Template_My"));
        Harness.press(other, "delete", R.id.mSubmitBtn);
        Harness.idleUntil(other::isFinishing);
        assertEquals(31, server.lastRequest("DELETE_Performance_Template_My").json().getInt("TemplateID"));
        assertEquals(templates.getString(R.string.important_delete_ok), Harness.latestToast());
    }

    @Test
    public void anEmptyTitleIsRefusedAndARefusedSaveKeepsTheEditorOpen() {
        FragmentActivity templates = openTemplates();
        FragmentActivity add = Harness.clickAndFollow(templates, R.id.rightText);
        // Saving without a title shows growth_error_add_toast2 and sends nothing.
        add.findViewById(R.id.mTwoBtn).performClick();
        assertEquals(add.getString(R.string.growth_error_add_toast2), Harness.latestToast());
        assertNull(server.lastRequest("SAVE_Performance_Template_My"));

        // A refused save (resultcode 1) shows the server's resultdesc as the toast and keeps the
        // editor open.
        server.reply("SAVE_Performance_Template_My", "{\"command\":\"SAVE_Performance_Template_My\",\"resultcode\":1,"
                + "\"resultdesc\":\"模板已存在\"}");
        ((EditText) add.findViewById(R.id.mTitleEt)).setText("查看邮件");
        add.findViewById(R.id.mTwoBtn).performClick();
        Harness.awaitToast("模板已存在");
        assertFalse(add.isFinishing());
        // With no tab chosen before adding, the template is sent as a day template.
        assertEquals("day", server.lastRequest("SAVE_Performance_Template_My").json().optString("TemplateType"));
    }
}
