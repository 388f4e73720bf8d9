package standin.routes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Clock;
import standin.ContentServer;
import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for quotes, search and charts. */
public final class QuoteRoutes {
    /** Quote blocks (code=C1,C2,...), the route's path segment after the name is "content" or "content_dl". */
    static final List<String> QUOTE_ROUTES = Arrays.asList(
            "com_talrotia_quote_title_url", "com_talrotia_quote_stock_url", "com_talrotia_quote_etf_url",
            "com_talrotia_quote_warr_url", "com_talrotia_quote_cbbc_url", "com_talrotia_quote_bidask_url",
            "com_talrotia_quote_dtdc_url", "com_talrotia_quote_underly_url", "com_talrotia_quote_ashare_url",
            "com_talrotia_queue_ashare_url", "com_talrotia_chart_quote_url", "com_talrotia_ashare_right_list_quote");
    static final List<String> FIELDS = new ArrayList<>(ContentServer.QUOTE_FIELDS);
    static final TimeZone HK = TimeZone.getTimeZone("Asia/Hong_Kong");

    static {
        FIELDS.addAll(Arrays.asList("85", "9", "10", "11", "12", "422"));
    }

    private QuoteRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
        market.derive((code, f) -> range(market, code, f));
        market.derive((code, f) -> queue(market, code, f));
        for (String route : QUOTE_ROUTES) {
            http.route(route, req -> block(market, req.get("code")));
        }
        // Chart history: one line a bar, "epochMillis,open,high,low,close,volume" or, for col=CLOSE,
        // "epochMillis,close"; minute bars over today's sessions, otherwise one bar a weekday.
        http.route("com_talrotia_chart_stock_url", req -> chart(market, chartCode(req.get("code")), req.get("minType"), req.get("limit"), req.get("col")));
        http.route("com_talrotia_chart_future_url", req -> chart(market, req.get("code"), req.get("minType"), req.get("limit"), req.get("col")));
        http.route("com_talrotia_chart_index_url", req -> chart(market, chartCode(req.get("code")), req.get("minType"), req.get("limit"), req.get("col")));
        // Top-5 turnover rows "price,price,AMS turnover,non-AMS turnover", one a line.
        http.route("com_talrotia_dual_trans", req -> {
            String code = chartCode(req.get("code"));
            if (!market.has(code)) return "";
            StringBuilder b = new StringBuilder();
            BigDecimal last = new BigDecimal(market.field(code, "34"));
            long turnover = (long) market.number(code, "37");
            int limit = Math.max(1, Math.min(5, parse(req.get("limit"), 5)));
            for (int i = 0; i < limit; i++) {
                String price = Market.step(last, -i).toPlainString();
                b.append(price).append(',').append(price).append(',').append(part(turnover, i)).append(',').append(part(turnover, i + 2)).append('\n');
            }
            return b.toString().trim();
        });
        // Dividends of a code ("00005" or "5", the quote page and the calendar), newest first, from
        // dividends.csv: {"code","nameeng","namechi","content":[{particulars,releasedate,exdate,payabledate,bkclsfrm,bkclsto,finyear}]}.
        http.route("com_talrotia_dividend_personal", req -> {
            String code = chartCode(req.get("code"));
            JSONArray content = new JSONArray();
            List<String[]> rows = market.has(code) ? ListsRoutes.rows("dividends.csv", ",") : new ArrayList<>();
            rows.sort((a, b) -> b[1].compareTo(a[1]));
            for (String[] d : rows) {
                if (!d[0].equals(code)) continue;
                content.put(new JSONObject().put("particulars", d[5]).put("releasedate", d[1]).put("exdate", d[6]).put("payabledate", d[4])
                        .put("bkclsfrm", d[2]).put("bkclsto", d[3]).put("finyear", d[7]));
            }
            return new JSONObject().put("code", market.has(code) ? code : req.get("code")).put("nameeng", market.has(code) ? market.field(code, "4") : "")
                    .put("namechi", market.has(code) ? market.field(code, "2") : "").put("content", content).toString();
        });
        // Block trades and popular codes of the search keyboard: {code,nametc,namesc,nameeng} items.
        http.route("com_talrotia_block_trade_list", req -> items(market, market.category("HK")));
        http.route("com_talrotia_popularity_list", req -> {
            String type = req.get("type").isEmpty() ? "stock" : req.get("type");
            return "{\"" + type + "\":" + items(market, market.sorted(market.category("ashare".equals(type) ? "ASHARE" : "HK"), "37", true, "")) + "}";
        });
        // Related news of a code: {"rows":[{newsDate,headline,topic,...}]}.
        http.route("com_talrotia_quote_relatednews", req -> {
            String code = chartCode(req.get("relatedcode"));
            if (!market.has(code)) return "{\"rows\":[]}";
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            return "{\"rows\":[{\"newsid\":\"" + code + "-1\",\"newsDate\":\"" + day + " 09:15:00\",\"topic\":\"\",\"headline\":\""
                    + market.field(code, "4") + " shares open at " + market.field(code, "54") + "\"},{\"newsid\":\"" + code
                    + "-2\",\"newsDate\":\"" + day + " 12:05:00\",\"topic\":\"\",\"headline\":\"" + market.field(code, "4")
                    + " midday turnover " + market.field(code, "37") + "\"}]}";
        });
        http.route("com_talrotia_quote_coinfo_url", req -> market.has(chartCode(req.get("code")))
                ? "<html><body><h3>" + market.field(chartCode(req.get("code")), "4") + "</h3><p>Board lot " + market.field(chartCode(req.get("code")), "84") + "</p></body></html>" : null);
        // ProSticks picture: a PNG of the daily closes (x by y pixels, barno bars).
        http.route("com_talrotia_chart_prostick_img", req -> {
            String code = market.has(req.get("code")) ? req.get("code") : chartCode(req.get("code"));
            if (!market.has(code)) return null;
            return picture(market, code, parse(req.get("x"), 400), parse(req.get("y"), 200), parse(req.get("barno"), 60));
        });
    }

    /**
     * A BMP block as ContentServer.bmpBlock makes it, for codes in the form the app sends: an HK
     * code without its leading zeros ("5") answers with the row of 00005, under the code it was
     * asked by.
     */
    static String block(Market market, String codes) {
        if (codes.trim().isEmpty()) return null;
        StringBuilder b = new StringBuilder();
        String time = Clock.stamp();
        b.append(time).append('\n').append(time).append('\n').append(String.join(",", FIELDS));
        for (String asked : codes.split(",")) {
            String code = chartCode(asked.trim());
            if (!market.has(code)) continue;
            List<String> row = new ArrayList<>();
            for (String f : FIELDS) row.add("1".equals(f) ? asked.trim() : csv(market.field(code, f)));
            b.append('\n').append(String.join(",", row));
        }
        return b.toString();
    }

    /**
     * Month (9, 10) and 52-week (11, 12) high and low, which the market data lacks: a band around
     * today's high and low; the VCM triggers (422); null for other fields.
     */
    static String range(Market market, String code, String f) {
        double factor;
        switch (f) {
            case "9": factor = 1.05; break;
            case "10": factor = 0.95; break;
            case "11": factor = 1.25; break;
            case "12": factor = 0.8; break;
            case "422": return vcm(code);
            default: return null;
        }
        return String.valueOf(round(market.number(code, f.equals("9") || f.equals("11") ? "41" : "42") * factor));
    }

    /** The part of a day's amount at the i-th price level from the best (the top-5 rows, the queue): a quarter, halved each level. */
    static long part(long amount, int i) {
        return amount / (4L << i);
    }

    /**
     * The queue of a code that has a bid, an ask and a volume, which the market data lacks: ten
     * levels a side (241 "volume|orders|B or A|level#"), parts of the day's volume in board lots,
     * thicker on the side the price moved to, and their totals (87 "ask|bid"); the day's volume by
     * side and session (88 "askAM|bidAM|askPM|bidPM"); the brokers of broker.csv queuing two a
     * level by what they bought and sold (83 "B or A|level|brokers#"); the last ten trades, numbered
     * by the lots traded so far, at the nominal and a spread above it (82
     * "price|volume|type|B or A|time|number#"). Null for other fields and codes.
     */
    static String queue(Market market, String code, String f) {
        if (!Arrays.asList("241", "87", "88", "83", "82").contains(f) || market.number(code, "52") <= 0 || market.number(code, "53") <= 0
                || market.number(code, "38") <= 0) return null;
        long lot = Math.max(1, (long) market.number(code, "84")), volume = (long) market.number(code, "38"), bids = 0, asks = 0;
        boolean up = market.number(code, "40") >= 0;
        if ("88".equals(f)) {
            long am = volume / 2, pm = volume - am, amMore = am * 3 / 5, pmMore = pm * 3 / 5;
            return up ? (am - amMore) + "|" + amMore + "|" + (pm - pmMore) + "|" + pmMore : amMore + "|" + (am - amMore) + "|" + pmMore + "|" + (pm - pmMore);
        }
        StringBuilder b = new StringBuilder();
        if ("83".equals(f)) {
            for (int side = 2; side <= 3; side++) {
                List<String[]> brokers = new ArrayList<>();
                for (String[] r : ListsRoutes.rows("broker.csv", ",")) if (r[1].equals(code) && Long.parseLong(r[side]) > 0) brokers.add(r);
                final int by = side;
                brokers.sort((x, y) -> Long.compare(Long.parseLong(y[by]), Long.parseLong(x[by])));
                for (int k = 0; k < brokers.size(); k += 2) {
                    b.append(side == 2 ? "B|" : "A|").append(k / 2).append('|').append(brokers.get(k)[0]);
                    if (k + 1 < brokers.size()) b.append(',').append(brokers.get(k + 1)[0]);
                    b.append('#');
                }
            }
            return b.toString();
        }
        if ("82".equals(f)) {
            BigDecimal last = new BigDecimal(market.field(code, "34"));
            java.text.SimpleDateFormat hhmmss = new java.text.SimpleDateFormat("HH:mm:ss");
            hhmmss.setTimeZone(HK);
            long now = System.currentTimeMillis(), newest = volume / lot;
            for (int j = 9; j >= 0; j--) {
                BigDecimal price = Market.step(last, j % 2);
                String side = price.doubleValue() >= market.number(code, "52") ? "A" : price.doubleValue() <= market.number(code, "53") ? "B" : "";
                b.append(price.toPlainString()).append('|').append(lot * (1 + Math.floorMod(newest - j, 5))).append("||").append(side).append('|')
                        .append(hhmmss.format(new java.util.Date(now - j * 3000L))).append('|').append(newest - j).append('#');
            }
            return b.toString();
        }
        for (int i = 0; i < 10; i++) {
            long bid = Math.max(lot, part(volume, i + (up ? 5 : 6)) / lot * lot), ask = Math.max(lot, part(volume, i + (up ? 6 : 5)) / lot * lot);
            bids += bid;
            asks += ask;
            b.append(bid).append('|').append(1 + bid / lot / 10).append("|B|").append(i).append('#')
                    .append(ask).append('|').append(1 + ask / lot / 10).append("|A|").append(i).append('#');
        }
        return "87".equals(f) ? asks + "|" + bids : b.toString();
    }

    /** The VCM triggers of a code from vcm.csv, "seq|start|end|ref|low|upper|indicator" joined by '#'; "" for none. */
    static String vcm(String code) {
        java.text.SimpleDateFormat hhmmss = new java.text.SimpleDateFormat("HH:mm:ss");
        hhmmss.setTimeZone(HK);
        String now = hhmmss.format(new java.util.Date());
        List<String> out = new ArrayList<>();
        for (String[] v : ListsRoutes.rows("vcm.csv", ",")) {
            if (!v[0].equals(code)) continue;
            boolean cooling = now.compareTo(v[2]) >= 0 && now.compareTo(v[3]) < 0;
            out.add(String.join("|", v[1], v[2], v[3], v[4], v[5], v[6], cooling ? "1" : "0"));
        }
        return String.join("#", out);
    }

    static String csv(String v) {
        return v.contains(",") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }

    /** A code as the market data names it: "00005" or "5" is 00005, HSI and CEI are the indexes, others as they are. */
    static String chartCode(String code) {
        if (code.matches("\\d{1,5}")) return String.format("%05d", Integer.parseInt(code));
        if ("HSI".equals(code)) return "HSIS.HSI";
        if ("CEI".equals(code)) return "HSIS.CEI";
        return code;
    }

    static String chart(Market market, String code, String minType, String limitText, String col) {
        if (!market.has(code)) return null;
        int limit = Math.max(1, Math.min(400, parse(limitText, 200)));
        List<long[]> times = new ArrayList<>();
        int minutes = parse(minType.replace("A", ""), 5);
        if (minutes < 100) {
            Calendar c = tradingDay();
            for (int t = 9 * 60 + 30 + minutes; t <= 16 * 60; t += minutes) {
                if (t > 12 * 60 && t <= 13 * 60) continue;
                Calendar b = (Calendar) c.clone();
                b.set(Calendar.HOUR_OF_DAY, t / 60);
                b.set(Calendar.MINUTE, t % 60);
                times.add(new long[]{b.getTimeInMillis()});
            }
        } else {
            Calendar c = tradingDay();
            c.set(Calendar.HOUR_OF_DAY, 16);
            for (int n = 0; n < limit; c.add(Calendar.DATE, -1)) {
                int d = c.get(Calendar.DAY_OF_WEEK);
                if (d == Calendar.SATURDAY || d == Calendar.SUNDAY) continue;
                times.add(0, new long[]{c.getTimeInMillis()});
                n++;
            }
        }
        if (times.size() > limit) times = times.subList(times.size() - limit, times.size());
        double[] closes = walk(market, code, times.size());
        double prev = market.number(code, "49");
        long volume = (long) market.number(code, "38") / Math.max(1, times.size());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            double open = i == 0 ? prev : closes[i - 1], close = closes[i];
            b.append(times.get(i)[0]).append(',');
            if ("CLOSE".equalsIgnoreCase(col)) {
                b.append(round(close));
            } else {
                double spread = Math.abs(close - open) / 2 + close * 0.001;
                b.append(round(open)).append(',').append(round(Math.max(open, close) + spread)).append(',')
                        .append(round(Math.min(open, close) - spread)).append(',').append(round(close)).append(',').append(volume);
            }
            b.append('\n');
        }
        return b.toString().trim();
    }

    /** Closes from the previous close to today's nominal, moved by a walk seeded by the code. */
    static double[] walk(Market market, String code, int n) {
        double from = market.number(code, "49"), to = market.number(code, "34");
        Random r = new Random(code.hashCode());
        double[] out = new double[n];
        double noise = 0;
        for (int i = 0; i < n; i++) {
            noise = noise * 0.8 + (r.nextDouble() - 0.5) * from * 0.004;
            out[i] = i == n - 1 ? to : from + (to - from) * (i + 1) / n + noise;
        }
        return out;
    }

    /** The latest weekday, in Hong Kong time, at midnight. */
    static Calendar tradingDay() {
        Calendar c = Calendar.getInstance(HK);
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static String items(Market market, List<String> codes) {
        StringBuilder b = new StringBuilder("[");
        for (String code : codes) {
            if (b.length() > 1) b.append(',');
            b.append("{\"code\":\"").append(code).append("\",\"nametc\":\"").append(market.field(code, "2")).append("\",\"namesc\":\"")
                    .append(market.field(code, "3")).append("\",\"nameeng\":\"").append(market.field(code, "4")).append("\"}");
        }
        return b.append(']').toString();
    }

    static byte[] picture(Market market, String code, int w, int h, int bars) throws Exception {
        w = Math.max(50, Math.min(2000, w));
        h = Math.max(50, Math.min(1200, h));
        double[] closes = walk(market, code, Math.max(2, Math.min(500, bars)));
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : closes) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLUE);
        for (int i = 1; i < closes.length; i++) {
            g.drawLine((i - 1) * (w - 1) / (closes.length - 1), y(closes[i - 1], min, max, h), i * (w - 1) / (closes.length - 1), y(closes[i], min, max, h));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static int y(double v, double min, double max, int h) {
        return max == min ? h / 2 : (int) ((h - 1) * (max - v) / (max - min));
    }

    static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }
}
