package app.dkd.com.dikuaidi.storage.wallet.uti;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Formats a picked calendar date, e.g. "yyyy" or "MM", for the month pickers.
 */
public class DateUtil {
    public static String clanderTodatetime(Calendar calendar, String style) {
        return new SimpleDateFormat(style).format(calendar.getTime());
    }
}
