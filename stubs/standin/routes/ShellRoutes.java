package standin.routes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Clock;
import standin.ContentServer;
import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the app shell: start-up checks, home, index bar, push registration, widgets. */
public final class ShellRoutes {
    /** Fields of the index bar: nominal, change, turnover, and 292 (0 day / 1 night market) on "HSI". */
    static final List<String> INDEX_FIELDS = Arrays.asList("1", "2", "3", "4", "34", "40", "36", "37", "292");
    /** Fields of the widget lists: names, nominal, change, change %, turnover, premium, market status. */
    static final List<String> WIDGET_FIELDS = Arrays.asList("1", "2", "3", "4", "34", "40", "36", "37", "409", "292");
    /** Codes the market data holds under another code: Shanghai composite, the HSI and HSCEI day and night futures. */
    static final Map<String, String> ALIAS = new LinkedHashMap<>();

    static {
        ALIAS.put("GLOBAL.SHCI", "CSI.000001");
        ALIAS.put("FHSI1", "HSI");
        ALIAS.put("FHS11", "HSI");
        ALIAS.put("FHHI1", "HHI");
        ALIAS.put("FHH11", "HHI");
    }

    /** The push server's devices: product/token -> lang and each message type's "on"/"off". */
    static final Map<String, Map<String, String>> DEVICES = new java.util.concurrent.ConcurrentHashMap<>();

    private ShellRoutes() {
    }

    /** A device the push server holds (lang, message types), or null. */
    public static Map<String, String> pushDevice(String product, String token) {
        return DEVICES.get(product + "/" + token);
    }

