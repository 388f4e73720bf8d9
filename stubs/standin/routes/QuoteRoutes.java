package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for quotes, search and charts (p2-quote). */
public final class QuoteRoutes {
    private QuoteRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
