/*
 * Serves the trade API's order, portfolio, history, account and eIPO routes from per-account Books
 * kept in static maps. Each form route goes through call: it URL-decodes the '|'-separated fields,
 * resolves field 0 as a session to an account, and runs the handler while holding the BOOKS lock.
 * The book method creates an account's Book from the holdings table the first time that account is
 * used. New and modified orders pass check, which tests the side, the price step, whole lots and
 * the free shares or buying power, and then go to match. match also runs over every book from the
 * market listener that register installs, and register sets the shared market and IPO table that
 * the handlers read. Each match fills an order's whole remaining quantity at one price, updating
 * the order, a fill record, the holdings and the cash together; buying power is cash less what
 * open buys and pending IPO deposits hold, plus half the holdings' market value on margin
 * accounts.
 */
package standin.routes;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.HttpStandIn;
import standin.Market;
import standin.TradeAccounts;

/**
 * Stand-in server routes for the trade API's orders, portfolio, history and eIPO requests.
 * Not the broker: each account's cash, holdings, orders, trades and IPO applications live in memory,
 * seeded from stubs/data/trade_holdings.csv and trade_ipo.csv; a queued limit order is filled
 * when the stand-in market's price reaches it. The logged-in account comes from standin.TradeAccounts.
 */
public final class TradeRoutes {
    static final TimeZone HK = TimeZone.getTimeZone("Asia/Hong_Kong");
    private static final Map<String, Book> BOOKS = new HashMap<>();
    private static final List<Map<String, String>> IPOS = new ArrayList<>();
    private static final Map<String, List<String>> PUSH_LISTS = new HashMap<>();
    private static Market market;
    private static int nextRef = 70001;

    private TradeRoutes() {
    }

    /** One account's cash, holdings, orders, fills and IPO applications. */
    static final class Book {
        BigDecimal cash = BigDecimal.ZERO;
        boolean margin;
        final Map<String, BigDecimal[]> holdings = new LinkedHashMap<>(); // code -> {qty, avgPrice}
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> fills = new ArrayList<>();
        final List<Map<String, String>> apps = new ArrayList<>();
    }

    public static void register(HttpStandIn http, Market m) {
        market = m;
        IPOS.clear();
        IPOS.addAll(Market.table("trade_ipo.csv"));
        m.addListener(code -> {
            synchronized (BOOKS) {
                for (Book b : BOOKS.values()) match(b);
            }
        });
        http.route("new_order_url", r -> call(r, TradeRoutes::newOrder))
                .route("modify_order_url", r -> call(r, TradeRoutes::modifyOrder))
                .route("cancel_order_url", r -> call(r, TradeRoutes::cancelOrder))
                .route("orderbook_url", r -> call(r, TradeRoutes::orderBook))
                .route("orderDetails_url", r -> call(r, TradeRoutes::orderDetails))
                .route("trdhist_url", r -> call(r, TradeRoutes::history))
                .route("clientportfolio_url", r -> call(r, TradeRoutes::portfolio))
                .route("acct_info_url", r -> call(r, TradeRoutes::accountInfo))
                .route("ipo_enquiry_url", r -> call(r, TradeRoutes::ipoEnquiry))
                .route("ipo_applications_url", r -> call(r, TradeRoutes::ipoApplications))
                .route("ipo_detail_url", r -> call(r, TradeRoutes::ipoDetail))
                .route("ipo_charge_detail_url", r -> call(r, TradeRoutes::ipoCharges))
                .route("ipo_subscrible_url", r -> call(r, TradeRoutes::ipoSubscribe))
                .route("ipo_application_unsubscribe_url", r -> call(r, TradeRoutes::ipoUnsubscribe))
                .route("ipo_prospectus", TradeRoutes::prospectus)
                .route("monitor_select", r -> watchlist(r, 0))
                .route("monitor_add", r -> watchlist(r, 1))
                .route("monitor_del", r -> watchlist(r, -1));
    }

    interface Handler {
        String answer(TradeAccounts.Account account, String[] f) throws Exception;
    }

    /** The '|'-joined, URL-encoded fields of the form field noKey (or a raw body), then the session's account. */
    static String call(HttpStandIn.Req r, Handler h) throws Exception {
        String body = r.body.endsWith("&") ? r.body.substring(0, r.body.length() - 1) : r.body;
        String raw = body.startsWith("noKey=") ? URLDecoder.decode(body.substring(6), "UTF-8") : body;
        String[] f = raw.split("\\|", -1);
        for (int i = 0; i < f.length; i++) f[i] = URLDecoder.decode(f[i], "UTF-8");
        TradeAccounts.Account account = TradeAccounts.accountOfSession(f[0]);
        if (account == null) return error("RTN00003");
        synchronized (BOOKS) {
            return h.answer(account, f);
        }
    }

    static String error(String code) {
        return "{\"errorCode\":\"" + code + "\",\"errorMessage\":\"\"}";
    }

    static String field(String[] f, int i) {
        return i < f.length ? f[i].trim() : "";
    }

