/*
 * Part of the stand-in server (see Server): free calls, call records and recordings.
 * A callback call (NetPhone2) links the courier's phone with the customer's and is kept as a record;
 * the phone reports its length (Limit2), which is charged to the wallet by the started minute. A
 * talked call made with IsRecord "1" leaves a recording: a short tone that Recording serves.
 * FeiyuHost hands each courier a Feiyu account for direct calls, which the VoIP engine places itself.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Calls {

    public static class Record {
        public String Sessionid, Started_Mobile, Recipients_Mobile, IsRecord = "0";
        public long createTime;
        /** The talked seconds the phone reported; 0 until then. A stopped call was cancelled. */
        public int seconds;
        public boolean stopped;
    }

    static final List<Record> RECORDS = new ArrayList<>();
    /** A customer's address as one courier tagged it, under courier id + "/" + mobile. */
    static final Map<String, String> ADDRESSES = new HashMap<>();
    static final Map<String, String> FEIYU = new HashMap<>();

    static synchronized void register() {
        JsonObject seed = Server.SEED.getAsJsonObject("calls");
        for (JsonElement e : seed.getAsJsonArray("records")) {
            Record r = Server.GSON.fromJson(e, Record.class);
            try {
                r.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(e.getAsJsonObject().get("time").getAsString()).getTime();
            } catch (Exception ex) {
                throw new IllegalArgumentException(e.toString(), ex);
            }
            RECORDS.add(r);
        }
        Server.route("FeiyuHost", Calls::feiyu);
        Server.route("NetPhone2", Calls::netPhone);
        Server.route("StopPhone", Calls::stopPhone);
        Server.route("Limit2", Calls::callTime);
        Server.route("GetPhoneRecord", Calls::records);
        Server.route("GetPhoneRecordDetail", Calls::detail);
        Server.route("GetUserInfo", Calls::userInfo);
        Server.route("GetDialRecordList", Calls::recordings);
        Server.route("Recording", Calls::recording);
        Server.route("SetCustomerAddress", Calls::setAddress);
        Server.route("checked", call -> {
            Accounts.Courier c = call.courier();
            return c == null || !c.Id.equals(call.get("id")) ? TOKEN_ERROR : "{\"IsChecked\":\"" + c.IsChecked + "\"}";
        });
    }

    static final String TOKEN_ERROR = "{\"Result\":\"TokenError\"}";

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
    }

    /** Form field json {info: the courier's phone}: that courier's Feiyu account. */
    static synchronized Object feiyu(Server.Call call) {
        String info = JsonParser.parseString(call.form.get("json")).getAsJsonObject().get("info").getAsString();
        Accounts.Courier c = Accounts.byMobile(info);
        if (c == null) return "{\"result\":\"false\"}";
        Map<String, String> o = new LinkedHashMap<>();
        o.put("result", "true");
        o.put("fyAccountId", "fy" + c.Id);
        o.put("fyAccountPwd", FEIYU.computeIfAbsent(c.Id, k -> UUID.randomUUID().toString().substring(0, 8)));
        return o;
    }

    /** Param {Token, Started_Mobile, Recipients_Mobile[, IsRecord]}: links the two phones. */
    static synchronized Object netPhone(Server.Call call) {
        Accounts.Courier c = call.courier();
        String to = call.get("Recipients_Mobile");
        if (c == null || !c.Mobile.equals(call.get("Started_Mobile"))) return TOKEN_ERROR;
        if (to == null || to.isEmpty()) return "{\"Result\":\"false\"}";
        Record r = new Record();
        r.Sessionid = UUID.randomUUID().toString();
        r.Started_Mobile = c.Mobile;
        r.Recipients_Mobile = to;
        if ("1".equals(call.get("IsRecord"))) r.IsRecord = "1";
        r.createTime = System.currentTimeMillis();
        RECORDS.add(r);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("Sessionid", r.Sessionid);
        o.put("IMG", Server.customer(to).IMG);
        o.put("jobID", r.createTime + c.Mobile);
        return o;
    }

    /** Param {Sessionid, Token}: cancels the courier's call. */
    static synchronized Object stopPhone(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null) return TOKEN_ERROR;
        for (Record r : RECORDS) {
            if (r.Sessionid != null && r.Sessionid.equals(call.get("Sessionid")) && r.Started_Mobile.equals(c.Mobile)) {
                r.stopped = true;
                return "{\"Result\":\"true\"}";
            }
        }
        return "{\"Result\":\"false\"}";
    }

    /** Param {Jobid, RMobile, Mobile, Limit}: the seconds talked on the latest call between the two. */
    static synchronized Object callTime(Server.Call call) {
        Accounts.Courier c = Accounts.byMobile(call.get("Mobile"));
        int seconds = Integer.parseInt(call.get("Limit"));
        for (int i = RECORDS.size() - 1; c != null && seconds > 0 && i >= 0; i--) {
            Record r = RECORDS.get(i);
            if (r.Started_Mobile.equals(c.Mobile) && r.Recipients_Mobile.equals(call.get("RMobile")) && !r.stopped && r.seconds == 0) {
                r.seconds = seconds;
                charge(c, (seconds + 59) / 60);
                return "true";
            }
        }
        return "false";
    }

    private static void charge(Accounts.Courier c, int minutes) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        synchronized (Wallets.class) {
            Wallets.Wallet w = Wallets.wallet(c.Id);
            for (Wallets.Usage u : w.usage) {
                if (today.equals(u.Time)) {
                    u.PhoneCount = String.valueOf(Integer.parseInt(u.PhoneCount) + minutes);
                    return;
                }
            }
            Wallets.Usage u = new Wallets.Usage();
            u.Time = today;
            u.msgCount = u.YunCount = u.NetPhoneCount = u.WechatCount = "0";
            u.PhoneCount = String.valueOf(minutes);
            w.usage.add(u);
        }
    }

    /** The courier's calls, newest first. */
    private static List<Record> calls(Accounts.Courier c, String to) {
        List<Record> out = new ArrayList<>();
        for (Record r : RECORDS) {
            if (r.Started_Mobile.equals(c.Mobile) && (to == null || to.equals(r.Recipients_Mobile))) out.add(0, r);
        }
        return out;
    }

    /** Param {Token, Mobile}: one row a customer, the latest call first. */
    static synchronized Object records(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Mobile.equals(call.get("Mobile"))) return TOKEN_ERROR;
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        for (Record r : calls(c, null)) {
            if (rows.containsKey(r.Recipients_Mobile)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Recipients_Mobile", r.Recipients_Mobile);
            row.put("Create_Time", time(r.createTime));
            row.put("Name", Server.customer(r.Recipients_Mobile).Name);
            rows.put(r.Recipients_Mobile, row);
        }
        return new ArrayList<>(rows.values());
    }

    /** Param {Started_Mobile, Rrecipients_Mobile, Token}: every call with one customer. */
    static synchronized Object detail(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Mobile.equals(call.get("Started_Mobile"))) return TOKEN_ERROR;
        String to = call.get("Rrecipients_Mobile");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Record r : calls(c, to)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("create_Time", time(r.createTime));
            row.put("method", "呼出");
            row.put("count_App", r.seconds > 0 ? r.seconds + "秒" : "未接通");
            row.put("recipients_Mobile", r.Recipients_Mobile);
            row.put("started_Mobile", r.Started_Mobile);
            rows.add(row);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("IM_Account", Server.customer(to).IM_Account);
        o.put("PhoneRecordDetail", rows);
        return o;
    }

    /** Param {Mobile, Token}: the customer's avatar and name. */
    static synchronized Object userInfo(Server.Call call) {
        if (call.courier() == null) return TOKEN_ERROR;
        Server.Customer cu = Server.customer(call.get("Mobile"));
        Map<String, String> o = new LinkedHashMap<>();
        o.put("IMG", cu.IMG);
        o.put("UserName", cu.Name);
        return o;
    }

    /** Param {Id, Token}: the recordings of the courier's talked calls, newest first. */
    static synchronized Object recordings(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Id.equals(call.get("Id"))) return TOKEN_ERROR;
        String base = Server.base + "/qd_test1/Recording?Sessionid=";
        List<Map<String, String>> rows = new ArrayList<>();
        for (Record r : calls(c, null)) {
            if (!"1".equals(r.IsRecord) || r.seconds == 0) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Create_Time", String.valueOf(r.createTime));
            row.put("DialRecordUrl", base + r.Sessionid);
            row.put("CalleE", r.Recipients_Mobile);
            row.put("Address", ADDRESSES.getOrDefault(c.Id + "/" + r.Recipients_Mobile, ""));
            rows.add(row);
        }
        return rows;
    }

    /** ?Sessionid=: the recording, a WAV file (8 kHz, 8 bit, mono) with one second of a 440 Hz tone. */
    static synchronized Object recording(Server.Call call) {
        for (Record r : RECORDS) {
            if (r.Sessionid != null && r.Sessionid.equals(call.get("Sessionid")) && "1".equals(r.IsRecord) && r.seconds > 0) {
                int n = 8000;
                ByteArrayOutputStream w = new ByteArrayOutputStream();
                w.writeBytes("RIFF".getBytes());
                le(w, 36 + n, 4);
                w.writeBytes("WAVEfmt ".getBytes());
                le(w, 16, 4);
                le(w, 1, 2);
                le(w, 1, 2);
                le(w, 8000, 4);
                le(w, 8000, 4);
                le(w, 1, 2);
                le(w, 8, 2);
                w.writeBytes("data".getBytes());
                le(w, n, 4);
                for (int i = 0; i < n; i++) w.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
                return w.toByteArray();
            }
        }
        return "{\"Result\":\"false\"}";
    }

    private static void le(ByteArrayOutputStream w, int v, int bytes) {
        for (int i = 0; i < bytes; i++) w.write(v >> (8 * i));
    }

    /** Param {Mobile, Address, Id, Token}: tags a customer with an address. */
    static synchronized Object setAddress(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Id.equals(call.get("Id"))) return TOKEN_ERROR;
        String address = call.get("Address");
        if (address == null || address.isEmpty()) return "{\"Result\":\"false\"}";
        ADDRESSES.put(c.Id + "/" + call.get("Mobile"), address);
        return "{\"Result\":\"true\"}";
    }
}
