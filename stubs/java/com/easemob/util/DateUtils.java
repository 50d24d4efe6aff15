// Stand-in for the Easemob chat SDK's DateUtils (com.easemob.util), as ConversationAdapter and
// MessageAdapter call it: a message time as a chat shows it ("HH:mm" today, "昨天 HH:mm"
// yesterday, "M月d日 HH:mm" earlier this year, else "yyyy年M月d日 HH:mm"); whether two message
// times are close enough to share one time label (at most a minute apart); a length in seconds
// as "mm:ss".
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long CLOSE_ENOUGH_MILLIS = 60 * 1000L;

    public static String getTimestampString(Date date) {
        Calendar message = Calendar.getInstance();
        message.setTime(date);
        Calendar today = Calendar.getInstance();
        String pattern;
        if (message.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (message.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (message.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) <= CLOSE_ENOUGH_MILLIS;
    }

    public static String toTimeBySecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
