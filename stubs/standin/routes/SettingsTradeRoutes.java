package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the trade API's requests from the settings pages (p8-settings). */
public final class SettingsTradeRoutes {
    private SettingsTradeRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
