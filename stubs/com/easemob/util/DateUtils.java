// Stand-in for the EaseMob chat service SDK (com.easemob.util.DateUtils): the chat screens' time
// labels.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTimestampString(Date date) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        String pattern;
        if (date.getTime() >= today + 12 * 3600 * 1000L) {
            pattern = "下午 hh:mm";
        } else if (date.getTime() >= today) {
            pattern = "上午 hh:mm";
        } else if (date.getTime() >= today - 24 * 3600 * 1000L) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < 30000;
    }
}
