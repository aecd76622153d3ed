package app.dkd.com.dikuaidi.uti;

import java.security.MessageDigest;

public class MD5Util {

    /** 32-character lowercase hex MD5 of the UTF-8 bytes of s. */
    public static String md5Encode(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
