package standin.routes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Clock;
import standin.ContentServer;
import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for market, dashboard, futures and A-share pages. */
public final class MarketRoutes {
    /** Quote blocks (code=C1,C2,...): the rows of the known codes, with the fields these pages read. */
    static final List<String> QUOTE_ROUTES = Arrays.asList(
            "com_talrotia_market_index_url", "com_talrotia_market_index_unexpand_url",
            "com_talrotia_market_hkstock_url", "com_talrotia_market_hkstock_unexpand_url",
            "com_talrotia_market_shortsell_url", "com_talrotia_market_warrant_url", "com_talrotia_market_cbbc_url",
            "com_talrotia_market_industry_stock_url", "com_talrotia_market_sector_exchange_url",
            "com_talrotia_market_sector_dtdc_url", "com_talrotia_market_sector_ah_url", "com_talrotia_market_sector_adr_url",
            "com_talrotia_market_sector_etf_url", "com_talrotia_market_forex_url", "com_talrotia_market_commodity_url",
            "com_talrotia_dashboard_index_block_url", "com_talrotia_dashboard_market_hkstock_url",
            "com_talrotia_dashboard_market_analisis_sh_share", "com_talrotia_future_quote", "com_talrotia_future_underly",
            "com_talrotia_future_record_url", "com_talrotia_ashare_stock_url", "com_talrotia_ashare_stock_unexpand_url",
            "com_talrotia_ashare_hkstock_url", "com_talrotia_ashare_hkstock_unexpand_url");
    static final List<String> FIELDS = new ArrayList<>(ContentServer.QUOTE_FIELDS);

    static {
        FIELDS.addAll(Arrays.asList("43", "55", "92", "106", "153", "160", "227", "409", "411", "412", "413", "414", "419"));
    }

    private MarketRoutes() {
    }

    /** A quote block as ContentServer.bmpBlock makes it, with the market-wide figures below filled in. */
    static String block(Market market, String codes) {
        return block(market, codes, FIELDS);
    }

    static String block(Market market, String codes, List<String> fields) {
        if (codes.trim().isEmpty()) return null;
        String time = Clock.stamp();
        StringBuilder b = new StringBuilder(time).append('\n').append(time).append('\n').append(String.join(",", fields));
        for (String raw : codes.split(",")) {
            String code = raw.trim();
            Map<String, String> derived = derived(market, code);
            if (!market.has(code) && derived.isEmpty()) continue;
            List<String> row = new ArrayList<>();
            for (String f : fields) {
                String v = derived.containsKey(f) ? derived.get(f) : "1".equals(f) ? code : market.field(code, f);
                row.add(v.contains(",") ? "\"" + v + "\"" : v);
            }
            b.append('\n').append(String.join(",", row));
        }
        return b.toString();
    }

    /**
     * Figures of a whole market, from its instruments: the all-ordinary (HSIS.AOI) and the SH/SZ
     * composite rows count rising, unchanged, falling and untraded stocks (160) and limit moves
     * (413/414); the main board (MAIN) sums its stocks' turnover (37) and short-sell turnover (78)
     * and gives the short-sold share in per cent (419); a stock's short-sell turnover is a tenth of
     * its turnover, a fifth when it falls; the Stock Connect quota rows hold the daily limit (*DL)
     * and what A-share turnover leaves of it (*DQ), in field 37.
     */
    static Map<String, String> derived(Market market, String code) {
        Map<String, String> d = new HashMap<>();
        List<String> hk = market.category("stock"), sh = ashares(market, "SH"), sz = ashares(market, "SZ");
        long north = 52000000000L, south = 42000000000L;
        switch (code) {
            case "HSIS.AOI":
                d.put("37", String.valueOf(turnover(market, hk)));
                d.put("160", breadth(market, hk));
                d.put("411", "0");
                d.put("412", "0");
                d.put("227", Clock.stamp());
                break;
            case "MAIN": {
                List<String> main = market.category("MAIN");
                long turnover = turnover(market, main), sold = 0;
                for (String c : main) sold += shortSell(market, c);
                d.put("37", String.valueOf(turnover));
                d.put("78", String.valueOf(sold));
                d.put("419", turnover == 0 ? "0" : String.format(Locale.US, "%.2f", sold * 100.0 / turnover));
                break;
            }
            case "CSI.000001":
            case "SZSE.395099":
                List<String> a = code.startsWith("CSI") ? sh : sz;
                d.put("160", breadth(market, a));
                int up = 0, down = 0;
                for (String c : a) {
                    double chg = market.number(c, "36");
                    if (chg >= 9.95) up++;
                    if (chg <= -9.95) down++;
                }
                d.put("413", String.valueOf(up));
                d.put("414", String.valueOf(down));
                break;
            case "HSIS.SDQ":
                d.put("37", String.valueOf(north - turnover(market, sh)));
                break;
            case "HSIS.ZDQ":
                d.put("37", String.valueOf(north - turnover(market, sz)));
                break;
            case "GLOBAL.SDL":
            case "GLOBAL.ZDL":
                d.put("37", String.valueOf(north));
                break;
            case "GLOBAL.HDQ":
            case "GLOBAL.KDQ":
            case "GLOBAL.HDL":
            case "GLOBAL.KDL":
                d.put("37", String.valueOf(south));
                break;
            default:
                if (hk.contains(code)) d.put("78", String.valueOf(shortSell(market, code)));
                // a futures contract's premium (409): its price less the underlying index's
                if ((code.startsWith("HSI.") || code.startsWith("HS1.")) && market.category("future").contains(code)) {
                    d.put("409", String.valueOf(Math.round(market.number(code, "34") - market.number("HSIS.HSI", "34"))));
                }
                break;
        }
        return d;
    }

