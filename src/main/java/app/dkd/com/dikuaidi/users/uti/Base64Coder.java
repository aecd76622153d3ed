package app.dkd.com.dikuaidi.users.uti;

import android.util.Base64;

/**
 * Base64 for the picture uploads: MIME style, a line break after every 76 characters.
 */
public class Base64Coder {

    public static String encodeLines(byte[] in) {
        return Base64.encodeToString(in, Base64.DEFAULT);
    }
}