    /** The book of an account the session may trade, or null (a request naming another account). */
    static Book book(TradeAccounts.Account login, String accountId) {
        String id = accountId.isEmpty() ? login.accountIds.get(0) : accountId;
        if (!login.accountIds.contains(id)) return null;
        Book b = BOOKS.get(id);
        if (b == null) {
            b = new Book();
            int i = login.accountIds.indexOf(id);
            b.margin = i < login.accountTypes.size() && login.accountTypes.get(i).equals("M");
            for (Map<String, String> row : Market.table("trade_holdings.csv")) {
                if (row.get("code").equals("HKD")) b.cash = new BigDecimal(row.get("qty"));
                else b.holdings.put(row.get("code"), new BigDecimal[]{new BigDecimal(row.get("qty")), new BigDecimal(row.get("avgPrice"))});
            }
            BOOKS.put(id, b);
        }
        return b;
    }

    // ---- orders

    /** [session, account, B|S, code, order type, currency, price, qty, good-till date, transfer flag, market, ...] */
    static String newOrder(TradeAccounts.Account login, String[] f) {
        Book b = book(login, field(f, 1));
        if (b == null) return error("RTN00100");
        String side = field(f, 2);
        String code = code(field(f, 3));
        String type = field(f, 4);
        if (!market.has(code)) return error("RTN00201");
        if (type.isEmpty()) return error("RTN00202");
        BigDecimal price;
        long qty;
        try {
            price = new BigDecimal(field(f, 6));
            qty = Long.parseLong(field(f, 7));
        } catch (NumberFormatException e) {
            return error("RTN00203");
        }
        String bad = check(b, side, code, type, price, qty, null);
        if (bad != null) return error(bad);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("refNumber", String.valueOf(nextRef++));
        o.put("orderType", side.equals("B") ? "B" : "S");
        o.put("stockCode", code);
        o.put("queueType", type);
        o.put("orderPrice", price);
        o.put("orderQty", qty);
        o.put("exeQty", 0L);
        o.put("avgExePrice", BigDecimal.ZERO);
        o.put("status", "Q");
        o.put("orderDatetime", now("yyyyMMddHHmmss"));
        o.put("goodTillDate", field(f, 8));
        o.put("exchangeCode", field(f, 10).isEmpty() ? "HK" : field(f, 10));
        o.put("trades", new ArrayList<Map<String, Object>>());
        b.orders.add(o);
        match(b);
        return "{\"returnCode\":\"RTN00000\",\"refNum\":\"" + o.get("refNumber") + "\"}";
    }

    /** Refusal code for an order, or null: price on the tick table, whole lots, shares and cash at hand. */
    static String check(Book b, String side, String code, String type, BigDecimal price, long qty, Map<String, Object> replacing) {
        if (!side.equals("B") && !side.equals("S")) return "RTN00201";
        if (!type.equals("A") && (price.signum() <= 0 || price.remainder(tick(price)).signum() != 0)) return "RTN00203";
        long lot = Math.max(1, (long) market.number(code, "84"));
        if (qty <= 0 || qty % lot != 0) return "RTN00204";
        if (side.equals("S")) {
            BigDecimal[] h = b.holdings.get(code);
            long free = h == null ? 0 : h[0].longValue();
            for (Map<String, Object> o : b.orders) {
                if (o != replacing && open(o) && o.get("stockCode").equals(code) && o.get("orderType").equals("S")) free -= remaining(o);
            }
            if (qty > free) return "RTN00205";
        } else {
            BigDecimal cost = (type.equals("A") ? BigDecimal.valueOf(market.number(code, "34")) : price).multiply(BigDecimal.valueOf(qty));
            if (cost.compareTo(buyingPower(b, replacing)) > 0) return "RTN00206";
        }
        return null;
    }

    /** [session, ref no, code, price, qty, exchange] */
    static String modifyOrder(TradeAccounts.Account login, String[] f) {
        Map<String, Object> o = order(login, field(f, 1));
        if (o == null) return error("RTN00207");
        if (!open(o)) return error("RTN00208");
        BigDecimal price;
        long qty;
        try {
            price = new BigDecimal(field(f, 3));
            qty = Long.parseLong(field(f, 4));
        } catch (NumberFormatException e) {
            return error("RTN00203");
        }
        long done = (Long) o.get("exeQty");
        String bad = qty <= done ? "RTN00204" : check(bookOf(o), (String) o.get("orderType"), (String) o.get("stockCode"), (String) o.get("queueType"), price, qty - done, o);
        if (bad != null) return error(bad);
        o.put("orderPrice", price);
        o.put("orderQty", qty);
        match(bookOf(o));
        return "{\"returnCode\":\"RTN00000\",\"refNum\":\"" + o.get("refNumber") + "\"}";
    }

    /** [session, ref no, code, exchange] */
    static String cancelOrder(TradeAccounts.Account login, String[] f) {
        Map<String, Object> o = order(login, field(f, 1));
        if (o == null) return error("RTN00207");
        if (!open(o)) return error("RTN00208");
        o.put("status", "CAN");
        return "{\"returnCode\":\"RTN00000\",\"refNum\":\"" + o.get("refNumber") + "\"}";
    }

