// Stand-in for the Douyin pay server that com.ss.android.dypay calls when the Douyin app is absent:
// POST /dypay/order takes the order (JSON: partner_id, app_id, prepay_id, scene) and answers what the SDK opens:
// with a prepay id, the H5 cashier page of a new order on this server (action and fallback); without one, no
// url (the SDK shows its install guide); without partner or app id it refuses (code 1).
// GET /dypay/h5?order_id= is that cashier page: its buttons end the flow through the page's "dypay" bridge.
// POST /dypay/deeplink answers the store deep link for the package asked (JSON: package_name, source_package_name).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class DyPayRoutes {
    static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>(); // order id -> prepay id

    static void install(HttpServer s) {
        s.createContext("/dypay/order", StandInServer.route(ex -> {
            JSONObject req = new JSONObject(StandInServer.params(ex).getOrDefault("_json", "{}"));
            String partner = req.optString("partner_id"), app = req.optString("app_id"), prepay = req.optString("prepay_id");
            if (partner.isEmpty() || app.isEmpty()) {
                StandInServer.json(ex, new JSONObject().put("code", 1).put("msg", "missing partner_id or app_id").toString());
                return;
            }
            String url = "";
            JSONObject data = new JSONObject().put("biz_tag", "dypay_" + partner).put("opt_type", 0);
            if (!prepay.isEmpty()) {
                String order = partner + "_" + NEXT_ORDER.getAndIncrement();
                ORDERS.put(order, prepay);
                url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/dypay/h5?order_id=" + order;
                data.put("fallback_info", new JSONObject().put("type", 1).put("url", url))
                        .put("timeout", new JSONObject().put("seconds", 15).put("detail", "订单 " + prepay));
            }
            data.put("action_info", new JSONObject().put("type", 1).put("url", url));
            StandInServer.json(ex, new JSONObject().put("code", 0).put("data", data).toString());
        }));
        s.createContext("/dypay/h5", StandInServer.route(ex -> {
            String order = StandInServer.params(ex).getOrDefault("order_id", "");
            String prepay = ORDERS.get(order);
            if (prepay == null) {
                StandInServer.send(ex, 404, "text/plain", "no such order".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String extra = new JSONObject().put("order_id", order).put("prepay_id", prepay).toString().replace("\"", "&quot;");
            String page = "<html><body><h3>抖音支付 " + prepay + "</h3>"
                    + "<button onclick=\"dypay.onResult(0,'paid',this.dataset.x)\" data-x=\"" + extra + "\">支付</button>"
                    + "<button onclick=\"dypay.onResult(1,'cancel','')\">取消</button></body></html>";
            StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }));
        s.createContext("/dypay/deeplink", StandInServer.route(ex -> {
            JSONObject req = new JSONObject(StandInServer.params(ex).getOrDefault("_json", "{}"));
            String pkg = req.optString("package_name");
            JSONObject answer = pkg.isEmpty() ? new JSONObject().put("code", 1)
                    : new JSONObject().put("code", 0).put("data", new JSONObject().put("deep_link",
                            "market://details?id=" + pkg + "&caller=" + req.optString("source_package_name")));
            StandInServer.json(ex, answer.toString());
        }));
    }
}
