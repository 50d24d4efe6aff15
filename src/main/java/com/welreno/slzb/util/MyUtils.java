/*
 * Static helpers used across the app. They do exact money arithmetic on strings with BigDecimal,
 * build thumbnail-query URLs and read EXIF rotation, check phone and ID numbers and repeated or
 * sequential strings, strip emoji, pick share titles, build query strings, and report device and
 * process information. The only shared state is the Random and the fixed string tables.
 */
package com.welreno.slzb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 金额、图片地址、校验与设备信息等常用方法
 */
public class MyUtils {

    private static final String[] SHARE_TITLES = {
            "发现一件好物，分享给你",
            "这个真不错，快来看看",
            "好东西要和你一起分享",
            "我在这里发现了惊喜，一起来逛逛"
    };

    private static final String[] CHINESE_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * One Random is shared so that repeated getRandomTitle calls do not each create a new
     * generator.
     */
    private static final Random RANDOM = new Random();

    // ------------------------------------------------------------------ 金额

    /** 金额字符串转为 BigDecimal，空串为 0 */
    public static BigDecimal getBigDecimal(String money) {
        // Null or empty becomes zero. Other text is trimmed and parsed, so a non-numeric string
        // throws NumberFormatException to the caller.
        if (TextUtils.isEmpty(money)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(money.trim());
    }

    /** 金额保留两位小数（四舍五入），如 "12.5" 得到 "12.50"；不是数字时原样返回 */
    public static String money2F(String money) {
        try {
            // ROUND_HALF_UP rounds ties away from zero, so "12.345" gives "12.35"; toPlainString
            // avoids exponent notation.
            return getBigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** 元转为分（整数字符串），如 "12.34" 得到 "1234" */
    public static String money2I(String money) {
        // Multiplying before rounding keeps the value exact: "12.345" becomes 1234.5 and then
        // "1235". Unlike money2F, a non-numeric string throws here.
        return getBigDecimal(money).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 分转为元，保留两位小数，如 1234 得到 "12.34" */
    public static String fen2yuan(int fen) {
        // Dividing an integer by 100 always terminates, so divide without a rounding mode cannot
        // throw; setScale then pads, so 5 gives "0.05".
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String fen2yuan(String fen) {
        // String form of the same conversion. Fractional fen are rounded to cents, so "12.345"
        // becomes 0.12345 and then "0.12".
        return getBigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 两个金额之差 a - b */
    public static double getMoneySubtract(String a, String b) {
        // The difference is exact in BigDecimal and is converted to double only at the end.
        return getBigDecimal(a).subtract(getBigDecimal(b)).doubleValue();
    }

    /** 去掉多余的 0，如 8.50 得到 "8.5"，8.0 得到 "8" */
    public static String getFormatNum(float num) {
        // String.valueOf gives the float's short decimal form rather than its binary expansion.
        // toPlainString stops stripTrailingZeros from showing 100 as "1E+2".
        return new BigDecimal(String.valueOf(num)).stripTrailingZeros().toPlainString();
    }

    // ------------------------------------------------------------------ 图片

    /** 七牛图片按宽度缩略 */
    public static String getQiniuPic(String url, int width) {
        // With width 200 this gives url + "?imageMogr2/thumbnail/200x"; the height variant below
        // puts the number after the x.
        return url + "?imageMogr2/thumbnail/" + width + "x";
    }

    /** 七牛图片按高度缩略 */
    public static String getQiniuHeightPic(String url, int height) {
        return url + "?imageMogr2/thumbnail/x" + height;
    }

    /** 读取图片的旋转角度（EXIF） */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees. Flipped orientations, missing tags
            // and unreadable files give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // ------------------------------------------------------------------ 校验

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMobileNO(String mobile) {
        // Needs exactly 11 digits, starting with 1 and then a second digit from 3 to 9.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /** 身份证号：15 位数字，或 17 位数字加校验位（数字或 X） */
    public static boolean isIdentCode(String code) {
        if (code == null) {
            return false;
        }
        if (code.matches("^\\d{15}$")) {
            return true;
        }
        if (!code.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
        // expected last character. A remainder of 2 requires X, accepted in either case; 15-digit
        // numbers pass above with no checksum.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(code.charAt(17)) == checks[sum % 11];
    }

    /** 是否全部为同一个字符，如 "111111" */
    public static boolean isSameCharacter(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Every character is compared with the first, so a one-character string counts as true.
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** 是否为连续递增或递减的字符，如 "123456"、"654321" */
    public static boolean isContinuityCharacter(String str) {
        if (TextUtils.isEmpty(str) || str.length() < 2) {
            return false;
        }
        boolean ascending = true;
        boolean descending = true;
        // Both directions are tracked at once, and each fails on the first step that is not +1 or
        // -1. The test is on char codes, so "abc" also counts, while "135" fails both.
        for (int i = 1; i < str.length(); i++) {
            int diff = str.charAt(i) - str.charAt(i - 1);
            if (diff != 1) {
                ascending = false;
            }
            if (diff != -1) {
                descending = false;
            }
        }
        return ascending || descending;
    }

    /** 去掉表情等四字节字符 */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            // Drops supplementary code points (stored as surrogate pairs), the Miscellaneous
            // Symbols and Dingbats range U+2600 to U+27BF, and the variation selector U+FE0F.
            // Stepping by charCount keeps a pair from being split.
            boolean emoji = codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0xFE0F;
            if (!emoji) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------ 其他

    /** 随机取一句分享标题 */
    public static String getRandomTitle() {
        return SHARE_TITLES[RANDOM.nextInt(SHARE_TITLES.length)];
    }

    /** 阶段序号的中文，如 3 得到 "三" */
    public static String getStage(int stage) {
        // Values 0 to 10 map to Chinese numerals; anything else falls back to digits, so 11 gives
        // "11".
        if (stage >= 0 && stage < CHINESE_NUMBERS.length) {
            return CHINESE_NUMBERS[stage];
        }
        return String.valueOf(stage);
    }

    /** 参数拼成 URL 查询串 k1=v1&k2=v2（值做 UTF-8 编码） */
    public static String addParam2(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Null values become empty. Only values are URL-encoded, keys are appended as given,
            // and pairs follow the map's iteration order.
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        return builder.toString();
    }

    /** 版本名 */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 指定包名的应用进程是否在运行 */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Process names are compared exactly, so a secondary process such as "package:remote"
            // does not match.
            if (info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** 下单时附带的设备信息（JSON）：机型、系统、应用版本、经纬度与时间戳 */
    public static String getPhoneInfo(Context context, double latitude, double longitude, long timestamp) {
        JSONObject json = new JSONObject();
        // JSONObject.put rejects NaN or infinite doubles with JSONException, and the catch then
        // returns the keys added up to that point.
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("system", "Android " + Build.VERSION.RELEASE);
            json.put("version", getVersion(context));
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
