// Stand-in for the WZ channel SDK's server (com.fendatro.sdk.utils.HttpUtils posts to FENDATRO_BASE_URL):
//   POST /wz/api, by its "do": init (the sign-in switches and agreement urls), register / login (accounts
//       kept here; a wrong password or unknown name is refused with a message), phone_code / phone_login
//       (the code is printed as "SMS <phone> <code>", where a phone would receive it), wx_login, tap_login,
//       dy_login, onekey_login (a code or token is taken once; one account per sign-in way and per the
//       code's part before its ".", the stand-in SDK's id of this app on this device), login_config (the user center's
//       menu and its red-envelope activity), pay_order (an order per request, answered "unpaid": billing is not rebuilt here, and only a
//       test's own call sets payAnswersPaid), role_report (the role echoed with the game's ids, an empty role
//       too: server select and exit send none), log_interval;
//       sign-ins, orders and roles print as "WZ sign-in <name> uid=<uid> is_reg=<0|1>", "WZ order {...}" and "WZ role {...}";
//       the user center's actions go on to WzUiRoutes.
//   POST /wz/media/<rule>: the media report rule for the ad id and media app sent.
//   GET  /wz/page?title=T: the agreement pages.
// Every sign-in answers a new token per request; pay and role reports need the uid and token of a sign-in.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class WzRoutes {
    /** Set only by a test's own call: orders then answer "paid". */
    public static volatile boolean payAnswersPaid = false;
    /** Every order received, newest last, for a test to read. */
    public static final List<JSONObject> orders = new CopyOnWriteArrayList<>();

    private static final AtomicLong nextUid = new AtomicLong(100001);
    private static final Map<String, Account> byName = new ConcurrentHashMap<>();
    private static final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private static final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private static final Random random = new Random();

    static class Account {
        String uid, uname, pwd, token;
    }

    static void install(HttpServer s) {
        s.createContext("/wz/api", ex -> {
            try {
                Map<String, String> p = StandInServer.params(ex);
                JSONObject out = api(p);
                if (out != null) {
                    StandInServer.json(ex, out.toString());
                } else if (!WzUiRoutes.handle(ex, p)) {
                    StandInServer.json(ex, fail("未知操作 " + p.get("do")).toString());
                }
            } catch (Exception e) {
                StandInServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        s.createContext("/wz/media/", ex -> {
            try {
                Map<String, String> p = StandInServer.params(ex);
                String rule = ex.getRequestURI().getPath().substring("/wz/media/".length());
                JSONObject out = p.getOrDefault("ad_id", "").isEmpty() ? fail("缺少渠道ID")
                        : ok().put("info", new JSONObject().put("rule", rule).put("ad_id", p.get("ad_id"))
                        .put("media_app_id", p.getOrDefault("media_app_id", "")).put("report", 1));
                StandInServer.json(ex, out.toString());
            } catch (Exception e) {
                StandInServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        s.createContext("/wz/icon", ex -> { // a plain square icon, its colour made from the name asked for
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(StandInServer.params(ex).getOrDefault("name", "").hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 48, 48);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            StandInServer.send(ex, 200, "image/png", png.toByteArray());
        });
        s.createContext("/wz/page", ex -> {
            String title = StandInServer.params(ex).getOrDefault("title", "");
            StandInServer.send(ex, 200, "text/html; charset=utf-8",
                    ("<html><body><h3>" + title + "</h3><p>" + title + "的条款。</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The answer to one api action, or null when the action is not the sign-in's, pay's or role's. */
    private static JSONObject api(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("do", "");
        if (p.getOrDefault("appid", "").isEmpty()) {
            return fail("缺少appid");
        }
        switch (action) {
            case "init": {
                String page = "http://127.0.0.1:" + StandInServer.PORT + "/wz/page?appid=" + p.get("appid") + "&title=";
                JSONObject info = new JSONObject().put("show_ext_wx", 1).put("show_ext_dy", 1).put("show_ext_taptap", 1)
                        .put("can_normal_reg", 1).put("can_normal_login", 1).put("can_mobile_login", 1)
                        .put("only_agreement", page + "用户协议").put("only_privacy", page + "隐私协议")
                        .put("agreement_url", page + "用户及隐私协议")
                        .put("config", new JSONObject().put("mCus", 1).put("sPac", "1").put("sCus", 1))
                        .put("button_map", new JSONArray().put(new JSONObject().put("show", 1).put("name", "社区")
                                .put("url", page + "社区").put("icon", "http://127.0.0.1:" + StandInServer.PORT + "/wz/icon?name=社区")));
                return ok().put("info", info);
            }
            case "register": {
                String uname = p.getOrDefault("uname", "");
                String pwd = p.getOrDefault("pwd", "");
                if (!uname.matches("[A-Za-z0-9_]{4,18}")) return fail("账号须为4-18位字母、数字或下划线");
                if (pwd.length() < 6) return fail("密码至少6位");
                Account a = create(uname, pwd);
                return a == null ? fail("账号已存在") : signIn(a, 1);
            }
            case "login": {
                Account a = byName.get(p.getOrDefault("uname", ""));
                if (a == null) return fail("账号不存在");
                if (!a.pwd.equals(p.getOrDefault("pwd", ""))) return fail("密码错误");
                return signIn(a, 0);
            }
            case "phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                return ok();
            }
            case "phone_login": {
                String phone = p.getOrDefault("phone", "");
                String code = p.get("code");
                if (code == null || !phoneCodes.remove(phone, code)) return fail("验证码错误");
                return external("m" + phone);
            }
            case "wx_login":
            case "tap_login":
            case "dy_login":
            case "onekey_login": {
                String code = p.getOrDefault("onekey_login".equals(action) ? "token" : "code", "");
                if (code.isEmpty() || !usedCodes.add(code)) return fail("授权失败");
                return external(action.substring(0, 2) + StandInServer.md5(code.split("\\.")[0]).substring(0, 10));
            }
            case "login_config": {
                JSONObject menu = new JSONObject().put("name", "论坛").put("open_type", "1").put("memo", "")
                        .put("img_url", "").put("url", "http://127.0.0.1:" + StandInServer.PORT + "/wz/page?title=论坛&uid=__USER_ID__");
                // the running red-envelope activity (type 21): its page takes the role, so it opens only with one
                String hongbao = "http://127.0.0.1:" + StandInServer.PORT + "/wz/page?title=红包&role=__ROLE_ID__&server=__SERVER_ID__";
                JSONObject hongbaoMenu = new JSONObject().put("name", "红包").put("open_type", "1").put("memo", "")
                        .put("img_url", "").put("url", hongbao);
                return ok().put("data", new JSONObject().put("menu", new JSONArray().put(menu).put(hongbaoMenu))
                        .put("activity_status", 1).put("activity_type", "21").put("activity_url", hongbao)
                        .put("logo_name", "红包").put("sdk_show_type", 0));
            }
            case "pay_order": {
                if (session(p) == null) return fail("登录已失效，请重新登录");
                int money;
                try {
                    money = Integer.parseInt(p.getOrDefault("money", ""));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) return fail("金额错误");
                JSONObject order = new JSONObject().put("order_id", "WZ" + System.currentTimeMillis() + random.nextInt(1000))
                        .put("uid", p.get("uid")).put("money", money).put("product_id", p.getOrDefault("product_id", ""))
                        .put("extension", p.getOrDefault("extension", "")).put("status", payAnswersPaid ? "paid" : "unpaid");
                orders.add(order);
                System.out.println("WZ order " + order);
                return ok().put("order_id", order.get("order_id")).put("status", order.get("status"));
            }
            case "role_report": {
                if (session(p) == null) return fail("登录已失效，请重新登录");
                JSONObject role = ok().put("roleId", p.getOrDefault("role_id", "")).put("roldName", p.getOrDefault("role_name", ""))
                        .put("serverId", p.getOrDefault("server_id", "")).put("serverName", p.getOrDefault("server_name", ""))
                        .put("gameId", p.get("appid")).put("agentId", p.getOrDefault("channel_id", ""))
                        .put("siteId", p.getOrDefault("server_id", "")).put("dataType", p.getOrDefault("data_type", ""));
                System.out.println("WZ role " + role);
                return role;
            }
            case "log_interval":
                return ok();
            default:
                return null;
        }
    }

    /** The last code sent to a phone, as the player would read it off the phone. */
    public static String sentCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** Gives an account a new name and password (an account upgrade); false when the name is taken. */
    public static boolean rename(String uid, String uname, String pwd) {
        Account a = byUid.get(uid == null ? "" : uid);
        if (a == null || byName.putIfAbsent(uname, a) != null) return false;
        byName.remove(a.uname);
        a.uname = uname;
        a.pwd = pwd;
        return true;
    }

    private static Account create(String uname, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid.getAndIncrement());
        a.uname = uname;
        a.pwd = pwd;
        if (byName.putIfAbsent(uname, a) != null) return null;
        byUid.put(a.uid, a);
        return a;
    }

    /** The account of a phone or third-party id, made on its first sign-in. */
    private static JSONObject external(String name) throws Exception {
        Account a = byName.get(name);
        int isReg = 0;
        if (a == null) {
            a = create(name, UUID.randomUUID().toString());
            isReg = 1;
        }
        return signIn(a == null ? byName.get(name) : a, isReg);
    }

    private static JSONObject signIn(Account a, int isReg) throws Exception {
        a.token = StandInServer.md5(a.uid + UUID.randomUUID());
        System.out.println("WZ sign-in " + a.uname + " uid=" + a.uid + " is_reg=" + isReg);
        return ok().put("info", new JSONObject().put("uid", a.uid).put("uname", a.uname).put("token", a.token).put("is_reg", isReg));
    }

    private static Account session(Map<String, String> p) {
        Account a = byUid.get(p.getOrDefault("uid", ""));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }


    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "ok");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }
}
