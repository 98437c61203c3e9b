// Stand-in for the WZ channel server's user-center actions (the "do" values that the float view, the user
// center and its dialogs send to the channel's api): the player's bound phone, SMS codes (printed as
// "SMS <phone> <code>" where a phone would receive them), account upgrade, messages, gift bags and their
// codes, customer-service questions with their replies, and the red-dot state. Everything is made from
// what the requests send and kept per uid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WzUiRoutes {
    /** the game's gift bags: id, name, content */
    private static final String[][] GIFTS = {{"1", "新手礼包", "金币x1000, 体力x50"}, {"2", "绑定手机礼包", "钻石x100"}};
    /** a reply to a customer-service question arrives this long after it */
    private static final long REPLY_DELAY_MS = 10000;

    private static final AtomicLong nextMsgId = new AtomicLong(1);
    private static final Random random = new Random();
    private static final Map<String, Player> players = new ConcurrentHashMap<>();

    static class Player {
        String phone = "";
        boolean upgraded;
        /** phone -> the last code sent to it */
        final Map<String, String> codes = new ConcurrentHashMap<>();
        final List<JSONObject> msgs = new ArrayList<>();
        final Map<String, String> giftCodes = new ConcurrentHashMap<>();
        final List<Question> questions = new ArrayList<>();
    }

    static class Question {
        String text;
        long at;
        boolean read;
    }

    private static Player player(String uid) {
        return players.computeIfAbsent(uid == null ? "" : uid, k -> new Player());
    }

    /** The last code sent to a phone, as the player would read it off the phone. */
    public static String lastCode(String uid, String phone) {
        return player(uid).codes.get(phone);
    }

    /**
     * Answers one api request when its "do" is one of the user center's; false leaves it to the
     * channel's other routes.
     */
    static boolean handle(HttpExchange ex, Map<String, String> p) throws Exception {
        String action = p.getOrDefault("do", "");
        String uid = p.get("uid");
        Player pl = player(uid);
        JSONObject out;
        synchronized (pl) {
            switch (action) {
                case "user_info":
                    out = ok().put("info", new JSONObject().put("phone", mask(pl.phone)).put("is_upgrade", pl.upgraded ? 1 : 0));
                    break;
                case "bindPhoneCode":
                    out = sendCode(pl, p.getOrDefault("phone", ""));
                    break;
                case "bindPhone": {
                    String phone = p.getOrDefault("phone", "");
                    if (!checkCode(pl, phone, p.get("phone_code"))) {
                        out = fail("验证码错误");
                    } else {
                        pl.phone = phone;
                        message(pl, "手机绑定成功", "账号已绑定手机 " + mask(phone));
                        out = ok().put("info", new JSONObject().put("phone", mask(phone)));
                    }
                    break;
                }
                case "accountUpCode":
                    out = pl.phone.isEmpty() ? fail("请先绑定手机") : sendCode(pl, pl.phone);
                    break;
                case "accountUp":
                    out = accountUp(pl, uid, p);
                    break;
                case "red_dot": {
                    long maxId = pl.msgs.isEmpty() ? 0 : pl.msgs.get(0).getLong("id");
                    int unread = 0;
                    for (Question q : pl.questions) {
                        if (!q.read && replied(q)) unread++;
                    }
                    out = ok().put("info", new JSONObject().put("max_id", maxId).put("kf_unread", unread));
                    break;
                }
                case "get_gg":
                    out = ok().put("nums", pl.msgs.size());
                    break;
                case "msg_list":
                    out = ok().put("info", new JSONArray(pl.msgs));
                    break;
                case "gift_get":
                    String id = p.getOrDefault("gift_id", "");
                    if (gift(id) == null) {
                        out = fail("礼包不存在");
                        break;
                    }
                    pl.giftCodes.computeIfAbsent(id, k -> Long.toString(Math.abs(random.nextLong()), 36).toUpperCase());
                    // fall through: the answer is the list with the new code
                case "gift_list": {
                    JSONArray rows = new JSONArray();
                    for (String[] g : GIFTS) {
                        rows.put(new JSONObject().put("id", g[0]).put("title", g[1]).put("content", g[2])
                                .put("code", pl.giftCodes.getOrDefault(g[0], "")));
                    }
                    out = ok().put("info", rows);
                    break;
                }
                case "kf_ask":
                    Question q = new Question();
                    q.text = p.getOrDefault("question", "");
                    q.at = System.currentTimeMillis();
                    pl.questions.add(q);
                    // fall through: the answer is the questions with their replies
                case "kf_info": {
                    JSONArray rows = new JSONArray();
                    for (Question one : pl.questions) {
                        boolean replied = replied(one);
                        one.read |= replied;
                        rows.put(new JSONObject().put("title", one.text).put("time", time(one.at))
                                .put("content", replied ? "客服: 已收到您的问题「" + one.text + "」, 我们会尽快处理" : "等待客服回复"));
                    }
                    out = ok().put("contact", "在线客服, 请在下方留言").put("info", rows);
                    break;
                }
                default:
                    return false;
            }
        }
        StandInServer.json(ex, out.toString());
        return true;
    }

    private static JSONObject accountUp(Player pl, String uid, Map<String, String> p) throws Exception {
        String uname = p.getOrDefault("uname", "");
        String pwd = p.getOrDefault("pwd", "");
        if (pl.upgraded) return fail("账号已升级");
        if (!uname.matches("[A-Za-z0-9_]{4,18}")) return fail("账号须为4-18位字母、数字或下划线");
        if (pwd.length() < 6) return fail("密码至少6位");
        if (pl.phone.isEmpty() || !checkCode(pl, pl.phone, p.get("phone_code"))) return fail("验证码错误");
        if (!WzRoutes.rename(uid, uname, pwd)) return fail("账号已存在");
        pl.upgraded = true;
        message(pl, "账号升级成功", "账号已升级为 " + uname);
        return ok().put("info", new JSONObject().put("uid", uid).put("uname", uname));
    }

    private static JSONObject sendCode(Player pl, String phone) throws Exception {
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        pl.codes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return ok();
    }

    /** A code is good once. */
    private static boolean checkCode(Player pl, String phone, String code) {
        return code != null && pl.codes.remove(phone, code);
    }

    private static void message(Player pl, String title, String content) throws Exception {
        long at = System.currentTimeMillis();
        pl.msgs.add(0, new JSONObject().put("id", String.valueOf(nextMsgId.getAndIncrement()))
                .put("title", title).put("content", content).put("time", time(at)));
    }

    private static boolean replied(Question q) {
        return System.currentTimeMillis() - q.at >= REPLY_DELAY_MS;
    }

    private static String[] gift(String id) {
        for (String[] g : GIFTS) if (g[0].equals(id)) return g;
        return null;
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String time(long at) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(at));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "ok");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }
}