    /** [session, account, "", "", "", market] */
    static String orderBook(TradeAccounts.Account login, String[] f) {
        Book b = book(login, field(f, 1));
        if (b == null) return error("RTN00100");
        StringBuilder s = new StringBuilder();
        int i = 0;
        for (Map<String, Object> o : b.orders) {
            if (s.length() > 0) s.append(',');
            s.append(orderJson(o, ++i));
        }
        return "{\"returnCode\":\"RTN00000\",\"totalRecord\":\"" + i + "\",\"orderBookList\":[" + s + "]}";
    }

    /** [session, account, ref no] */
    static String orderDetails(TradeAccounts.Account login, String[] f) {
        Map<String, Object> o = order(login, field(f, 2));
        if (o == null) return error("RTN00207");
        String json = orderJson(o, 1);
        StringBuilder t = new StringBuilder();
        int i = 0;
        for (Map<String, Object> fill : trades(o)) {
            if (t.length() > 0) t.append(',');
            t.append("{\"recordIndex\":\"").append(++i).append("\",\"exePrice\":\"").append(fill.get("price"))
                    .append("\",\"tradeQty\":\"").append(fill.get("qty")).append("\",\"exeTime\":\"").append(fill.get("time"))
                    .append("\",\"tradeRef\":\"").append(fill.get("tradeRef")).append("\"}");
        }
        String remark = o.get("status").equals("CAN") ? "Cancelled by client" : "";
        return "{\"returnCode\":\"RTN00000\",\"totalRecord\":\"1\"," + json.substring(1, json.length() - 1)
                + ",\"remark\":\"" + enc(remark) + "\",\"orderDetailsTradeList\":[" + t + "]}";
    }

    /** [session, account, "", "", from yyyyMMdd, to yyyyMMdd, market] */
    static String history(TradeAccounts.Account login, String[] f) {
        Book b = book(login, field(f, 1));
        if (b == null) return error("RTN00100");
        String from = field(f, 4), to = field(f, 5);
        if (!from.matches("\\d{8}") || !to.matches("\\d{8}")) return error("RTN00004");
        StringBuilder s = new StringBuilder();
        int i = 0;
        for (Map<String, Object> fill : b.fills) {
            String day = ((String) fill.get("time")).substring(0, 8);
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            Map<String, Object> o = (Map<String, Object>) fill.get("order");
            if (s.length() > 0) s.append(',');
            s.append("{\"recordIndex\":\"").append(++i).append("\",\"orderType\":\"").append(o.get("orderType"))
                    .append("\",\"stockCode\":\"").append(o.get("stockCode")).append("\",\"stockName\":\"").append(name(o))
                    .append("\",\"exePrice\":\"").append(fill.get("price")).append("\",\"tradeQty\":\"").append(fill.get("qty"))
                    .append("\",\"orderDatetime\":\"").append(o.get("orderDatetime")).append("\",\"exeTime\":\"").append(fill.get("time"))
                    .append("\",\"refNumber\":\"").append(o.get("refNumber")).append("\",\"tradeRef\":\"").append(fill.get("tradeRef"))
                    .append("\",\"exchangeCode\":\"").append(o.get("exchangeCode")).append("\",\"stockCcy\":\"HKD\"}");
        }
        return "{\"returnCode\":\"RTN00000\",\"totalRecord\":\"" + i + "\",\"tradeHistoryList\":[" + s + "]}";
    }

