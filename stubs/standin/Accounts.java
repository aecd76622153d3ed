/*
 * Part of the stand-in server (see Server): the couriers' accounts, login and the version check.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {

    /** A courier as the server keeps it; the names are those of the login reply. */
    public static class Courier {
        public String Mobile, Password, Id, Brand, Sex, RealName, Name, Count, Area, IMG, IM_Account, IM_Password;
        public String IsChecked = "0";
        /** The device that logged in last (null before the first login), and the session's token. */
        public String IMEI, Token;
    }

    static final Map<String, Courier> BY_MOBILE = new LinkedHashMap<>();

    static synchronized void register() {
        for (JsonElement e : Server.SEED.getAsJsonArray("couriers")) {
            Courier c = Server.GSON.fromJson(e, Courier.class);
            BY_MOBILE.put(c.Mobile, c);
        }
        Server.route("Login", Accounts::login);
        Server.route("version", call -> Server.SEED.get("version"));
    }

    public static synchronized Courier byMobile(String mobile) {
        return mobile == null ? null : BY_MOBILE.get(mobile);
    }

    public static synchronized Courier byToken(String token) {
        for (Courier c : BY_MOBILE.values()) {
            if (token != null && token.equals(c.Token)) return c;
        }
        return null;
    }

    /** Param {Mobile, Password, IMEI}: {"Result":"false"} on a wrong account, else LoginInfo with a new token. */
    static synchronized Object login(Server.Call call) {
        Courier c = byMobile(call.get("Mobile"));
        if (c == null || !c.Password.equals(call.get("Password"))) {
            return "{\"Result\":\"false\"}";
        }
        String imei = call.get("IMEI");
        boolean sameDevice = c.IMEI == null || c.IMEI.equals(imei);
        if (c.IMEI == null) c.IMEI = imei;
        c.Token = UUID.randomUUID().toString();
        JsonObject info = new JsonObject();
        info.addProperty("Brand", c.Brand);
        info.addProperty("Sex", c.Sex);
        info.addProperty("RealName", c.RealName);
        info.addProperty("Name", c.Name);
        info.addProperty("Count", c.Count);
        info.addProperty("Area", c.Area);
        info.addProperty("IMG", c.IMG);
        info.addProperty("Token", c.Token);
        info.addProperty("Id", c.Id);
        info.addProperty("IM_Account", c.IM_Account);
        info.addProperty("IM_Password", c.IM_Password);
        info.addProperty("Timeinterval", Server.SEED.get("timeinterval").getAsString());
        info.addProperty("IMEI", String.valueOf(sameDevice));
        JsonObject reply = new JsonObject();
        reply.add("LoginInfo", info);
        return reply;
    }
}
