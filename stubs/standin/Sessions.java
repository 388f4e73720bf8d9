package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in session store shared by the stand-in servers: a quote token issued at login over HTTP
 * is what the TCP feed's login checks.
 */
public final class Sessions {
    private static final Map<String, String> USER_BY_TOKEN = new ConcurrentHashMap<>();

    private Sessions() {
    }

    public static String issue(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        USER_BY_TOKEN.put(token, user);
        return token;
    }

    /** The user a token was issued to, or null. */
    public static String user(String token) {
        return token == null ? null : USER_BY_TOKEN.get(token.trim());
    }
}
