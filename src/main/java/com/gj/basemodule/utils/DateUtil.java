package com.gj.basemodule.utils;

import android.annotation.SuppressLint;

import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.zenlemex.core.log.Logger;

/**
 * <日期帮助类>
 */

public class DateUtil {

    private static final String LOG_TAG = "DateUtil";

    /**
     * Lengths in milliseconds; each product fits in an int before widening, since a day is
     * 86,400,000 ms. parseDateAndTime combines the hour and minute lengths with a parsed date.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final long MILLIS_PER_MINUTE = 60 * 1000;

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String PLACEHOLDER_PATTERN_E = "";
    public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String PLACEHOLDER_PATTERN_H = "";
    public static final String PLACEHOLDER_PATTERN_I = "";
    public static final String PLACEHOLDER_PATTERN_J = "";
    public static final String PLACEHOLDER_PATTERN_K = "";
    public static final String PLACEHOLDER_PATTERN_L = "";
    public static final String PLACEHOLDER_PATTERN_M = "";
    public static final String PLACEHOLDER_PATTERN_N = "";
    public static final String PLACEHOLDER_PATTERN_O = "";
    public static final String PLACEHOLDER_PATTERN_P = "";
    public static final String PLACEHOLDER_PATTERN_Q = "";
    public static final String PLACEHOLDER_PATTERN_R = "";
    public static final String PLACEHOLDER_PATTERN_S = "";
    public static final String DOT_DATE_PATTERN = "yyyy.MM.dd";

    /**
     * SimpleDateFormat keeps mutable state while formatting, so the methods here that use
     * DATE_TIME_FORMAT are synchronized and lock on the DateUtil class.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_V = new SimpleDateFormat(PLACEHOLDER_PATTERN_E, Locale.getDefault());
    public static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat(DATE_MINUTE_PATTERN, Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_Y = new SimpleDateFormat(PLACEHOLDER_PATTERN_H, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_Z = new SimpleDateFormat(PLACEHOLDER_PATTERN_I, Locale.getDefault());
    public static final SimpleDateFormat RECENT_DAY_FORMAT = new SimpleDateFormat(PLACEHOLDER_PATTERN_J, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_B = new SimpleDateFormat(PLACEHOLDER_PATTERN_K, Locale.getDefault());
    public static final SimpleDateFormat OLD_DATE_FORMAT = new SimpleDateFormat(PLACEHOLDER_PATTERN_L, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_D = new SimpleDateFormat(PLACEHOLDER_PATTERN_M, Locale.getDefault());
    public static final SimpleDateFormat PLACEHOLDER_FORMAT_E = new SimpleDateFormat(PLACEHOLDER_PATTERN_N, Locale.getDefault());
    public static final SimpleDateFormat FALLBACK_FORMAT = new SimpleDateFormat(PLACEHOLDER_PATTERN_O);
    public static final String TIME_SEPARATOR = ":";
    public static final String DECIMAL_SEPARATOR = ".";
    /**
     * Milliseconds to add to the device clock to get server time; it stays 0 until setTimeOffset
     * is called, so until then server time equals device time.
     */
    private static long timeOffset = 0;

    /**
     * 毫秒数格式化的显示类型
     */
    public static final int FORMAT_SECOND_CENTI = 0;
    /**
     * Selectors for formatDurationWithSeparator; any value outside 0 to 4 makes it return an empty
     * string.
     */
    public static final int FORMAT_MINUTE_SECOND = 1;
    public static final int FORMAT_HOUR_MINUTE = 2;
    public static final int FORMAT_DAY_HOUR = 3;
    public static final int FORMAT_HOUR_MINUTE_SECOND = 4;

    /**
     * Holds one yyyy-MM-dd formatter per thread, created lazily by getThreadDateFormat, so isToday
     * can parse without locking.
     */
    private static ThreadLocal<SimpleDateFormat> THREAD_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();

    /**
     * 获取加上服务器时间偏移后的当前时间
     */
    public static Date getServerDate() {
        // Example: with a device time of 1,000,000 ms and an offset of 5,000, the result is
        // 1,005,000 ms.
        long now = new Date().getTime() + timeOffset;
        return new Date(now);
    }

