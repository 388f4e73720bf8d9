package standin.routes;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Clock;
import standin.ContentServer;
import standin.HttpStandIn;
import standin.Market;

/**
 * Stand-in server routes for watchlists, portfolios, news, calendar, brokers, price alerts and the
 * sorted code lists. News, authors, features, IPOs, dividends and broker trades come from
 * stubs/data (news.txt, authors.txt, features.txt, ipo.csv, dividends.csv, broker.csv);
 * portfolios and price alerts are kept per user (uid) in memory.
 */
public final class ListsRoutes {
    /** Watchlist and recent-search quote blocks: code=C1,C2,...; the path segment after the name is content or content_dl. */
    static final List<String> QUOTE_ROUTES = Arrays.asList("com_talrotia_watchlist_hk_url", "com_talrotia_watchlist_hk_stock_unexpand_url",
            "com_talrotia_watchlist_ashare_url", "com_talrotia_watchlist_ashare_stock_unexpand_url");
    /** Portfolios: user -> portfolio number -> code -> "code,shares,avg price,fee,date,remarks,order". */
    static final Map<String, Map<String, Map<String, String[]>>> PORTFOLIOS = new ConcurrentHashMap<>();
    /** Price alerts by aid, in the order they were added. */
    static final Map<String, Map<String, String>> ALERTS = new LinkedHashMap<>();
    static final AtomicLong NEXT_AID = new AtomicLong(1);
    /** Alert fields: 53 bid, 52 ask, 40 change, 36 change %, 38 volume, 202 distance to the call price. */
    static final List<String> ALERT_TYPES = Arrays.asList("53", "52", "40", "36", "38", "202");
    static final int DIVIDEND_PAGE = 5;

    private ListsRoutes() {
    }

