/*
 * Part of the stand-in server (see Server): wallets, pay passwords, bills and invitations.
 * Each courier's wallet is a ledger; every figure is summed from it. Income kinds (dealType "1"):
 * 1 reward, 2 red packet, 3 delivery fee, 6 gifted credit, 7 welfare; spending (dealType "2"):
 * 4 bought credit, 5 withdrawal. The balance is income but 6 less spending; the credit is 4 and 6
 * less the month rows of usage (counts times the prices).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wallets {

    public static class Entry {
        public long createTime;
        /** Seed only: "yyyy-MM-dd HH:mm", read into createTime. */
        public String time;
        public String dealInfo, dealType, orderId, status;
        public double dealNum;
    }

    public static class Usage {
        public String Time, msgCount, YunCount, PhoneCount, NetPhoneCount, WechatCount;
    }

    public static class Invited {
        public String Mobile, IsBinding;
        public long CreateTime;
    }

    public static class Wallet {
        public String AliPayAccount = "", AliPayName = "", AliPayPassword = "";
        public List<Entry> ledger = new ArrayList<>();
        public List<Usage> usage = new ArrayList<>();
        public List<Invited> invited = new ArrayList<>();
    }

    static final Map<String, Wallet> WALLETS = new HashMap<>();
    static JsonObject seed;
    private static int orders;

    static synchronized void register() {
        reset();
        Server.route("GetMyWallet", call -> withWallet(call, Wallets::myWallet));
        Server.route("GetBill", call -> withWallet(call, Wallets::bill));
        Server.route("GetCommunicateOrder", call -> withWallet(call, Wallets::usage));
        Server.route("PayPassword", call -> withWallet(call, Wallets::payPassword));
        Server.route("PayBinding", call -> withWallet(call, (c, w) -> {
            w.AliPayAccount = c.get("AliPayAccount");
            w.AliPayName = c.get("AliPayName");
            return result("true");
        }));
        Server.route("WithdrawsCash", call -> withWallet(call, Wallets::withdraw));
        Server.route("BuyCommunicate", call -> withWallet(call, Wallets::buy));
        Server.route("GetMyCode", call -> withWallet(call, (c, w) -> {
            JsonObject o = new JsonObject();
            o.addProperty("Code", c.courier().Mobile);
            return o;
        }));
        Server.route("GetInvite", call -> withWallet(call, (c, w) -> {
            JsonObject o = new JsonObject();
            o.add("Invited", Server.GSON.toJsonTree(w.invited));
            return o;
        }));
        Server.route("GetInviteURL", call -> {
            JsonObject o = seed.getAsJsonObject("invite").deepCopy();
            String base = Server.base + "/qd_test1/";
            o.addProperty("URL", base + "Invite");
            o.addProperty("QRCode", base + "InviteRegist");
            return o;
        });
    }

    /** Back to the seeded wallets: the tests start from them. */
    public static synchronized void reset() {
        seed = Server.SEED.getAsJsonObject("wallet");
        WALLETS.clear();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("wallets").entrySet()) {
            Wallet w = Server.GSON.fromJson(e.getValue(), Wallet.class);
            for (Entry en : w.ledger) {
                en.createTime = time(en.time);
                en.time = null;
            }
            WALLETS.put(e.getKey(), w);
        }
    }

    /** The wallet of a courier id, made empty on first use. */
    public static synchronized Wallet wallet(String courierId) {
        return WALLETS.computeIfAbsent(courierId, k -> new Wallet());
    }

    /** Registration with an invite code (the inviter's mobile): the new courier shows as registered in the inviter's list. */
    public static synchronized void invited(String inviteCode, String mobile) {
        Accounts.Courier inviter = Accounts.byMobile(inviteCode);
        if (inviter == null) return;
        Invited i = null;
        for (Invited o : wallet(inviter.Id).invited) {
            if (o.Mobile.equals(mobile)) i = o;
        }
        if (i == null) {
            i = new Invited();
            i.Mobile = mobile;
            i.CreateTime = System.currentTimeMillis();
            wallet(inviter.Id).invited.add(i);
        }
        i.IsBinding = "0";
    }

    interface WalletCall {
        Object answer(Server.Call call, Wallet w) throws Exception;
    }

    private static synchronized Object withWallet(Server.Call call, WalletCall then) throws Exception {
        Accounts.Courier c = call.courier();
        if (c == null || !c.Id.equals(call.get("Id"))) return result("TokenError");
        return then.answer(call, wallet(c.Id));
    }

    private static String result(String r) {
        return "{\"Result\":\"" + r + "\"}";
    }

    private static BigDecimal sum(Wallet w, String kinds) {
        BigDecimal s = BigDecimal.ZERO;
        for (Entry e : w.ledger) {
            if (kinds.contains(e.dealInfo)) s = s.add(BigDecimal.valueOf(e.dealNum));
        }
        return s;
    }

    private static BigDecimal balance(Wallet w) {
        return sum(w, "1237").subtract(sum(w, "45"));
    }

    private static BigDecimal cost(Usage u) {
        JsonObject p = seed.getAsJsonObject("prices");
        return new BigDecimal(u.msgCount).multiply(p.get("MsgPrice").getAsBigDecimal())
                .add(new BigDecimal(u.YunCount).multiply(p.get("YunPrice").getAsBigDecimal()))
                .add(new BigDecimal(u.PhoneCount).multiply(p.get("PhonePrice").getAsBigDecimal()))
                .add(new BigDecimal(u.NetPhoneCount).multiply(p.get("NetPhonePrice").getAsBigDecimal()))
                .add(new BigDecimal(u.WechatCount).multiply(p.get("WechatPrice").getAsBigDecimal()));
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Object myWallet(Server.Call call, Wallet w) {
        BigDecimal used = BigDecimal.ZERO;
        for (Usage u : w.usage) used = used.add(cost(u));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Balance", money(balance(w)));
        o.put("Communicate", money(sum(w, "46").subtract(used)));
        o.put("Income", money(sum(w, "12367")));
        o.put("Expense", money(sum(w, "45")));
        o.put("Order", money(sum(w, "1")));
        o.put("RedBag", money(sum(w, "2")));
        o.put("ExoressFee", money(sum(w, "3")));
        o.put("Bonus", money(sum(w, "7")));
        o.put("Withdraws", money(sum(w, "5")));
        o.put("AliPayAccount", w.AliPayAccount);
        o.put("AliPayName", w.AliPayName);
        o.put("AliPayPassword", w.AliPayPassword.isEmpty() ? "" : "******");
        o.put("Limit", seed.get("limit").getAsString());
        o.put("Url", "");
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("prices").entrySet()) {
            o.put(p.getKey(), p.getValue().getAsString());
        }
        return o;
    }

    private static boolean inMonth(long time, Server.Call call) {
        String ym = new SimpleDateFormat("yyyy-MM").format(time);
        return ym.equals(call.get("Year") + "-" + call.get("Month"));
    }

    private static Object bill(Server.Call call, Wallet w) {
        List<Entry> month = new ArrayList<>();
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        for (Entry e : w.ledger) {
            if (!inMonth(e.createTime, call)) continue;
            month.add(0, e);
            if (e.dealType.equals("1")) in = in.add(BigDecimal.valueOf(e.dealNum));
            else out = out.add(BigDecimal.valueOf(e.dealNum));
        }
        JsonObject deal = new JsonObject();
        deal.addProperty("Expense", money(out));
        deal.addProperty("Input", money(in));
        JsonObject o = new JsonObject();
        o.add("DealNum", deal);
        o.add("Order", Server.GSON.toJsonTree(month));
        return o;
    }

    private static Object usage(Server.Call call, Wallet w) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Usage u : w.usage) {
            if (!inMonth(new SimpleDateFormat("yyyy-MM-dd").parse(u.Time).getTime(), call)) continue;
            Map<String, String> r = new LinkedHashMap<>();
            r.put("Communicate", money(cost(u)));
            r.put("NetPhoneCount", u.NetPhoneCount);
            r.put("PhoneCount", u.PhoneCount);
            r.put("Time", u.Time);
            r.put("WechatCount", u.WechatCount);
            r.put("YunCount", u.YunCount);
            r.put("msgCount", u.msgCount);
            rows.add(r);
            total = total.add(cost(u));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Result", rows);
        o.put("Sum", money(total));
        return o;
    }

    /** Type "1" sets the password; "2" changes it when AliPayPassword is the present one. */
    private static Object payPassword(Server.Call call, Wallet w) {
        String pwd = call.get("AliPayPassword");
        if ("1".equals(call.get("Type"))) {
            w.AliPayPassword = pwd;
        } else if (w.AliPayPassword.isEmpty() || !w.AliPayPassword.equals(pwd)) {
            return result("BindingPasswordError");
        } else {
            w.AliPayPassword = call.get("AliPayNewPassword");
        }
        return result("true");
    }

    /** An amount from 0.01 up to the balance, with two decimals at most; null otherwise. */
    private static BigDecimal amount(Server.Call call, Wallet w) {
        try {
            BigDecimal m = new BigDecimal(call.get("MoneyNum"));
            return m.signum() > 0 && m.scale() <= 2 && m.compareTo(balance(w)) <= 0 ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void add(Wallet w, String dealInfo, BigDecimal m, String status) {
        Entry e = new Entry();
        e.createTime = System.currentTimeMillis();
        e.dealInfo = dealInfo;
        e.dealType = "2";
        e.dealNum = m.doubleValue();
        e.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(e.createTime) + String.format("%04d", ++orders);
        e.status = status;
        w.ledger.add(e);
    }

    private static Object withdraw(Server.Call call, Wallet w) {
        if (w.AliPayPassword.isEmpty() || !w.AliPayPassword.equals(call.get("AliPayPassword"))) {
            return result("AliPayPasswordError");
        }
        BigDecimal m = amount(call, w);
        if (m == null || w.AliPayAccount.isEmpty() || m.compareTo(seed.get("limit").getAsBigDecimal()) < 0) {
            return result("false");
        }
        add(w, "5", m, "处理中");
        return result("true");
    }

    private static Object buy(Server.Call call, Wallet w) {
        if (w.AliPayPassword.isEmpty() || !w.AliPayPassword.equals(call.get("Password"))) {
            return result("PasswordError");
        }
        BigDecimal m = amount(call, w);
        if (m == null || !"1".equals(call.get("Type"))) return result("false");
        add(w, "4", m, "成功");
        return result("true");
    }

    static long time(String t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(t, e);
        }
    }
}
