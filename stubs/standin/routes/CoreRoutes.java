package standin.routes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Clock;
import standin.ContentServer;
import standin.HttpStandIn;
import standin.Market;
import standin.Servers;
import standin.Sessions;

/** Stand-in server routes for the start-up data, logins and quote requests of the library core. */
public final class CoreRoutes {
    /** The "108" static data sets, in the record format DataLoadScreen reads ("|" between records, "," between fields). */
    static final Map<String, String> DATA_108 = new LinkedHashMap<>();

    static {
        DATA_108.put("4", "00939,SH.601939");
        DATA_108.put("5", "1122,高盛亞洲,高盛亚洲,GOLDMAN SACHS ASIA,1122 1123 1124,US|4888,摩根大通,摩根大通,JPMORGAN,4888 4889,US"
                + "|1940,瑞銀,瑞银,UBS,1940 1941,EU");
        DATA_108.put("7", "1,0.01,0.001|1,0.25,0.005|1,0.5,0.01|1,10,0.02|1,20,0.05|1,100,0.1|1,200,0.2|1,500,0.5|1,1000,1|1,2000,2|1,5000,5|3,0,0.01");
        DATA_108.put("9", "00005");
        DATA_108.put("18", "MDF,DEFAULT,930,1200,1230,1300,1600|HSIL,DEFAULT,930,1200,1230,1300,1600|PRS,DEFAULT,915,1200,1230,1300,1630"
                + "|CIIS,DEFAULT,930,1130,1200,1300,1500|CSI,DEFAULT,930,1130,1200,1300,1500|SSCC,DEFAULT,930,1130,1230,1300,1500|SZSE,DEFAULT,930,1130,1230,1300,1500");
        DATA_108.put("19", "02800");
        DATA_108.put("40", "00700,SZ.000001");
        DATA_108.put("41", "HSI,HSI|HHI,CEI");
        DATA_108.put("43", "Chart,HSIS.HSI,恒生指數,恒生指数,HANG SENG INDEX,1|Chart,HSIS.CEI,國企指數,国企指数,HS CHINA ENT,2"
                + "|ProsticksChart,HSI,恒指期貨,恒指期货,HSI FUTURES,1|FutureDepth,HSI,恒指期貨,恒指期货,HSI FUTURES,10");
        DATA_108.put("77", "IND01,金融,金融,FINANCIALS,00005 00939 00388|IND02,資訊科技,资讯科技,INFORMATION TECHNOLOGY,00700|IND03,綜合企業,综合企业,CONGLOMERATES,00001");
        DATA_108.put("78", "SHIND01,銀行,银行,BANKS,SH.600000");
        DATA_108.put("79", "SZIND01,銀行,银行,BANKS,SZ.000001");
        DATA_108.put("81", "金融股,金融股,FINANCIALS,00005 00939|科技股,科技股,TECH,00700");
    }

    /** The selector's blocks: the 108 codes it answers in one request. */
    static final List<String> SELECTOR_GROUPS = Arrays.asList("70", "4,7,9,18,19,37,40,43,60", "8,39,77,78,79,41,81");

    private CoreRoutes() {
    }