    public static Calendar getServerCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getServerDate());
        return calendar;
    }

    /**
     * 去掉服务器时间偏移，换算回本地时间
     */
    public static Date toClientDate(Date time) {
        // Inverse of getServerDate: subtracting the same offset maps a server-aligned Date back to
        // device time; time must not be null.
        long now = time.getTime() - timeOffset;
        return new Date(now);
    }

    /**
     * 按"yyyy-MM-dd HH:mm:ss"格式获取的当前时间的字符串
     */
    public static synchronized String getServerDateTimeString() {
        // Synchronized because DATE_TIME_FORMAT is shared with formatDateTime and parseDateTime.
        Date date = getServerDate();
        return DATE_TIME_FORMAT.format(date);
    }

    public static String formatMillisDefault(long millis) {
        // A long goes through Format.format(Object), which DateFormat accepts for Number values as
        // epoch milliseconds.
        return FALLBACK_FORMAT.format(millis);
    }

    /**
     * 按"yyyy-MM-dd HH:mm:ss"格式化时间
     */
    public static synchronized String formatDateTime(final Date date) {
        return DATE_TIME_FORMAT.format(date);
    }

    /**
     * 按照自定义样式
     */

    public static String formatServerDate(String pattern) {
        // A null pattern falls back to DATE_TIME_PATTERN; the new formatter built for each call is
        // not shared, and it uses the default locale because none is passed.
        Date date = getServerDate();
        String styleStr = pattern;
        if (styleStr == null) {
            styleStr = DATE_TIME_PATTERN;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(styleStr);
        return simpleDateFormat.format(date);
    }

    /**
     * @param pattern 是否传入时间格式
     */
    public static String formatDate(final Date date, String pattern) {
        // A null date yields null instead of throwing; a null pattern means DATE_TIME_PATTERN.
        if (date == null) {
            return null;
        }
        String styleStr = pattern;
        if (styleStr == null) {
            styleStr = DATE_TIME_PATTERN;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(styleStr);
        return simpleDateFormat.format(date);
    }

    /**
     * 将字符串日期装换为Date
     */
    public static synchronized Date parseDateTime(final String date) {
        Date d;
        try {
            // Text that does not match yyyy-MM-dd HH:mm:ss yields null; the stack trace is printed
            // and nothing is rethrown.
            d = DATE_TIME_FORMAT.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            d = null;
        }
        return d;
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    /**
     * 客户端服务器时间同步
     */
    public static void setTimeOffset(long timeOffset) {
        // The value must be server time minus device time in milliseconds for getServerDate to
        // match the server.
        DateUtil.timeOffset = timeOffset;
    }

    /**
     * 获取当前日期的星期几 星期日 到 星期六 --> 日到六 1到7
     */
    public static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getServerDate());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, read from server-aligned time.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayWeek;
    }

    /**
     * 获取当前周的第一天和最后一天
     */
    @SuppressLint("WrongConstant")
    public static List<Date> getCurrentWeekRange() {
        List<Date> datelist = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        // Works from device time, not getServerDate. Monday is DAY_OF_WEEK 2, so stepping back
        // dayWeek - 2 days reaches Monday, and Sunday becomes 8 so it steps back 6 days. Example:
        // Wednesday (4) moves back 2 days to Monday, and adding 6 then gives Sunday. Both Dates
        // keep the current time of day.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日是本周的最后一天
        if (dayWeek == Calendar.SUNDAY) {
            dayWeek = 8;
        }
        calendar.add(Calendar.DATE, -(dayWeek - 2));
        Date datestart = calendar.getTime();
        datelist.add(datestart);
        calendar.add(Calendar.DATE, +6);
        Date d = calendar.getTime();
        datelist.add(d);
        return datelist;
    }

    /**
     * 获取服务器当前日期若干天后的日期
     */
    public static Date getServerDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.getServerDate());
        // Calendar is lenient by default, so a DAY_OF_MONTH past the month's end rolls over: day
        // 30 plus 5 in a 31-day month becomes day 4 of the next month. Negative days move
        // backward, and the time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        return calendar.getTime();
    }

    /**
     * 通用的 获取多少天后的日期
     */
    public static Date addDays(Date start, int days) {
        // Same day arithmetic as getServerDateAfterDays, but from the given start, which must not
        // be null.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        return calendar.getTime();
    }

    /**
     * 将字符串转成日期的长整型
     */
    public static long parseToMillis(String str, SimpleDateFormat format) {

        // Null or empty input and any parse failure both return 0.
        if (StringUtils.isNullOrEmpty(str)) {
            return 0;
        }

        try {
            Date date = format.parse(str);
            return date.getTime();
        } catch (Exception e) {
            Logger.info(LOG_TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * 将日期的长整型转成日期字符串
     */
    public static String formatMillis(long millis, SimpleDateFormat format) {

        try {
            // Any exception from format is logged and becomes an empty string.
            return format.format(new Date(millis));
        } catch (Exception e) {
            Logger.info(LOG_TAG, e.getMessage());
            return "";
        }
    }

    /**
     * 按指定格式创建SimpleDateFormat
     */
    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * 将 日期和时间的字符串转成 日期的长整型
     */
    public static long parseDateAndTime(String date, String time) {

        if (StringUtils.isNullOrEmpty(date) || StringUtils.isNullOrEmpty(time)) {
            return 0;
        }

        try {
            // time is an integer of the form HHmm: 930 gives 9 * 3,600,000 + 30 * 60,000 =
            // 34,200,000 ms, added to midnight of the yyyy-MM-dd date. A non-numeric time throws
            // NumberFormatException, which is logged and yields 0. An unparsable date adds 0
            // through parseToMillis.
            int t = Integer.valueOf(time);
            return (t / 100) * MILLIS_PER_HOUR + (t % 100) * MILLIS_PER_MINUTE + parseToMillis(date, DATE_FORMAT);
        } catch (Exception e) {
            Logger.info(LOG_TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * 日期对应的字符串
     */
    public static String getMonthDayString(long millis, boolean isIncludeMonth, boolean isIncludeDay) {
        // Calendar.MONTH is 0-based, so 1 is added. Each included part is padded to two digits and
        // the parts are joined with no separator. For day 5 of month 3 this gives 0305 with both
        // flags, 03 or 05 with one, and an empty string with neither. The default time zone
        // applies.
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);

        String month = "";
        if (isIncludeMonth) {
            if ((c.get(Calendar.MONTH) + 1) < 10) {
                month = "0" + (c.get(Calendar.MONTH) + 1);
            } else {
                month = "" + (c.get(Calendar.MONTH) + 1);
            }
        }

        String day = "";
        if (isIncludeDay) {
            if (c.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "0" + c.get(Calendar.DAY_OF_MONTH);
            } else {
                day = "" + c.get(Calendar.DAY_OF_MONTH);
            }
        }

        return sb.append(month).append(day).toString();
    }

    /**
     * @param ms：将毫秒数换算成x天x时x分x秒x毫秒 tag 间隔符
     */
    public static String formatDurationWithSeparator(long ms, int type, String tag) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Each unit is taken from what remains after removing the larger ones. Example: 90,061,230
        // ms gives 1 day, 1 hour, 1 minute, 1 second and 230 ms, and dividing by 10 gives 23
        // hundredths.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = (ms - day * dd - hour * hh - minute * mi - second * ss - 0) / 10;

        // Values under 10 get a leading zero and larger ones are left as they are, so 123 days
        // prints as 123.
        String strDay = day < 10 ? "0" + day : "" + day; // 天
        String strHour = hour < 10 ? "0" + hour : "" + hour;// 时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分
        String strSecond = second < 10 ? "0" + second : "" + second;// 秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;// 百分之一秒
        String strResult = "";
        // With tag ":" and the values above, FORMAT_HOUR_MINUTE_SECOND gives 01:01:01 and
        // FORMAT_SECOND_CENTI gives 01:23. Hours only count within a day, so the day count shows
        // only with FORMAT_DAY_HOUR.
        switch (type) {
            case FORMAT_SECOND_CENTI: // 秒-百分之一秒
                strResult = strSecond + tag + strMilliSecond;
                break;
            case FORMAT_MINUTE_SECOND: // 分-秒
                strResult = strMinute + tag + strSecond;
                break;
            case FORMAT_HOUR_MINUTE: // 时-分
                strResult = strHour + tag + strMinute;
                break;
            case FORMAT_DAY_HOUR: // 天-时
                strResult = strDay + tag + strHour;
                break;
            case FORMAT_HOUR_MINUTE_SECOND: // 时-分-秒
                strResult = strHour + tag + strMinute + tag + strSecond;
                break;
            default:
                strResult = "";
                break;
        }
        return strResult;
    }

    /**
     * @param ms：将毫秒数换算成x天x时x分x秒x毫秒，不带间隔符
     */
    public static String formatDuration(long ms, int type) {
        // Same fields joined with no separator; for example, FORMAT_MINUTE_SECOND on 61,000 ms
        // gives 0101.
        return formatDurationWithSeparator(ms, type, "");
    }

    public static String getRelativeTime(long time) {
        // time is in epoch seconds and is compared with the device clock in seconds, not
        // getServerDate. Under 60 s, including future times, the result is the fixed "just now"
        // text. Under an hour it is whole minutes as a bare number, for example 2 for 150 s, and
        // under a day it is whole hours. Times three or more days old are formatted with
        // OLD_DATE_FORMAT.
        long current = new Date().getTime() / 1000;
        long l = current - time;
        if (l < 60) {
            return "刚刚";
        } else if (l >= 60 && l < 3600) {
            return (int) l / 60 + "";
        } else if (l >= 3600 && l < 86400) {
            return ((int) l / 3600) + "";
        } else if (l >= 86400 && l < 172800) {
            Date date = new Date(time * 1000);
            String s = RECENT_DAY_FORMAT.format(date);
            return "";
        } else if (l >= 172800 && l < 259200) {
            Date date = new Date(time * 1000);
            String s = RECENT_DAY_FORMAT.format(date);
            return "";
        } else {
            return OLD_DATE_FORMAT.format(new Date(time * 1000));
        }
    }

    //判断两个日期在一年中的天数是否相差一天
    public static boolean isAdjacentDay(Date yesday, Date today) {
        // Only DAY_OF_YEAR is compared and the year is ignored; the absolute difference makes
        // argument order irrelevant, so day 40 and day 41 give true.
        Calendar targetCal = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        targetCal.setTime(yesday);
        todayCal.setTime(today);

        int dayofyear = todayCal.get(Calendar.DAY_OF_YEAR) - targetCal.get(Calendar.DAY_OF_YEAR);
        dayofyear = Math.abs(dayofyear);
        return dayofyear == 1;
    }

    /**
     * 判断两个日期的年月日是否相同
     */
    public static boolean isSameDay(Date targetDate, Date todayDate) {

        // Either null gives false. Year, month and day of month are compared in the default time
        // zone, so the time of day and the argument order do not matter.
        if (targetDate == null || todayDate == null) {
            return false;
        }
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(todayDate);

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(targetDate);

        return (targetCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR))
                && (targetCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH))
                && (targetCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatSeconds(long time, SimpleDateFormat format) {
        // time is epoch seconds and is scaled to milliseconds before formatting with the caller's
        // format, so 1 becomes 1000 ms.
        long beginSeconds = time * 1000;
        Date startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(beginSeconds);
        startDate.setTime(beginSeconds);

        return format.format(cal.getTime());
    }

    public static int getCurrentYear() {
        // Reads device time, not getServerDate.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year;
    }

    /**
     * 将秒数转换成天数向上取整
     */
    public static int secondsToDaysCeil(long time) {
        // Dividing by a double keeps the fraction so that ceil rounds up: 86,401 s gives 2 days,
        // 86,400 gives 1 and 0 gives 0.
        return (int) Math.ceil(time / 86400.0);
    }

    /**
     * 根据月份和时间判断星座
     */
    public static int getConstellation(int month, int day) {
        int res = 0; //星座历

        // month is 1-based. The bands cover every day number in months 1 to 12, so res stays 0
        // only for a month outside that range. Example: month 1, day 20 is Aquarius and day 19 is
        // Capricorn, because the first branch needs a day greater than 19.
        if ((month == 1 && day > 19) || (month == 2 && day < 19))
            res = R.string.setting_account_aquarius;//水瓶
        else if ((month == 2 && day > 18) || (month == 3 && day < 21))
            res = R.string.setting_account_pisces;//双鱼
        else if ((month == 3 && day > 20) || (month == 4 && day < 20))
            res = R.string.setting_account_aries;//白羊
        else if ((month == 4 && day > 19) || (month == 5 && day < 21))
            res = R.string.setting_account_taurus;//金牛
        else if ((month == 5 && day > 20) || (month == 6 && day < 22))
            res = R.string.setting_account_gemini;//双子
        else if ((month == 6 && day > 21) || (month == 7 && day < 23))
            res = R.string.setting_account_cancer;//巨蟹
        else if ((month == 7 && day > 22) || (month == 8 && day < 23))
            res = R.string.setting_account_leo;//狮子
        else if ((month == 8 && day > 22) || (month == 9 && day < 23))
            res = R.string.setting_account_virgo;//处女
        else if ((month == 9 && day > 22) || (month == 10 && day < 24))
            res = R.string.setting_account_libra;//天秤
        else if ((month == 10 && day > 23) || (month == 11 && day < 23))
            res = R.string.setting_account_scorpio;//天蝎
        else if ((month == 11 && day > 22) || (month == 12 && day < 22))
            res = R.string.setting_account_sagittarius;//射手
        else if ((month == 12 && day > 21) || (month == 1 && day < 20))
            res = R.string.setting_account_capricorn;//魔羯
        return res;
    }


    /**
     * 传入日期是否为今天。
     *
     * @param date 日期
     * @return 如果可以转成Date，且跟今天日期一致，则为true，否则false
     */
    public static boolean isToday(String date) throws ParseException {
        // Compares with device time, not getServerDate. The string is parsed by the per-thread
        // yyyy-MM-dd formatter, and a parse failure propagates as ParseException. The same YEAR
        // and DAY_OF_YEAR means the same calendar day.
        Calendar target = Calendar.getInstance();
        target.setTime(new Date(System.currentTimeMillis()));
        Calendar today = Calendar.getInstance();
        today.setTime(getThreadDateFormat().parse(date));
        if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR) == 0) {
            return true;
        }

        return false;
    }

    /**
     * 每个线程的simpleDataFormat只需要初始化一次
     */
    public static SimpleDateFormat getThreadDateFormat() {
        // get() returns null the first time on each thread, so each thread builds its own
        // formatter once and reuses it afterwards.
        if (null == THREAD_DATE_FORMAT.get()) {
            THREAD_DATE_FORMAT.set(new SimpleDateFormat(DATE_PATTERN, Locale.CHINA));
        }

        return THREAD_DATE_FORMAT.get();
    }


    /**
     * 获取N年前年末的毫秒数
     */
    public static long getEndOfYearMillis(int intervalYear) {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int endYear = yearNow - intervalYear;

        // Clearing leaves only the fields set below, which puts the date at 1 January of endYear.
        // Rolling DAY_OF_YEAR back by one wraps within the year without changing YEAR, so it lands
        // on 31 December at 23:59:59.999. An interval of 1 gives the last millisecond of the
        // previous year in the default time zone.
        cal.clear();
        cal.set(Calendar.YEAR, endYear);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        cal.roll(Calendar.DAY_OF_YEAR, -1);

        return cal.getTimeInMillis();
    }

    /**
     * The same as {@link #getEndOfYearMillis(int)}, under the name the profile screens use.
     */
    public static long getEndOfYear(int intervalYear) {
        return getEndOfYearMillis(intervalYear);
    }

    /**
     * The same as {@link #getConstellation(int, int)}: the string id of the sign.
     */
    public static int getZodiacSign(int month, int day) {
        return getConstellation(month, day);
    }

    /**
     * 求当前日期与指定日期的年差
     *
     * @param date 生日
     * @return 年差，指定日期晚于当前时间时返回0
     */

    public static int getAge(Date date) {
        try {
            // Age is the difference of the YEAR fields alone, read from device time, so a birth
            // date in December of last year gives 1 in January. A future date gives 0, and any
            // exception is caught and also gives 0.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());// 当前时间

            Calendar born = Calendar.getInstance();
            born.setTime(date);
            if (born.after(now)) {
                return 0;
            }
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return age;
        } catch (Exception e) {
            return 0;
        }
    }
}
