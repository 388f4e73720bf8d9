package standin.routes;

import standin.HttpStandIn;
import standin.Market;

/** Stand-in server routes for the app shell (p1-shell): start-up checks, home, index bar, push registration, widgets. */
public final class ShellRoutes {
    private ShellRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
    }
}
