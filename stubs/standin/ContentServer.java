package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.routes.CoreRoutes;
import standin.routes.ListsRoutes;
import standin.routes.MarketRoutes;
import standin.routes.QuoteRoutes;
import standin.routes.SettingsRoutes;
import standin.routes.ShellRoutes;

/**
 * Stand-in for the content and quote HTTP server, on this machine's loopback. Not the real
 * server: each route answers from the stand-in market data and the request, in the format that
 * the app's parser for that URL reads. A route is named by its URL string resource.
 */
public final class ContentServer {
    /** Quote fields a BMP block carries when the route names none. */
    public static final List<String> QUOTE_FIELDS = Arrays.asList("1", "2", "3", "4", "34", "40", "36", "49", "54", "41", "42", "38", "37", "52", "53", "84");

    private ContentServer() {
    }

    public static HttpStandIn create(Market market, int port) throws IOException {
        HttpStandIn http = new HttpStandIn(port);
        ShellRoutes.register(http, market);
        QuoteRoutes.register(http, market);
        MarketRoutes.register(http, market);
        ListsRoutes.register(http, market);
        CoreRoutes.register(http, market);
        SettingsRoutes.register(http, market);
        return http;
    }

    /**
     * A BMP block: two time lines, the field-id line (with "1", the code), then one CSV row a known
     * code of the comma-separated codes; null (a 404) when no code is given.
     */
    public static String bmpBlock(Market market, String codes, List<String> fields) {
        if (codes.trim().isEmpty()) return null;
        String time = Clock.stamp();
        StringBuilder b = new StringBuilder(time).append('\n').append(time).append('\n').append(String.join(",", fields));
        for (String code : codes.split(",")) {
            if (!market.has(code.trim())) continue;
            List<String> row = new ArrayList<>();
            for (String f : fields) row.add(csv(market.field(code.trim(), f)));
            b.append('\n').append(String.join(",", row));
        }
        return b.toString();
    }

    static String csv(String v) {
        return v.contains(",") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }
}
