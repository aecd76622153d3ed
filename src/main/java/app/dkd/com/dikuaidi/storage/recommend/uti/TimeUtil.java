package app.dkd.com.dikuaidi.storage.recommend.uti;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the time an invitation was accepted.
 */
public class TimeUtil {
    public String TimeUtil(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
