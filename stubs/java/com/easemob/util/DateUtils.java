// Stand-in for the Easemob chat SDK's DateUtils (com.easemob.util), as ConversationAdapter calls
// it: a message time as a chat list shows it: "HH:mm" today, "昨天 HH:mm" yesterday,
// "M月d日 HH:mm" earlier this year, else "yyyy年M月d日 HH:mm". MessageAdapter also asks whether two
// messages are within a minute of each other (then the second shows no time) and shows a video
// length as "mm:ss".
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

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

    private static final long CLOSE_ENOUGH_MILLIS = 60 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }

    public static String toTimeBySecond(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
