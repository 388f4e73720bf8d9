package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trade API stand-in's accounts (not the broker's): logins with their passwords and state,
 * seeded from stubs/data/accounts.csv, and in memory the login tokens, sessions with their
 * timeout, OTP codes, bound devices, touch-ID tokens, language and push switches. The account
 * routes (AccountTradeRoutes) write it; the order routes (TradeRoutes) read the logged-in account with accountOfSession.
 */
public final class TradeAccounts {
    /** One login: fields from the data file, the rest changes as the app talks to the stand-in. */
    public static final class Account {
        public final String loginId, clientName, iqLogin, otp, sms, email, idType, idNo, birthday;
        public final List<String> accountIds, accountTypes;
        public volatile String password, state, language = "E", touchIdToken = "";
        public volatile int sysDays, userDays;
        public final Set<String> devices = ConcurrentHashMap.newKeySet();
        public final Map<String, String> push = new ConcurrentHashMap<>();

        Account(String[] f) {
            loginId = f[0];
            password = f[1];
            clientName = f[2];
            accountIds = Arrays.asList(f[3].split(";"));
            accountTypes = Arrays.asList(f[4].split(";"));
            iqLogin = f[5];
            state = f[6];
            otp = f[7];
            sms = f[8];
            email = f[9];
            idType = f[10];
            idNo = f[11];
            birthday = f[12];
            sysDays = Integer.parseInt(f[13]);
            userDays = Integer.parseInt(f[14]);
            for (String k : new String[]{"Q", "PF", "FF", "X"}) push.put(k, "Y");
        }
    }

    /** A login session: open once the password (and the OTP, where one is asked) passed. */
    public static final class Session {
        public final String id;
        public final Account account;
        public volatile boolean otpPassed;
        public volatile String otp = "", otpPrefix = "", seqId = "", sendTime = "";
        public volatile int timeoutMinutes = 15;
        volatile long lastUse = System.currentTimeMillis();

        Session(Account account) {
            this.id = UUID.randomUUID().toString().replace("-", "");
            this.account = account;
            this.otpPassed = !"Y".equals(account.otp);
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> BY_LOGIN_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_TOUCH_TOKEN = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        reset();
    }

    private TradeAccounts() {
    }

    /** Reloads the accounts from the data file and forgets tokens, sessions and bindings. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        BY_LOGIN_TOKEN.clear();
        SESSIONS.clear();
        BY_TOUCH_TOKEN.clear();
        File file = new File(System.getProperty("standin.data", "stubs/data"), "accounts.csv");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                Account a = new Account(line.split(",", -1));
                ACCOUNTS.put(a.loginId.toUpperCase(), a);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The login of this id (any case), or null. */
    public static synchronized Account byLogin(String loginId) {
        return loginId == null ? null : ACCOUNTS.get(loginId.trim().toUpperCase());
    }

    /** A new login token for the login id as typed (the first login step hands it out, known id or not). */
    public static String issueLoginToken(String loginId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        BY_LOGIN_TOKEN.put(token, loginId);
        return token;
    }

    /** The login id a token was handed out for ("" when unknown); the token is used up. */
    public static String takeLoginToken(String token) {
        String id = token == null ? null : BY_LOGIN_TOKEN.remove(token);
        return id == null ? "" : id;
    }

    /** The account of the login id a token was handed out for, or null; the token stays. */
    public static Account ofLoginToken(String token) {
        return token == null ? null : byLogin(BY_LOGIN_TOKEN.get(token));
    }

    /** Opens a session; when the account asks an OTP, a code is sent (see otpOf). */
    public static Session openSession(Account a) {
        Session s = new Session(a);
        SESSIONS.put(s.id, s);
        if (!s.otpPassed) sendOtp(s);
        return s;
    }

    /** A fresh OTP code, prefix, sequence and send time for the session. */
    public static void sendOtp(Session s) {
        s.otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.otpPrefix = String.valueOf((char) ('A' + RANDOM.nextInt(26))) + (char) ('A' + RANDOM.nextInt(26));
        s.seqId = String.valueOf(100000 + RANDOM.nextInt(900000));
        s.sendTime = standin.routes.AccountTradeRoutes.hk("yyyyMMddHHmmss").format(new Date());
    }

    /** The session (live or waiting for its OTP), or null when unknown or timed out; a use renews it. */
    public static Session session(String sessionId) {
        Session s = sessionId == null ? null : SESSIONS.get(sessionId.trim());
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (s.timeoutMinutes > 0 && now - s.lastUse > s.timeoutMinutes * 60_000L) {
            SESSIONS.remove(s.id);
            return null;
        }
        s.lastUse = now;
        return s;
    }

    /** The logged-in account of a live session (OTP passed), or null (the app's RTN00003). */
    public static Account accountOfSession(String sessionId) {
        Session s = session(sessionId);
        return s == null || !s.otpPassed ? null : s.account;
    }

    /** The OTP code last sent for the session ("" when none): what the user reads from the SMS. */
    public static String otpOf(String sessionId) {
        Session s = sessionId == null ? null : SESSIONS.get(sessionId);
        return s == null ? "" : s.otp;
    }

    /** The newest session of a login, or null. */
    public static Session latestSession(String loginId) {
        Session last = null;
        for (Session s : SESSIONS.values()) {
            if (s.account.loginId.equalsIgnoreCase(loginId) && (last == null || s.lastUse >= last.lastUse)) last = s;
        }
        return last;
    }

    public static void closeSession(String sessionId) {
        if (sessionId != null) SESSIONS.remove(sessionId.trim());
    }

    /** A new touch-ID token for the account (the old one stops working). */
    public static String bindTouchId(Account a) {
        if (!a.touchIdToken.isEmpty()) BY_TOUCH_TOKEN.remove(a.touchIdToken);
        a.touchIdToken = UUID.randomUUID().toString().replace("-", "");
        BY_TOUCH_TOKEN.put(a.touchIdToken, a);
        return a.touchIdToken;
    }

    public static void unbindTouchId(Account a) {
        BY_TOUCH_TOKEN.remove(a.touchIdToken);
        a.touchIdToken = "";
    }

    /** The account a touch-ID token was bound for, or null. */
    public static Account ofTouchIdToken(String token) {
        return token == null ? null : BY_TOUCH_TOKEN.get(token);
    }

    /** All logins, in data-file order. */
    public static synchronized List<Account> all() {
        return new ArrayList<>(ACCOUNTS.values());
    }
}