    /** Trading days, yyyyMMdd, weekdays from ten before today to five after, so today is sixth from the end. */
    static String tradingDays() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) c.add(Calendar.DATE, -1);
        List<String> days = new ArrayList<>();
        Calendar d = (Calendar) c.clone();
        for (int n = 0; n < 10; ) {
            d.add(Calendar.DATE, -1);
            if (d.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && d.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add(0, f.format(d.getTime()));
                n++;
            }
        }
        days.add(f.format(c.getTime()));
        d = (Calendar) c.clone();
        for (int n = 0; n < 5; ) {
            d.add(Calendar.DATE, 1);
            if (d.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && d.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add(f.format(d.getTime()));
                n++;
            }
        }
        return String.join("|", days);
    }

    /**
     * One 108 data set: "8", the futures (37 with their months, 39 each day future's night one),
     * the SH and SZ A shares (60, 70) and the forex, commodity and futures lists of "43" are built
     * from the market, 17/65/75 are the trading days.
     */
    static String data108(Market market, String code) {
        if (code.equals("17") || code.equals("65") || code.equals("75")) return tradingDays();
        if (code.equals("43")) {
            // the forex and commodity pages list the market's instruments of those types, the
            // futures pages its futures (a future's own row, without a month)
            StringBuilder b = new StringBuilder(DATA_108.get("43"));
            int n = 0, f = 0;
            for (String c : market.codes()) {
                String type = market.field(c, "type");
                boolean future = type.equals("future") && !c.contains(".");
                if (!type.equals("forex") && !type.equals("commodity") && !future) continue;
                b.append('|').append(future ? "Future" : type.equals("forex") ? "ForexList" : "CommodityList").append(',').append(c).append(',').append(market.field(c, "2"))
                        .append(',').append(market.field(c, "3")).append(',').append(market.field(c, "4")).append(',').append(future ? ++f : ++n);
            }
            return b.toString();
        }
        if (code.equals("37") || code.equals("39")) {
            // the contracts "HSI.2612": the future and its months; a night future ends in 1 ("HS1" of "HSI")
            Map<String, List<String>> months = new LinkedHashMap<>();
            for (String c : market.codes()) {
                if (market.field(c, "type").equals("future") && c.contains(".")) {
                    months.computeIfAbsent(c.substring(0, c.indexOf('.')), k -> new ArrayList<>()).add(c.substring(c.indexOf('.') + 1));
                }
            }
            List<String> rows = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : months.entrySet()) {
                String day = e.getKey().replace('1', 'I');
                if (code.equals("37")) rows.add(e.getKey() + "," + String.join(" ", e.getValue()));
                else if (e.getKey().endsWith("1") && months.containsKey(day)) rows.add(day + "," + e.getKey());
            }
            return String.join("|", rows);
        }
        if (code.equals("60") || code.equals("70")) {
            List<String> rows = new ArrayList<>();
            for (String c : market.category(code.equals("60") ? "SH" : "SZ")) {
                if (market.field(c, "type").equals("ashare")) rows.add(c.substring(3));
            }
            return String.join("|", rows);
        }
        if (code.equals("8")) {
            List<String> rows = new ArrayList<>();
            for (String c : market.codes()) {
                if (!c.matches("\\d{1,5}")) continue;
                String type = market.field(c, "type");
                String underlying = type.equals("warrant") ? "00700" : type.equals("cbbc") ? "HSIS.HSI" : "";
                rows.add(c + "," + (type.equals("warrant") ? 1 : type.equals("cbbc") ? 2 : 0) + ",1," + underlying);
            }
            return String.join("|", rows);
        }
        return DATA_108.get(code);
    }

    /** The rows "code,"data"" of the known 108 codes, after the field-id line "1,108". */
    static String rows108(Market market, String codes) {
        StringBuilder b = new StringBuilder("1,108");
        for (String code : codes.split(",")) {
            String data = data108(market, code.trim());
            if (data != null) b.append('\n').append(code.trim()).append(",\"").append(data).append('"');
        }
        return b.toString();
    }

    /**
     * The index page's lists, from the market's indexes: local (HSIS.), China (CSI., SZSE.) and
     * global (GLOBAL.); the market turnover (HSIS.AOI) heads the local list.
     */
    static String indexJson(Market market) throws Exception {
        JSONObject json = new JSONObject();
        JSONArray local = new JSONArray().put(new JSONObject().put("code", "HSIS.AOI").put("tc", "大市成交").put("sc", "大市成交").put("en", "MARKET TURNOVER"));
        json.put("local", local).put("china", new JSONArray()).put("global", new JSONArray());
        for (String c : market.codes()) {
            if (!market.field(c, "type").equals("index")) continue;
            String list = c.startsWith("HSIS.") ? "local" : c.startsWith("CSI.") || c.startsWith("SZSE.") ? "china" : c.startsWith("GLOBAL.") ? "global" : null;
            if (list != null) {
                json.getJSONArray(list).put(new JSONObject().put("code", c).put("tc", market.field(c, "2")).put("sc", market.field(c, "3")).put("en", market.field(c, "4")));
            }
        }
        return json.toString();
    }

    public static void register(HttpStandIn http, Market market) {
        String feed = "localhost:" + Servers.FEED_PORT;
        http.route("url_108", req -> req.get("code").trim().isEmpty() ? null
                : Clock.stamp() + "\n" + Clock.stamp() + "\n" + rows108(market, req.get("code")));
        // One block per group: "content", two lines the app skips, the field-id line and the rows, "*****".
        http.route("com_talrotia_108_selector", req -> {
            StringBuilder b = new StringBuilder();
            for (String group : SELECTOR_GROUPS) {
                b.append("content\n").append(Clock.stamp()).append('\n').append(Clock.stamp()).append('\n')
                        .append(rows108(market, group)).append("\n*****\n");
            }
            return b.toString().trim();
        });
        http.route("com_talrotia_index_json", req -> indexJson(market));
        // Free (not logged-in) token of the polled quotes.
        http.route("com_talrotia_login_bmp", req -> "{\"valid\":\"Y\",\"token\":\"" + Sessions.issue("BMP") + "\"}");
        // MQ login: a login name and a password are needed; the modules give futures, depth, SH and SZ streaming.
        http.route("com_talrotia_login_mobile_login", req -> {
            if (req.get("loginName").isEmpty() || req.get("password").isEmpty()) return "{\"valid\":\"N\"}";
            return "{\"valid\":\"Y\",\"token\":\"" + Sessions.issue(req.get("loginName")) + "\",\"uid\":\"" + req.get("loginName") + "\","
                    + "\"modules\":[{\"module\":\"7100\",\"item\":[\"7101\"]},{\"module\":\"7150\",\"item\":[\"7151\"]},{\"module\":\"8000\"},{\"module\":\"8050\"}]}";
        });
        http.route("com_talrotia_ssip", req -> Sessions.user(req.get("token")) == null ? "posterror" : feed);
        http.route("com_talrotia_ssip_url", req -> Sessions.user(req.get("token")) == null ? "posterror" : feed);
        // Trade build's quote login: product 12 streams HK quotes with futures and futures depth; 42
        // (user IQ1008) adds Shanghai A-shares.
        http.route("com_talrotia_cams_url", req -> req.get("Userid").isEmpty() ? "[{\"productid\":\"\"}]"
                : "[{\"userid\":\"" + req.get("Userid") + "\",\"productid\":\"" + ("IQ1008".equals(req.get("Userid")) ? "42" : "12") + "\",\"timestamp\":\"" + System.currentTimeMillis()
                + "\",\"token\":\"" + Sessions.issue(req.get("Userid")) + "\"}]");
        http.route("com_talrotia_session_url", req -> "OK");
        http.route("com_talrotia_verify_url", req -> "{\"status\":\"F\",\"mobile\":\"F\"}");
        http.route("com_talrotia_ip_taobao", req -> "{\"isRestricted\":\"N\"}");
        // Stock names of one or more codes: the field-id line "1,2,3,4", then a row per known code: the code as asked under 1, the names under 2, 3, 4.
        http.route("com_talrotia_stock_name", req -> ContentServer.bmpBlock(market, req.get("code"), Arrays.asList("1", "2", "3", "4")));
        for (String route : Arrays.asList("com_talrotia_dashboard_index_local", "com_talrotia_dashboard_index_local_15dl", "com_talrotia_dashboard_index_local_hdl")) {
            // the index page's list too: its market turnover row (HSIS.AOI) is derived from the market
            http.route(route, req -> MarketRoutes.block(market, req.get("code"), ContentServer.QUOTE_FIELDS));
        }
        // Stock search: the codes of the exchange (HK, or AS2 for A shares, bare) whose code or names hold q.
        http.route("com_talrotia_broker_autocomplete_serach", req -> {
            String q = req.get("q").toUpperCase();
            boolean ashare = "AS2".equals(req.get("exchange"));
            List<String> items = new ArrayList<>();
            for (String c : market.codes()) {
                boolean hk = c.matches("\\d{1,5}");
                if (ashare ? !(c.startsWith("SH.") || c.startsWith("SZ.")) : !hk) continue;
                String bare = c.substring(c.indexOf('.') + 1);
                String namech = market.field(c, "SC".equals(req.get("lang")) ? "3" : "2");
                if (bare.contains(q) || namech.contains(q) || market.field(c, "4").contains(q)) {
                    items.add("{\"code\":\"" + bare + "\",\"namech\":\"" + namech + "\",\"nameen\":\"" + market.field(c, "4") + "\"}");
                }
            }
            return "[" + String.join(",", items) + "]";
        });
    }
}
