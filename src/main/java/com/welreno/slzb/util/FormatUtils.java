/*
 * Validates dates, abbreviates large numbers and parses time strings, catching parse errors
 * instead of throwing.
 */
package com.welreno.slzb.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 数值与日期格式
 */
public class FormatUtils {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    /** 是否为 "yyyy-MM-dd" 格式的日期 */
    public static boolean isDate(String str) {
        if (str == null || !str.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The regex checks only the shape. Strict parsing then rejects impossible dates such as
        // 2016-02-30, while single-digit forms like 2016-5-3 pass.
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** 大数值缩写：千以上用 k、m、b、t，保留至多两位小数，如 12345 得到 "12.35k" */
    public static String largeValueFormat(double value) {
        DecimalFormat format = new DecimalFormat("#.##");
        double abs = Math.abs(value);
        int index = 0;
        // Each step divides by 1000 until the last suffix, so 1500000 becomes 1.5 with index 2 and
        // prints "1.5m". Values beyond that range keep the "t" suffix with a larger number.
        while (abs >= 1000 && index < SUFFIX.length - 1) {
            abs /= 1000;
            value /= 1000;
            index++;
        }
        return format.format(value) + SUFFIX[index];
    }

    /** 按格式把时间字符串转为毫秒；解析失败返回 0 */
    public static Long formatToTimeMillis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
