package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the start-up data, logins and quote requests of the library core (p5-core). */
public final class CoreRoutes {
    private CoreRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
