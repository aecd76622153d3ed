/*
 * Part of the stand-in server (see Server): sending notices (Send, SendVoiceMessage, SendByCount), templates, brands and addresses, send records, delivery lists, search and resend.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sending {

    /** A saved template; Model is the notice text with the placeholders Number, Code and Last. */
    public static class Template {
        public int Id;
        public String Type, Model, CourierID;
    }

    /** A brand a courier added to the built-in ones. */
    public static class Brand {
        public String Id, Brand, CourierID;
    }

    /**
     * One notice sent to one customer. Batch is the CreateTime of its send; Channel is "sms",
     * "call", "call+sms" (a cloud call with an SMS besides) or "aisle" (SendByCount, the customer's
     * phone found from earlier notices of the same waybill, else ""); Read is "0" until the
     * customer reads or answers.
     */
    public static class Notice {
        public long Id, Batch, Time;
        public String CourierID, Mobile, Order_SN, Messagecode, ModelID, Text, Channel;
        public String Read = "0";
    }

    public static final List<Template> TEMPLATES = new ArrayList<>();
    public static final List<Brand> BRANDS = new ArrayList<>();
    public static final Map<String, List<String>> ADDRESSES = new HashMap<>();
    public static final List<Notice> NOTICES = new ArrayList<>();
    static int nextId = 1;

    /** The notice text of each template type 1..9, from the values the template screens send. */
    static final String[] SENTENCES = {
            "您的%1$s快件Number,正在派送请准备接收！%2$s",
            "您的%1$s快件,已经到达%2$s,Number(Code)请于%3$s点前凭证取件,",
            "您的%1$s快件Last已经转移到Number(Code)位置请于%2$s前到%3$s取件，",
            "请您速到%1$s取%2$s快件,Number(Code)，如已取走请忽略谢谢,",
            "您的%1$s快件Number，已由%2$s签收，祝您生活愉快！",
            "您的%1$s快件Number,已%2$s放在%3$s%4$s请及时取走谢谢！",
            "您的%1$s快件Number%2$s，因%3$s%4$s谢谢",
            "您的%1$s快件Number,%2$s，因%3$s延迟派送，敬请谅解谢谢！",
            "您的%1$s快件%2$s，因%3$s%4$s退回谢谢！"};

    static final String TOKEN_ERROR = "{\"Result\":\"TokenError\"}";

    static synchronized void register() {
        Server.route("GetMyTemplate", call -> mine(call, Sending::templates));
        Server.route("SaveTemplate", call -> mine(call, c -> saveTemplate(call, c)));
        Server.route("DeleteTemplate", call -> mine(call, c -> result(TEMPLATES.removeIf(t ->
                t.CourierID.equals(c.Id) && String.valueOf(t.Id).equals(call.get("Id"))))));
        Server.route("SearchBrand", call -> mine(call, c -> of(BRANDS, b -> b.CourierID.equals(c.Id))));
        Server.route("AddBrand", call -> mine(call, c -> addBrand(c, call.get("Brand"))));
        Server.route("DeleteBrand", call -> mine(call, c -> result(BRANDS.removeIf(b ->
                b.CourierID.equals(c.Id) && b.Id.equals(call.get("IdBrand"))))));
        Server.route("SearchAddress", call -> mine(call, Sending::addresses));
        Server.route("AddAddress", call -> mine(call, c -> result(addresses(c).add(call.get("PickupAddress")))));
        Server.route("deleteAddress", call -> mine(call, c -> result(addresses(c).remove(call.get("PickupAddress")))));
        Server.route("Send", call -> send(call, "sms"));
        Server.route("SendVoiceMessage", call -> send(call, "1".equals(call.get("Isneed_mesandyun")) ? "call+sms" : "call"));
        Server.route("SendByCount", call -> send(call, "aisle"));
        // records
        records();
    }

    interface Job {
        Object answer(Accounts.Courier c);
    }

    /** Runs job for the courier of the call's token; a stale token gets TokenError. */
    static Object mine(Server.Call call, Job job) {
        Accounts.Courier c = call.courier();
        if (c == null) return TOKEN_ERROR;
        synchronized (Sending.class) {
            return job.answer(c);
        }
    }

    static String result(boolean ok) {
        return "{\"Result\":\"" + ok + "\"}";
    }

    static <T> List<T> of(List<T> all, java.util.function.Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    static Object templates(Accounts.Courier c) {
        List<JsonObject> out = new ArrayList<>();
        for (Template t : of(TEMPLATES, t -> t.CourierID.equals(c.Id))) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", t.Id);
            o.addProperty("Type", t.Type);
            o.addProperty("Model", t.Model);
            out.add(o);
        }
        return out;
    }

    /** Param {Type "1".."9", Brand, Value1..Value4}: the template's text is made from the values. */
    static Object saveTemplate(Server.Call call, Accounts.Courier c) {
        int type = Integer.parseInt(call.get("Type"));
        if (type < 1 || type > 9) return result(false);
        Template t = new Template();
        t.Id = nextId++;
        t.Type = String.valueOf(type);
        t.CourierID = c.Id;
        t.Model = String.format(SENTENCES[type - 1], value(call, "Value1"), value(call, "Value2"),
                value(call, "Value3"), value(call, "Value4"));
        TEMPLATES.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("Result", "true");
        o.addProperty("Id", t.Id);
        o.addProperty("Model", t.Model);
        return o;
    }

    static String value(Server.Call call, String key) {
        String v = call.get(key);
        return v == null ? "" : v;
    }

    static Object addBrand(Accounts.Courier c, String name) {
        Brand b = new Brand();
        b.Id = String.valueOf(nextId++);
        b.Brand = name;
        b.CourierID = c.Id;
        BRANDS.add(b);
        return result(true);
    }

    static List<String> addresses(Accounts.Courier c) {
        return ADDRESSES.computeIfAbsent(c.Id, k -> new ArrayList<>());
    }

    /**
     * Param {CreateTime, CourierID, ModelID, Token, Info[{Phonenum, Numcoder, Messagecode}]}: one
     * notice for each Info, its text the template's with Number the waybill, Code the shelf number
     * and Last the waybill's last four. Answers {"Result": the courier's count left}; a stale token
     * or an unknown template gets an answer without Result.
     */
    static Object send(Server.Call call, String channel) {
        Accounts.Courier c = call.courier();
        if (c == null) return "\"TokenError\"";
        synchronized (Sending.class) {
            List<Template> t = of(TEMPLATES, x -> x.CourierID.equals(c.Id) && String.valueOf(x.Id).equals(call.get("ModelID")));
            if (t.isEmpty()) return "{\"Error\":\"NoTemplate\"}";
            long batch = Long.parseLong(call.get("CreateTime"));
            int n = 0;
            for (JsonElement e : call.param.getAsJsonArray("Info")) {
                JsonObject info = e.getAsJsonObject();
                Notice notice = new Notice();
                notice.Id = nextId++;
                notice.Batch = batch;
                notice.Time = System.currentTimeMillis();
                notice.CourierID = c.Id;
                notice.Order_SN = text(info, "Numcoder");
                notice.Messagecode = text(info, "Messagecode");
                notice.Mobile = "aisle".equals(channel) ? knownMobile(notice.Order_SN) : text(info, "Phonenum");
                notice.ModelID = call.get("ModelID");
                notice.Channel = channel;
                String last = notice.Order_SN.substring(Math.max(0, notice.Order_SN.length() - 4));
                notice.Text = t.get(0).Model.replace("Number", notice.Order_SN).replace("Code", notice.Messagecode).replace("Last", last);
                NOTICES.add(notice);
                n++;
            }
            c.Count = String.valueOf(Integer.parseInt(c.Count) - n);
            JsonObject o = new JsonObject();
            o.addProperty("Result", c.Count);
            return o;
        }
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The phone of the latest notice of this waybill that had one. */
    static String knownMobile(String waybill) {
        for (int i = NOTICES.size() - 1; i >= 0; i--) {
            Notice n = NOTICES.get(i);
            if (n.Order_SN.equals(waybill) && !n.Mobile.isEmpty()) return n.Mobile;
        }
        return "";
    }

    // records: send records, a batch's detail, search, delivery lists and resends, all read from NOTICES

    /** A customer the records know (from seed.json): name, avatar, chat account; Answers notice calls or not. */
    /** How a notice was sent again, by its Id: "1" called again, "2" sent again by SMS. */
    public static final Map<Long, String> RESENT = new HashMap<>();
    static final String PHONE = "^(13|15|18|17|19|14|16)\\d{9}$";

    static void records() {
        JsonObject seed = Server.SEED.getAsJsonObject("records");
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            Notice n = Server.GSON.fromJson(e, Notice.class);
            n.Id = nextId++;
            n.Time = n.Batch;
            NOTICES.add(n);
        }
        Server.route("MessageRecord", call -> mine(call, c -> batches(c, call.get("Label"))));
        Server.route("CallListDetailed", call -> mine(call, c -> batch(c, Long.parseLong(call.get("MessageTime")))));
        Server.route("ReSendMessage", call -> mine(call, c -> resend(c, call, "MessageID", "2")));
        Server.route("ReSendVoiceMessage", call -> mine(call, c -> resend(c, call, "MessageID", "1")));
        Server.route("SearchList", call -> mine(call, c -> search(c, call.get("Num"))));
        Server.route("GetDelivery", call -> mine(call, c -> delivery(c, n -> day(n.Batch).equals(call.get("Time")))));
        Server.route("SearchDeliveryList", call -> mine(call, c -> delivery(c, n ->
                n.Order_SN.equals(call.get("Number")) || n.Mobile.equals(call.get("Number")))));
        Server.route("DeliveryList_Resend", call -> mine(call, c -> deliveryResend(c, call)));
    }

    static List<Notice> notices(Accounts.Courier c) {
        List<Notice> out = of(NOTICES, n -> n.CourierID.equals(c.Id));
        java.util.Collections.reverse(out);
        return out;
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(t);
    }

    /** A JSON object of the keys and values given in turn. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Server.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /**
     * Whether the notice reached its customer ("1") or not ("0"): an SMS reaches a well-formed
     * number; a call (or a call again) counts when the customer answers notice calls.
     */
    static String read(Notice n) {
        if ("0".equals(n.Read)) {
            boolean call = n.Channel.startsWith("call") || "1".equals(RESENT.get(n.Id));
            if (call ? Server.customer(n.Mobile).Answers : n.Mobile.matches(PHONE)) n.Read = "1";
        }
        return n.Read;
    }

    /** 0 SMS, 1 call, 3 scanned only (an aisle waybill with no phone yet). */
    static int method(Notice n) {
        String again = RESENT.get(n.Id);
        if (again != null) return "1".equals(again) ? 1 : 0;
        return n.Channel.startsWith("call") ? 1 : n.Mobile.isEmpty() ? 3 : 0;
    }

    /** The text of a notice's batch: its template, else the notice's own text. */
    static String model(Notice n) {
        for (Template t : TEMPLATES) if (String.valueOf(t.Id).equals(n.ModelID)) return t.Model;
        return n.Text;
    }

    /** Label "query_today", "within_three_days" or "query_all": the batches, newest first. */
    static Object batches(Accounts.Courier c, String label) {
        int days = "query_today".equals(label) ? 0 : "within_three_days".equals(label) ? 2 : -1;
        String since = days < 0 ? "" : day(System.currentTimeMillis() - days * 86400000L);
        Map<Long, List<Notice>> batches = new java.util.LinkedHashMap<>();
        for (Notice n : notices(c)) {
            if (day(n.Batch).compareTo(since) >= 0) batches.computeIfAbsent(n.Batch, b -> new ArrayList<>()).add(n);
        }
        List<JsonObject> out = new ArrayList<>();
        for (List<Notice> b : batches.values()) {
            int readed = 0, resent = 0;
            for (Notice n : b) {
                if ("1".equals(read(n))) readed++;
                else if (RESENT.containsKey(n.Id)) resent++;
            }
            Notice f = b.get(0);
            out.add(obj("SendMethod", "call".equals(f.Channel) ? 5 : "call+sms".equals(f.Channel) ? 8 : 1,
                    "SendCount", "" + b.size(), "Text", "【Brand】" + model(f) + "（快递员RealName）", "Readed", "" + readed,
                    "NoRead", "" + (b.size() - readed - resent), "MessageTime", "" + f.Batch, "ReSend", "" + resent));
        }
        return out;
    }

    /** One batch by its time: its customers, unread, read and sent again. */
    static Object batch(Accounts.Courier c, long time) {
        JsonArray no = new JsonArray(), yes = new JsonArray(), again = new JsonArray();
        Notice f = null;
        for (Notice n : notices(c)) {
            if (n.Batch != time) continue;
            f = n;
            Server.Customer k = Server.customer(n.Mobile);
            ("1".equals(read(n)) ? yes : RESENT.containsKey(n.Id) ? again : no).add(obj("Id", n.Id,
                    "ModelID", Integer.parseInt(n.ModelID), "Mobile", n.Mobile, "IM_Account", k.IM_Account, "IMG", k.IMG,
                    "Name", k.Name, "Text", n.Text, "Order_SN", n.Order_SN, "MessageID", "" + n.Id,
                    "ResendType", RESENT.getOrDefault(n.Id, "0"), "Messagecode", n.Messagecode));
        }
        JsonObject o = obj("Model", f == null ? "" : model(f), "ModelID", f == null ? 0 : Integer.parseInt(f.ModelID));
        o.add("NoRead", no);
        o.add("Readed", yes);
        o.add("ReSend", again);
        return o;
    }

    /** The notices of a waybill, newest first. */
    static Object search(Accounts.Courier c, String waybill) {
        List<JsonObject> out = new ArrayList<>();
        for (Notice n : of(notices(c), n -> n.Order_SN.equals(waybill))) {
            out.add(obj("ID", n.Id, "MessageTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(n.Batch),
                    "CourierID", Integer.parseInt(c.Id), "UserMobile", n.Mobile, "Text", n.Text,
                    "ModelID", Integer.parseInt(n.ModelID), "OrderSN", n.Order_SN, "SendMethod", method(n) == 1 ? 1 : 0,
                    "IsRead", read(n), "ResendType", Integer.parseInt(RESENT.getOrDefault(n.Id, "0")), "Messagecode", n.Messagecode));
        }
        return out;
    }

    /** The delivery list of the notices kept: not reached (NoRead) and reached (Readed). */
    static Object delivery(Accounts.Courier c, java.util.function.Predicate<Notice> keep) {
        JsonArray no = new JsonArray(), yes = new JsonArray();
        for (Notice n : of(notices(c), keep)) {
            ("1".equals(read(n)) ? yes : no).add(obj("Id_Courier", Integer.parseInt(c.Id), "Id", n.Id, "Id_Message", n.Id,
                    "Id_Temp", 0, "ID_Model", Integer.parseInt(n.ModelID), "Mobile", n.Mobile, "Order_SN", n.Order_SN,
                    "LastTime", n.Batch, "SendMethod", method(n), "Is_Read", n.Read, "Text", n.Text, "Messagecode", n.Messagecode));
        }
        JsonObject o = new JsonObject();
        o.add("NoRead", no);
        o.add("Readed", yes);
        return o;
    }

    /** Info[{MessageID}] of a batch sent again, "1" by call or "2" by SMS: {"Result":"true"} when all are the courier's. */
    static Object resend(Accounts.Courier c, Server.Call call, String idKey, String how) {
        int done = 0;
        JsonArray info = call.param.getAsJsonArray("Info");
        for (JsonElement e : info) done += again(c, text(e.getAsJsonObject(), idKey), null, how);
        return result(done == info.size());
    }

    /**
     * Param {Info[{MessageId, Mobile, ...}], Title "Message"|"Voice"}: the notices go again to their (corrected)
     * numbers. {"Result":"True"} when all are the courier's and every number is well formed; else nothing is sent.
     */
    static Object deliveryResend(Accounts.Courier c, Server.Call call) {
        JsonArray info = call.param.getAsJsonArray("Info");
        int done = 0;
        for (JsonElement e : info) {
            if (!text(e.getAsJsonObject(), "Mobile").matches(PHONE)) return "{\"Result\":\"False\"}";
        }
        for (JsonElement e : info) {
            JsonObject i = e.getAsJsonObject();
            done += again(c, text(i, "MessageId"), text(i, "Mobile"), "Voice".equals(call.get("Title")) ? "1" : "2");
        }
        return "{\"Result\":\"" + (done > 0 && done == info.size() ? "True" : "False") + "\"}";
    }

    /** Sends the courier's notice id again (to mobile when given); 1 when there is such a notice. */
    static int again(Accounts.Courier c, String id, String mobile, String how) {
        for (Notice n : notices(c)) {
            if (!String.valueOf(n.Id).equals(id)) continue;
            if (mobile != null) n.Mobile = mobile;
            RESENT.put(n.Id, how);
            read(n);
            return 1;
        }
        return 0;
    }
}
