package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the trade API's orders, portfolio, history and eIPO requests (p7-trade). */
public final class TradeRoutes {
    private TradeRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
