// Stand-in for the aggregation SDK's server (what com.renlalix.mixsdk.verify.MixProxy calls): sign-in
// tokens, pre-orders, pay completion, channel config and the reports. It knows the app's key as a real
// server's app registry does, checks each request's sign as MixProxy makes it, and answers from what it
// is sent: uids per channel user, tokens and order ids made per request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sign-in, pre-order and completion share state. getToken issues a token that preOrder checks
 * against the request's uid, and preOrder records the order ids that complete accepts. Every map
 * below is static and in memory, so a restart forgets all users, tokens and orders.
 */
public class MixRoutes {
    /** appId -> appKey, the apps this server serves */
    static final Map<String, String> APP_KEYS = Map.of("10086", "7f98d4584cc411ba5e52e381e72b84fb");
    /**
     * The fixed key order of a pre-order sign. sign writes each key even when the request lacks
     * it, as "k=&", so a client must sign exactly this list in this order.
     */
    private static final String[] ORDER_SIGN_KEYS = {"appId", "appOrderId", "callback", "channelId", "deviceId",
            "extras", "money", "platform", "productId", "productName", "roleId", "roleName", "sdkVersionCode",
            "serverId", "token", "ts", "uid"};

    /**
     * Uids start at 100001 and rise by one for each new channel user.
     */
    private static final AtomicInteger nextUid = new AtomicInteger(100001);
    /**
     * The key is channelId and the channel uid joined by "/". The same user on the same channel
     * gets the same uid at each sign-in, and the same channel uid on another channel gets a new
     * one.
     */
    private static final Map<String, Integer> uids = new ConcurrentHashMap<>();   // channelId/channelUid -> uid
    /**
     * Each getToken call adds an entry and none is ever removed, so a user's earlier tokens stay
     * valid alongside the newest.
     */
    private static final Map<String, Integer> tokens = new ConcurrentHashMap<>(); // token -> uid
    /**
     * Order ids handed out by preOrder; complete answers SUCCESS only for ids found here.
     */
    private static final Set<String> orders = ConcurrentHashMap.newKeySet();

