package standin;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the stand-in servers on this machine's loopback, once: the TCP quote feed, the content
 * and quote HTTP server and the trade API. The app's URL string resources name these ports on
 * localhost. Prices move a tick every standin.tickMillis (2000; 0: only when Market.tick() is called).
 */
public final class Servers {
    public static final int FEED_PORT = 18070;
    public static final int CONTENT_PORT = 18080;
    public static final int TRADE_PORT = 18090;
    private static boolean started;

    private Servers() {
    }

    /** Starts them; a port already bound means they already run in this JVM. */
    public static synchronized void start() throws IOException {
        if (started) return;
        Market market = Market.get();
        try {
            new QuoteFeedServer(market, FEED_PORT).start(Long.getLong("standin.tickMillis", 2000));
            ContentServer.create(market, CONTENT_PORT).start();
            TradeServer.create(market, TRADE_PORT).start();
        } catch (BindException alreadyRunning) {
            // another class loader of this JVM started them
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on localhost: feed " + FEED_PORT + ", content " + CONTENT_PORT + ", trade " + TRADE_PORT);
        Thread.currentThread().join();
    }
}
