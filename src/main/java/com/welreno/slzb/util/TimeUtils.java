/*
 * Converts between Date objects, millisecond counts and several date-string layouts, and tests
 * parsed dates against the current day, week, month and year. Most string helpers parse their
 * input through one of three per-thread SimpleDateFormat instances (date-only through
 * getDateFormat or dateFormater2, date-time through dateFormater) and then re-format the result
 * with a fresh pattern. Parse failures are printed and turned into a fallback such as false, an
 * empty string, null, zero, a fixed month label or today's weekday, while converToDate lets the
 * exception through. Each check reads the clock and default-zone Calendar afresh on every call.
 */
package com.welreno.slzb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作工具类
 *
 */
public class TimeUtils {
    // 定义时间单位
    public final static int UNIT_MSEC = 1;
    /**
     * Each unit constant is its length in milliseconds, so milliseconds2Unit divides by it
     * directly; a day is a fixed 86,400,000 ms with no daylight-saving adjustment.
     */
    public final static int UNIT_SEC = 1000;
    public final static int UNIT_MIN = 60000;
    public final static int UNIT_HOUR = 3600000;
    public final static int UNIT_DAY = 86400000;

    /**
     * 获取两个日期之间的间隔
     *
     * @param date1 第一个日期
     * @param date2 第二个日期
     * @param unit  时间单位（本类中定义的时间单位常量）
     * @return long型的间隔数，计算结果是 (date2 - date1) 的绝对值
     */
    public static long getIntervalTime(Date date1, Date date2, int unit) {
        // The difference is made absolute in milliseconds2Unit, so swapping date1 and date2 gives
        // the same result; a null date fails with NullPointerException in date2Milliseconds.
        long time1 = date2Milliseconds(date1);
        long time2 = date2Milliseconds(date2);
        return milliseconds2Unit(time2 - time1, unit);
    }

    /**
     * 根据指定单位将毫秒数转换为相应的单位数值
     *
     * @param msec 毫秒数
     * @param unit 时间单位（本类中定义的时间单位常量）
     * @return 时间单位数值
     */
    private static long milliseconds2Unit(long msec, int unit) {
        // Only the five UNIT_ constants are accepted; any other divisor yields -1, which callers
        // must tell apart from a real count, since real intervals come out as zero or more.
        if (unit != UNIT_MSEC && unit != UNIT_SEC && unit != UNIT_MIN
                && unit != UNIT_HOUR && unit != UNIT_DAY) {
            return -1L;
        }
        // Integer division truncates: 5,400,000 ms (90 minutes) with UNIT_HOUR gives 1, not 1.5 or
        // 2.
        return Math.abs(msec) / unit;
    }


    /**
     * 把Date对象转换成毫秒数
     *
     * @param date 日期
     * @return long类型的毫秒数
     */
    public static long date2Milliseconds(Date date) {
        return date.getTime();
    }

    /**
     * 判断传入的时间是否在今年
     */
    public static boolean IsCurrentYear(String datatime) {
        // The input is parsed as yyyy-MM-dd and DateFormat.parse(String) ignores trailing text, so
        // a time part is not read; a parse failure is printed and reported as false.
        Date now = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar timeCalendar = Calendar.getInstance();
        Date newtime = null;
        try {
            newtime = TimeUtils.getDateFormat().parse(datatime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newtime != null) {
            timeCalendar.setTime(newtime);
            // Only the YEAR fields are compared, so Dec 31 and the following Jan 1 count as
            // different years although one day apart.
            if ((timeCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR)) == 0) {

                return true;
            }
        }


        return false;
    }


    /**
     * 判断传入的时间是否在本月
     */
    public static boolean IsCurrentMonth(String datatime) {
        Date now = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar timeCalendar = Calendar.getInstance();
        Date newtime = null;
        try {
            newtime = TimeUtils.getDateFormat().parse(datatime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newtime != null) {
            timeCalendar.setTime(newtime);
            // Both YEAR and MONTH must match; MONTH alone would treat the same month of last year
            // as the current month.
            if (((timeCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR)) == 0) &&
                    ((timeCalendar.get(Calendar.MONTH) - nowCalendar.get(Calendar.MONTH)) == 0)) {

                return true;
            }
        }


        return false;
    }

