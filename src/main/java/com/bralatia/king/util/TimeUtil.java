/*
 * Turns millisecond values into display text: durations become Chinese hour, minute and second
 * strings, instants become SimpleDateFormat patterns in the default time zone, and some instants
 * become relative labels such as today, yesterday or minutes ago. The relative labels find the
 * start of today by formatting now as yyyy-MM-dd and parsing it back with string2Millis, then
 * compare against the shared oneDayMillis and oneHourMillis fields. Further helpers build picker
 * lists, weekday text and the set of months present in a JSONArray.
 */
package com.bralatia.king.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.pc.ioc.app.Ioc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * 类TimeUtil.java的实现描述：Time转换Util
 * 
 */

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	private static final long ONE_DAY = 86400000L;
	private static final String ONE_DAY_AGO = "天前";
	private static final long ONE_HOUR = 3600000L;
	private static final String ONE_HOUR_AGO = "小时前";
	private static final long ONE_MINUTE = 60000L;
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_SECOND_AGO = "秒前";
	private static final long ONE_WEEK = 604800000L;
	private static final String ONE_YEAR_AGO = "年前";

	public static final String TAG = TimeUtil.class.getSimpleName();

	/**
	 * The year below is a flat 365 days.
	 */
	public static long oneHourMillis = ONE_HOUR;
	/**
	 * Computed once at class load, so later changes to oneHourMillis do not alter oneDayMillis or
	 * oneYearMillis; the values are 86,400,000 and 31,536,000,000.
	 */
	public static long oneDayMillis = 24L * oneHourMillis;
	public static long oneYearMillis = 365L * oneDayMillis;

	/**
	 * millisToString<br>
	 * <p>
	 * 毫秒数转为"X小时X分X秒X毫秒"形式的String
	 * 
	 * @param millis
	 *            毫秒
	 * @param isWhole
	 *            为零的时、分、秒是否也输出
	 * @param isFormat
	 *            是否需要加零处理
	 * @return time
	 */
	public static String millisToString(long millis, boolean isWhole, boolean isFormat) {
		String h = "";
		String m = "";
		String s = "";
		// With isWhole, zero placeholders are preset so units that stay zero still print; without
		// it they are left out.
		if (isWhole) {
			// 整化小时
			if (isFormat) {
				h = "00小时";
			} else {
				h = "0小时";
			}
			// 整化分钟
			if (isFormat) {
				m = "00分";
			} else {
				m = "0分";
			}
			// 整化秒
			if (isFormat) {
				s = "00秒";
			} else {
				s = "0秒";
			}
		}

		long temp = millis;
		long hper = 1000L * 60 * 60;
		long mper = 1000L * 60;
		long sper = 1000L;

		// Each unit is the whole quotient of the running remainder, which is then reduced; hours
		// are not capped at 24. For 3,723,045 ms with isFormat the parts are 01小时, 02分, 03秒 and
		// 045毫秒.
		if (temp / hper > 0) {
			if (isFormat) {
				if (temp / hper < 10) {
					h = "0" + temp / hper;
				} else {
					h = temp / hper + "";
				}
			} else {
				h = temp / hper + "";
			}
			h = h + "小时";
		}
		temp = temp % hper;

		if (temp / mper > 0) {
			if (isFormat) {
				if (temp / mper < 10) {
					m = "0" + temp / mper;
				} else {
					m = temp / mper + "";
				}
			} else {
				m = temp / mper + "";
			}
			m = m + "分";
		}
		temp = temp % mper;

		if (temp / sper > 0) {
			if (isFormat) {
				if (temp / sper < 10) {
					s = "0" + temp / sper;
				} else {
					s = temp / sper + "";
				}
			} else {
				s = temp / sper + "";
			}
			s = s + "秒";
		}
		temp = temp % sper;

		// Milliseconds are always appended, even when zero, and with isFormat are padded to three
		// digits, 7 becoming 007.
		String mi = temp + "";
		if (isFormat) {
			if (temp < 100 && temp >= 10) {
				mi = "0" + temp;
			}

			if (temp < 10) {
				mi = "00" + temp;
			}
		}
		mi = mi + "毫秒";

		return h + m + s + mi;
	}

	/**
	 * millisToStringMiddle
	 * <p>
	 * 毫秒数转为"X小时X分钟X秒"形式的String
	 * 
	 * @param millis
	 * @param isWhole
	 * @param isFormat
	 * @return
	 */
	public static String millisToStringMiddle(long millis, boolean isWhole, boolean isFormat) {
		return millisToStringMiddle(millis, isWhole, isFormat, "小时", "分钟", "秒");
	}

	/**
	 * <p>
	 * 毫秒数转为使用自定义时、分、秒单位的String
	 * 
	 * @param millis
	 * @param isWhole
	 * @param isFormat
	 * @param hstr
	 * @param mistr
	 * @param sstr
	 * @return
	 */
	public static String millisToStringMiddle(long millis, boolean isWhole, boolean isFormat, String hstr, String mistr,
			String sstr) {
		// Same stepping as millisToString but with caller-supplied unit words and no milliseconds,
		// so anything under a second is dropped and, without isWhole, a value below one second
		// gives an empty string.
		String h = "";
		String m = "";
		String s = "";
		if (isWhole) {
			// 整化小时
			if (isFormat) {
				h = "00" + hstr;
			} else {
				h = "0" + hstr;
			}
			// 整化分钟
			if (isFormat) {
				m = "00" + mistr;
			} else {
				m = "0" + mistr;
			}
			// 整化秒
			if (isFormat) {
				s = "00" + sstr;
			} else {
				s = "0" + sstr;
			}
		}

		long temp = millis;
		long hper = 1000L * 60 * 60;
		long mper = 1000L * 60;
		long sper = 1000L;

		if (temp / hper > 0) {
			if (isFormat) {
				if (temp / hper < 10) {
					h = "0" + temp / hper;
				} else {
					h = temp / hper + "";
				}
			} else {
				h = temp / hper + "";
			}
			h = h + hstr;
		}
		temp = temp % hper;

		if (temp / mper > 0) {
			if (isFormat) {
				if (temp / mper < 10) {
					m = "0" + temp / mper;
				} else {
					m = temp / mper + "";
				}
			} else {
				m = temp / mper + "";
			}
			m = m + mistr;
		}
		temp = temp % mper;

		if (temp / sper > 0) {
			if (isFormat) {
				if (temp / sper < 10) {
					s = "0" + temp / sper;
				} else {
					s = temp / sper + "";
				}
			} else {
				s = temp / sper + "";
			}
			s = s + sstr;
		}

		return h + m + s;
	}

	/**
	 * String millisToStringShort<br>
	 * <p>
	 * 毫秒数转为"X小时X分钟"形式的String
	 * 
	 * @param millis
	 * @param isWhole
	 * @param isFormat
	 * @return
	 */
	public static String millisToStringShort(long millis, boolean isWhole, boolean isFormat) {
		// Keeps only hours and minutes; seconds are dropped, so without isWhole anything below a
		// minute returns an empty string, which millisToLifeString relies on.
		String h = "";
		String m = "";
		if (isWhole) {
			// 整化小时
			if (isFormat) {
				h = "00小时";
			} else {
				h = "0小时";
			}
			// 整化分钟
			if (isFormat) {
				m = "00分钟";
			} else {
				m = "0分钟";
			}
		}

		long temp = millis;
		long hper = 1000L * 60 * 60;
		long mper = 1000L * 60;

		if (temp / hper > 0) {
			if (isFormat) {
				if (temp / hper < 10) {
					h = "0" + temp / hper;
				} else {
					h = temp / hper + "";
				}
			} else {
				h = temp / hper + "";
			}
			h = h + "小时";
		}
		temp = temp % hper;

		if (temp / mper > 0) {
			if (isFormat) {
				if (temp / mper < 10) {
					m = "0" + temp / mper;
				} else {
					m = temp / mper + "";
				}
			} else {
				m = temp / mper + "";
			}
			m = m + "分钟";
		}

		return h + m;
	}

	/**
	 * String millisToStringDate<br>
	 * <p>
	 * 获得指定日期的"yyyy-MM-dd HH:mm:ss"格式String
	 * 
	 * @param millis
	 *            毫秒
	 * @return String
	 */
	public static String millisToStringDate(long millis) {
		return millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @param millis
	 * @param pattern
	 */
	public static String millisToStringDate(long millis, String pattern) {
		// A new formatter per call uses the default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(millis));
	}

	/**
	 * String millisToStringFilename<br>
	 * <p>
	 * 获取正确的文件名字
	 * 
	 * @param millis
	 *            millis
	 * @param pattern
	 *            pattern
	 * @return String 名字
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisToStringFilename(long millis, String pattern) {
		String strDate = millisToStringDate(millis, pattern);
		// Dashes, spaces and colons become underscores, so the default pattern yields text grouped
		// as yyyy_MM_dd_HH_mm_ss.
		strDate = strDate.replaceAll("[- :]", "_");
		return strDate;
	}

	/**
	 * 获取正确的文件名字
	 * 
	 * @param millis
	 *            millis
	 * @return String 名字
	 */
	public static String millisToStringFilename(long millis) {
		String strDate = millisToStringDate(millis, "yyyy-MM-dd HH:mm:ss");
		strDate = strDate.replaceAll("[- :]", "_");
		return strDate;
	}

	/**
	 * millisToLifeString<br>
	 * <p>
	 * 获得指定日期的输出String
	 * 一小时内："1分钟内"或"X分钟前"，"今天 HH:mm"，"昨天 HH:mm"，
	 * 今年："MM月dd日 HH:mm"，其他："yyyy年MM月dd日 HH:mm"
	 * 
	 * @param millis
	 *            毫秒
	 * @return String
	 */
	public static String millisToLifeString(long millis) {
		// Checks run in order and the first match returns: the past hour, today, yesterday, this
		// year, then any other date.
		long now = System.currentTimeMillis();

		String nowDate = millisToStringDate(now, "yyyy-MM-dd");
		long todaystart = string2Millis(nowDate, "yyyy-MM-dd");

		String result = "";
		// Only instants strictly in the past and at most an hour old land here; 125,000 ms ago
		// becomes "2分钟前", under a minute gives "1分钟内", and exactly one hour gives "1小时前".
		if (now - millis <= (oneHourMillis) && now - millis > 0) {
			String m = millisToStringShort(now - millis, false, false);

			if ("".equals(m)) {
				result = "1分钟内";
			} else {
				result = m + "前";
			}

			return result;
		}
		// Today spans midnight through the next midnight inclusive, so instants later today also
		// read as today.
		if (millis >= (todaystart) && millis <= (todaystart + oneDayMillis)) {
			result = "今天 " + millisToStringDate(millis, "HH:mm");
			return result;
		}
		if (millis > (todaystart - oneDayMillis) && millis < todaystart) {
			result = "昨天 " + millisToStringDate(millis, "HH:mm");
			return result;
		} else {
			// Parsing only the current year gives midnight on 1 January of this year, the cut
			// between the short and the full date formats.
			long zuoyeardate = string2Millis(millisToStringDate(now, "yyyy"), "yyyy");
			if (millis > zuoyeardate) {
				result = millisToStringDate(millis, "MM月dd日 HH:mm");
				return result;
			}

			result = millisToStringDate(millis, "yyyy年MM月dd日 HH:mm");
			return result;
		}
	}
	
	/**
	 * 根据时间差获得时间显示
	 * @param millis
	 * @return
     */
	public static String millisToLifeString2(long millis) {
		long now = System.currentTimeMillis();
		String nowDate = millisToStringDate(now, "yyyy-MM-dd");
		long todaystart = string2Millis(nowDate, "yyyy-MM-dd");

		String result = "";

		// Tomorrow and the day after use strict bounds while today includes both ends, so an
		// instant exactly at the start of the day after tomorrow matches none of the first four
		// checks and falls through to a dated format.
		if (millis > (todaystart + oneDayMillis) && millis < (todaystart + 2 * oneDayMillis)) {
			result = "明天" + millisToStringDate(millis, "HH:mm");
			return result;
		}
		if (millis > (todaystart + 2 * oneDayMillis) && millis < (todaystart + 3 * oneDayMillis)) {
			result = "后天" + millisToStringDate(millis, "HH:mm");
			return result;
		}
		if (millis >= (todaystart) && millis <= (todaystart + oneDayMillis)) {
			result = "今天 " + millisToStringDate(millis, "HH:mm");
			return result;
		}

		if (millis > (todaystart - oneDayMillis) && millis < todaystart) {
			result = "昨天 " + millisToStringDate(millis, "HH:mm");
			return result;
		} else {
			long zuoyeardate = string2Millis(millisToStringDate(now, "yyyy"), "yyyy");
			if (millis > zuoyeardate) {
				result = millisToStringDate(millis, "MM月dd日 HH:mm");
				return result;
			}

			result = millisToStringDate(millis, "yyyy年MM月dd日 HH:mm");
			return result;
		}
	}

	/**
	 * 时间格式
	 * 
	 * @param millis
	 * @return
	 */
	public static String perTimeformat(long millis) {
		// Elapsed time picks one bucket; each count is truncated and shown as at least 1, so 50
		// minutes gives "1小时前" and a future instant gives "1秒前".
		long time = System.currentTimeMillis() - millis;
		if (time < 1000L * 60) {// 小于1分钟
			long secondnum = TimeUtil.toSeconds(time);
			return (secondnum <= 0 ? 1 : secondnum) + "秒前";
		} else if (time < 1000L * 60 * 45) {// 小于45分钟
			long minutes = toMinutes(time);// 得到分钟
			return (minutes <= 0 ? 1 : minutes) + "分钟前";
		} else if (time < 1 * 24 * 60 * 60 * 1000L) {// 小于一天
			long hour = toHours(time);
			return (hour <= 0 ? 1 : hour) + "小时前";
		} else if ((1 * 24 * 60 * 60 * 1000L) <= time && time < (2 * 24 * 60 * 60 * 1000L)) {// 一天至两天之间
			return "昨天";
		} else if ((2 * 24 * 60 * 60 * 1000L) <= time && time < (30 * 24 * 60 * 60 * 1000L)) {// 两天至三十天之间
			long day = toDays(time);
			return (day <= 0 ? 1 : day) + "天前";
		} else if ((30 * 24 * 60 * 60 * 1000L) <= time && time < (28 * 24 * 60 * 60 * 1000L * 12)) {// 三十天至336天之间
			long month = toMonths(time);
			return (month <= 0 ? 1 : month) + "月前";
		} else {// 336天以上
			long year = toYears(time);
			return (year <= 0 ? 1 : year) + "年前";
		}
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Each helper truncates the previous one, so a month is 30 days and a year is 12 such months,
	 * 360 days.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}

	/**
	 * millisToLifeString3<br>
	 * <p>
	 * 获得指定日期的输出String
	 * "明天"，"后天"，今天："HH:mm"，"昨天 "，其他："MM月dd日"
	 * 
	 * @param millis
	 *            毫秒
	 * @return String
	 */
	public static String millisToLifeString3(long millis) {
		long now = System.currentTimeMillis();

		String nowDate = millisToStringDate(now, "yyyy-MM-dd");
		long todaystart = string2Millis(nowDate, "yyyy-MM-dd");

		String result = "";

		// Same day ranges as millisToLifeString2, but only today shows a time, as bare HH:mm;
		// yesterday keeps a trailing space and other dates omit the year.
		if (millis > (todaystart + oneDayMillis) && millis < (todaystart + 2 * oneDayMillis)) {
			result = "明天";
			return result;
		}
		if (millis > (todaystart + 2 * oneDayMillis) && millis < (todaystart + 3 * oneDayMillis)) {
			result = "后天";
			return result;
		}
		if (millis >= (todaystart) && millis <= (todaystart + oneDayMillis)) {
			result = millisToStringDate(millis, "HH:mm");
			return result;
		}

		if (millis > (todaystart - oneDayMillis) && millis < todaystart) {
			result = "昨天 ";
			return result;
		} else {
			result = millisToStringDate(millis, "MM月dd日");
			return result;
		}
	}

	/**
	 * long string2Millis<br>
	 * <p>
	 * 按pattern解析日期字符串为毫秒数，解析失败返回0
	 * 
	 * @param str
	 *            str
	 * @param pattern
	 *            pattern
	 * @return long
	 */
	public static long string2Millis(String str, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);

		// Zero is returned when parsing fails, which callers cannot tell apart from the epoch; the
		// error is only logged.
		long result = 0;
		try {
			result = format.parse(str).getTime();
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 获得1960-2018的年列表
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> getYearList() {
		ArrayList<String> yList = new ArrayList<String>();
		int i;
		for (i = 1960; i <= 2018; i++) {
			yList.add("" + i);
		}
		return yList;
	}

	/**
	 * 获得1,12月列表
	 * 
	 * @return
	 */
	public static ArrayList<String> getMonthList() {
		ArrayList<String> mList = new ArrayList<String>();
		int i;
		// Values up to 9 get a leading zero, giving "01" to "12".
		for (i = 1; i <= 12; i++) {
			if (i <= 9) {
				mList.add("0" + i);
			} else {
				mList.add("" + i);
			}
		}
		return mList;
	}

	/**
	 * 获得1,31天列表
	 * 
	 * @return
	 */
	public static ArrayList<String> getDayList() {
		ArrayList<String> dList = new ArrayList<String>();
		int i;
		// Always 31 entries, whatever the month.
		for (i = 1; i <= 31; i++) {
			if (i <= 9) {
				dList.add("0" + i);
			} else {
				dList.add("" + i);
			}
		}
		return dList;
	}

	/**
	 * 获得130-210的身高列表
	 * 
	 * @return
	 */
	public static ArrayList<String> getHeightList() {
		ArrayList<String> hList = new ArrayList<String>();
		int i;
		for (i = 130; i <= 210; i++) {
			hList.add("" + i);
		}
		return hList;
	}

	/**
	 * 当天0时long
	 * 
	 * @return
	 */
	public static long getTodayStartMillis() {
		return getOneDayStartMillis(System.currentTimeMillis());
	}

	/**
	 * 指定时间当天0时long
	 * 
	 * @param millis
	 * @return
	 */
	public static long getOneDayStartMillis(long millis) {
		// Midnight is found by formatting to yyyy-MM-dd and parsing back, so it is midnight in the
		// default time zone.
		String nowDate = millisToStringDate(millis, "yyyy-MM-dd");
		long todaystart = string2Millis(nowDate, "yyyy-MM-dd");
		return todaystart;
	}

	/**
	 * 当前时间 yyyyMMddHHmmss
	 * 
	 * @return
	 */
	public static String getCurrentTimeMillisString() {
		return millisToStringDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
	}

	/**
	 * 获得指定日期的Millis数
	 * 
	 * @param date
	 * @return
	 */
	public static long getMillis(Date date) {
		// setTimeZone after setTime keeps the instant, so the returned count is that of date.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return c.getTimeInMillis();
	}

	/**
	 * 年月日 星期
	 *
	 * @param date
	 *            需要转换的日期
	 * @param iFormat
	 *            0：不含年份，1：含年份
	 * @return
	 */
	public static String dateFormatWeeken(Date date, int iFormat) {
		String dateStr = "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Fields read after setTimeZone are in GMT+8, so year, month, day and weekday follow that
		// zone rather than the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR));// 获取年份
		// Calendar months are 0-based, hence the +1; numbers are not zero-padded.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取月份的日期号码
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		// Any iFormat other than 0 or 1 returns an empty string.
		switch (iFormat) {
		case 0:
			dateStr = mMonth + "月" + mDay + "日" + " 星期" + mWay;
			break;
		case 1:
			dateStr = mYear + "年" + mMonth + "月" + mDay + "日" + " 星期" + mWay;
			break;
		}
		return dateStr;
	}

	/**
	 * 获得数据中出现过的月份，按月份下标存放，未出现的为空串
	 *
	 * @return
	 */
	public static String[] getMonthList(JSONArray dates) {
		// Slot i holds the label for month i+1 once any element falls in that month; repeats just
		// set it again and months never seen stay empty.
		String[] months = { "", "", "", "", "", "", "", "", "", "", "", "" };
		try {
			int len = dates.length();
			for (int i = 0; i < len; i++) {
				// BeginDateTime must match yyyy年MM月dd日 HH时mm分; on a parse failure string2Millis
				// returns 0, so the month of the epoch in the default zone is marked.
				String month = millisToStringDate(string2Millis(dates.getJSONObject(i).getString("BeginDateTime"), "yyyy年MM月dd日 HH时mm分"), "MM");
				if (month.equals("01")) {
					months[0] = "01月";
				} else if (month.equals("02")) {
					months[1] = "02月";
				} else if (month.equals("03")) {
					months[2] = "03月";
				} else if (month.equals("04")) {
					months[3] = "04月";
				} else if (month.equals("05")) {
					months[4] = "05月";
				} else if (month.equals("06")) {
					months[5] = "06月";
				} else if (month.equals("07")) {
					months[6] = "07月";
				} else if (month.equals("08")) {
					months[7] = "08月";
				} else if (month.equals("09")) {
					months[8] = "09月";
				} else if (month.equals("10")) {
					months[9] = "10月";
				} else if (month.equals("11")) {
					months[10] = "11月";
				} else if (month.equals("12")) {
					months[11] = "12月";
				}
			}
		} catch (Exception e) {
			// A missing key or bad element stops the loop, and the months found so far are
			// returned.
			Ioc.getIoc().getLogger().e(e);
		}
		return months;
	}
}
