package standin.routes;

import java.util.Arrays;
import java.util.List;

import standin.HttpStandIn;
import standin.Market;
import standin.TradeAccounts;
import standin.TradeAccounts.Account;
import standin.TradeAccounts.Session;

import static standin.routes.AccountTradeRoutes.error;
import static standin.routes.AccountTradeRoutes.expired;
import static standin.routes.AccountTradeRoutes.field;
import static standin.routes.AccountTradeRoutes.fields;
import static standin.routes.AccountTradeRoutes.ok;

/**
 * Stand-in server routes for the trade API's requests from the settings pages: the
 * trade push switches, the trade language and the session timeout, kept in standin.TradeAccounts.
 */
public final class SettingsTradeRoutes {
    static final List<String> PUSH_KEYS = Arrays.asList("Q", "PF", "FF", "X");
    static final List<String> LANGUAGES = Arrays.asList("B", "G", "E");

    private SettingsTradeRoutes() {
    }

    public static void register(HttpStandIn http, Market market) {
        http.route("user_setting", SettingsTradeRoutes::userSetting)
                .route("switch_language_url", SettingsTradeRoutes::switchLanguage)
                .route("renew_session_url", SettingsTradeRoutes::renewSession);
    }

    /** "sessionId|PUSH_ENABLE_<Q|PF|FF|X|ALL>|Y or N": one push switch, or all. */
    static Object userSetting(HttpStandIn.Req req) {
        String[] f = fields(req);
        Account a = TradeAccounts.accountOfSession(field(f, 0));
        if (a == null) return expired();
        String key = field(f, 1).replaceFirst("^PUSH_ENABLE_", ""), value = field(f, 2);
        if (!value.equals("Y") && !value.equals("N")) return error("RTN00001", "Y or N");
        if (key.equals("ALL")) {
            for (String k : PUSH_KEYS) a.push.put(k, value);
        } else if (PUSH_KEYS.contains(key) && field(f, 1).startsWith("PUSH_ENABLE_")) {
            a.push.put(key, value);
        } else {
            return error("RTN00001", "Unknown setting");
        }
        return ok();
    }

    /** "sessionId|B, G or E": the language of the trade replies. */
    static Object switchLanguage(HttpStandIn.Req req) {
        String[] f = fields(req);
        Account a = TradeAccounts.accountOfSession(field(f, 0));
        if (a == null) return expired();
        if (!LANGUAGES.contains(field(f, 1))) return error("RTN00001", "Unknown language");
        a.language = field(f, 1);
        return ok();
    }

    /** "sessionId[|minutes]": keeps the session alive, and sets its timeout (0: none) when given. */
    static Object renewSession(HttpStandIn.Req req) {
        String[] f = fields(req);
        Session s = TradeAccounts.session(field(f, 0));
        if (s == null || !s.otpPassed) return expired();
        if (f.length > 1) {
            int minutes;
            try {
                minutes = Integer.parseInt(field(f, 1));
            } catch (NumberFormatException e) {
                return error("RTN00001", "Timeout in minutes");
            }
            if (minutes < 0) return error("RTN00001", "Timeout in minutes");
            s.timeoutMinutes = minutes;
        }
        return ok("timeout", String.valueOf(s.timeoutMinutes));
    }
}