    /**
     * HttpServer picks the context with the longest matching path prefix. /user/getToken goes to
     * getToken, while any other /user path echoes its JSON body back under data.
     */
    static void install(HttpServer s) {
        s.createContext("/user/getToken", StandInServer.route(MixRoutes::getToken));
        s.createContext("/user", StandInServer.route(ex -> StandInServer.json(ex, new JSONObject().put("code", 0)
                .put("data", new JSONObject(StandInServer.params(ex).getOrDefault("_json", "{}"))).toString())));
        s.createContext("/pay/pre_order", StandInServer.route(MixRoutes::preOrder));
        s.createContext("/pay/complete", StandInServer.route(MixRoutes::complete));
        // Only the requested channelId is echoed back; no other config is given.
        s.createContext("/config/details", StandInServer.route(ex -> StandInServer.json(ex, new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("channelId", StandInServer.params(ex).get("channelId"))).toString())));
        // A prefix context: advert reads the platform, event, channel and device from the rest of
        // the path itself.
        s.createContext("/reporting/advert", StandInServer.route(MixRoutes::advert));
        s.createContext("/reporting/role_login", StandInServer.route(MixRoutes::roleLogin));
    }

    /** "k=v&" for each key in order, then the app's key; null when the app is unknown. */
    private static String sign(Map<String, String> p, String appId, String... keys) {
        // An unknown appId gives null, which every caller treats as a sign error.
        String appKey = APP_KEYS.get(appId);
        if (appKey == null) return null;
        StringBuilder sb = new StringBuilder();
        // Example: keys appId and ts with appId=10086 and ts=5 give "appId=10086&ts=5&", and the
        // app key is then appended with no separator before hashing.
        for (String k : keys) sb.append(k).append('=').append(p.getOrDefault(k, "")).append('&');
        return StandInServer.md5(sb.append(appKey).toString());
    }

    /**
     * Refusals carry "message" rather than "msg". Code 1 is a sign error, 2 a bad channel login
     * detail, 3 an invalid token.
     */
    private static String refuse(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    private static void getToken(HttpExchange ex) throws Exception {
        Map<String, String> p = StandInServer.params(ex);
        // Only these five parameters are signed, so any other parameter can differ without failing
        // the check.
        String expected = sign(p, p.get("appId"), "appId", "channelId", "channelLoginDetail", "sdkVersionCode", "ts");
        if (expected == null || !expected.equals(p.get("sign"))) {
            StandInServer.json(ex, refuse(1, "sign error"));
            return;
        }
        String channelUid;
        try {
            // channelLoginDetail must be JSON with a uid of any type and a non-empty token.
            // String.valueOf turns 42 into "42". A missing uid, a missing token or text that is
            // not JSON all end in code 2.
            JSONObject detail = new JSONObject(p.get("channelLoginDetail"));
            channelUid = String.valueOf(detail.get("uid"));
            if (detail.optString("token").isEmpty()) throw new IllegalArgumentException("no token");
        } catch (Exception e) {
            StandInServer.json(ex, refuse(2, "bad channel login detail"));
            return;
        }
        // computeIfAbsent takes the next uid atomically on first sight, so two concurrent first
        // sign-ins of one user still share one uid.
        int uid = uids.computeIfAbsent(p.get("channelId") + "/" + channelUid, k -> nextUid.getAndIncrement());
        // 32 hex characters: a random UUID with its dashes removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        // channelId must be numeric for Integer.parseInt. lastLoginTime is in seconds.
        StandInServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", uid)
                .put("channelUid", channelUid).put("channelId", Integer.parseInt(p.get("channelId")))
                .put("token", token).put("lastLoginTime", System.currentTimeMillis() / 1000)).toString());
    }

    private static void preOrder(HttpExchange ex) throws Exception {
        Map<String, String> p = StandInServer.params(ex);
        String expected = sign(p, p.get("appId"), ORDER_SIGN_KEYS);
        // A request that also carries appID (capital ID) gets its sign rebuilt in the single-game
        // form, but only when appId names a known app.
        if (p.containsKey("appID") && expected != null) {
            // single games add their ids after the sorted keys, as MixProxy does
            StringBuilder sb = new StringBuilder();
            for (String k : ORDER_SIGN_KEYS) sb.append(k).append('=').append(p.getOrDefault(k, "")).append('&');
            // The loop already ends with '&', so the string reads "...uid=7&&appID=1&channelID=2"
            // before the app key is appended.
            sb.append("&appID=").append(p.get("appID")).append("&channelID=").append(p.get("channelID"));
            // A missing subChannelID is read as "0" and left out of the sign; only a positive
            // value is added.
            if (Integer.parseInt(p.getOrDefault("subChannelID", "0")) > 0) sb.append("&subChannelID=").append(p.get("subChannelID"));
            expected = StandInServer.md5(sb.append(APP_KEYS.get(p.get("appId"))).toString());
        }
        if (expected == null || !expected.equals(p.get("sign"))) {
            StandInServer.json(ex, refuse(1, "sign error"));
            return;
        }
        Integer owner = tokens.get(p.get("token"));
        // Requests with appID skip the token check. Others need a token that getToken issued to
        // the same uid as the uid parameter.
        if (!p.containsKey("appID") && (owner == null || !String.valueOf(owner).equals(p.get("uid")))) {
            StandInServer.json(ex, refuse(3, "token invalid"));
            return;
        }
        // The millisecond clock followed by a six-digit count. For example, the third order gets
        // the clock value followed by "000003".
        String orderId = System.currentTimeMillis() + String.format("%06d", orders.size() + 1);
        orders.add(orderId);
        StandInServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("orderId", orderId)
                .put("notifyUrl", "http://127.0.0.1:" + StandInServer.PORT + "/pay/notify/" + p.get("channelId"))
                .put("productID", p.get("productId"))).toString());
    }

    private static void complete(HttpExchange ex) throws Exception {
        Map<String, String> p = StandInServer.params(ex);
        String appKey = APP_KEYS.get(p.get("appID"));
        // The name=value pairs are joined with no '&' between them before the app key. A missing
        // parameter becomes the text "null".
        String expected = appKey == null ? null : StandInServer.md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID")
                + "orderID=" + p.get("orderID") + "channelOrderID=" + p.get("channelOrderID") + "t=" + p.get("t") + appKey);
        // The answer is plain text SUCCESS or FAIL, with status 200 either way.
        boolean ok = expected != null && expected.equals(p.get("sign")) && orders.contains(p.get("orderID"));
        StandInServer.send(ex, 200, "text/plain", (ok ? "SUCCESS" : "FAIL").getBytes(StandardCharsets.UTF_8));
    }

    /** /reporting/advert/{platform}/{event}/{channelId}/{deviceId} with the event's JSON */
    private static void advert(HttpExchange ex) throws Exception {
        // "/reporting/advert/p/e/c/d" splits into "", "reporting", "advert", "p", "e", "c", "d".
        // So index 4 is the event, 5 the channel and 6 the device, and a shorter path is refused.
        String[] path = ex.getRequestURI().getPath().split("/");
        JSONObject body = new JSONObject(StandInServer.params(ex).getOrDefault("_json", "{}"));
        // The app is looked up by the body's gameId field, not by an appId field.
        if (path.length < 7 || !signed(body, body.optString("gameId"))) {
            StandInServer.json(ex, refuse(1, "unknown app, path or sign"));
            return;
        }
        StandInServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("event", path[4])
                .put("channelId", path[5]).put("deviceId", path[6])).toString());
    }

    /** A JSON report's sign: "k=v&" for each other key in sorted order, then the app's key. */
    private static boolean signed(JSONObject json, String appId) throws Exception {
        String appKey = APP_KEYS.get(appId);
        List<String> keys = new ArrayList<>();
        // Every key except sign is signed, and nested values go in as their toString text.
        // String.compareTo sorts uppercase keys before lowercase ones.
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sign")) keys.add(k);
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(k).append('=').append(json.get(k)).append('&');
        // An unknown app gives false even though the string was built.
        return appKey != null && StandInServer.md5(sb.append(appKey).toString()).equals(json.optString("sign"));
    }

    private static void roleLogin(HttpExchange ex) throws Exception {
        JSONObject json = new JSONObject(StandInServer.params(ex).getOrDefault("_json", "{}"));
        // appId may arrive as a JSON number or a string. String.valueOf turns 10086 into "10086",
        // so both find APP_KEYS, while a missing appId passes null and is refused.
        if (!signed(json, json.opt("appId") == null ? null : String.valueOf(json.opt("appId")))) {
            StandInServer.json(ex, refuse(1, "sign error"));
            return;
        }
        // org.json's put with a null value drops the key, so a missing roleId or uid is simply
        // absent from data.
        StandInServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("roleId", json.opt("roleId")).put("uid", json.opt("uid"))).toString());
    }
}
