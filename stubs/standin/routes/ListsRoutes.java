package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for watchlists, news, calendar, brokers and price alerts (p4-lists). */
public final class ListsRoutes {
    private ListsRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