    static long shortSell(Market market, String code) {
        return (long) market.number(code, "37") / (market.number(code, "40") < 0 ? 5 : 10);
    }

    static List<String> ashares(Market market, String exchange) {
        List<String> out = new ArrayList<>(market.category(exchange));
        out.retainAll(market.category("ASHARE"));
        return out;
    }

    static long turnover(Market market, List<String> codes) {
        long sum = 0;
        for (String c : codes) sum += (long) market.number(c, "37");
        return sum;
    }

    /** "up|unchanged|down|untraded", as field 160 carries it. */
    static String breadth(Market market, List<String> codes) {
        int up = 0, no = 0, down = 0, none = 0;
        for (String c : codes) {
            if (market.number(c, "38") == 0) none++;
            else if (market.number(c, "40") > 0) up++;
            else if (market.number(c, "40") < 0) down++;
            else no++;
        }
        return up + "|" + no + "|" + down + "|" + none;
    }

    public static void register(HttpStandIn http, Market market) {
        // the feed answers these figures as the blocks do; a code they hold answers its field "1"
        market.derive((code, f) -> {
            Map<String, String> d = derived(market, code);
            return "1".equals(f) && !d.isEmpty() ? code : d.get(f);
        });
        for (String route : QUOTE_ROUTES) {
            http.route(route, req -> block(market, req.get("code")));
        }
        // Quotas: a block of code and field 37 only, so that its rows also read as "code,value".
        http.route("com_talrotia_ashare_quota", req -> block(market, req.get("code"), Arrays.asList("1", "37")));
        // The last line's number after the comma: 0 day market, 1 night market (from 17:15).
        http.route("com_talrotia_market_status", req -> {
            Calendar c = Calendar.getInstance();
            int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            return Clock.stamp() + "\nHSI," + (minutes >= 17 * 60 + 15 || minutes < 3 * 60 ? 1 : 0);
        });
        // Industry average of a sort category: time lines, the field-id line, then "code,153" of
        // the first industry that passes the filter (none: the page shows its no-data text).
        http.route("com_talrotia_dashboard_market_average_url", req -> {
            StringBuilder b = new StringBuilder(Clock.stamp()).append('\n').append(Clock.stamp()).append("\n1,153");
            List<String> sorted = market.sorted(market.category(req.get("category")), "153", "D".equals(req.get("sort")), req.get("filters"));
            if (!sorted.isEmpty()) b.append('\n').append(sorted.get(0)).append(',').append(market.field(sorted.get(0), "153"));
            return b.toString();
        });
        // Ten trade days of a quota: "epochMillis,daily quota,daily limit,turnover", from today's
        // turnover of the A-share data, newest last.
        http.route("com_talrotia_ashare_quota_tradeday", req -> {
            long turnover = 0;
            for (String code : market.category("ASHARE")) turnover += (long) market.number(code, "37");
            StringBuilder b = new StringBuilder();
            long day = 24L * 3600 * 1000, today = System.currentTimeMillis() / day * day;
            for (int i = 9; i >= 0; i--) {
                long used = turnover / 10 * (10 - i) / 10;
                b.append(today - i * day).append(',').append(52000000000L - used).append(',').append(52000000000L).append(',').append(used).append('\n');
            }
            return b.toString().trim();
        });
        http.route("com_talrotia_ashare_education_url", req -> "<html><body><h3>" + ("SH-HK".equals(req.get("type")) ? "Stock Connect" : "A shares")
                + "</h3><p>Trading hours, quotas and eligible stocks.</p></body></html>");
    }
}