    /**
     * The push server: MobileInfoServlet registers a token of a product (its language, and message
     * types switched on or off in step with status); DeleteDeviceServlet drops a token. A request
     * without a token, or with types and statuses that don't pair, gets a non-zero resultCode.
     */
    static String push(HttpStandIn.Req req) {
        String servlet = req.path.substring(req.path.lastIndexOf('/') + 1), token = req.get("token");
        if (servlet.equals("DeleteDeviceServlet")) {
            if (token.isEmpty()) return "{\"resultCode\":\"1\"}";
            DEVICES.keySet().removeIf(k -> k.endsWith("/" + token) && (req.get("product").isEmpty() || k.equals(req.get("product") + "/" + token)));
            return "{\"resultCode\":\"0\"}";
        }
        if (!servlet.equals("MobileInfoServlet")) return null;
        String[] ids = req.get("messageTypeID").split(","), status = req.get("status").split(",");
        if (token.isEmpty() || req.get("product").isEmpty() || ids.length != status.length) return "{\"resultCode\":\"1\"}";
        Map<String, String> device = DEVICES.computeIfAbsent(req.get("product") + "/" + token, k -> new java.util.concurrent.ConcurrentHashMap<>());
        device.put("lang", req.get("lang"));
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].isEmpty()) device.put(ids[i], status[i]);
        }
        return "{\"resultCode\":\"0\"}";
    }

    /** One field of a code: the market's value, the alias's, the all-market turnover for HSIS.AOI, a day market, a future's premium. */
    static String field(Market market, String code, String id) {
        if (id.equals("1")) return code;
        if (code.equals("HSIS.AOI")) {
            if (!id.equals("37")) return id.equals("4") ? "MARKET TURNOVER" : "";
            long sum = 0;
            for (String c : market.codes()) {
                if (c.matches("\\d{5}")) sum += (long) market.number(c, "37");
            }
            return String.valueOf(sum);
        }
        if (id.equals("292")) return code.equals("HSI") ? "0" : "";
        String real = ALIAS.containsKey(code) ? ALIAS.get(code) : code;
        if (id.equals("409")) {
            return ALIAS.containsKey(code) && real.equals("HSI")
                    ? String.valueOf(Math.round(market.number("HSI", "34") - market.number("HSIS.HSI", "34"))) : "";
        }
        return market.field(real, id);
    }

    static boolean known(Market market, String code) {
        return code.equals("HSIS.AOI") || market.has(code) || ALIAS.containsKey(code) && market.has(ALIAS.get(code));
    }

    static String csvRow(Market market, String code, List<String> fields) {
        List<String> row = new ArrayList<>();
        for (String f : fields) {
            String v = field(market, code, f);
            row.add(v.contains(",") ? "\"" + v + "\"" : v);
        }
        return String.join(",", row);
    }

    /** The 108 format: two time lines, the field-id line, one CSV row a known code; null (404) without codes. */
    static String bmp(Market market, String codes, List<String> fields) {
        if (codes.trim().isEmpty()) return null;
        StringBuilder b = new StringBuilder(Clock.stamp()).append('\n').append(Clock.stamp()).append('\n').append(String.join(",", fields));
        for (String code : codes.split(",")) {
            if (known(market, code.trim())) b.append('\n').append(csvRow(market, code.trim(), fields));
        }
        return b.toString();
    }

    /** The widget format: "content_rt", a name line, the time, the field ids, one CSV row a known code, "*****". */
    static String widget(Market market, String codes) {
        StringBuilder b = new StringBuilder("content_rt\nnames\n").append(Clock.stamp()).append('\n').append(String.join(",", WIDGET_FIELDS));
        for (String code : codes.split(",")) {
            if (!code.trim().isEmpty() && known(market, code.trim())) b.append('\n').append(csvRow(market, code.trim(), WIDGET_FIELDS));
        }
        return b.append("\n*****").toString();
    }

    /**
     * The push notification list, newest first: the notices of notifications.csv in the language
     * asked, of the message types that no device of the product has turned off at the push server
     * (the app starts with every notice on).
     */
    static String notifications(HttpStandIn.Req req) throws Exception {
        String lang = ListsRoutes.newsLang(req.get("lang")), product = req.get("product");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> n : Market.table("notifications.csv")) {
            n.put("date", ListsRoutes.day(Integer.parseInt(n.get("days")), "yyyy-MM-dd") + " " + n.get("time"));
            if (ListsRoutes.newsLang(n.get("lang")).equals(lang) && DEVICES.entrySet().stream().noneMatch(d ->
                    d.getKey().startsWith(product + "/") && "off".equals(d.getValue().get(n.get("typeId"))))) rows.add(n);
        }
        rows.sort((a, b) -> b.get("date").compareTo(a.get("date")));
        JSONArray out = new JSONArray();
        for (Map<String, String> n : rows) {
            out.put(new JSONObject().put("date", n.get("date")).put("typeId", n.get("typeId")).put(lang.equals("EN") ? "msgEng" : "msg" + lang,
                    new JSONObject().put("msg", n.get("msg")).put("refId", n.get("refId")).put("lang", lang)));
        }
        return new JSONObject().put("result", out).toString();
    }

    static String page(String title) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    public static void register(HttpStandIn http, Market market) {
        http.route("com_talrotia_indexbar_url", req -> bmp(market, req.get("code"), INDEX_FIELDS));
        // the trade quote (QuoteIntegrate, level 2): a time line, a BMP block of the code, two
        // separators, a skipped line, then the user's quote count and data type; no session (the
        // quote login's timestamp), no rows
        http.route("com_talrotia_quote_url", req -> {
            String block = !req.get("sessionId").matches("\\d+") ? null : ContentServer.bmpBlock(market, req.get("code"), ContentServer.QUOTE_FIELDS);
            return block == null ? "" : Clock.stamp() + "\n" + block + "\n*****\n*****\nquote\nquotecount,snapshot\n1,RT";
        });
        // the trade pages' quote list, as 108
        http.route("com_talrotia_portfolio_dl", req -> ContentServer.bmpBlock(market, req.get("code"), ContentServer.QUOTE_FIELDS));
        http.route("com_talrotia_server_url", ShellRoutes::push);
        http.route("com_talrotia_notification_news_url", req -> req.get("product").isEmpty() ? null : notifications(req));
        http.route("com_talrotia_widget_2x1", req -> widget(market, "HSIS.HSI,HSIS.CEI,GLOBAL.SHCI"));
        // the market turnover and the market status come with every group
        http.route("com_talrotia_widget_4x1", req -> widget(market, "HSIS.AOI,HSI," + req.get("rtcode")));
        // three leading rows (index, day future, night future) come before the watch-list codes
        http.route("com_talrotia_widget_4x2", req -> widget(market, "HSIS.AOI,HSI,HSIS.HSI,FHSI1,FHS11," + req.get("rtcode")));
        // a 1x1 white PNG
        http.route("banner_url", req -> java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC"));
        http.route("com_talrotia_aboutus", req -> page("About us"));
        http.route("com_talrotia_website", req -> page("Company website"));
        http.route("courses_url", req -> page("Courses"));
        http.route("channel_url", req -> page("Channel"));
        http.route("analysis_url", req -> page("Analysis"));
    }
}
