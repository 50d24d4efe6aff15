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

    /** 两条消息相隔不超过这个时长（毫秒）时不再显示时间 */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar message = Calendar.getInstance();
        message.setTime(messageDate);
        String pattern;
        if (now.get(Calendar.YEAR) == message.get(Calendar.YEAR)) {
            int dayDiff = now.get(Calendar.DAY_OF_YEAR) - message.get(Calendar.DAY_OF_YEAR);
            if (dayDiff == 0) {
                pattern = "HH:mm";
            } else if (dayDiff == 1) {
                pattern = "昨天 HH:mm";
            } else {
                pattern = "M月d日 HH:mm";
            }
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    /** 两个时间戳是否离得足够近（不需要再显示时间） */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) <= INTERVAL_IN_MILLISECONDS;
    }

    /** 秒数显示为 "mm:ss" */
    public static String toTimeBySecond(long second) {
        long minute = second / 60;
        long rest = second % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, rest);
    }

    public static String longToStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 日期字符串转为星期，如 "2016-05-23" 得到 "周一"；解析失败原样返回 */
    public static String stringToWeekDay(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }
}
