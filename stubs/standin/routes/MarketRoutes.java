package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for market, dashboard, futures and A-share pages (p3-market). */
public final class MarketRoutes {
    private MarketRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
