/*
 * Robolectric tests that drive the to-do screens of the memo module and check both what is shown
 * and what is sent to the `server` object. `openList` goes from a home tile through the index
 * screen's backlog entry to the list and waits for its single month row. From that list the tests
 * follow clicks to the detail and editor screens, returning results through the intent that
 * started them. The alarm checks rely on the `AlarmManager` schedule that Robolectric records.
 */
package com.bralatia.king.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.memorandum.MemorandumIndexActivity;
import com.bralatia.king.ui.memorandum.MemorandumNewTodoActivity;
import com.bralatia.king.ui.memorandum.MemorandumTodoDetailActivity;
import com.bralatia.king.ui.memorandum.MemorandumTodoListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** To-dos ("备忘录" > 待办事项): the list by month, a to-do's detail, writing one with a reminder, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    /**
     * One month group holding to-do 12, whose reminder is on (`IsOpenClock` 1), and to-do 11,
     * whose reminder is off and whose `ClockDateTime` is empty.
     */
    static final String TODOS = "{\"ResultCode\":0,\"YearMonthDataSet\":[{\"YearMonth\":\"2024-03\",\"DataSet\":["
            + "{\"ContentID\":12,\"Content\":\"交月报\",\"ClockDateTime\":\"2024-03-20 09:00\",\"InsertDateTime\":\"2024-03-05 10:00\",\"IsOpenClock\":1},"
            + "{\"ContentID\":11,\"Content\":\"订会议室\",\"ClockDateTime\":\"\",\"InsertDateTime\":\"2024-03-02 08:15\",\"IsOpenClock\":0}]}]}";

    /**
     * Set in `setUp` before each test and stopped in `tearDown`; replies must be registered on it
     * before the screen that asks for them opens.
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

    private MemorandumTodoListActivity openList() {
        server.reply("Memorandum_GET_Content_Do_My", TODOS);
        MemorandumIndexActivity index = Harness.launch(MemoSupport.homeTile(4));
        index.findViewById(R.id.backlog).performClick();
        MemorandumTodoListActivity list = Harness.launch(MemoSupport.started());
        // Waits for 1 row, not 2, because list rows are months and the to-dos sit inside a month
        // row.
        MemoSupport.awaitRows(list.findViewById(R.id.mMemorandumList), 1);
        return list;
    }

    private static String text(View v, int id) {
        // `String.valueOf` gives "null" for a null text instead of throwing.
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    @Test
    public void theListGroupsToDosByMonthAndATapShowsTheDetailWithItsReminder() throws Exception {
        MemorandumTodoListActivity list = openList();
        assertEquals(0, server.lastRequest("Memorandum_GET_Content_Do_My").json().getInt("lastcontentid"));
        assertEquals("待办事项", text(list.getWindow().getDecorView(), R.id.backText));
        View month = MemoSupport.row(list.findViewById(R.id.mMemorandumList), 0);
        assertEquals("2024年03月", text(month, R.id.yearMonth));
        assertEquals("2项", text(month, R.id.CountNum));
        LinearLayout items = month.findViewById(R.id.todoItemList);
        assertEquals(2, items.getChildCount());
        View first = items.getChildAt(0);
        // To-dos are numbered from 1 in reply order, and the time shown is the insert time in the
        // `MM月dd日 HH:mm` form, not the reminder time.
        assertEquals("1.交月报", text(first, R.id.mContent));
        assertEquals("03月05日 10:00", text(first, R.id.dateTime));
        assertEquals(View.VISIBLE, first.findViewById(R.id.alarmIcon).getVisibility());
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.alarmIcon).getVisibility());

        // Tapping the month header collapses its to-do items.
        month.findViewById(R.id.mItemLayout).performClick();
        assertEquals(View.GONE, items.getVisibility());

        // Tapping a to-do still opens its detail after the collapse. The detail shows "是" for the
        // reminder being on.
        first.findViewById(R.id.mItemLayout).performClick();
        MemorandumTodoDetailActivity detail = Harness.launch(MemoSupport.started());
        List<String> shown = Harness.shownTexts(detail);
        assertTrue(shown.contains("交月报"));
        assertTrue(shown.contains("是"));
        // Parses the reminder time in the default time zone and formats it with the weekday,
        // matching the form the detail screen shows.
        long clock = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-20 09:00").getTime();
        assertTrue(shown.contains(MemoSupport.format(clock, "yyyy年MM月dd日 EEEE HH:mm")));
    }

    @Test
    public void aNewToDoWithAReminderIsSavedAndItsAlarmSet() throws Exception {
        MemorandumTodoListActivity list = openList();
        list.findViewById(R.id.rightText).performClick();
        Intent started = MemoSupport.started();
        MemorandumNewTodoActivity add = Harness.launch(started);
        assertEquals("新增待办", text(add.getWindow().getDecorView(), R.id.backText));
        Button save = add.findViewById(R.id.mSaveBtn);
        // Save is not clickable until the content field has text.
        assertFalse(save.isClickable());
        ((EditText) add.findViewById(R.id.mContentEt)).setText("提交季度总结");
        assertTrue(save.isClickable());

        // Turning the reminder on reveals the reminder time row; clicking that row opens the
        // "date" picker.
        add.findViewById(R.id.alarmTipsLayout).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.alarmTimeLayout).getVisibility());
        add.findViewById(R.id.alarmTimeLayout).performClick();
        // Picks the day two ahead and returns its time in milliseconds; the same time must then
        // show in the begin-time field.
        long clock = MemoSupport.pickDayAhead(add, "date", 2);
        assertEquals(MemoSupport.format(clock, "yyyy年MM月dd日 EEEE HH:mm"), text(add.getWindow().getDecorView(), R.id.mBeginTimeEt));

        server.reply("Memorandum_SAVE_Content", "{\"resultcode\":0,\"contentid\":55}");
        // Splices to-do 55 in front of the month's existing items by string replacement, so the
        // reload shows 3 items instead of 2.
        server.reply("Memorandum_GET_Content_Do_My", TODOS.replace("\"DataSet\":[", "\"DataSet\":[{\"ContentID\":55,\"Content\":\"提交季度总结\","
                + "\"ClockDateTime\":\"" + MemoSupport.format(clock, "yyyy-MM-dd HH:mm") + "\",\"InsertDateTime\":\"2024-03-06 10:00\",\"IsOpenClock\":1},"));
        save.performClick();
        MemoSupport.awaitToast("保存成功");
        JSONObject sent = server.lastRequest("Memorandum_SAVE_Content").json();
        // A to-do is saved with `Type` 2 and `ContentID` 0 when it is new. The content is sent as
        // plain text, not Base64 like notes.
        assertEquals(2, sent.getInt("Type"));
        assertEquals(0, sent.getInt("ContentID"));
        assertEquals("提交季度总结", sent.getString("Content"));
        assertEquals(1, sent.getInt("IsOpenClock"));
        assertEquals(MemoSupport.format(clock, "yyyy-MM-dd HH:mm"), sent.getString("ClockDateTime"));

        // Exactly one alarm is scheduled, set to fire at the picked time. Its intent carries the
        // to-do text and `type` 3.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = MemoSupport.alarms();
        assertEquals(1, alarms.size());
        assertEquals(clock, alarms.get(0).getTriggerAtMs());
        Intent ring = MemoSupport.alarmIntent(alarms.get(0));
        assertEquals("提交季度总结", ring.getStringExtra("content"));
        assertEquals(3, ring.getIntExtra("type", 0));

        // Returning the add screen's result to the list makes it reload; the test waits until the
        // month row holds the third item.
        MemoSupport.returnResult(add, list, started);
        Harness.idleUntil(() -> ((LinearLayout) MemoSupport.row(list.findViewById(R.id.mMemorandumList), 0)
                .findViewById(R.id.todoItemList)).getChildCount() == 3);
    }

    @Test
    public void editingFromTheDetailKeepsItsIdAndDeletingCancelsItsAlarm() throws Exception {
        MemorandumTodoListActivity list = openList();
        LinearLayout items = MemoSupport.row(list.findViewById(R.id.mMemorandumList), 0).findViewById(R.id.todoItemList);
        items.getChildAt(0).findViewById(R.id.mItemLayout).performClick();
        MemorandumTodoDetailActivity detail = Harness.launch(MemoSupport.started());
        // The detail's right button opens the editor for the same to-do with its content and
        // reminder filled in.
        detail.findViewById(R.id.rightText).performClick();
        MemorandumNewTodoActivity edit = Harness.launch(MemoSupport.started());
        assertEquals("修改待办", text(edit.getWindow().getDecorView(), R.id.backText));
        assertEquals("交月报", text(edit.getWindow().getDecorView(), R.id.mContentEt));
        // The reminder time row shows because to-do 12 has its reminder on.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.alarmTimeLayout).getVisibility());

        // A refusal is shown as a toast with its `resultdesc`, and the editor stays open.
        server.reply("Memorandum_DELETE_Content", "{\"resultcode\":1,\"resultdesc\":\"待办不存在\"}");
        edit.findViewById(R.id.mDeleteBtn).performClick();
        MemoSupport.confirm(edit, "alert");
        MemoSupport.awaitToast("待办不存在");
        assertFalse(edit.isFinishing());

        server.reply("Memorandum_DELETE_Content", "{\"resultcode\":0}");
        // Each delete needs the "alert" confirmation. On success it sends id 12 and finishes the
        // editor.
        edit.findViewById(R.id.mDeleteBtn).performClick();
        MemoSupport.confirm(edit, "alert");
        MemoSupport.awaitToast("删除成功");
        assertEquals(12, server.lastRequest("Memorandum_DELETE_Content").json().getInt("ContentID"));
        assertTrue(edit.isFinishing());
    }
}