    static List<String[]> rows(String file, String sep) {
        List<String[]> out = new ArrayList<>();
        try {
            boolean header = file.endsWith(".csv");
            for (String line : Files.readAllLines(new File(System.getProperty("standin.data", "stubs/data"), file).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                if (header) {
                    header = false;
                    continue;
                }
                out.add(line.split(sep, -1));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + file + ": " + e, e);
        }
        return out;
    }

    static String day(int daysBefore, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBefore);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The language code of the news rows: TC, SC or EN. */
    static String newsLang(String lang) {
        String l = lang.toUpperCase();
        return l.startsWith("SC") ? "SC" : l.startsWith("EN") ? "EN" : "TC";
    }

    static JSONObject newsRow(String[] n, String lang) throws Exception {
        return new JSONObject().put("refid", n[0]).put("language", lang).put("newsDate", day(Integer.parseInt(n[3]), "yyyy-MM-dd") + " " + n[4])
                .put("headline", n[5]).put("topic", n[6]);
    }

    /** News rows of a section (and pseudo-category, editor's mark or topic prefix), newest first. */
    static String newsList(HttpStandIn.Req req, String category, String topicPrefix) throws Exception {
        String section = req.get("section").isEmpty() ? "REALTIME" : req.get("section");
        List<String[]> items = new ArrayList<>();
        for (String[] n : rows("news.txt", "\\|")) {
            if (!n[1].equals(section) || (!category.isEmpty() && !category.equals(n[2]))) continue;
            if (!topicPrefix.isEmpty() && !n[6].startsWith("《" + topicPrefix)) continue;
            items.add(n);
        }
        items.sort((a, b) -> Integer.compare(Integer.parseInt(a[3]), Integer.parseInt(b[3])) != 0
                ? Integer.compare(Integer.parseInt(a[3]), Integer.parseInt(b[3])) : b[4].compareTo(a[4]));
        int limit = req.get("limitno").isEmpty() ? items.size() : Math.min(items.size(), Integer.parseInt(req.get("limitno")));
        JSONArray out = new JSONArray();
        for (String[] n : items.subList(0, limit)) out.put(newsRow(n, newsLang(req.get("lang"))));
        return new JSONObject().put("rows", out).toString();
    }

    /** The market's form of a code: HK codes are asked with or without their leading zeros. */
    static String hk(String code) {
        return code.matches("\\d{1,5}") ? String.format("%05d", Integer.parseInt(code)) : code;
    }

    /** A quote block (ContentServer.bmpBlock): its rows carry each code in the form it was asked. */
    static String block(Market market, String codes, List<String> fields) {
        return ContentServer.bmpBlock(market, codes, fields);
    }

    static String[] news(String refid) {
        for (String[] n : rows("news.txt", "\\|")) if (n[0].equals(refid)) return n;
        return null;
    }

    /** A small solid PNG (author pictures). */
    static byte[] png(Color color) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    static String name(Market market, String code, String lang) {
        return market.field(code, "eng".equals(lang) ? "4" : "chs".equals(lang) ? "3" : "2");
    }

    /** Quote-sized numbers: at most three decimals. */
    static String num(double v) {
        return new java.math.BigDecimal(v).setScale(3, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static JSONObject dividend(Market market, String[] d) throws Exception {
        return new JSONObject().put("code", d[0]).put("namechi", market.field(d[0], "2")).put("nameeng", market.field(d[0], "4"))
                .put("anndate", d[1]).put("bclsdatefrom", d[2]).put("bclsdatelo", d[3]).put("paydate", d[4]).put("particulars", d[5])
                .put("exdate", d[6]).put("finyear", d[7]);
    }

    static Map<String, String[]> portfolio(HttpStandIn.Req req) {
        return PORTFOLIOS.computeIfAbsent(req.get("uid"), u -> new ConcurrentHashMap<>())
                .computeIfAbsent(req.get("cpcode"), p -> new LinkedHashMap<>());
    }

    /** The current value of an alert's field; 202 is the distance (%) of a CBBC to its call price, unknown here. */
    static double alertValue(Market market, String code, String type) {
        String c = code.matches("\\d+") ? String.format("%05d", Long.parseLong(code)) : code;
        return "202".equals(type) ? Double.NaN : market.number(c, type);
    }

    /** Triggers the monitored alerts whose field has reached the set value. */
    static void trigger(Market market) {
        for (Map<String, String> a : ALERTS.values()) {
            if (!"M".equals(a.get("status"))) continue;
            double now = alertValue(market, a.get("stock"), a.get("alerttype")), want = Double.parseDouble(a.get("value"));
            if (Double.isNaN(now) || (want >= 0 ? now < want : now > want)) continue;
            a.put("status", "SS");
            a.put("triggerTime", String.valueOf(System.currentTimeMillis()));
            a.put("triggerValue", num(now));
        }
    }

    public static void register(HttpStandIn http, Market market) {
        for (String route : QUOTE_ROUTES) {
            http.route(route, req -> block(market, req.get("code"), ContentServer.QUOTE_FIELDS));
        }
        http.route("com_talrotia_static_chart", req -> market.has(hk(req.get("code"))) ? QuoteRoutes.picture(market, hk(req.get("code")), 200, 120, 60) : null);

        // Sorted codes (reqID, category, sortFieldID, sort A|D, from, size, filters). With
        // customFields: time lines, the field-id line "1,<fields>" and a row a code; otherwise the
        // third line is the sorted codes. Category 0 and 13 sort the customCodes given.
        http.route("com_talrotia_sort_url", req -> {
            if (req.get("sortFieldID").isEmpty()) return null;
            String cat = req.get("category");
            List<String> codes = ("0".equals(cat) || "13".equals(cat)) ? Arrays.asList(req.get("customCodes").split(",")) : market.category(cat);
            Map<String, String> asked = new LinkedHashMap<>();
            for (String c : codes) asked.put(hk(c.trim()), c.trim());
            List<String> sorted = new ArrayList<>();
            for (String c : market.sorted(new ArrayList<>(asked.keySet()), req.get("sortFieldID"), "D".equals(req.get("sort")), req.get("filters"))) sorted.add(asked.get(c));
            int from = Math.max(0, Math.min(sorted.size(), Integer.parseInt(req.get("from").isEmpty() ? "0" : req.get("from"))));
            int size = req.get("size").isEmpty() ? sorted.size() : Integer.parseInt(req.get("size"));
            sorted = sorted.subList(from, Math.min(sorted.size(), from + Math.max(0, size)));
            String time = Clock.stamp() + "\n" + Clock.stamp() + "\n";
            if (req.params.containsKey("customFields")) {
                List<String> fields = Arrays.asList(("1," + req.get("customFields")).split(","));
                return sorted.isEmpty() ? time + String.join(",", fields) : block(market, String.join(",", sorted), fields);
            }
            return time + String.join(",", sorted);
        });

        // Portfolios: sync lists "code,shares,avg,fee,date,remarks,order" by order descending; add,
        // update, delete and order answer "true", or "false" for a wrong request.
        http.route("com_talrotia_sync_porfolio", req -> {
            if (req.get("cpcode").isEmpty()) return "false";
            List<String[]> rows = new ArrayList<>(portfolio(req).values());
            rows.sort((a, b) -> Integer.compare(Integer.parseInt(b[6]), Integer.parseInt(a[6])));
            StringBuilder b = new StringBuilder();
            for (String[] r : rows) b.append(String.join(",", r)).append('\n');
            return b.toString().trim();
        });
        HttpStandIn.Route save = req -> {
            String code = req.get("ccode");
            if (req.get("cpcode").isEmpty() || !market.has(hk(code)) || req.get("choldingshares").isEmpty()) return "false";
            Map<String, String[]> p = portfolio(req);
            synchronized (p) {
                boolean adding = req.route.equals("com_talrotia_add_porfolio");
                if (adding == p.containsKey(code)) return "false";
                String order = adding ? String.valueOf(p.size()) : p.get(code)[6];
                p.put(code, new String[]{code, req.get("choldingshares"), req.get("cavgprice"), req.get("chandingfee").isEmpty() ? "0" : req.get("chandingfee"),
                        req.get("yyyyMMdd").isEmpty() ? "-" : req.get("yyyyMMdd"), "-", order});
            }
            return "true";
        };
        http.route("com_talrotia_add_porfolio", save);
        http.route("com_talrotia_update_porfolio", save);
        http.route("com_talrotia_delete_porfolio", req -> {
            if (req.get("cpcode").isEmpty()) return "false";
            Map<String, String[]> p = portfolio(req);
            synchronized (p) {
                return String.valueOf(p.remove(req.get("ccode")) != null);
            }
        });
        http.route("com_talrotia_update_order", req -> {
            String[] cps = req.get("cpcode").split(","), codes = req.get("ccode").split(","), orders = req.get("corderno").split(",");
            if (req.get("ccode").isEmpty() || cps.length != codes.length || codes.length != orders.length) return "false";
            for (int i = 0; i < codes.length; i++) {
                String[] row = PORTFOLIOS.computeIfAbsent(req.get("uid"), u -> new ConcurrentHashMap<>())
                        .computeIfAbsent(cps[i], c -> new LinkedHashMap<>()).get(codes[i]);
                if (row != null) row[6] = orders[i];
            }
            return "true";
        });

        // News: lists of a section and category (lang, section, pseudocategory, limitno), the
        // editor's choice (markid), an author's commentaries (topicprefix), an article (refId),
        // the bookmarks (refid_lang "id_LANG|..."), authors, features.
        http.route("com_talrotia_news_url", req -> newsList(req, req.get("pseudocategory"), ""));
        http.route("com_talrotia_news_marking_url", req -> newsList(req, req.get("markid"), ""));
        http.route("com_talrotia_news_comment_list", req -> req.get("topicprefix").isEmpty() ? "{\"rows\":[]}"
                : newsList(req, "", req.get("topicprefix")));
        http.route("com_talrotia_news_content_url", req -> {
            String[] n = news(req.get("refId"));
            if (n == null) return "{}";
            return new JSONObject().put("refid", n[0]).put("oldnewsid", n[0].substring(1)).put("language", newsLang(req.get("lang")))
                    .put("content", "<p><b>" + n[5] + "</b></p>" + n[7]).toString();
        });
        http.route("com_talrotia_news_collection_url", req -> {
            JSONArray out = new JSONArray();
            for (String key : req.get("refid_lang").split("\\|")) {
                int i = key.lastIndexOf('_');
                String[] n = i > 0 ? news(key.substring(0, i)) : null;
                if (n != null) out.put(newsRow(n, key.substring(i + 1)));
            }
            return new JSONObject().put("rows", out).toString();
        });
        http.route("com_talrotia_news_commentary_author", req -> {
            String lang = req.get("lang").toLowerCase();
            if (!lang.equals("tc") && !lang.equals("sc")) return "[]";
            Map<String, JSONArray> byCategory = new LinkedHashMap<>();
            for (String[] a : rows("authors.txt", "\\|")) {
                byCategory.computeIfAbsent(a[0], c -> new JSONArray()).put(new JSONObject().put("author", a[1]).put("title", a[2])
                        .put("image", "http://localhost:18080/com_talrotia_news_author_image?author=" + a[1].replace(' ', '+'))
                        .put("share_url", "http://localhost:18080/share/commentary?newsid=%@"));
            }
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byCategory.entrySet()) groups.put(new JSONObject().put(e.getKey(), e.getValue()));
            return new JSONArray().put(new JSONObject().put(lang, groups)).toString();
        });
        http.route("com_talrotia_news_author_image", req -> {
            for (String[] a : rows("authors.txt", "\\|")) if (a[1].equals(req.get("author"))) return png(new Color(Math.abs(a[1].hashCode()) & 0xffffff));
            return null;
        });
        http.route("com_talrotia_news_feature_list", req -> {
            JSONArray out = new JSONArray();
            for (String[] f : rows("features.txt", "\\|")) {
                out.put(new JSONObject().put("newsid", f[0]).put("timestamp", day(Integer.parseInt(f[1]), "dd/MM/yyyy")).put("catalias", f[2])
                        .put("hl", f[3]).put("images", "http://localhost:18080/com_talrotia_news_author_image?author=" + f[0]));
            }
            return new JSONObject().put("topic_latest", out).toString();
        });
        http.route("com_talrotia_news_feature_content", req -> {
            JSONArray out = new JSONArray();
            for (String[] f : rows("features.txt", "\\|")) {
                if (f[0].equals(req.get("newsid"))) out.put(new JSONObject().put("newsid", f[0]).put("content", "<h3>" + f[3] + "</h3>" + f[4]));
            }
            return new JSONObject().put("topic_detail", out).toString();
        });

        // Calendar: upcoming and listed IPOs, the latest dividends (page=N, five a page), the
        // dividends of a code (code=, leading zeros optional).
        http.route("com_talrotia_upcomingipo", req -> {
            JSONArray out = new JSONArray();
            for (String[] i : rows("ipo.csv", ",")) {
                if (!i[0].equals("upcoming")) continue;
                out.put(new JSONObject().put("code", i[1]).put("namechi", i[2]).put("nameeng", i[3]).put("industry", i[4]).put("appperiod", i[5])
                        .put("listdate", i[6]).put("boardlot", i[7]).put("offerp", i[8]).put("admissionfee", i[9]));
            }
            return new JSONObject().put("content", out).toString();
        });
        http.route("com_talrotia_listipo_rt", req -> {
            JSONArray content = new JSONArray(), listed = new JSONArray();
            for (String[] i : rows("ipo.csv", ",")) {
                if (!i[0].equals("listed")) continue;
                double nominal = market.has(i[1]) ? market.number(i[1], "34") : Double.parseDouble(i[10]);
                double list = Double.parseDouble(i[10]), open = Double.parseDouble(i[11]);
                content.put(new JSONObject().put("code", i[1]).put("namechi", i[2]).put("nameeng", i[3]).put("nominal", num(nominal)).put("offerprice", i[8])
                        .put("listprice", i[10]).put("openlistdate", i[11]).put("listdate", i[6])
                        .put("changepct", num((open - list) * 100 / list)).put("accchg", num((nominal - list) * 100 / list)));
                listed.put(new JSONObject().put("code", i[1]).put("namechi", i[2]).put("nameeng", i[3]).put("listdate", i[6])
                        .put("listprice", i[10]).put("openlistdate", i[11]));
            }
            return new JSONObject().put("remark", "Prices delayed 15 minutes").put("content", content).put("listed", listed).toString();
        });
        http.route("com_talrotia_dividend_newest", req -> {
            List<String[]> all = rows("dividends.csv", ",");
            all.sort((a, b) -> b[1].compareTo(a[1]));
            int pages = Math.max(1, (all.size() + DIVIDEND_PAGE - 1) / DIVIDEND_PAGE);
            int page = req.get("page").matches("\\d+") ? Integer.parseInt(req.get("page")) : 0;
            if (page < 1) return "{}";
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * DIVIDEND_PAGE; i < Math.min(all.size(), page * DIVIDEND_PAGE); i++) out.put(dividend(market, all.get(i)));
            return new JSONObject().put("pageno", String.valueOf(page)).put("noofpage", String.valueOf(pages)).put("content", out).toString();
        });

        // Brokers: code=<stock> with brokerType 2 (top five by turnover), 3 (buyers), 4 (sellers);
        // code=<broker id> with 9, 6, 7 (the broker's stocks). Rows "\n", fields ",".
        http.route("com_talrotia_broker_trans", req -> {
            String type = req.get("brokerType"), code = req.get("code");
            boolean byBroker = Arrays.asList("9", "6", "7").contains(type);
            if (!byBroker && !Arrays.asList("2", "3", "4").contains(type)) return null;
            String stockCode = code.matches("\\d{1,5}") && !byBroker ? String.format("%05d", Integer.parseInt(code)) : code;
            List<double[]> rows = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            double total = 0, totalShares = 0;
            for (String[] t : rows("broker.csv", ",")) {
                if (!(byBroker ? t[0].equals(code) : t[1].equals(stockCode))) continue;
                double price = market.number(t[1], "34"), buy = Double.parseDouble(t[2]), sell = Double.parseDouble(t[3]);
                keys.add(byBroker ? t[1] : t[0]);
                rows.add(new double[]{price, buy, sell, keys.size() - 1});
                total += (buy + sell) * price;
                totalShares += buy + sell;
            }
            int side = type.equals("3") || type.equals("6") ? 1 : type.equals("4") || type.equals("7") ? 2 : 0;
            rows.sort((a, b) -> Double.compare(side == 0 ? (b[1] + b[2]) * b[0] : b[side] * b[0], side == 0 ? (a[1] + a[2]) * a[0] : a[side] * a[0]));
            String date = day(0, "yyyy-MM-dd");
            StringBuilder b = new StringBuilder();
            for (double[] r : rows) {
                if (side != 0 && r[side] == 0) continue;
                String key = keys.get((int) r[3]);
                double p = r[0], buy = r[1], sell = r[2];
                if (side == 0) {
                    b.append(String.join(",", key, num((buy + sell) * p), num(buy + sell), num(sell), num(buy), num(sell * p), num(buy * p),
                            num((buy - sell) * p), num(buy - sell), num(p), date)).append('\n');
                } else {
                    double shares = r[side];
                    b.append(String.join(",", key, num(shares * p), num(shares * p), num(shares), num(p), num(shares * 100 / totalShares),
                            num(shares * p * 100 / total), date, num(buy - sell))).append('\n');
                }
            }
            return b.toString().trim();
        });

        // Price alerts of a user: search (uid), add (parallel alerttype and value lists), modify
        // (aid), delete (aid). resultCode 0, or -1 for a wrong request; monitoring at most 20.
        http.route("com_talrotia_alert_searchMsg", req -> {
            if (req.get("uid").isEmpty()) return "{\"resultCode\":\"-1\"}";
            JSONArray out = new JSONArray();
            synchronized (ALERTS) {
                trigger(market);
                for (Map<String, String> a : ALERTS.values()) if (a.get("uid").equals(req.get("uid"))) out.put(new JSONObject(a));
            }
            return new JSONObject().put("resultCode", "0").put("result", out).toString();
        });
        http.route("com_talrotia_alert_url_add", req -> {
            String code = req.get("code");
            String[] types = req.get("alerttype").split(","), values = req.get("value").split(",");
            String hk = code.matches("\\d{1,5}") ? String.format("%05d", Integer.parseInt(code)) : code;
            if (req.get("uid").isEmpty() || !market.has(hk) || req.get("alerttype").isEmpty() || types.length != values.length) return "{\"resultCode\":\"-1\"}";
            synchronized (ALERTS) {
                int monitoring = 0;
                for (Map<String, String> a : ALERTS.values()) if (a.get("uid").equals(req.get("uid")) && "M".equals(a.get("status"))) monitoring++;
                if (monitoring + types.length > 20) return "{\"resultCode\":\"-3\"}";
                for (int i = 0; i < types.length; i++) {
                    if (!ALERT_TYPES.contains(types[i]) || !values[i].matches("-?\\d+(\\.\\d+)?")) return "{\"resultCode\":\"-1\"}";
                }
                for (int i = 0; i < types.length; i++) {
                    Map<String, String> a = new LinkedHashMap<>();
                    a.put("aid", String.valueOf(NEXT_AID.getAndIncrement()));
                    a.put("uid", req.get("uid"));
                    a.put("pid", req.get("pid"));
                    a.put("stock", code);
                    a.put("alerttype", types[i]);
                    a.put("value", values[i]);
                    a.put("status", "M");
                    a.put("time", String.valueOf(System.currentTimeMillis()));
                    a.put("triggerTime", "");
                    a.put("triggerValue", "");
                    ALERTS.put(a.get("aid"), a);
                }
                return new JSONObject().put("resultCode", "0").put("totalCount", String.valueOf(monitoring + types.length)).toString();
            }
        });
        http.route("com_talrotia_alert_url_modify", req -> {
            synchronized (ALERTS) {
                Map<String, String> a = ALERTS.get(req.get("aid"));
                if (a == null || !a.get("uid").equals(req.get("uid")) || !req.get("value").matches("-?\\d+(\\.\\d+)?")) return "{\"resultCode\":\"-1\"}";
                if (ALERT_TYPES.contains(req.get("alerttype"))) a.put("alerttype", req.get("alerttype"));
                a.put("value", req.get("value"));
                a.put("status", "M");
                a.put("time", String.valueOf(System.currentTimeMillis()));
                return new JSONObject().put("resultCode", "0").put("result", "1").put("time", a.get("time")).toString();
            }
        });
        http.route("com_talrotia_alert_url_del", req -> {
            synchronized (ALERTS) {
                return ALERTS.remove(req.get("aid")) == null ? "{\"resultCode\":\"-1\"}" : "{\"resultCode\":\"0\"}";
            }
        });
    }
}
