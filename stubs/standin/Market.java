package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in market shared by the stand-in servers: the instruments of stubs/data/market.csv, whose
 * prices move a tick at a time. Not the real exchange feed; it only lets the app's code run here.
 */
public final class Market {
    public interface Listener {
        void moved(String code);
    }

    /** Works out a field the data doesn't hold; null when it can't. */
    public interface Derived {
        String value(String code, String id);
    }

    private static Market instance;
    private final Map<String, Map<String, String>> rows = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Derived> derived = new ArrayList<>();
    private final Random random = new Random(7);

    public static synchronized Market get() {
        if (instance == null) {
            instance = new Market(table("market.csv"));
        }
        return instance;
    }

    Market(List<Map<String, String>> table) {
        for (Map<String, String> row : table) rows.put(row.get("1"), row);
    }

    /** A data file's rows, each keyed by the names in its first line; lines starting "#" are skipped. */
    public static List<Map<String, String>> table(String name) {
        File file = new File(System.getProperty("standin.data", "stubs/data"), name);
        List<Map<String, String>> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String[] names = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                String[] cells = line.split(",", -1);
                if (names == null) {
                    names = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) row.put(names[i], i < cells.length ? cells[i] : "");
                out.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + file + ": " + e, e);
        }
        return out;
    }

    /** Whether the data holds the code or a source of derived fields answers it (its field "1"). */
    public synchronized boolean has(String code) {
        return !field(code, "1").isEmpty();
    }

    /** The code of the row that a code names ("388" names 00388), a derived code as it is, or null. */
    public synchronized String rowCode(String code) {
        Map<String, String> row = row(code);
        return row != null ? row.get("1") : has(code) ? code : null;
    }

    /** The row of a code; an HK code may come without its leading zeros ("5" for 00005). */
    private Map<String, String> row(String code) {
        Map<String, String> row = rows.get(code);
        if (row == null && code != null && code.matches("\\d{1,4}")) {
            row = rows.get(String.format("%5s", code).replace(' ', '0'));
        }
        return row;
    }

    public synchronized List<String> codes() {
        return new ArrayList<>(rows.keySet());
    }

    /** The codes listed in a sort category ("13" is a list of codes the client sends). */
    public synchronized List<String> category(String cat) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> row : rows.values()) {
            for (String c : row.get("cats").split("\\|")) {
                if (c.equals(cat) || row.get("type").equalsIgnoreCase(cat)) {
                    out.add(row.get("1"));
                    break;
                }
            }
        }
        return out;
    }

    /** The value of a quote field, or "" when the data holds none; the code is given back as asked. */
    public synchronized String field(String code, String id) {
        Map<String, String> row = row(code);
        if (row == null) return derivedField(code, id);
        switch (id) {
            case "1":
                return code;
            // the sort fields of the turnover (235) and the 52-week high (95) and low (96)
            case "235":
                return field(code, "37");
            case "95":
                return field(code, "11");
            case "96":
                return field(code, "12");
            case "40":
                return change(row).toPlainString();
            case "36": {
                BigDecimal prev = new BigDecimal(row.get("49"));
                return prev.signum() == 0 ? "0" : change(row).multiply(BigDecimal.valueOf(100)).divide(prev, 3, RoundingMode.HALF_UP).toPlainString();
            }
            default:
                String v = row.get(id);
                return v == null || v.isEmpty() ? derivedField(row.get("1"), id) : v;
        }
    }

    /** The first value that a source of derived fields gives, or "". */
    private String derivedField(String code, String id) {
        for (Derived d : derived) {
            String x = d.value(code, id);
            if (x != null) return x;
        }
        return "";
    }

    /** Adds a source of fields the data doesn't hold, for every server that asks the market. */
    public synchronized void derive(Derived d) {
        derived.add(d);
    }

    private static BigDecimal change(Map<String, String> row) {
        return new BigDecimal(row.get("34")).subtract(new BigDecimal(row.get("49")));
    }

    public synchronized double number(String code, String id) {
        try {
            return Double.parseDouble(field(code, id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** Moves one instrument's price by a tick up or down, keeping high, low, volume and the spread. */
    public void tick() {
        String code;
        List<Listener> ls;
        synchronized (this) {
            List<String> codes = codes();
            code = codes.get(random.nextInt(codes.size()));
            Map<String, String> row = rows.get(code);
            BigDecimal last = new BigDecimal(row.get("34"));
            BigDecimal step = tickSize(last);
            BigDecimal next = random.nextBoolean() ? last.add(step) : last.subtract(step);
            if (next.signum() <= 0) next = last.add(step);
            row.put("34", next.toPlainString());
            if (next.compareTo(new BigDecimal(row.get("41"))) > 0) row.put("41", next.toPlainString());
            if (next.compareTo(new BigDecimal(row.get("42"))) < 0) row.put("42", next.toPlainString());
            long lot = Math.max(1, Long.parseLong(row.get("84")));
            long vol = Long.parseLong(row.get("38")) + lot * (1 + random.nextInt(20));
            row.put("38", String.valueOf(vol));
            if (new BigDecimal(row.get("52")).signum() > 0) {
                row.put("53", next.toPlainString());
                row.put("52", next.add(step).toPlainString());
            }
            ls = new ArrayList<>(listeners);
        }
        for (Listener l : ls) l.moved(code);
    }

    /** The price n steps of the spread table above a price (below it for n < 0). */
    public static BigDecimal step(BigDecimal p, int n) {
        for (int i = 0; i < Math.abs(n); i++) p = n > 0 ? p.add(tickSize(p)) : p.subtract(tickSize(p));
        return p;
    }

    /** The HKEX spread table, coarsened: the price step for a price. */
    static BigDecimal tickSize(BigDecimal p) {
        double v = p.doubleValue();
        String s = v < 0.25 ? "0.001" : v < 0.5 ? "0.005" : v < 10 ? "0.01" : v < 20 ? "0.02" : v < 100 ? "0.05"
                : v < 200 ? "0.1" : v < 500 ? "0.2" : v < 1000 ? "0.5" : "1";
        return new BigDecimal(s);
    }

    /** Codes of a category (or the given ones) that pass the filter, sorted by a field. */
    public synchronized List<String> sorted(List<String> codes, String field, boolean descending, String filter) {
        List<String> out = new ArrayList<>();
        for (String c : codes) if (has(c) && Filter.matches(this, c, filter)) out.add(c);
        out.sort((a, b) -> {
            int r = "1".equals(field) || "2".equals(field) || "3".equals(field) || "4".equals(field)
                    ? field(a, field).compareTo(field(b, field)) : Double.compare(number(a, field), number(b, field));
            return descending ? -r : r;
        });
        return Collections.unmodifiableList(out);
    }

    /** The sort filters the app sends: "153>0", "153<0", "(315=ST|315=*ST)"; empty passes all. */
    static final class Filter {
        static boolean matches(Market m, String code, String filter) {
            if (filter == null || filter.trim().isEmpty()) return true;
            String f = filter.trim();
            if (f.startsWith("(") && f.endsWith(")")) f = f.substring(1, f.length() - 1);
            for (String alt : f.split("\\|")) {
                if (one(m, code, alt.trim())) return true;
            }
            return false;
        }

        private static boolean one(Market m, String code, String cond) {
            for (String op : new String[]{">=", "<=", ">", "<", "="}) {
                int i = cond.indexOf(op);
                if (i > 0) {
                    String id = cond.substring(0, i), want = cond.substring(i + op.length());
                    String have = m.field(code, id);
                    if (op.equals("=")) return have.equals(want);
                    double a, b;
                    try {
                        a = Double.parseDouble(have);
                        b = Double.parseDouble(want);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    switch (op) {
                        case ">": return a > b;
                        case "<": return a < b;
                        case ">=": return a >= b;
                        default: return a <= b;
                    }
                }
            }
            return false;
        }
    }
}
