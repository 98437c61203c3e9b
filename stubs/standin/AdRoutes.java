// Stand-in for the reward-ad server (com.fendatro.media / com.fendatro.advert):
//   GET /ad/init?app_key=K&package=P  the app's ad config: whether a partner network plays the ads, and the ad
//       slots (ad_type, site_id, code_id, params, and an own floor ad with its floor price), ids made from K and P;
//   GET /ad/own?app_key=K&code_id=C   an own ad's material (title, text) for that slot.
// Which config /ad/init gives is chosen here, on the server side: mode "own" (own ads), "top_on" (TopOn reward
// video), "to_bid" (ToBid reward video), "floor" (ToBid interstitial bidding 80 under an own floor ad of 120);
// set AdRoutes.mode, or -Dads.mode=... for the start. A missing app key or code id gets an error code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdRoutes {
    public static volatile String mode = System.getProperty("ads.mode", "own");
    private static final AtomicInteger shown = new AtomicInteger();

    static void install(HttpServer s) {
        s.createContext("/ad/init", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String key = p.getOrDefault("app_key", "");
            if (key.isEmpty()) {
                error(ex, 1001, "app_key missing");
                return;
            }
            String h = StandInServer.md5(key + p.getOrDefault("package", "")).substring(0, 8);
            String ads;
            switch (mode) {
                case "top_on":
                    ads = slot("top_on", "b" + h, "f" + h, "{\"scene\":\"f" + h + "\"}", "");
                    break;
                case "to_bid":
                    ads = slot("to_bid", "tbr_" + h + "_150", "tbr_" + h, "{\"style\":\"reward\"}", "");
                    break;
                case "floor":
                    ads = slot("to_bid", "tbi_" + h + "_80", "tbi_" + h, "{\"style\":\"interstitial\"}",
                            ",\"floor\":" + slot("fendatro_ad_own", "own_" + h, "own_" + h + "_floor", "{}", ",\"price\":120"));
                    break;
                default:
                    ads = slot("fendatro_ad_own", "own_" + h, "own_" + h + "_1", "{}", "");
            }
            StandInServer.json(ex, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"partner\":" + ("own".equals(mode) ? 0 : 1)
                    + ",\"ads\":[" + ads + "]}}");
        });
        s.createContext("/ad/own", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String code = p.getOrDefault("code_id", "");
            if (code.isEmpty() || p.getOrDefault("app_key", "").isEmpty()) {
                error(ex, 1002, "no ad for this slot");
                return;
            }
            int n = shown.incrementAndGet();
            StandInServer.json(ex, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"title\":" + quote("Own ad " + code) + ",\"desc\":" + quote("Ad #" + n + " for " + p.get("app_key")) + "}}");
        });
    }

    private static String slot(String type, String site, String code, String params, String more) {
        return "{\"ad_type\":\"" + type + "\",\"site_id\":\"" + site + "\",\"code_id\":\"" + code + "\",\"params\":" + quote(params) + more + "}";
    }

    private static void error(HttpExchange ex, int code, String msg) throws IOException {
        StandInServer.json(ex, "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

}
