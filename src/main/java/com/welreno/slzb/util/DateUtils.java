/*
 * Formats epoch milliseconds and turns a date string into its Chinese weekday name, creating a new
 * SimpleDateFormat on every call.
 */
package com.welreno.slzb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间的显示
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String longToStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 日期字符串转为星期，如 "2016-05-23" 得到 "周一"；解析失败原样返回 */
    public static String stringToWeekDay(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
            // table: a Monday gives 2 and index 1.
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }
}
