package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the settings pages. */
public final class SettingsRoutes {
    private SettingsRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
