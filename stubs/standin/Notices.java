/*
 * Part of the stand-in server (see Server): push notices, the message centre, welfare, chat history and the main screen's start-up calls.
 * Notices (Type "0" notices, "1" tips) keep how often each courier has read them; an offer can be
 * taken until its End date; a chat line is kept between two IM accounts.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Notices {

    public static class Notice {
        public String id, Type, createTime, text, IMG, URL;
    }

    public static class Offer {
        public String DealNum, Type, CreateTime, End, Address, Url;
    }

    public static class Line {
        public String from, to, content;
        public long create_time;
    }

    static JsonObject seed;
    static final List<Notice> NOTICES = new ArrayList<>();
    static final List<Offer> OFFERS = new ArrayList<>();
    public static final List<Line> CHAT = new ArrayList<>();
    /** Per courier id: how often each notice was read, the first-login push requests, the online reports. */
    public static final Map<String, Map<String, Integer>> READS = new HashMap<>();
    public static final Map<String, Integer> PUSH_REQUESTS = new HashMap<>(), ONLINE = new HashMap<>();

    static synchronized void register() {
        seed = Server.SEED.getAsJsonObject("notices");
        for (JsonElement e : seed.getAsJsonArray("push")) NOTICES.add(Server.GSON.fromJson(Server.linked(e, "URL"), Notice.class));
        for (JsonElement e : seed.getAsJsonArray("fuli")) OFFERS.add(Server.GSON.fromJson(Server.linked(e, "Address"), Offer.class));
        for (JsonElement e : seed.getAsJsonArray("chat")) CHAT.add(Server.GSON.fromJson(e, Line.class));
        Server.route("VersionPush", call -> count(call, PUSH_REQUESTS));
        Server.route("SetOnline", call -> count(call, ONLINE));
        Server.route("PopUp", call -> Server.linked(seed.get("popup"), "Popurl"));
        Server.route("PopUpPage", call -> html(seed.getAsJsonObject("popup").get("text").getAsString()));
        Server.route("GetPushRecord", Notices::pushRecord);
        Server.route("SetReadCount", Notices::setRead);
        Server.route("NoticePage", Notices::page);
        Server.route("GetFuli", Notices::offers);
        Server.route("MyFuli", call -> {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("myfuli")) {
                if (e.getAsJsonObject().get("CourierId").getAsString().equals(call.get("CourierId"))) mine.add(Server.linked(e, "Address"));
            }
            return mine;
        });
        Server.route("ChatDetail", Notices::chat);
        Server.route("ImSave", Notices::save);
    }

    static String result(String r) {
        return "{\"Result\":\"" + r + "\"}";
    }

    static synchronized Object count(Server.Call call, Map<String, Integer> counts) {
        Accounts.Courier c = call.courier();
        if (c == null) return result("TokenError");
        counts.merge(c.Id, 1, Integer::sum);
        return result("true");
    }

    /** Param {Id, Token, Type}: the notices of that type, each with how often this courier read it. */
    static synchronized Object pushRecord(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null) return result("TokenError");
        List<JsonObject> out = new ArrayList<>();
        for (Notice n : NOTICES) {
            if (!n.Type.equals(call.get("Type"))) continue;
            JsonObject o = Server.GSON.toJsonTree(n).getAsJsonObject();
            o.remove("Type");
            o.addProperty("count", String.valueOf(READS.getOrDefault(c.Id, new HashMap<>()).getOrDefault(n.id, 0)));
            out.add(o);
        }
        return out;
    }

    /** Param {Id (the notice), Id_Courier, Token}. */
    static synchronized Object setRead(Server.Call call) {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Id.equals(call.get("Id_Courier"))) return result("TokenError");
        for (Notice n : NOTICES) {
            if (n.id.equals(call.get("Id"))) {
                READS.computeIfAbsent(c.Id, k -> new HashMap<>()).merge(n.id, 1, Integer::sum);
                return result("true");
            }
        }
        return result("false");
    }

    /** The page a notice's URL or an offer's Address shows (id of the notice, or Param with the offer's DealNum). */
    static synchronized Object page(Server.Call call) {
        String title = "";
        for (Notice n : NOTICES) if (n.id.equals(call.get("id"))) title = n.text;
        for (Offer o : OFFERS) if (o.DealNum.equals(call.get("DealNum")) || o.Type.equals(call.get("Type"))) title = o.Type;
        return html(title);
    }

    /** A page headed by the title (a notice's, an offer's or the pop-up's text). */
    static String html(String title) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3></body></html>";
    }

    /** Param {Token}: every offer; Draw is "1" while it can still be taken (today not after End). */
    static synchronized Object offers(Server.Call call) {
        if (call.courier() == null) return result("TokenError");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (Offer o : OFFERS) {
            JsonObject j = Server.GSON.toJsonTree(o).getAsJsonObject();
            j.remove("End");
            j.addProperty("Draw", today.compareTo(o.End) <= 0 ? "1" : "0");
            out.add(j);
        }
        return out;
    }

    /** Param {token, in_account (the peer), put_account (the courier)}: their lines by time; method 0 = sent by the courier. */
    static synchronized Object chat(Server.Call call) {
        String peer = call.get("in_account"), me = call.get("put_account");
        List<JsonObject> out = new ArrayList<>();
        for (Line l : CHAT) {
            boolean sent = l.from.equals(me) && l.to.equals(peer);
            if (!sent && !(l.from.equals(peer) && l.to.equals(me))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("content", l.content);
            o.addProperty("create_time", l.create_time);
            o.addProperty("method", sent ? 0 : 1);
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(a.get("create_time").getAsLong(), b.get("create_time").getAsLong()));
        return out;
    }

    /** Param {in_account (the peer), put_account (the courier), type, content, create_time}: a line the courier sent. */
    static synchronized Object save(Server.Call call) {
        Line l = new Line();
        l.from = call.get("put_account");
        l.to = call.get("in_account");
        l.content = call.get("content");
        l.create_time = Long.parseLong(call.get("create_time"));
        CHAT.add(l);
        return result("true");
    }
}
