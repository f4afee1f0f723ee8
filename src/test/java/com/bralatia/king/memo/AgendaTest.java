package com.bralatia.king.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.importantagenda.ImportantDateListActivity;
import com.bralatia.king.ui.importantagenda.ImportantDayAlarmSetActivity;
import com.bralatia.king.ui.importantagenda.ImportantSearchDateListActivity;
import com.bralatia.king.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Important agenda ("重要日程", home tile 5): the list, adding, editing, deleting, searching, and their alarms. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Pattern of BeginDateTime in the canned list replies, down to the minute; AlarmTest uses the
     * same pattern when storing a to-do.
     */
    static final String FORMAT = "yyyy年MM月dd日 HH时mm分";

    private BackendStandIn server;
    /**
     * Start time of the coming item, set fresh for each test.
     */
    private long ahead;
    /**
     * Start time of the past item, forty days before now.
     */
    private long past;

    @Before
    public void setUp() {
        server = Harness.startServer();
        // Integer division drops the seconds and milliseconds, so a value written down to the
        // minute matches exactly when read back: 12:34:56.789 becomes 12:34:00.000. This is why
        // the trigger times can be compared with ==.
        long now = System.currentTimeMillis() / 60000 * 60000;
        ahead = now + 10 * DAY;
        past = now - 40 * DAY;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one JSON item of a list reply. The title and alarm text go between quotes as they
     * are, so the values passed in here hold no quote characters.
     */
    static String thing(int id, String title, long begin, String alarm) {
        return "{\"ThingID\":" + id + ",\"Title\":\"" + title + "\",\"BeginDateTime\":\"" + MemoSupport.format(begin, FORMAT)
                + "\",\"AlarmClock\":\"" + alarm + "\",\"Type\":1}";
    }

    private String agenda() {
        // The coming item (31) comes first, then the past one (30); resultcode 0 is the success
        // answer.
        return "{\"resultcode\":0,\"DataSet\":[" + thing(31, "年度评审", ahead, "提前1小时") + "," + thing(30, "客户拜访", past, "不提醒") + "]}";
    }

    /** The agenda rows shown, in order. */
    private static List<View> rows(ViewGroup listLayout) {
        // The list layout holds one child per month, and each month's mItemListLayout holds that
        // month's rows; the rows are flattened in order of display.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            ViewGroup month = listLayout.getChildAt(i).findViewById(R.id.mItemListLayout);
            for (int k = 0; k < month.getChildCount(); k++) {
                out.add(month.getChildAt(k));
            }
        }
        return out;
    }

    private static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** Waits until the screen's guard against repeated taps (Utils.checkViolenceClicker) takes the next tap. */
    private static void pause() {
        // The moment is recorded now, and the looper is idled until Utils.checkViolenceClicker no
        // longer rejects a tap at that time.
        long lastTap = System.currentTimeMillis();
        Harness.idleUntil(() -> !Utils.checkViolenceClicker(lastTap));
    }

    private ImportantDateListActivity openList() {
        // The reply must be in place before the tile is tapped, because the list requests its
        // content when it opens.
        server.reply("Importantthing_GET_Content", agenda());
        Intent tile = MemoSupport.homeTile(5);
        assertEquals(ImportantDateListActivity.class.getName(), tile.getComponent().getClassName());
        ImportantDateListActivity list = Harness.launch(tile);
        ViewGroup layout = list.findViewById(R.id.importantListLayout);
        // The rows are built after the reply arrives, so the test waits for both of them.
        Harness.idleUntil(() -> rows(layout).size() == 2);
        return list;
    }

    @Test
    public void homeTileListsTheAgendaByMonthAndSetsTheAlarmsOfComingDates() throws Exception {
        ImportantDateListActivity list = openList();
        JSONObject sent = server.lastRequest("Importantthing_GET_Content").json();
        assertEquals("", sent.getString("Search"));
        assertEquals(1, sent.getInt("Type"));
        // A first load sends an empty search and an empty LastDate, with Type 1.
        assertEquals("", sent.getString("LastDate"));
        View coming = row(list, "年度评审");
        assertEquals(MemoSupport.format(ahead, "MM月"), text(coming, R.id.mMonth));
        // The coming item with a reminder shows the clock icon.
        assertEquals(View.VISIBLE, coming.findViewById(R.id.clockIcon).getVisibility());
        View gone = row(list, "客户拜访");
        assertEquals(MemoSupport.format(past, "MM月"), text(gone, R.id.mMonth));
        // The past item's text is drawn in the grey_light colour.
        assertEquals(list.getResources().getColor(R.color.grey_light), ((TextView) gone.findViewById(R.id.mContent)).getCurrentTextColor());

        // Only the coming item gets an alarm.
        Harness.idleUntil(() -> MemoSupport.alarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = MemoSupport.alarms().get(0);
        // The trigger is the start minus one hour, for the "提前1小时" reminder: 3,600,000 ms before
        // ahead.
        assertEquals(ahead - 3600 * 1000, alarm.getTriggerAtMs());
        assertEquals("年度评审", MemoSupport.alarmIntent(alarm).getStringExtra("content"));
    }

    private View row(ImportantDateListActivity list, String title) {
        for (View r : rows(list.findViewById(R.id.importantListLayout))) {
            if (title.equals(text(r, R.id.mContent))) {
                return r;
            }
        }
        // Fails with the missing title, so a list that loaded the wrong items says which row it
        // lacked.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void addingADateSendsItsTimeAndReminderAndSetsItsAlarm() throws Exception {
        ImportantDateListActivity list = openList();
        list.findViewById(R.id.mAddTv).performClick();
        // The start intent is kept because returnResult needs it at the end to hand the result
        // back.
        Intent started = MemoSupport.started();
        ImportantDayAlarmSetActivity add = Harness.launch(started);
        assertEquals("新增重要日程", text(add.getWindow().getDecorView(), R.id.backText));
        ((EditText) add.findViewById(R.id.mContentEt)).setText("合同续签");
        add.findViewById(R.id.beginTimeLayout).performClick();
        // Moves the day picker three days ahead and confirms; the returned time combines those
        // three days with the hour and minute that the pickers show.
        long begin = MemoSupport.pickDayAhead(add, "date", 3);
        assertEquals(MemoSupport.format(begin, "yyyy年MM月dd日 EE HH:mm"), text(add.getWindow().getDecorView(), R.id.mBeginTimeEt));
        // Without this wait the next tap would come too soon and be dropped.
        pause();
        add.findViewById(R.id.alarmTimeLayout).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.mdialogLv);
        // Position 3 of the reminder dialog is the "提前15分钟" choice, as the next assertion checks.
        MemoSupport.clickItem(choices, 3);
        assertEquals("提前15分钟", text(add.getWindow().getDecorView(), R.id.mAlarmEt));

        server.reply("Importantthing_SAVE_Content", "{\"resultcode\":0,\"ThingID\":77}");
        // The list that loads after saving is the usual reply with item 77 placed first, spliced
        // in just after the DataSet's opening bracket.
        server.reply("Importantthing_GET_Content", agenda().replace("\"DataSet\":[", "\"DataSet\":[" + thing(77, "合同续签", begin, "提前15分钟") + ","));
        pause();
        add.findViewById(R.id.mTwoBtn).performClick();
        MemoSupport.awaitToast("保存成功");
        JSONObject sent = server.lastRequest("Importantthing_SAVE_Content").json();
        // A new item is sent with ThingID 0; the id 77 comes back in the save reply.
        assertEquals(0, sent.getInt("ThingID"));
        assertEquals(1, sent.getInt("Type"));
        assertEquals("合同续签", sent.getString("Title"));
        // The save request uses "yyyy-MM-dd HH:mm", which differs from the FORMAT of the list
        // replies.
        assertEquals(MemoSupport.format(begin, "yyyy-MM-dd HH:mm"), sent.getString("BeginDateTime"));
        assertEquals("提前15分钟", sent.getString("AlarmClock"));
        boolean set = false;
        // The coming item's alarm is also scheduled, so every alarm is checked, and the test
        // passes if any one of them fires 900,000 ms (15 minutes) before begin and carries ThingID
        // 77.
        for (ShadowAlarmManager.ScheduledAlarm a : MemoSupport.alarms()) {
            set |= a.getTriggerAtMs() == begin - 15 * 60 * 1000 && MemoSupport.alarmIntent(a).getIntExtra("ThingID", 0) == 77;
        }
        assertTrue(set);

        // Delivers the add screen's result to the list as for a screen started for a result; the
        // list then shows three rows.
        MemoSupport.returnResult(add, list, started);
        Harness.idleUntil(() -> rows(list.findViewById(R.id.importantListLayout)).size() == 3);
    }

    @Test
    public void aDateNeedsItsTextAndTime() throws Exception {
        ImportantDateListActivity list = openList();
        list.findViewById(R.id.mAddTv).performClick();
        ImportantDayAlarmSetActivity add = Harness.launch(MemoSupport.started());
        ((EditText) add.findViewById(R.id.mContentEt)).setText("没有时间");
        add.findViewById(R.id.mTwoBtn).performClick();
        assertEquals(add.getString(R.string.suggestion_not_null), MemoSupport.toast());
        // A null last request means that no save was sent.
        assertEquals(null, server.lastRequest("Importantthing_SAVE_Content"));
    }

    @Test
    public void aTappedDateOpensForEditingAndIsDeletedWithItsAlarm() throws Exception {
        ImportantDateListActivity list = openList();
        // The test waits for the alarm first, so that its removal can be seen after the delete.
        Harness.idleUntil(() -> MemoSupport.alarms().size() == 1);
        row(list, "年度评审").findViewById(R.id.mItemLayout).performClick();
        ImportantDayAlarmSetActivity edit = Harness.launch(MemoSupport.started());
        List<String> shown = Harness.shownTexts(edit);
        assertTrue(shown.contains("修改重要日程"));
        assertTrue(shown.contains("年度评审"));
        assertTrue(shown.contains(MemoSupport.format(ahead, "yyyy年MM月dd日 EE HH:mm")));
        assertTrue(shown.contains("提前1小时"));

        // The first delete is answered with resultcode 1: the screen shows the resultdesc as a
        // toast and stays open.
        server.reply("Importantthing_DELETE_Content", "{\"resultcode\":1,\"resultdesc\":\"日程已过期\"}");
        edit.findViewById(R.id.mOneBtn).performClick();
        MemoSupport.confirm(edit, "delete");
        MemoSupport.awaitToast("日程已过期");
        assertFalse(edit.isFinishing());

        server.reply("Importantthing_DELETE_Content", "{\"resultcode\":0}");
        pause();
        edit.findViewById(R.id.mOneBtn).performClick();
        MemoSupport.confirm(edit, "delete");
        MemoSupport.awaitToast("删除成功");
        // The delete names the item that was tapped, id 31.
        assertEquals(31, server.lastRequest("Importantthing_DELETE_Content").json().getInt("ThingID"));
        assertTrue(edit.isFinishing());
        // After a successful delete, the item's alarm is gone.
        assertEquals(0, MemoSupport.alarms().size());
    }

    @Test
    public void confirmingTheTimeUntouchedKeepsTheDatesTimeAndBackLeavesWithoutAsking() throws Exception {
        ImportantDateListActivity list = openList();
        row(list, "年度评审").findViewById(R.id.mItemLayout).performClick();
        ImportantDayAlarmSetActivity edit = Harness.launch(MemoSupport.started());
        edit.findViewById(R.id.beginTimeLayout).performClick();
        // Zero days: the dialog is confirmed without a change. Its returned time is not used,
        // because the field must keep the item's own start time.
        MemoSupport.pickDayAhead(edit, "date", 0);
        assertEquals(MemoSupport.format(ahead, "yyyy年MM月dd日 EE HH:mm"), text(edit.getWindow().getDecorView(), R.id.mBeginTimeEt));
        pause();
        edit.findViewById(R.id.mReturnTv).performClick();
        // Back finishes the screen at once, without a confirmation dialog.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void searchSendsTheKeywordAndAnEmptyOneIsRefused() throws Exception {
        ImportantDateListActivity list = openList();
        list.findViewById(R.id.mSearch).performClick();
        ImportantSearchDateListActivity search = Harness.launch(MemoSupport.started());
        // The request count taken here shows below that an empty search sent nothing.
        int before = server.requests().size();
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals(search.getString(R.string.growth_error_search_hint), MemoSupport.toast());
        assertEquals(before, server.requests().size());

        server.reply("Importantthing_GET_Content", "{\"resultcode\":0,\"DataSet\":[" + thing(31, "年度评审", ahead, "提前1小时") + "]}");
        ((EditText) search.findViewById(R.id.keyword)).setText("评审");
        search.findViewById(R.id.searchBtn).performClick();
        ViewGroup layout = search.findViewById(R.id.importantListLayout);
        Harness.idleUntil(() -> rows(layout).size() == 1);
        // The keyword is sent as Search.
        assertEquals("评审", server.lastRequest("Importantthing_GET_Content").json().getString("Search"));
        assertEquals("年度评审", text(rows(layout).get(0), R.id.mContent));
    }
}
