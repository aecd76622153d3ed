/*
 * Checks a phone number against an 11-digit mobile pattern. A null number is invalid.
 */
package app.dkd.com.dikuaidi.uti;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class NumberCheckUti {
    /**
     * Two-digit prefix 13 to 19, then nine digits: 13812345678 matches, and 12812345678 or a
     * 10-digit number fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^(13|15|18|17|19|14|16)\\d{9}$");
    private String number;

    public NumberCheckUti(String number) {
        this.number = number;
    }

    //是否为合法的手机号
    public boolean testIslegitimate() {
        return number != null && MOBILE.matcher(number).matches();
    }
}
