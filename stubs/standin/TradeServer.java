package standin;

import java.io.IOException;

import standin.routes.AccountTradeRoutes;
import standin.routes.SettingsTradeRoutes;
import standin.routes.TradeRoutes;

/**
 * Stand-in for the trade API, on this machine's loopback. Not the real broker: accounts, orders
 * and holdings live in memory, and each reply is worked out from them and the request.
 */
public final class TradeServer {
    private TradeServer() {
    }

    public static HttpStandIn create(Market market, int port) throws IOException {
        HttpStandIn http = new HttpStandIn(port);
        AccountTradeRoutes.register(http, market);
        TradeRoutes.register(http, market);
        SettingsTradeRoutes.register(http, market);
        return http;
    }
}
