/*
 * Part of the stand-in server (see Server): the couriers' accounts, login and the version check,
 * registration with its stations, SMS codes, password, device, name, area, head picture and ID card.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {

    /** A courier as the server keeps it; the names are those of the login reply. */
    public static class Courier {
        public String Mobile, Password, Id, Brand, Sex, RealName, Name, Count, Area, IMG, IM_Account, IM_Password;
        public String IsChecked = "0";
        /** The device that logged in last (null before the first login), and the session's token. */
        public String IMEI, Token;
    }

    /** A station (网点) of a company in a district. */
    public static class Station {
        public String Id, Name, Brand, Province, City, District;
    }

    static final Map<String, Courier> BY_MOBILE = new LinkedHashMap<>();
    static final List<Station> STATIONS = new ArrayList<>();
    /** The head pictures by courier id. */
    static final Map<String, byte[]> PICTURES = new HashMap<>();
    static final Random RANDOM = new Random();

    static synchronized void register() {
        for (JsonElement e : Server.SEED.getAsJsonArray("couriers")) {
            Courier c = Server.GSON.fromJson(e, Courier.class);
            BY_MOBILE.put(c.Mobile, c);
        }
        Server.route("Login", Accounts::login);
        Server.route("version", call -> Server.linked(Server.SEED.get("version"), "url"));
        // The update that the version check offers: no build of a newer version is here, so a small body naming it.
        Server.route("app.apk", call -> ("update " + Server.SEED.getAsJsonObject("version").get("version").getAsString())
                .getBytes(StandardCharsets.UTF_8));
        for (JsonElement e : Server.SEED.getAsJsonArray("stations")) {
            STATIONS.add(Server.GSON.fromJson(e, Station.class));
        }
        Server.route("RanCode_Regist", Accounts::registCode);
        Server.route("Regist_Latt", Accounts::stations);
        Server.route("Regist_Fill", Accounts::regist);
        Server.route("RanCode", call -> code());
        Server.route("ChangePassword", call -> {
            Courier c = byMobile(call.get("Mobile"));
            if (c == null || call.get("Password") == null) return "false";
            c.Password = call.get("Password");
            return "true";
        });
        Server.route("RanCode_IMEI", Accounts::device);
        Server.route("ChangeRealName", call -> {
            Courier c = call.courier();
            if (c == null || !c.Id.equals(call.get("Id"))) return result("TokenError");
            c.RealName = call.get("RealName");
            return result("true");
        });
        Server.route("SetArea", call -> {
            Courier c = call.courier();
            if (c == null || !c.Mobile.equals(call.get("Mobile"))) return result("TokenError");
            return c.Area = call.get("Area");
        });
        Server.route("GetPicture", Accounts::picture);
        Server.route("Picture", call -> PICTURES.get(call.get("Id")));
        Server.route("GetCard", call -> {
            Courier c = byMobile(call.get("Mobile"));
            if (c == null || !isImage(call.get("File_zheng")) || !isImage(call.get("File_fan"))) return "false";
            c.IsChecked = "1";
            return "true";
        });
    }

    static String result(String r) {
        return "{\"Result\":\"" + r + "\"}";
    }

    /** A new 4-digit SMS code; the app reads it from the reply and checks what is typed against it. */
    static synchronized String code() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    /** GET Mobile: a code, or "false" for a phone already registered; Mobile is whoever invited the phone. */
    static synchronized Object registCode(Server.Call call) {
        String mobile = call.get("Mobile");
        String inviter = "";
        for (Courier c : BY_MOBILE.values()) {
            for (Wallets.Invited i : Wallets.wallet(c.Id).invited) {
                if (i.Mobile.equals(mobile)) inviter = c.Mobile;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("RanCode", byMobile(mobile) != null ? "false" : code());
        o.addProperty("Mobile", inviter);
        return o;
    }

    /** Param {Brand, Province, City, District}: the stations there, [{Id, Name}]. */
    static synchronized Object stations(Server.Call call) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Station s : STATIONS) {
            if (s.Brand.equals(call.get("Brand")) && s.Province.equals(call.get("Province"))
                    && s.City.equals(call.get("City")) && s.District.equals(call.get("District"))) {
                Map<String, String> o = new LinkedHashMap<>();
                o.put("Id", s.Id);
                o.put("Name", s.Name);
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Param {Courier{Mobile, Password, RealName, Sex, Card}, Station{Id}, InviteCode[, Address{Province,
     * City, District, StationName, Brand}] for a new station, Id "0"}: Result true, false, or CodeError
     * for an invite code (an inviter's phone) that no courier has.
     */
    static synchronized Object regist(Server.Call call) {
        JsonObject p = call.param.getAsJsonObject("Courier");
        String mobile = p.get("Mobile").getAsString(), invite = call.get("InviteCode");
        String stationId = call.param.getAsJsonObject("Station").get("Id").getAsString();
        if (invite != null && !invite.isEmpty() && byMobile(invite) == null) return result("CodeError");
        Station station = null;
        for (Station s : STATIONS) {
            if (s.Id.equals(stationId)) station = s;
        }
        if (byMobile(mobile) != null || (station == null && !stationId.equals("0"))) return result("false");
        if (station == null) {
            JsonObject a = call.param.getAsJsonObject("Address");
            station = Server.GSON.fromJson(a, Station.class);
            station.Name = a.get("StationName").getAsString();
            station.Id = String.valueOf(STATIONS.size() + 1);
            STATIONS.add(station);
        }
        Courier c = new Courier();
        c.Mobile = mobile;
        c.Password = p.get("Password").getAsString();
        int id = 1000;
        for (Courier o : BY_MOBILE.values()) id = Math.max(id, Integer.parseInt(o.Id));
        c.Id = String.valueOf(id + 1);
        c.Brand = station.Brand;
        c.Name = station.Name;
        c.Sex = p.get("Sex").getAsString();
        c.RealName = p.get("RealName").getAsString();
        c.Count = "0";
        c.Area = c.IMG = "";
        c.IM_Account = "c" + c.Id;
        c.IM_Password = UUID.randomUUID().toString().substring(0, 8);
        BY_MOBILE.put(mobile, c);
        if (invite != null && !invite.isEmpty()) Wallets.invited(invite, mobile);
        return result("true");
    }

    /** GET Mobile: a code for the device check; POST Param {Mobile, IMEI}: that device is now the courier's. */
    static synchronized Object device(Server.Call call) {
        Courier c = byMobile(call.get("Mobile"));
        if (c == null) return result("false");
        if (call.param == null) {
            JsonObject o = new JsonObject();
            o.addProperty("RanCode", code());
            return o;
        }
        c.IMEI = call.get("IMEI");
        return result("true");
    }

    /** Form fields file (Base64 JPEG), Id, Token: keeps the picture, answers its address as Result. */
    static synchronized Object picture(Server.Call call) {
        Courier c = call.courier();
        if (c == null || !c.Id.equals(call.get("Id")) || !isImage(call.get("file"))) return result("false");
        PICTURES.put(c.Id, Base64.getMimeDecoder().decode(call.get("file")));
        c.IMG = Server.base + "/qd_test1/Picture?Id=" + c.Id;
        return result(c.IMG);
    }

    /** A Base64 JPEG (it starts with the JPEG marker FF D8). */
    static boolean isImage(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
        } catch (RuntimeException e) {
            return false;
        }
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
