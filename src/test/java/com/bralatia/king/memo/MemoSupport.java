package com.bralatia.king.memo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatia.king.R;
import com.bralatia.king.service.AlarmService;
import com.bralatia.king.testing.Harness;
import com.bralatia.king.widget.NumberPicker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Test support for the memorandum, agenda and alarm screens: the home grid, lists, dialogs, toasts. */
final class MemoSupport {
    private MemoSupport() {
    }

    /** Logs in and clicks a tile of the home grid; returns the intent the app started. */
    static Intent homeTile(int position) {
        Activity main = Harness.logIn();
        AdapterView<?> grid = main.findViewById(R.id.mFragGv);
        Harness.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        clickItem(grid, position);
        return started();
    }

    /** Waits until the app starts an activity; returns its intent. */
    static Intent started() {
        final Intent[] next = new Intent[1];
        Harness.idleUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    /** The row view of a list position, as the adapter binds it. */
    static View row(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, (ViewGroup) list);
    }

    /** Clicks an item of an adapter view as a user's tap does. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        list.performItemClick(row(list, position), position, a.getItemId(position));
    }

    /** Waits for the adapter of a list to hold the given number of rows. */
    static void awaitRows(AdapterView<?> list, int rows) {
        Harness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Clicks the row with this text in the latest shown list dialog (DialogUtils.createListCommond). */
    static void pickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (TextView tv : textViews(root)) {
            if (text.equals(String.valueOf(tv.getText()))) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Presses the submit button of a confirmation dialog (Confirm_FD) shown under the given tag. */
    static void confirm(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fd = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        fd.getDialog().findViewById(R.id.mSubmitBtn).performClick();
    }

    /** The texts of the TextViews under a view. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView tv : textViews(root)) {
            out.add(String.valueOf(tv.getText()));
        }
        return out;
    }

    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of the latest toast, also of the app's custom-view toasts; null if none. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            List<TextView> tvs = textViews(t.getView());
            return tvs.isEmpty() ? null : String.valueOf(tvs.get(tvs.size() - 1).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        Harness.idleUntil(() -> text.equals(toast()));
    }

    /** The rich editor's page has loaded, as the WebView reports it: the commands given before it run. */
    static void pageLoaded(WebView editor) {
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/");
    }

    /** The editor's page reports its content, as its script does after an edit. */
    static void pageReports(WebView editor, String html) throws Exception {
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditorBridge");
        Method m = bridge.getClass().getMethod("onTextChange", String.class);
        m.setAccessible(true);
        m.invoke(bridge, html);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the app ran in a WebView. */
    static String lastScript(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /**
     * Picks a date and time in the shown Alarm_Choose_Day_FD: moves its day picker by the given days (a tap on the
     * picker's next/previous value), then confirms. Returns the time the app was given, to the minute.
     */
    static long pickDayAhead(FragmentActivity activity, String tag, int days) {
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fd = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        NumberPicker day = fd.getDialog().findViewById(R.id.monthAndDay);
        ViewGroup column = (ViewGroup) day.getChildAt(0);
        for (int i = 0; i < Math.abs(days); i++) {
            column.getChildAt(days > 0 ? 2 : 0).performClick();
        }
        // the hour and minute pickers show the time the screen started with
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, days);
        expected.set(Calendar.HOUR_OF_DAY, ((NumberPicker) fd.getDialog().findViewById(R.id.minutes)).getValue());
        expected.set(Calendar.MINUTE, ((NumberPicker) fd.getDialog().findViewById(R.id.second)).getValue());
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        fd.getDialog().findViewById(R.id.mFirstBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return expected.getTimeInMillis();
    }

    /** Formats a time as the app does (default locale). */
    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** The alarms the app has set with the AlarmManager to start AlarmService (the reminders). */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (i != null && i.getComponent() != null && AlarmService.class.getName().equals(i.getComponent().getClassName())) {
                out.add(a);
            }
        }
        return out;
    }

    /** The intent an alarm delivers to AlarmService when it goes off. */
    static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Hands a screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
