package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the streaming quote feed (TCP), on this machine's loopback. Not the real feed: it
 * speaks the protocol the app's network/tcp classes read and write, over the stand-in market.
 * Client lines: "-1,reqID,seq,..." (8 login, 1 add/remove quote, 2-6 and 14-18 sort). Server
 * messages: a header "len,reqID,seq[,listSize]" then len bytes of UTF-8 body.
 */
public final class QuoteFeedServer implements Market.Listener {
    private final Market market;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "feed-timer");
        t.setDaemon(true);
        return t;
    });

    private static volatile QuoteFeedServer running;
    /** How long a new sort waits for its first answer: a mobile network's round trip. */
    static final long ROUND_TRIP_MILLIS = 100;

    public QuoteFeedServer(Market market, int port) throws IOException {
        this.market = market;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** The feed that start() last started in this JVM, or null. */
    public static QuoteFeedServer running() {
        return running;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Accepts clients, sends heartbeats every 5 s and moves a price every tickMillis. */
    public QuoteFeedServer start(long tickMillis) {
        running = this;
        market.addListener(this);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client c = new Client(server.accept());
                    clients.add(c);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "feed-accept");
        accept.setDaemon(true);
        accept.start();
        timer.scheduleAtFixedRate(() -> {
            for (Client c : clients) if (c.user != null) c.send("0", "", null, String.valueOf(System.currentTimeMillis()));
        }, 1, 5, TimeUnit.SECONDS);
        if (tickMillis > 0) timer.scheduleAtFixedRate(market::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() {
        market.removeListener(this);
        timer.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) c.close();
    }

    /** Closes every client's connection, as a feed that goes down does; new connections are still accepted. */
    public void dropClients() {
        for (Client c : clients) c.close();
    }

    /** Tells every client that the feed restarts (message 10, "0"). */
    public void noticeReconnect() {
        for (Client c : clients) c.send("10", "", null, "0");
    }

    @Override
    public void moved(String code) {
        for (Client c : clients) c.moved(code);
    }

    private final class Client extends Thread {
        final Socket socket;
        volatile String user;
        /** Streamed fields by the market row's code, then by the code as asked ("388" and "00388" both stream 00388). */
        final Map<String, Map<String, Set<String>>> streams = new HashMap<>();
        /** Streamed sorts by sequence number: the request line's fields and the last list sent. */
        final Map<String, String[]> sorts = new LinkedHashMap<>();
        final Map<String, List<String>> lastSort = new HashMap<>();

        Client(Socket socket) {
            super("feed-client");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) handle(line.split(",", -1));
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void handle(String[] f) {
            if (f.length < 3) return;
            String reqId = f[1], seq = f[2];
            if ("8".equals(reqId)) {
                login(seq, f.length > 4 ? f[4] : "");
            } else if (user == null) {
                return;
            } else if ("1".equals(reqId) && f.length > 5) {
                quote(seq, f[3], split(f[4]), split(f[5]));
            } else if (isSort(reqId)) {
                sort(reqId, seq, f);
            }
        }

        void login(String seq, String token) {
            String u = Sessions.user(token);
            if (u == null) {
                send("8", seq, null, "1");
                return;
            }
            for (Client other : clients) {
                if (other != this && u.equals(other.user)) {
                    other.send("8", "", null, "2");
                    other.user = null;
                }
            }
            user = u;
            send("8", seq, null, "0");
        }

        void quote(String seq, String target, List<String> codes, List<String> fields) {
            synchronized (streams) {
                for (String code : codes) {
                    String row = market.rowCode(code);
                    Map<String, Set<String>> asked = row == null ? null : streams.get(row);
                    if ("3".equals(target)) {
                        Set<String> s = asked == null ? null : asked.get(code);
                        if (s != null) {
                            s.removeAll(fields);
                            if (s.isEmpty()) asked.remove(code);
                            if (asked.isEmpty()) streams.remove(row);
                        }
                    } else if (!"1".equals(target) && row != null) {
                        streams.computeIfAbsent(row, k -> new HashMap<>()).computeIfAbsent(code, k -> new LinkedHashSet<>()).addAll(fields);
                    }
                }
            }
            if ("1".equals(target) || "2".equals(target)) send("1", seq, null, rows(codes, fields));
        }

        /** The body of a quote message: the field ids (with "1", the code), then one row a known code. */
        String rows(List<String> codes, List<String> fields) {
            List<String> ids = new ArrayList<>(fields);
            ids.remove("1");
            ids.add("1");
            StringBuilder b = new StringBuilder(String.join(",", ids));
            for (String code : codes) {
                if (!market.has(code)) continue;
                b.append('\n');
                for (int i = 0; i < ids.size(); i++) {
                    if (i > 0) b.append(',');
                    b.append(ContentServer.csv(market.field(code, ids.get(i))));
                }
            }
            return b.toString();
        }

        void sort(String reqId, String seq, String[] f) {
            if (f.length > 3 && "3".equals(f[3])) {
                synchronized (sorts) {
                    sorts.remove(seq);
                    lastSort.remove(seq);
                }
                return;
            }
            if (f.length < 12) return;
            // A remote feed answers after a network round trip. Pages record a sort's sequence number
            // only when its send returns, at times on a thread of their own, and drop an answer that
            // comes before that, so this stand-in on the loopback does not answer sooner.
            try {
                Thread.sleep(ROUND_TRIP_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            List<String> result = sortResult(f);
            synchronized (sorts) {
                if (!"1".equals(f[3])) sorts.put(seq, f);
                lastSort.put(seq, result.subList(0, 0));
            }
            sendSort(reqId, seq, f, result);
        }

        /** f: -1,reqID,seq,type,sortField,category,A|D,start,count,returnFields,filter,codes (TCPSender writes the field before the category) */
        List<String> sortResult(String[] f) {
            List<String> pool = "13".equals(f[5]) || !f[11].isEmpty() ? split(f[11]) : market.category(f[5]);
            return market.sorted(pool, f[4].isEmpty() ? "1" : f[4], "D".equalsIgnoreCase(f[6]), f[10]);
        }

        void sendSort(String reqId, String seq, String[] f, List<String> all) {
            int start = parse(f[7]), count = parse(f[8]);
            int from = Math.min(Math.max(start, 0), all.size());
            int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
            List<String> page = all.subList(from, to);
            synchronized (sorts) {
                List<String> last = lastSort.get(seq);
                if (last != null && last.equals(page) && !last.isEmpty()) return;
                if (last != null) lastSort.put(seq, new ArrayList<>(page));
            }
            send(reqId, seq, String.valueOf(all.size()), String.join(",", page));
        }

        void moved(String code) {
            Map<String, List<String>> asked = new HashMap<>();
            synchronized (streams) {
                for (Map.Entry<String, Set<String>> e : streams.getOrDefault(code, Collections.emptyMap()).entrySet()) asked.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            for (Map.Entry<String, List<String>> e : asked.entrySet()) send("1", "", null, rows(Collections.singletonList(e.getKey()), e.getValue()));
            List<String[]> live;
            synchronized (sorts) {
                live = new ArrayList<>(sorts.values());
            }
            for (String[] f : live) sendSort(f[1], f[2], f, sortResult(f));
        }

        synchronized void send(String reqId, String seq, String listSize, String body) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String header = bytes.length + "," + reqId + "," + seq + (listSize == null ? "" : "," + listSize) + "\n";
            try {
                OutputStream out = socket.getOutputStream();
                out.write(header.getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    static boolean isSort(String reqId) {
        int r = parse(reqId);
        return (r >= 2 && r <= 6) || (r >= 14 && r <= 18);
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split("\\|")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }
}