    /**
     * 判断传入的时间是否在本周（周一至下周日之间）
     */
    public static boolean IsCurrentWeek(String datatime) {
        // The week window is rebuilt from the current moment on every call, using the
        // default-locale Calendar.
        Calendar cal = Calendar.getInstance();
        // The time of day is cleared, so both bounds fall at midnight. Which
        // Monday is chosen depends on the Calendar's first-day-of-week setting.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date begin_data = cal.getTime();
        // Moving to Sunday and then one week forward gives the end bound: with a Sunday-first week
        // this lands six days after the Monday, with a Monday-first week thirteen days after it.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        Date end_data = cal.getTime();

        Calendar timeCalendar = Calendar.getInstance();
        Date newtime = null;
        try {
            newtime = TimeUtils.getDateFormat().parse(datatime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newtime != null) {
            timeCalendar.setTime(newtime);
            // Both bounds are inclusive; parsed dates sit at midnight and end_data is a Sunday
            // midnight, so a date equal to that Sunday counts as inside the week.
            if (((newtime.getTime() - begin_data.getTime()) >= 0) &&
                    ((end_data.getTime() - newtime.getTime()) >= 0)) {

                return true;
            }
        }


        return false;
    }

    /**
     * 返回传入日期是周几。
     */
    public static String getWeek(String date) {
        String weeknum = ""; // 记录几
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so the label for today is
            // returned rather than an empty string.
            calendar.setTime(dateFormater2.get()
                    .parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar numbers DAY_OF_WEEK from 1 (Sunday) to 7 (Saturday), so exactly one branch
        // appends a label; for example 2024-01-01 gives 2 and 周一.
        if (calendar.get(calendar.DAY_OF_WEEK) == 1) {
            weeknum = weeknum + "周日";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 2) {
            weeknum = weeknum + "周一";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 3) {
            weeknum = weeknum + "周二";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 4) {
            weeknum = weeknum + "周三";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 5) {
            weeknum = weeknum + "周四";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 6) {
            weeknum = weeknum + "周五";
        }
        if (calendar.get(calendar.DAY_OF_WEEK) == 7) {
            weeknum = weeknum + "周六";
        }
        return weeknum;
    }


    /**
     * Re-formats a yyyy-MM-dd string as MM-dd, e.g. 2024-03-05 becomes 03-05; any exception gives
     * an empty string.
     */
    public static String getMonthAndDay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        try {
            return sdf.format(getDateFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as getMonthAndDay with a slash: 2024-03-05 becomes 03/05.
     */
    public static String getMonthAndDay2(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        try {
            return sdf.format(getDateFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Formats the first day of the current month as MM/dd, e.g. 03/01 during March.
     */
    public static String getFirstDayOfMonth() {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat(
                "MM/dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        time = sdf.format(c.getTime());
        return time;
    }

    public static String getLastDayOfMonth() {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat(
                "MM/dd");
        Calendar c = Calendar.getInstance();
        // getActualMaximum follows the real month length, so February yields 02/29 in a leap year
        // and 02/28 otherwise.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        time = sdf.format(c.getTime());
        return time;
    }

    /**
     * Needs the full yyyy-MM-dd HH:mm:ss form and keeps hours and minutes: 2024-03-05 14:07:30
     * gives 14:07, while a date-only string fails to parse and returns empty.
     */
    public static String getTimeAndSecond(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            return sdf.format(dateFormater.get().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 2024-03-05 becomes 2024/03/05; any failure returns an empty string.
     */
    public static String getDateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            return sdf.format(getDateFormat().parse(time));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds one month and prints only the month, so 2024-12-10 gives 01月; a day past the next
     * month's end is clamped, e.g. 2024-01-31 moves to Feb 29 and gives 02月.
     */
    public static String getNextMonth(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月");
            Calendar c = Calendar.getInstance();
            c.setTime(getDateFormat().parse(time));
            c.add(Calendar.MONTH, 1);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, which yields this fixed label; other exceptions are
        // not caught in this method and propagate.
        return "12月";
    }

    /**
     * Same one-month step applied to the current date, so a call made in December gives 01月.
     */
    public static String getNextMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MONTH, 1);
        return sdf.format(c.getTime());
    }

    /**
     * Keeps only the month of a yyyy-MM-dd string: 2024-03-05 gives 03月; any failure returns
     * empty.
     */
    public static String getMonth(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月");
        try {
            return sdf.format(getDateFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 2024-03-05 gives 2024年; any failure returns empty.
     */
    public static String getYear(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
        try {
            return sdf.format(getDateFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 2024-03-05 gives 2024年03月; any failure returns empty.
     */
    public static String getYearAndMonth(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        try {
            return sdf.format(getDateFormat().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * SimpleDateFormat holds mutable parse state, so each thread lazily gets its own instance
     * through initialValue; it uses the default locale, unlike getDateFormat's Locale.CHINA.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Parses yyyy-MM-dd into a Date at local midnight; any failure returns null, so callers must
     * check for null.
     */
    public static Date getData(String time) {
        try {
            return dateFormater2.get().parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both YEAR and DAY_OF_YEAR must match now; DAY_OF_YEAR alone would also accept the same date
     * in another year.
     */
    public static boolean IsToday(String datetime) {
        Date now = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        Calendar timeCalendar = Calendar.getInstance();
        Date newtime = null;
        try {
            newtime = TimeUtils.getDateFormat().parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newtime != null) {
            timeCalendar.setTime(newtime);
            if ((timeCalendar.get(Calendar.YEAR)
                    - nowCalendar.get(Calendar.YEAR)) == 0
                    && (timeCalendar.get(Calendar.DAY_OF_YEAR)
                    - nowCalendar.get(Calendar.DAY_OF_YEAR)) == 0) {

                return true;
            }
        }


        return false;
    }

    public static boolean IsYesterday(String datetime) {
        Date now = new Date(System.currentTimeMillis());
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        // 退回一天，跨年时也能正确比较
        nowCalendar.add(Calendar.DAY_OF_YEAR, -1);
        Calendar timeCalendar = Calendar.getInstance();
        Date newtime = null;
        try {
            newtime = TimeUtils.getDateFormat().parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newtime != null) {
            timeCalendar.setTime(newtime);
            // Example: on 2025-01-01 the shifted calendar is 2024-12-31, year 2024 and day 366, so
            // an input of 2024-12-31 matches.
            if ((timeCalendar.get(Calendar.YEAR)
                    - nowCalendar.get(Calendar.YEAR)) == 0
                    && (timeCalendar.get(Calendar.DAY_OF_YEAR)
                    - nowCalendar.get(Calendar.DAY_OF_YEAR)) == 0) {

                return true;
            }
        }


        return false;
    }

    /**
     * Unlike the other parsers this one lets the ParseException reach the caller; input must be
     * yyyy-MM-dd HH:mm:ss.
     */
    public static Date converToDate(String strDate) throws Exception {
        return dateFormater.get().parse(strDate);
    }

    /**
     * Filled on first use by getDateFormat rather than through initialValue; each thread keeps its
     * own yyyy-MM-dd instance.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * Returns the calling thread's shared instance, so a caller that changes its pattern, time
     * zone or leniency changes it for every later call on that thread.
     */
    public static SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Per-thread yyyy-MM-dd HH:mm:ss parser shared by getTimeAndSecond, converToDate and
     * stringToDateToString.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为 yyyy.MM.dd
     */
    public static String stringToDateToString(String time) {
        // Example: 2024-03-05 14:07:30 becomes 2024.03.05; input without a time part fails to
        // parse and returns empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            return sdf.format(dateFormater.get().parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回传入时间距当前时间剩余的毫秒数，已过去则返回0
     */
    public static long getSubtractTime(String upDateStr) {
        // Builds its own formatter on each call instead of using dateFormater, with the same
        // yyyy-MM-dd HH:mm:ss layout.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = new Date();
            Date beforereadDate = df.parse(upDateStr);
            // A target 90 seconds ahead returns 90000; a past or equal time returns 0, and so does
            // a parse failure, so 0 alone does not show which case happened.
            if(curDate.getTime()<beforereadDate.getTime()){
                return beforereadDate.getTime() - curDate.getTime();
            }else {
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Signed date1 minus date2 in milliseconds, negative when date1 is earlier, unlike
     * getIntervalTime, which takes the absolute value.
     */
    public static long getSubtractTime(Date date1,Date date2){
        long time=0;
        time= date1.getTime() - date2.getTime();
        return time;
    }


    /**
     * 计算两个时间相差的天、时、分、秒
     */
    public static long[] spaceMonth(Calendar calendar1, Calendar calendar2) {
        // Slots hold the day, hour, minute and second differences in that order; the year and
        // month differences only decide whether a borrow is made and are not returned.
        long[] jj = new long[4];
        int year = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH);
        if (month < 0 && year > 0) {
            month += 12;
        }
        int day = calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH);
        // A negative day difference borrows the length of calendar2's month, and only when the
        // month difference is positive.
        if (day < 0 && month > 0) {
            day += calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Example: calendar1 Mar 2 08:00:00 and calendar2 Feb 28 10:00:00 in a non-leap year give
        // month 1, day -26 + 28 = 2, then hour -2 becomes 22 with day 1, so the result is {1, 22,
        // 0, 0}.
        int hour = calendar1.get(Calendar.HOUR_OF_DAY) - calendar2.get(Calendar.HOUR_OF_DAY);
        if (hour < 0 && day > 0) {
            hour = 24 + hour;
            day--;
        }
        int min = calendar1.get(Calendar.MINUTE) - calendar2.get(Calendar.MINUTE);
        // Each borrow happens only when the next larger difference is positive, so when calendar1
        // is earlier the negative parts are left as they are.
        if (min < 0 && hour > 0) {
            min = min + 60;
            hour--;
        } else if (min < 0 && hour == 0 && day > 0) {
            min = 60 + min;
            hour = 23;
            day--;
        }
        int sed = calendar1.get(Calendar.SECOND) - calendar2.get(Calendar.SECOND);
        // Seconds borrow only from a positive minute difference: 2 min -10 s becomes 1 min 50 s.
        if (sed < 0 && min > 0) {
            min--;
            sed = 60 + sed;
        }
        jj[0] = day;
        jj[1] = hour;
        jj[2] = min;
        jj[3] = sed;

        return jj;
    }
}
