package com.bralatia.king.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.bralatia.king.R;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.dao.TipsAlarmIDDao;
import com.bralatia.king.reciver.AlarmNotifyReceiver;
import com.bralatia.king.service.AlarmService;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared static helpers: date arithmetic and formatting, JSON, alarms, device and text helpers.
 * <p>
 * Weeks run Monday to Sunday. Dates are formatted and parsed in the device time zone with Chinese
 * names for weekdays and the am/pm marker ("星期一", "上午").
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Two clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL = 1000L;

    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    /** Repeat interval of the keep-alive alarm set by setRestartApp. */
    private static final long RESTART_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    /** Begin times of the local reminders, as ImportantDao stores them and AlarmActivity reads them. */
    private static final String IMPORTANT_TIME_FORMAT = "yyyy年MM月dd日 HH时mm分";
    /** Begin time handed to TipsAlarmActivity. */
    private static final String TIPS_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /** Messages whose submit or summary deadline gets a tip alarm. */
    private static final String[] TIPS_FLAGS = {
            "COMMAND_SUBMIT_Performance_Master_Week_My",
            "COMMAND_SUMMARY_Performance_Master_Week_My",
            "COMMAND_SUBMIT_Performance_Master_Month_My",
            "COMMAND_SUMMARY_Performance_Master_Month_My"};

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    // ------------------------------------------------------------------ dates

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * Parses value with pattern. Returns null when value is null or does not parse.
     */
    public static Date getDate(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            return format(pattern).parse(value);
        } catch (ParseException e) {
            LogUtil.e(TAG, "getDate: \"" + value + "\" is not " + pattern);
            return null;
        }
    }

    public static String getDayWithFormat(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static String getDayWithFormat(long millis, String pattern) {
        return getDayWithFormat(new Date(millis), pattern);
    }

    /** Four-digit year, e.g. "2017". */
    public static String getYear(Date date) {
        return getDayWithFormat(date, "yyyy");
    }

    public static String getYear(long millis) {
        return getYear(new Date(millis));
    }

    /** Two-digit month, "01" to "12". */
    public static String getMonth(Date date) {
        return getDayWithFormat(date, "MM");
    }

    public static String getMonth(long millis) {
        return getMonth(new Date(millis));
    }

    /** Two-digit day of the month, "01" to "31". */
    public static String getDay(Date date) {
        return getDayWithFormat(date, "dd");
    }

    public static String getDay(long millis) {
        return getDay(new Date(millis));
    }

    /** Two-digit hour of the day, "00" to "23". */
    public static String getHour(Date date) {
        return getDayWithFormat(date, "HH");
    }

    public static String getHour(long millis) {
        return getHour(new Date(millis));
    }

    /** Two-digit minute, "00" to "59". */
    public static String getMinute(Date date) {
        return getDayWithFormat(date, "mm");
    }

    public static String getMinute(long millis) {
        return getMinute(new Date(millis));
    }

    /** Month without a leading zero, "1" to "12". */
    public static String getSingleMonth(Date date) {
        return getDayWithFormat(date, "M");
    }

    /** Day of the month without a leading zero, "1" to "31". */
    public static String getSingleDay(Date date) {
        return getDayWithFormat(date, "d");
    }

    /** Chinese weekday name, "星期一" to "星期日". */
    public static String getWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The Monday-to-Sunday week holding date, as "MM月dd日-MM月dd日".
     */
    public static String convertWeekByDate(Date date) {
        List<Date> week = dateToWeek(date);
        return getDayWithFormat(week.get(0), "MM月dd日") + "-" + getDayWithFormat(week.get(6), "MM月dd日");
    }

    /**
     * The seven days of the week holding date, Monday first and Sunday last, each at the time of
     * day of date.
     */
    public static List<Date> dateToWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK is 1 for Sunday to 7 for Saturday; Sunday is the last day of its week.
        int fromMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -fromMonday);
        List<Date> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static List<Date> dateToWeek(long millis) {
        return dateToWeek(new Date(millis));
    }

    /** date moved by the given number of weeks (negative goes back). */
    public static Date getWeekDate(Date date, int weeks) {
        return intervalDay(date, weeks * 7);
    }

    public static Date getWeekDate(long millis, int weeks) {
        return getWeekDate(new Date(millis), weeks);
    }

    /**
     * Week of the month holding date, weeks starting on Monday: the 1st is in week 1 and each
     * Monday after it starts the next week.
     */
    public static int getWeekOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(1);
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_MONTH);
    }

    /** The day before date. */
    public static Date getLastDate(Date date) {
        return intervalDay(date, -1);
    }

    /** date moved by the given number of days. */
    public static Date intervalDay(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /** date moved by the given number of months; the 31st becomes the last day of a shorter month. */
    public static Date intervalMonth(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    /** date moved by the given number of years; 29 February becomes 28 February in other years. */
    public static Date intervalYear(Date date, int years) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, years);
        return cal.getTime();
    }

    /** Number of days of the month; month runs from 1 to 12. */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares two dates given as text in pattern: 1 when the first is later, -1 when it is
     * earlier, 0 when they are equal or either does not parse.
     */
    public static int compareDate(String first, String second, String pattern) {
        Date d1 = getDate(first, pattern);
        Date d2 = getDate(second, pattern);
        if (d1 == null || d2 == null) {
            return 0;
        }
        if (d1.getTime() > d2.getTime()) {
            return 1;
        } else if (d1.getTime() < d2.getTime()) {
            return -1;
        }
        return 0;
    }

    /**
     * Milliseconds from start to end (end minus start), both given as text in pattern; 0 when
     * either does not parse.
     */
    public static long dateDiff(String start, String end, String pattern) {
        Date d1 = getDate(start, pattern);
        Date d2 = getDate(end, pattern);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d2.getTime() - d1.getTime();
    }

    /**
     * True when a click now comes less than a second after lastClick, the time of the last
     * accepted click. A lastClick of 0 or less means there was none.
     */
    public static boolean checkViolenceClicker(long lastClick) {
        if (lastClick <= 0) {
            return false;
        }
        long gap = System.currentTimeMillis() - lastClick;
        return gap >= 0 && gap < CLICK_INTERVAL;
    }

    // ------------------------------------------------------------------ JSON and maps

    /**
     * Gson parse of json into type (a Class or a TypeToken type).
     */
    public static <T> T jsonToBean(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /** The map as a JSON object text. */
    public static String mapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * The first key whose value equals value, or "" when there is none.
     */
    public static String getKeyByValue(HashMap<String, Integer> map, int value) {
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() != null && entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return "";
    }

    /** The strings in their first order, each once. */
    public static ArrayList<String> deleteRepeat(ArrayList<String> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    // ------------------------------------------------------------------ session

    /**
     * Marks the stored session of userName as logged out and forgets its session id, so the next
     * start goes to the login screen.
     */
    public static void removeDataFromTsession(String userName) {
        try {
            Tsession session = App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "=", userName));
            if (session != null) {
                session.setIsLogining(0);
                session.setSessionid("");
                App.mDbUtils.update(session, WhereBuilder.b("userName", "=", userName));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "removeDataFromTsession: " + e);
        }
    }

    // ------------------------------------------------------------------ alarms

    private static int pendingFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /** The PendingIntent that starts AlarmService for alarm id; null with FLAG_NO_CREATE and none set. */
    private static PendingIntent alarmIntent(Context context, int id, Intent intent, int flags) {
        return PendingIntent.getService(context, id, intent, pendingFlags(flags));
    }

    private static void schedule(Context context, long triggerAt, PendingIntent pi) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            }
        } catch (SecurityException e) {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
    }

    /**
     * Cancels the alarm set under id by setAlarm (a reminder's ThingID) or setTipsAlarm.
     */
    public static void cancelAlarm(Context context, int id) {
        PendingIntent pi = alarmIntent(context, id, new Intent(context, AlarmService.class), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.cancel(pi);
            }
            pi.cancel();
        }
    }

    /**
     * Sets one alarm for every local reminder of the current user (ImportantDao) whose alarm time
     * is still ahead: at that time AlarmService opens AlarmActivity with the reminder's content,
     * ThingID, begin time and type. A reminder set to no alarm has its alarm cancelled.
     */
    public static void setAlarm(Context context) {
        ImportantDao dao = null;
        try {
            dao = new ImportantDao(context);
            JSONArray array = dao.getAllContentArray();
            String noAlarm = context.getString(R.string.important_no_alarm);
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject info = array.getJSONObject(i);
                int id = info.getInt("ThingID");
                String alarmClock = info.optString("AlarmClock");
                Date begin = getDate(info.optString("BeginDateTime"), IMPORTANT_TIME_FORMAT);
                if (begin == null) {
                    begin = getDate(info.optString("BeginDateTime"), TIPS_TIME_FORMAT);
                }
                if (begin == null || noAlarm.equals(alarmClock)) {
                    cancelAlarm(context, id);
                    continue;
                }
                long triggerAt = getAlarmTiqian(context, alarmClock, begin.getTime());
                if (triggerAt <= now) {
                    continue;
                }
                Intent intent = new Intent(context, AlarmService.class);
                intent.putExtra("isAlarm", true);
                intent.putExtra("isTipsAlarm", false);
                intent.putExtra("content", info.optString("Title"));
                intent.putExtra("ThingID", id);
                intent.putExtra("beginTime", getDayWithFormat(begin, IMPORTANT_TIME_FORMAT));
                intent.putExtra("type", info.optInt("Type"));
                schedule(context, triggerAt, alarmIntent(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setAlarm: " + e);
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }

    /**
     * Sets the tip alarms for the stored week and month submit/summary messages of the current
     * user: one alarm per deadline still ahead (the message's Submit_Off or Summary_Off, as
     * "yyyy-MM-dd HH:mm"), listing every message due at that minute as "content##deadline##flag".
     * The alarms set before are cancelled first; their ids are kept in TipsAlarmIDDao.
     */
    public static void setTipsAlarm(Context context) {
        TipsAlarmIDDao idDao = null;
        MessageDao messageDao = null;
        try {
            idDao = new TipsAlarmIDDao(context);
            Cursor cursor = idDao.getIds();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cancelAlarm(context, cursor.getInt(cursor.getColumnIndex("mid")));
                }
                cursor.close();
            }
            idDao.clearID();

            messageDao = new MessageDao(context);
            List<TMessageInfo> messages = messageDao.getMessageList("");
            if (messages == null) {
                return;
            }
            List<String> tipsFlags = Arrays.asList(TIPS_FLAGS);
            long now = System.currentTimeMillis();
            Map<String, List<String>> byTime = new LinkedHashMap<>();
            for (TMessageInfo info : messages) {
                if (!tipsFlags.contains(info.getFlag())
                        || App.mUserName != null && !App.mUserName.equals(info.getUsername())) {
                    continue;
                }
                String off = info.getFlag().contains("SUBMIT") ? info.getSubmit_Off() : info.getSummary_Off();
                Date time = getDate(off, TIPS_TIME_FORMAT);
                if (time == null || time.getTime() <= now) {
                    continue;
                }
                String key = getDayWithFormat(time, TIPS_TIME_FORMAT);
                List<String> list = byTime.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byTime.put(key, list);
                }
                list.add(info.getMessage_content() + "##" + off + "##" + info.getFlag());
            }
            for (Map.Entry<String, List<String>> entry : byTime.entrySet()) {
                long triggerAt = getDate(entry.getKey(), TIPS_TIME_FORMAT).getTime();
                // Negative ids, one per minute, keep clear of the reminders' ThingIDs.
                int id = (int) -(triggerAt / MINUTE);
                Intent intent = new Intent(context, AlarmService.class);
                intent.putExtra("isAlarm", true);
                intent.putExtra("isTipsAlarm", true);
                intent.putExtra("datas", entry.getValue().toArray(new String[entry.getValue().size()]));
                intent.putExtra("ThingID", id);
                intent.putExtra("beginTime", entry.getKey());
                schedule(context, triggerAt, alarmIntent(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                idDao.insertID(id);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setTipsAlarm: " + e);
        } finally {
            if (idDao != null) {
                idDao.close();
            }
            if (messageDao != null) {
                messageDao.close();
            }
        }
    }

    /**
     * Sets a repeating alarm that wakes AlarmNotifyReceiver every half hour, which starts the
     * daemon and alarm services again.
     */
    public static void setRestartApp() {
        Context context = App.getContext();
        if (context == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent(context, AlarmNotifyReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RESTART_INTERVAL, RESTART_INTERVAL, pi);
    }

    /**
     * Alarm time of a reminder beginning at begin, for the alarm choice alarmClock: "提前N分钟",
     * "提前N小时", "提前N天", "提前N周" (N in digits or 一..十, 半 for a half) ring that much
     * earlier; any other choice rings at begin.
     */
    public static long getAlarmTiqian(Context context, String alarmClock, long begin) {
        if (alarmClock == null || alarmClock.equals(context.getString(R.string.important_no_alarm))) {
            return begin;
        }
        long unit;
        if (alarmClock.contains("分")) {
            unit = MINUTE;
        } else if (alarmClock.contains("小时") || alarmClock.contains("钟头")) {
            unit = HOUR;
        } else if (alarmClock.contains("天") || alarmClock.contains("日")) {
            unit = DAY;
        } else if (alarmClock.contains("周") || alarmClock.contains("星期")) {
            unit = 7 * DAY;
        } else {
            return begin;
        }
        double amount;
        Matcher m = Pattern.compile("\\d+").matcher(alarmClock);
        if (m.find()) {
            amount = Integer.parseInt(m.group());
        } else if (alarmClock.contains("半")) {
            amount = 0.5;
        } else {
            amount = chineseNumber(alarmClock);
        }
        return begin - (long) (amount * unit);
    }

    /** Value of the first Chinese number from 一 to 九十九 in text, 1 when there is none. */
    private static int chineseNumber(String text) {
        int value = 0;
        int digit = -1;
        boolean found = false;
        for (char c : text.toCharArray()) {
            int d = "零一二三四五六七八九".indexOf(c);
            if (c == '两') {
                d = 2;
            }
            if (d >= 0) {
                digit = d;
                found = true;
            } else if (c == '十') {
                value += (digit <= 0 ? 1 : digit) * 10;
                digit = 0;
                found = true;
            } else if (found) {
                break;
            }
        }
        value += Math.max(digit, 0);
        return value > 0 ? value : 1;
    }

    /** The alarm sounds, in the order of R.array.alarm_sound. */
    public static int[] getAlarmIDs() {
        return new int[]{R.raw.dila, R.raw.fade_in, R.raw.spring};
    }

    /**
     * Sound of the current user's alarm choice (Tuser.Config_AlarmClockMusic, one of
     * R.array.alarm_sound), or -1 when there is none, which makes the alarm vibrate.
     */
    public static int getAlarmMusicID() {
        try {
            Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            if (user == null || user.getConfig_AlarmClockMusic() == null) {
                return -1;
            }
            String[] names = App.getContext().getResources().getStringArray(R.array.alarm_sound);
            int[] ids = getAlarmIDs();
            for (int i = 0; i < names.length && i < ids.length; i++) {
                if (names[i].equals(user.getConfig_AlarmClockMusic())) {
                    return ids[i];
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmMusicID: " + e);
        }
        return -1;
    }

    // ------------------------------------------------------------------ device

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    /** Hides the soft keyboard of the activity's focused view (a dialog's field included). */
    public static void hideSoftInputWindowInDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the soft keyboard opened for view. */
    public static void hideSoftInputWindowInView(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True on the Honeycomb tablets whose status and navigation bars are one combined bar. */
    public static boolean hasCombBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's versionCode, 0 when unknown. */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's versionName, "" when unknown. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode as text. */
    public static String getVersionCode(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    /** Short description of the phone for the server's UserAgent field. */
    public static String getPhoneMsg(Context context) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL
                + "; " + context.getPackageName() + " " + getAppVersionName(context);
    }

    /** True when a network connection is up. */
    public static boolean isNetworkUseful() {
        Context context = App.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the app is in the foreground, i.e. one of its activities is what the user sees. */
    public static boolean isTopActivity(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Puts text on the clipboard. */
    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Deletes everything inside dir, sub folders included; dir itself stays. */
    public static void deleteFileBydir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFileBydir(file);
            }
            file.delete();
        }
    }

    // ------------------------------------------------------------------ text

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * True when text holds a character that a password may not: anything but the ASCII letters
     * and digits.
     */
    public static boolean hasIllegalWord(String text) {
        return text != null && !text.matches("[A-Za-z0-9]*");
    }

    /** The text of an HTML fragment: scripts, styles and tags removed, common entities decoded. */
    public static String Html2Text(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*>.*?</style>", "")
                .replaceAll("(?s)<[^>]*>", "");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return text.trim();
    }

    /** A number written in Chinese, e.g. 3 → "三", 10 → "十", 21 → "二十一", 105 → "一百零五". */
    public static String NumberChangeChines(int number) {
        if (number < 0) {
            return "负" + NumberChangeChines(-number);
        }
        if (number < 10) {
            return CHINESE_DIGITS[number];
        }
        if (number < 20) {
            return "十" + (number % 10 == 0 ? "" : CHINESE_DIGITS[number % 10]);
        }
        String[] units = {"", "十", "百", "千"};
        if (number >= 10000) {
            int high = number / 10000;
            int low = number % 10000;
            return NumberChangeChines(high) + "万" + (low == 0 ? "" : (low < 1000 ? "零" : "") + NumberChangeChines(low));
        }
        StringBuilder sb = new StringBuilder();
        String digits = String.valueOf(number);
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(CHINESE_DIGITS[d]).append(units[unit]);
            }
        }
        return sb.toString();
    }

    /** text with every occurrence of target removed. */
    public static String StringReplace(String text, String target) {
        if (text == null || target == null || target.isEmpty()) {
            return text;
        }
        return text.replace(target, "");
    }
}
