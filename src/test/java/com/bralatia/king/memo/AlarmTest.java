/*
 * Tests the screens that alarms open, and the AlarmService that opens them. An alarm is set either
 * by letting the agenda list load a reply, or by storing a to-do in ImportantDao and calling
 * Utils.setAlarm. goOff then starts AlarmService with the alarm's saved intent, as AlarmManager
 * would, and show opens the activity that the service started. The checks cover texts, vibration,
 * back navigation, call handling through PhoneCallReceiver.isCalling, and a plan-deadline notice
 * built from a message fetched at login. tearDown destroys the last activity shown and sets the
 * call state back to idle.
 */
package com.bralatia.king.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.bralatia.king.R;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.reciver.PhoneCallReceiver;
import com.bralatia.king.service.AlarmService;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.ui.MainActivity;
import com.bralatia.king.ui.TipsAlarmActivity;
import com.bralatia.king.ui.importantagenda.AlarmActivity;
import com.bralatia.king.ui.memorandum.MemorandumTodoListActivity;
import com.bralatia.king.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The screens the alarms open: a reminder ringing (agenda, to-do), the plan-deadline notice, and a call silencing them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * One hour in milliseconds, the lead of the "提前1小时" reminder.
     */
    static final long HOUR = 3600L * 1000;

    private BackendStandIn server;
    private Application app;
    /**
     * Start time of the reminded item, set fresh for each test.
     */
    private long begin;
    /**
     * Controller of the activity last opened by show, destroyed in tearDown; null when none is
     * open.
     */
    private ActivityController<?> shown;

    @Before
    public void setUp() {
        server = Harness.startServer();
        app = RuntimeEnvironment.getApplication();
        // The start of the current minute plus 600 minutes: at 08:15:42, begin is 18:15:00. A
        // one-hour reminder then falls at 17:15, still in the future.
        begin = (System.currentTimeMillis() / 60000 + 600) * 60000;
    }

    @After
    public void tearDown() {
        if (shown != null) {
            shown.destroy();
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        server.stop();
    }

    /** The alarm goes off: AlarmManager starts AlarmService with the alarm's intent; returns the screen it opens. */
    private Intent goOff(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Creates the service with the alarm's intent and runs onStartCommand with flags 0 and
        // start id 1, then returns the activity intent that the service started.
        Robolectric.buildService(AlarmService.class, MemoSupport.alarmIntent(alarm)).create().startCommand(0, 1);
        return MemoSupport.started();
    }

    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T show(Intent intent, Class<T> cls) {
        // setup takes the activity through create, start and resume; the controller is kept so
        // that tearDown can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shown = c;
        return c.get();
    }

    /**
     * Returns the first AlarmService alarm whose ThingID extra equals id. The null result lets
     * tests check that an alarm was cancelled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : MemoSupport.alarms()) {
            if (MemoSupport.alarmIntent(a).getIntExtra("ThingID", 0) == id) {
                return a;
            }
        }
        return null;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** A to-do with a reminder, stored and scheduled as the to-do screen does after saving it. */
    private AlarmActivity ringingToDo() {
        Harness.logIn();
        // Takes the intent that logging in started off the queue, so the checks that follow see
        // only later starts.
        Harness.nextStarted();
        new ImportantDao(app).insertImportant(55, "提交季度总结", MemoSupport.format(begin, "yyyy年MM月dd日 HH时mm分"),
                app.getString(R.string.important_on_alarm), 3);
        // Schedules alarms for the stored items, including the to-do stored above.
        Utils.setAlarm(app);
        Intent screen = goOff(alarmOf(55));
        assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
        return show(screen, AlarmActivity.class);
    }

    @Test
    public void anAgendaReminderRingsWithItsDateAndStopsWhenDismissed() throws Exception {
        server.reply("Importantthing_GET_Content", "{\"resultcode\":0,\"DataSet\":[" + AgendaTest.thing(31, "年度评审", begin, "提前1小时") + "]}");
        Harness.launch(MemoSupport.homeTile(5));
        // The list schedules the alarm after its reply arrives, so the test waits for it.
        Harness.idleUntil(() -> alarmOf(31) != null);
        // Trigger is begin minus 3,600,000 ms, the one-hour reminder.
        assertEquals(begin - HOUR, alarmOf(31).getTriggerAtMs());
        AlarmActivity ring = show(goOff(alarmOf(31)), AlarmActivity.class);
        List<String> texts = Harness.shownTexts(ring);
        assertTrue(texts.contains("重要日程"));
        assertTrue(texts.contains("年度评审"));
        // The ringing screen shows the time and the date as separate texts.
        assertTrue(texts.contains(MemoSupport.format(begin, "HH:mm")));
        assertTrue(texts.contains(MemoSupport.format(begin, "yyyy-MM-dd")));
        assertTrue(vibrating());

        // Dismissing stops the vibration, finishes the screen and cancels the item's alarm.
        ring.findViewById(R.id.mSaveBtn).performClick();
        assertFalse(vibrating());
        assertTrue(ring.isFinishing());
        assertEquals(null, alarmOf(31));
    }

    @Test
    public void aToDoReminderLeadsBackToTheToDoList() throws Exception {
        AlarmActivity ring = ringingToDo();
        assertTrue(Harness.shownTexts(ring).contains("待办事项"));
        assertTrue(Harness.shownTexts(ring).contains("提交季度总结"));
        ring.onBackPressed();
        // the latest start comes first: the to-do list over the main screen
        assertEquals(MemorandumTodoListActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertTrue(ring.isFinishing());
    }

    @Test
    public void aCallComingInStopsTheRingingAndNoneStartsDuringACall() throws Exception {
        AlarmActivity ring = ringingToDo();
        assertTrue(vibrating());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call, followed by idling the main looper, lets the screen react: the vibration
        // stops.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(vibrating());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900000000");
        // Once the call is answered, PhoneCallReceiver.isCalling is true.
        assertTrue(PhoneCallReceiver.isCalling);
        shown.destroy();
        shown = null;
        // A new screen opened with a copy of the same intent while the call lasts does not
        // vibrate.
        show(new Intent(ring.getIntent()), AlarmActivity.class);
        assertFalse(vibrating());
    }

    @Test
    public void aPlanDeadlineNoticeListsTheDueTasksAndOpensTheMainScreen() throws Exception {
        // Deadline written down to the minute; the notice alarm is expected at exactly this time.
        String off = MemoSupport.format(begin, "yyyy-MM-dd HH:mm");
        // The deadline travels in the message's parameters as Submit_Off; the flag and masterid
        // say which plan it belongs to.
        JSONObject message = new JSONObject().put("companyid", 1).put("phone", Harness.PHONE).put("configid", 11)
                .put("messageid", 71).put("messagetitle", "").put("messagecontent", "请提交本周计划")
                .put("flag", "COMMAND_SUBMIT_Performance_Master_Week_My").put("masterid", 5).put("detailid", 0)
                .put("closetime", "").put("parameters", new JSONArray().put(new JSONObject().put("Submit_Off", off)))
                .put("fromphone", "13800000000").put("fromusername", "李主管").put("fromphotourl", "")
                .put("inserttime", "2024-03-04 08:00:00").put("isread", 0);
        server.reply("GET_Message3", "{\"command\":\"GET_Message3\",\"resultcode\":0,\"messagedataset\":["
                + message + "]}");
        Harness.logIn();
        Harness.nextStarted();
        // Logging in starts other services as well, so the queue is read until AlarmService comes
        // up.
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!AlarmService.class.getName().equals(service.getComponent().getClassName()));
        // The default of true means this passes only if the extra is actually set to false.
        assertFalse(service.getBooleanExtra("isAlarm", true));
        // The service is run only after the fetched message has been stored, because it sets its
        // alarms from the stored deadlines.
        Harness.idleUntil(() -> new MessageDao(app).getMessageList(" where messageid=71") != null);
        // the service MainActivity started sets the alarms of the stored deadlines
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm notice = null;
        for (ShadowAlarmManager.ScheduledAlarm a : MemoSupport.alarms()) {
            // Only the notice alarm carries isTipsAlarm; if there were several, the last one would
            // be kept.
            if (MemoSupport.alarmIntent(a).getBooleanExtra("isTipsAlarm", false)) {
                notice = a;
            }
        }
        // The notice fires at the deadline itself, with no lead time.
        assertEquals(begin, notice.getTriggerAtMs());

        Intent screen = goOff(notice);
        assertEquals(TipsAlarmActivity.class.getName(), screen.getComponent().getClassName());
        TipsAlarmActivity tips = show(screen, TipsAlarmActivity.class);
        List<String> texts = Harness.shownTexts(tips);
        assertTrue(texts.contains("通知"));
        assertTrue(texts.contains(MemoSupport.format(begin, "HH:mm")));
        ListView tasks = tips.findViewById(R.id.mContentList);
        // One due task: the single message.
        assertEquals(1, tasks.getAdapter().getCount());
        android.view.View row = MemoSupport.row(tasks, 0);
        // The row's texts, printed as a list, hold just the message content.
        assertEquals("[请提交本周计划]", MemoSupport.texts(row).toString());
        assertTrue(vibrating());

        row.findViewById(R.id.mContent).performClick();
        // Tapping the task stops the vibration, opens the main screen and finishes the notice.
        assertFalse(vibrating());
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void aSecondTapOnTheNoticeBeforeItClosesOpensTheMainScreenOnce() throws Exception {
        String off = MemoSupport.format(begin, "yyyy-MM-dd HH:mm");
        // the screen as AlarmService starts it for a due plan deadline
        Intent screen = new Intent(app, TipsAlarmActivity.class).putExtra("ThingID", 71).putExtra("beginTime", off)
                .putExtra("datas", new String[] {"请提交本周计划##" + off + "##COMMAND_SUBMIT_Performance_Master_Week_My"});
        TipsAlarmActivity tips = show(screen, TipsAlarmActivity.class);
        android.view.View task = MemoSupport.row(tips.findViewById(R.id.mContentList), 0).findViewById(R.id.mContent);
        task.performClick();
        // The second tap comes before the screen is gone.
        task.performClick();
        assertTrue(tips.isFinishing());
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        // No second start: the main screen opened only once.
        assertEquals(null, Harness.nextStarted());
    }
}