    /** [session, account, code or "", market] */
    static String portfolio(TradeAccounts.Account login, String[] f) {
        Book b = book(login, field(f, 1));
        if (b == null) return error("RTN00100");
        String only = field(f, 2).isEmpty() ? "" : code(field(f, 2));
        StringBuilder s = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, BigDecimal[]> e : b.holdings.entrySet()) {
            String code = e.getKey();
            BigDecimal qty = e.getValue()[0], avg = e.getValue()[1];
            if (qty.signum() <= 0 || (!only.isEmpty() && !only.equals(code))) continue;
            BigDecimal value = qty.multiply(BigDecimal.valueOf(market.number(code, "34")));
            if (s.length() > 0) s.append(',');
            s.append("{\"recordIndex\":\"").append(++i).append("\",\"stockCode\":\"").append(code)
                    .append("\",\"stockName\":\"").append(enc(market.field(code, "4"))).append("\",\"stockOnHand\":\"").append(qty.toPlainString())
                    .append("\",\"marketValue\":\"").append(money(value)).append("\",\"avgPrice\":\"").append(avg.toPlainString())
                    .append("\",\"profitLoss\":\"").append(money(value.subtract(qty.multiply(avg))))
                    .append("\",\"currency\":\"HKD\",\"stockCcy\":\"HKD\",\"prdCode\":\"EQTY\",\"dtdcStockCode\":\"\",\"dtdcStockOnHand\":\"0\",\"exchangeCode\":\"HK\"}");
        }
        return "{\"returnCode\":\"RTN00000\",\"totalRecord\":\"" + i + "\",\"portfolioHoldingList\":[" + s + "]}";
    }

    /** [session, account] */
    static String accountInfo(TradeAccounts.Account login, String[] f) {
        String id = field(f, 1).isEmpty() ? login.accountIds.get(0) : field(f, 1);
        Book b = book(login, id);
        if (b == null) return error("RTN00100");
        BigDecimal securities = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal[]> e : b.holdings.entrySet()) {
            securities = securities.add(e.getValue()[0].multiply(BigDecimal.valueOf(market.number(e.getKey(), "34"))));
        }
        BigDecimal held = held(b, null), locked = locked(b);
        String today = now("yyyyMMdd");
        BigDecimal t2 = BigDecimal.ZERO, t1 = BigDecimal.ZERO; // unsettled: today's trades settle on T+2, the last day's on T+1
        for (Map<String, Object> fill : b.fills) {
            Map<String, Object> o = (Map<String, Object>) fill.get("order");
            BigDecimal amount = ((BigDecimal) fill.get("price")).multiply(BigDecimal.valueOf((Long) fill.get("qty")));
            if (o.get("orderType").equals("B")) amount = amount.negate();
            if (((String) fill.get("time")).startsWith(today)) t2 = t2.add(amount);
            else t1 = t1.add(amount);
        }
        BigDecimal marginValue = marginValue(b), power = buyingPower(b, null);
        BigDecimal call = b.cash.negate().subtract(marginValue).max(BigDecimal.ZERO);
        return "{\"returnCode\":\"RTN00000\",\"accountId\":\"" + id + "\",\"ccy\":\"HKD\",\"totalEquities\":\"" + money(b.cash.add(securities))
                + "\",\"ledgerBalance\":\"" + money(b.cash) + "\",\"cashBalance\":\"" + money(b.cash.subtract(locked))
                + "\",\"t1Value\":\"" + money(t1) + "\",\"t2Value\":\"" + money(t2) + "\",\"securitiesVal\":\"" + money(securities)
                + "\",\"holdFund\":\"" + money(held) + "\",\"lockUpCashBalance\":\"" + money(locked) + "\",\"tradingLimit\":\"" + money(power)
                + "\",\"purchasingPower\":\"" + money(power) + "\",\"loanLimit\":\"" + money(marginValue) + "\",\"marginVal\":\"" + money(marginValue)
                + "\",\"marginCall\":\"" + money(call) + "\"}";
    }

    static String orderJson(Map<String, Object> o, int index) {
        return "{\"recordIndex\":\"" + index + "\",\"orderType\":\"" + o.get("orderType") + "\",\"stockCode\":\"" + o.get("stockCode")
                + "\",\"stockName\":\"" + name(o) + "\",\"orderPrice\":\"" + ((BigDecimal) o.get("orderPrice")).toPlainString()
                + "\",\"orderQty\":\"" + o.get("orderQty") + "\",\"avgExePrice\":\"" + ((BigDecimal) o.get("avgExePrice")).toPlainString()
                + "\",\"exeQty\":\"" + o.get("exeQty") + "\",\"status\":\"" + o.get("status") + "\",\"stockCcy\":\"HKD\",\"queueType\":\""
                + o.get("queueType") + "\",\"orderDatetime\":\"" + o.get("orderDatetime") + "\",\"goodTillDate\":\"" + o.get("goodTillDate")
                + "\",\"refNumber\":\"" + o.get("refNumber") + "\",\"exchangeCode\":\"" + o.get("exchangeCode") + "\"}";
    }

    /** Fills each queued order whose price the market has reached: a buy at the ask, a sell at the bid, at-auction at the nominal. */
    static void match(Book b) {
        for (Map<String, Object> o : b.orders) {
            if (!open(o)) continue;
            String code = (String) o.get("stockCode");
            BigDecimal limit = (BigDecimal) o.get("orderPrice");
            boolean buy = o.get("orderType").equals("B");
            double quote = market.number(code, buy ? "52" : "53");
            if (quote <= 0) quote = market.number(code, "34");
            BigDecimal at = new BigDecimal(String.valueOf(o.get("queueType").equals("A") ? market.number(code, "34") : quote));
            if (!o.get("queueType").equals("A") && (buy ? at.compareTo(limit) > 0 : at.compareTo(limit) < 0)) continue;
            long qty = remaining(o);
            long done = (Long) o.get("exeQty");
            BigDecimal avg = ((BigDecimal) o.get("avgExePrice")).multiply(BigDecimal.valueOf(done)).add(at.multiply(BigDecimal.valueOf(qty)))
                    .divide(BigDecimal.valueOf(done + qty), 4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            o.put("exeQty", done + qty);
            o.put("avgExePrice", avg);
            o.put("status", "FFL");
            Map<String, Object> fill = new LinkedHashMap<>();
            fill.put("order", o);
            fill.put("price", at);
            fill.put("qty", qty);
            fill.put("time", now("yyyyMMddHHmmss"));
            fill.put("tradeRef", "T" + o.get("refNumber") + "-" + (trades(o).size() + 1));
            trades(o).add(fill);
            b.fills.add(fill);
            BigDecimal[] h = b.holdings.computeIfAbsent(code, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            BigDecimal q = BigDecimal.valueOf(qty), amount = at.multiply(q);
            if (buy) {
                BigDecimal total = h[0].add(q);
                h[1] = h[0].multiply(h[1]).add(amount).divide(total, 4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
                h[0] = total;
                b.cash = b.cash.subtract(amount);
            } else {
                h[0] = h[0].subtract(q);
                b.cash = b.cash.add(amount);
            }
        }
    }

    static boolean open(Map<String, Object> o) {
        return o.get("status").equals("Q") || o.get("status").equals("PFL");
    }

    static long remaining(Map<String, Object> o) {
        return (Long) o.get("orderQty") - (Long) o.get("exeQty");
    }

    static List<Map<String, Object>> trades(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("trades");
    }

    /** Cash held for queued buy orders (but the one being replaced). */
    static BigDecimal held(Book b, Map<String, Object> replacing) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> o : b.orders) {
            if (o != replacing && open(o) && o.get("orderType").equals("B")) {
                sum = sum.add(((BigDecimal) o.get("orderPrice")).multiply(BigDecimal.valueOf(remaining(o))));
            }
        }
        return sum;
    }

    static BigDecimal locked(Book b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, String> a : b.apps) if (a.get("status").equals("P")) sum = sum.add(new BigDecimal(a.get("depositAmt")));
        return sum;
    }

    /** Cash not held for orders or IPO deposits, plus on a margin account the loan its holdings secure. */
    static BigDecimal buyingPower(Book b, Map<String, Object> replacing) {
        return b.cash.subtract(held(b, replacing)).subtract(locked(b)).add(marginValue(b));
    }

    /** What a margin account may borrow on its holdings: half their market value (none on a cash account). */
    static BigDecimal marginValue(Book b) {
        BigDecimal sum = BigDecimal.ZERO;
        if (!b.margin) return sum;
        for (Map.Entry<String, BigDecimal[]> e : b.holdings.entrySet()) {
            sum = sum.add(e.getValue()[0].multiply(BigDecimal.valueOf(market.number(e.getKey(), "34"))));
        }
        return sum.divide(BigDecimal.valueOf(2));
    }

    /** An order of any account the session may trade, by its reference number. */
    static Map<String, Object> order(TradeAccounts.Account login, String ref) {
        for (Map.Entry<String, Book> e : BOOKS.entrySet()) {
            if (!login.accountIds.contains(e.getKey())) continue;
            for (Map<String, Object> o : e.getValue().orders) if (o.get("refNumber").equals(ref)) return o;
        }
        return null;
    }

    static Book bookOf(Map<String, Object> o) {
        for (Book b : BOOKS.values()) if (b.orders.contains(o)) return b;
        return null;
    }

    static String name(Map<String, Object> o) {
        return enc(market.field((String) o.get("stockCode"), "4"));
    }

    /** A numeric code padded to five digits, as the market lists it ("5" is "00005"). */
    static String code(String c) {
        return c.matches("\\d{1,5}") ? String.format("%05d", Integer.parseInt(c)) : c;
    }

    /** The exchange's price step for a price (the HKEX spread table). */
    static BigDecimal tick(BigDecimal p) {
        double v = p.doubleValue();
        return new BigDecimal(v < 0.25 ? "0.001" : v < 0.5 ? "0.005" : v < 10 ? "0.01" : v < 20 ? "0.02" : v < 100 ? "0.05"
                : v < 200 ? "0.1" : v < 500 ? "0.2" : v < 1000 ? "0.5" : v < 2000 ? "1" : v < 5000 ? "2" : "5");
    }

    // ---- eIPO

    static String ipoEnquiry(TradeAccounts.Account login, String[] f) {
        StringBuilder cur = new StringBuilder(), fut = new StringBuilder(), closed = new StringBuilder();
        for (Map<String, String> ipo : IPOS) {
            int start = Integer.parseInt(ipo.get("start")), close = Integer.parseInt(ipo.get("close"));
            StringBuilder to = close < 0 ? closed : start > 0 ? fut : cur;
            if (to.length() > 0) to.append(',');
            to.append("{\"ipoId\":\"").append(ipo.get("ipoId")).append("\",\"stockCode\":\"").append(ipo.get("stockCode"))
                    .append("\",\"stockNameEn\":\"").append(enc(ipo.get("nameEn"))).append("\",\"stockNameTw\":\"").append(enc(ipo.get("nameTw")))
                    .append("\",\"stockNameCn\":\"").append(enc(ipo.get("nameCn"))).append("\",\"announceDate\":\"").append(day(start - 3, "000000"))
                    .append("\",\"startTime\":\"").append(day(start, "090000")).append("\",\"closeTime\":\"").append(day(close, "120000"))
                    .append("\",\"cashCutoffTime\":\"").append(day(close, "120000")).append("\",\"marginCutoffTime\":\"").append(day(close - 1, "120000"))
                    .append("\",\"priceFixDate\":\"").append(day(close + 1, "000000")).append("\",\"estRefundDate\":\"").append(day(close + 3, "000000"))
                    .append("\",\"listingDate\":\"").append(day(Integer.parseInt(ipo.get("list")), "000000"))
                    .append("\",\"denomination\":\"").append(ipo.get("lot")).append("\",\"handlingFee\":\"100\",\"handlingFeeCcy\":\"HKD\"")
                    .append(",\"isMarginUse\":\"").append(ipo.get("margin")).append("\",\"isPostponed\":\"N\",\"offerPriceHigher\":\"").append(ipo.get("offerHigh"))
                    .append("\",\"offerPriceLower\":\"").append(ipo.get("offerLow")).append("\",\"publicShare\":\"").append(ipo.get("publicShare"))
                    .append("\",\"totalShare\":\"").append(ipo.get("totalShare")).append("\",\"stockCcy\":\"HKD\",\"url\":\"")
                    .append("http://localhost:").append(standin.Servers.TRADE_PORT).append("/ipo_prospectus/").append(ipo.get("ipoId")).append(".pdf\"");
            if (start <= 0 && close >= 0) to.append(",\"allowSubscribe\":\"Y\"");
            to.append('}');
        }
        return "{\"returnCode\":\"RTN00000\",\"currentIPO\":[" + cur + "],\"futureIPO\":[" + fut + "],\"closeIPO\":[" + closed + "]}";
    }

    /** [session, account] */
    static String ipoApplications(TradeAccounts.Account login, String[] f) {
        Book b = book(login, field(f, 1));
        if (b == null) return error("RTN00100");
        StringBuilder s = new StringBuilder();
        for (Map<String, String> a : b.apps) {
            Map<String, String> ipo = ipo(a.get("ipoId"));
            boolean cancellable = a.get("status").equals("P") && Integer.parseInt(ipo.get("close")) >= 0;
            if (s.length() > 0) s.append(',');
            s.append('{');
            for (Map.Entry<String, String> e : a.entrySet()) s.append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append("\",");
            s.append("\"appStatus\":\"").append(a.get("status")).append("\",\"allowAppCancel\":\"").append(cancellable ? "Y" : "N")
                    .append("\",\"stockNameEn\":\"").append(enc(ipo.get("nameEn"))).append("\",\"stockNameTw\":\"").append(enc(ipo.get("nameTw")))
                    .append("\",\"stockNameCn\":\"").append(enc(ipo.get("nameCn"))).append("\",\"listingDate\":\"").append(day(Integer.parseInt(ipo.get("list")), "000000"))
                    .append("\",\"qtyAlloted\":\"\",\"allottedShare\":\"\",\"allotResultEn\":\"\",\"allotResultTw\":\"\"}");
        }
        return "{\"returnCode\":\"RTN00000\",\"appList\":[" + s + "]}";
    }

    /** [session, ipoId, market, code] */
    static String ipoDetail(TradeAccounts.Account login, String[] f) {
        Map<String, String> ipo = ipo(field(f, 1));
        if (ipo == null || !ipo.get("stockCode").equals(field(f, 3))) return error("RTN00407");
        int close = Integer.parseInt(ipo.get("close"));
        boolean margin = ipo.get("margin").equals("Y");
        List<long[]> lots = lots(ipo);
        StringBuilder qty = new StringBuilder(), amt = new StringBuilder(), intAmt = new StringBuilder(), intRate = new StringBuilder();
        for (long[] q : lots) {
            BigDecimal a = amount(ipo, q[0]);
            qty.append(qty.length() > 0 ? "," : "").append('"').append(q[0]).append('"');
            amt.append(amt.length() > 0 ? "," : "").append('"').append(a.toPlainString()).append('"');
            intAmt.append(intAmt.length() > 0 ? "," : "").append('"').append(money(interest(a, new BigDecimal("0.9")))).append('"');
            intRate.append(intRate.length() > 0 ? "," : "").append("\"0.035\"");
        }
        return "{\"returnCode\":\"RTN00000\",\"ipoId\":\"" + ipo.get("ipoId") + "\",\"stockCode\":\"" + ipo.get("stockCode")
                + "\",\"stockNameEn\":\"" + enc(ipo.get("nameEn")) + "\",\"stockNameTw\":\"" + enc(ipo.get("nameTw")) + "\",\"stockNameCn\":\"" + enc(ipo.get("nameCn"))
                + "\",\"numOfOfferShares\":\"" + ipo.get("totalShare") + "\",\"placingShares\":\"" + ipo.get("placingShare")
                + "\",\"publicOfferShares\":\"" + ipo.get("publicShare") + "\",\"lotSize\":\"" + ipo.get("lot")
                + "\",\"fundRaised\":\"" + new BigDecimal(ipo.get("offerHigh")).multiply(new BigDecimal(ipo.get("totalShare"))).toPlainString()
                + "\",\"offerPriceHigher\":\"" + ipo.get("offerHigh") + "\",\"nominalValue\":\"" + ipo.get("nominal")
                + "\",\"paymentDate\":\"" + day(close + 1, "000000") + "\",\"refundDate\":\"" + day(close + 3, "000000")
                + "\",\"allotmentDate\":\"" + day(close + 3, "000000") + "\",\"listingDate\":\"" + day(Integer.parseInt(ipo.get("list")), "000000")
                + "\",\"cashCutoffDate\":\"" + day(close, "120000") + "\",\"marginCutoffDate\":\"" + day(close - 1, "120000")
                + "\",\"isEnableMarginApp\":\"" + ipo.get("margin") + "\",\"isAllowMarginApp\":\"" + ipo.get("margin")
                + "\",\"isEnableCashApp\":\"Y\",\"isAllowCashApp\":\"Y\",\"isMarginUse\":\"" + ipo.get("margin") + "\",\"isPostponed\":\"N\""
                + ",\"handlingFeeCcy\":\"HKD\",\"stockCcy\":\"HKD\",\"lastUpdateTime\":\"" + day(Integer.parseInt(ipo.get("start")), "090000")
                + "\",\"loanDataList\":[{\"clientInterestRate\":\"0.035\"}],\"loanPeriod\":\"7\",\"basicIntRate\":\"3.5\",\"maxLoanAmt\":\"5000000\""
                + ",\"quantityList\":[" + qty + "],\"appAmtList\":[" + amt + "]"
                + (margin ? ",\"intAmtList\":[" + intAmt + "],\"intRateList\":[" + intRate + "],\"marginRatioObjList\":[{\"loanRatio\":\"0.5\",\"transLimit\":\"100000\"},{\"loanRatio\":\"0.9\",\"transLimit\":\"5000000\"}]" : "")
                + "}";
    }

    /** [session, ipoId, market, code, M|C, amount] */
    static String ipoCharges(TradeAccounts.Account login, String[] f) {
        Map<String, String> ipo = ipo(field(f, 1));
        if (ipo == null) return error("RTN00407");
        boolean margin = field(f, 4).equals("M");
        if (margin && !ipo.get("margin").equals("Y")) return error("RTN00403");
        return "{\"returnCode\":\"RTN00000\",\"handlingFee\":\"" + (margin ? "100" : "0") + "\",\"loanSizeMin\":\"" + (margin ? "0.5" : "")
                + "\",\"loanSizeMax\":\"" + (margin ? "0.9" : "") + "\",\"loanRatioMax\":\"" + (margin ? "0.9" : "") + "\"}";
    }

    /** [session, ipoId, market, code, account, qty, total amount, Y|N margin, loan ratio %, ""] */
    static String ipoSubscribe(TradeAccounts.Account login, String[] f) {
        Map<String, String> ipo = ipo(field(f, 1));
        Book b = book(login, field(f, 4));
        if (b == null) return error("RTN00100");
        if (ipo == null || !ipo.get("stockCode").equals(field(f, 3))) return error("RTN00407");
        if (Integer.parseInt(ipo.get("start")) > 0 || Integer.parseInt(ipo.get("close")) < 0) return error("RTN00401");
        for (Map<String, String> a : b.apps) if (a.get("ipoId").equals(ipo.get("ipoId")) && a.get("status").equals("P")) return error("RTN00402");
        long qty;
        BigDecimal total;
        try {
            qty = new BigDecimal(field(f, 5)).longValueExact();
            total = new BigDecimal(field(f, 6));
        } catch (RuntimeException e) {
            return error("RTN00407");
        }
        boolean found = false;
        for (long[] q : lots(ipo)) found |= q[0] == qty;
        if (!found) return error("RTN00407");
        BigDecimal amount = amount(ipo, qty);
        if (amount.subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0) return error("RTN00405");
        boolean margin = field(f, 7).equals("Y");
        BigDecimal ratio = BigDecimal.ZERO;
        if (margin) {
            if (!ipo.get("margin").equals("Y")) return error("RTN00403");
            try {
                ratio = new BigDecimal(field(f, 8)).movePointLeft(2);
            } catch (NumberFormatException e) {
                return error("RTN00407");
            }
            if (ratio.signum() <= 0 || ratio.compareTo(new BigDecimal("0.9")) > 0) return error("RTN00403");
        }
        BigDecimal loan = amount.multiply(ratio).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (loan.compareTo(new BigDecimal("5000000")) > 0) return error("RTN00406");
        BigDecimal fee = margin ? new BigDecimal("100") : BigDecimal.ZERO;
        BigDecimal deposit = amount.subtract(loan).add(fee);
        if (deposit.compareTo(buyingPower(b, null)) > 0) return error("RTN00407");
        Map<String, String> a = new LinkedHashMap<>();
        String ref = "A" + (nextRef++);
        a.put("ipoId", ipo.get("ipoId"));
        a.put("stockCode", ipo.get("stockCode"));
        a.put("reqId", ref);
        a.put("appRefID", ref);
        a.put("appDetailRefID", ref + "-1");
        a.put("status", "P");
        a.put("quantity", String.valueOf(qty));
        a.put("appQty", String.valueOf(qty));
        a.put("appAmt", amount.toPlainString());
        a.put("totalAmountPayment", money(amount.add(fee)));
        a.put("depositAmt", money(deposit));
        a.put("loanAmt", money(loan));
        a.put("isMargin", margin ? "Y" : "N");
        a.put("marginRatio", ratio.toPlainString());
        a.put("intRate", margin ? "0.035" : "0");
        a.put("estIntAmt", money(interest(amount, ratio)));
        a.put("clientIntDay", margin ? "7" : "0");
        a.put("clientRebateRate", "0");
        a.put("handlingFee", money(fee));
        a.put("handlingFeeCcy", "HKD");
        a.put("refundAmt", "0.00");
        a.put("stockCcy", "HKD");
        a.put("creationDate", now("yyyyMMddHHmmss"));
        a.put("submissionDate", now("yyyyMMddHHmmss"));
        a.put("remarkEn", "");
        a.put("remarkCn", "");
        a.put("remarkTw", "");
        b.apps.add(a);
        return "{\"returnCode\":\"RTN00000\"}";
    }

    /** [session, application detail ref, application ref] */
    static String ipoUnsubscribe(TradeAccounts.Account login, String[] f) {
        for (Map.Entry<String, Book> e : BOOKS.entrySet()) {
            if (!login.accountIds.contains(e.getKey())) continue;
            for (Map<String, String> a : e.getValue().apps) {
                if (!a.get("appDetailRefID").equals(field(f, 1)) && !a.get("appRefID").equals(field(f, 2))) continue;
                if (!a.get("status").equals("P") || Integer.parseInt(ipo(a.get("ipoId")).get("close")) < 0) return error("RTN00401");
                a.put("status", "C");
                return "{\"returnCode\":\"RTN00000\"}";
            }
        }
        return error("RTN00407");
    }

    /** GET /ipo_prospectus/<ipoId>.pdf: a small PDF document naming the offer. */
    static Object prospectus(HttpStandIn.Req r) {
        String id = r.path.replaceFirst(".*/", "").replaceFirst("\\.pdf$", "");
        Map<String, String> ipo = ipo(id);
        if (ipo == null) return null;
        String text = "BT /F1 18 Tf 72 720 Td (Prospectus " + ipo.get("stockCode") + " " + ipo.get("nameEn") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            at.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : at) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The push watchlist of a device and user (pid, uid): listed (0), codes added (1) or removed (-1); at most 50 known codes. */
    static String watchlist(HttpStandIn.Req r, int change) {
        if (r.get("uid").isEmpty()) return "{\"resultCode\":\"-1\"}";
        synchronized (PUSH_LISTS) {
            List<String> list = PUSH_LISTS.computeIfAbsent(r.get("pid") + "/" + r.get("uid"), k -> new ArrayList<>());
            if (change != 0) {
                List<String> next = new ArrayList<>(list);
                for (String c : r.get("stock").split(",")) {
                    if (c.isEmpty()) continue;
                    if (!c.matches("\\d{1,5}") || !market.has(code(c))) return "{\"resultCode\":\"-1\"}";
                    String bare = c.replaceFirst("^0+", "");
                    next.remove(bare);
                    if (change > 0) next.add(bare);
                }
                if (next.size() > 50) return "{\"resultCode\":\"-1\"}";
                list.clear();
                list.addAll(next);
                return "{\"resultCode\":\"0\"}";
            }
            StringBuilder s = new StringBuilder();
            for (String c : list) s.append(s.length() > 0 ? "," : "").append("{\"stock\":\"").append(c).append("\"}");
            return "{\"resultCode\":\"0\",\"totalCount\":\"" + list.size() + "\",\"result\":[" + s + "]}";
        }
    }

    static Map<String, String> ipo(String id) {
        for (Map<String, String> ipo : IPOS) if (ipo.get("ipoId").equals(id)) return ipo;
        return null;
    }

    /** The quantities one may apply for: 1 to 10, 20, 50 and 100 lots. */
    static List<long[]> lots(Map<String, String> ipo) {
        long lot = Long.parseLong(ipo.get("lot"));
        List<long[]> out = new ArrayList<>();
        for (long n : new long[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 50, 100}) out.add(new long[]{n * lot});
        return out;
    }

    /** What an application costs at the top offer price: brokerage 1%, SFC levy 0.0027%, trading fee 0.00565%, AFRC levy 0.00015%. */
    static BigDecimal amount(Map<String, String> ipo, long qty) {
        return new BigDecimal(ipo.get("offerHigh")).multiply(BigDecimal.valueOf(qty)).multiply(new BigDecimal("1.01008500")).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** Interest on the loan at 3.5% a year for 7 days. */
    static BigDecimal interest(BigDecimal amount, BigDecimal ratio) {
        return amount.multiply(ratio).multiply(new BigDecimal("0.035")).multiply(BigDecimal.valueOf(7)).divide(BigDecimal.valueOf(365), 2, BigDecimal.ROUND_HALF_UP);
    }

    // ---- helpers

    static String now(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(HK);
        return f.format(new Date());
    }

    /** yyyyMMdd of today plus some days, with a time of day appended. */
    static String day(int offset, String hhmmss) {
        Calendar c = Calendar.getInstance(HK);
        c.add(Calendar.DAY_OF_MONTH, offset);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(HK);
        return f.format(c.getTime()) + hhmmss;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Text for a JSON string the app URL-decodes. */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
