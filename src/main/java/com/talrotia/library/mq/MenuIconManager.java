/*
 * Builds and holds the app's navigation menu as static state: a map of menu entries keyed by
 * numeric module id, a list in display order, and a list for the shortcut bar. init picks one of
 * four builders, based on CommonUtils.isMQ() and its login flag, to fill the map. It then copies
 * the map in ascending id order into the display list, splices in custom modules from
 * SettingHelper, and fills the shortcut list from ids that SettingHelper supplies. The non-MQ
 * builders read homeStruct and tradeStruct, so their setters must run before init. init replaces
 * the map and display list with new objects, so references taken earlier keep the old contents,
 * while the shortcut list is cleared and refilled in place.
 */
package com.talrotia.library.mq;

import android.support.annotation.Keep;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.utilities.MenuStruct;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class MenuIconManager {
    /**
     * Every menu entry for the current mode, keyed by module id. Being a TreeMap, iteration runs
     * in ascending key order, so trade (0) comes before home (10), home before dashboard (20), and
     * so on up to 95. Custom modules are also put here, so a custom entry whose id matches a
     * built-in id replaces it in the map.
     */
    private static TreeMap<Integer, MenuStruct> totalMenuMap;
    /**
     * Menu order shown to the user: the map's values in key order, with custom modules inserted in
     * front of chosen built-in modules or appended at the end.
     */
    private static ArrayList<MenuStruct> displayMenuList;
    /**
     * Entries for the shortcut bar, in the order of the ids given to setMenuBar. It stays null
     * until the first setMenuBar call, and after that the same list object is reused.
     */
    private static ArrayList<MenuStruct> shortCutList;
    /**
     * Position tables for custom modules: a custom module's position key indexes one of these to
     * find the built-in module id it is inserted in front of. This one serves shortcut-flagged
     * customs; for example, key 3 gives 70, so the custom is placed before the news entry.
     */
    private static final Integer[] defaultMenu_BL = {20, 30, 40, 70, 80, 90};
    /**
     * Table used for custom modules without the shortcut flag, which are placed only while logged
     * in. It adds 50, 60 and 95, which exist only in after-login menus; for example, key 3 gives
     * 50 here, whereas it gives 70 in the shortcut table.
     */
    private static final Integer[] defaultMenu_AL = {20, 30, 40, 50, 60, 70, 80, 90, 95};
    /**
     * Entries supplied from outside through the setters. Only the non-MQ builders read them, under
     * keys 10 and 0. If a setter was never called but its setting is on, the map holds null under
     * that key.
     */
    private static MenuStruct homeStruct,tradeStruct;

    /**
     * False before the first setMenuBar, and also when the last id list matched no map entries.
     */
    public static boolean hasShortCutList() {
        return shortCutList != null && !shortCutList.isEmpty();
    }

    /**
     * False before init runs.
     */
    public static boolean hasTotalMenuMap() {
        return totalMenuMap != null && !totalMenuMap.isEmpty();
    }

    @Keep
    public static ArrayList<MenuStruct> getDisplayMenuList() {
        return displayMenuList;
    }

    /**
     * Package-private live view of the shortcut list; it is null until setMenuBar has run once.
     */
    static ArrayList<MenuStruct> getShortCutList() {
        return shortCutList;
    }

    @Keep
    public static TreeMap<Integer, MenuStruct> getTotalMenuMap() {
        return totalMenuMap;
    }

    /**
     * The order of steps matters. The map must be complete before it is copied. addCustomModule
     * finds insert positions by looking map entries up in the display list. setMenuBar runs last
     * so that ids of custom modules, now in the map, can be chosen as shortcuts. Fresh collections
     * are made on each call, so calling init again does not add duplicates to the old map and
     * list.
     */
    public static void init(boolean isAfterLogin) {
        totalMenuMap = new TreeMap<Integer, MenuStruct>();
        displayMenuList = new ArrayList<MenuStruct>();
        // MQ mode ignores homeStruct and tradeStruct entirely; only the non-MQ builders add ids 0
        // and 10.
        if (CommonUtils.isMQ()) {
            if (isAfterLogin)
                createMenuMapAfterLogin4MQ();
            else
                createMenuMapBeforeLogin4MQ();
        } else {
            if (isAfterLogin)
                createMenuMapAfterLogin();
            else
                createMenuMapBeforeLogin();
        }

        // Copying follows TreeMap key order, so the display list starts in ascending module id
        // order. Any null values stored under 0 or 10 are copied as well.
        for (Map.Entry<Integer, MenuStruct> e : totalMenuMap.entrySet()) {
            displayMenuList.add(e.getValue());
        }
        //add custom module into displayList

        addCustomModule();

        // The shortcut list is rebuilt last, when the map already includes custom modules.
        setMenuBar(createDefultMenuBarIds());
    }

    /**
     * Every custom entry is put into totalMenuMap, but only some reach the display list.
     * Shortcut-flagged entries are always placed. Other entries are placed only when
     * CommonUtils.isLoginOn is set, a flag read here independently of init's isAfterLogin
     * argument. Several customs with the same position key keep their list order: each is inserted
     * at the target's current index, which pushes the target right, so the next one lands between
     * the previous custom and the target.
     */
    private static void addCustomModule() {
        int menuPos,customPos;
        for (Map.Entry<Integer, ArrayList<MenuStruct>> entry : SettingHelper.getCustomMap().entrySet()) {
            // The map key is the position index into defaultMenu_BL or defaultMenu_AL, not a
            // module id.
            customPos = entry.getKey();
            for (MenuStruct _ms : entry.getValue()) {
                if(_ms.getIsShortCut()){
                    if(customPos < defaultMenu_BL.length){
                        int moduleid = defaultMenu_BL[customPos];
                        // Dashboard (20) normally follows home (10) in key order, so a custom
                        // aimed at the dashboard is placed before home when home exists. Example:
                        // the list is [trade, home, dashboard, ...] and a custom has key 0. The
                        // table gives 20, home exists, indexOf(home) is 1, so the custom is
                        // inserted at index 1, ahead of home.
                        menuPos = moduleid == 20 && SettingHelper.isExistHome()?
                                displayMenuList.indexOf(totalMenuMap.get(10)):
                                displayMenuList.indexOf(totalMenuMap.get(moduleid));
                        // When the target module is not in the list, indexOf returns -1 and the
                        // entry is not placed in the display list, though it still goes into the
                        // map below. For example, 50 with the non-SS HK quote type, or 92 when the
                        // A-share quote type is none.
                        if(menuPos!=-1)
                            displayMenuList.add(menuPos, _ms);
                    }else{
                        // A key at or past the table length appends the entry at the end. With a
                        // table of six, key 6 or higher appends.
                        displayMenuList.add(displayMenuList.size(),_ms);
                    }
                }else if(CommonUtils.isLoginOn){
                    // Same rule as the shortcut branch, using the nine-entry table.
                    if(customPos < defaultMenu_AL.length){
                        int moduleid = defaultMenu_AL[customPos];
                        menuPos = moduleid == 20 && SettingHelper.isExistHome()?
                                displayMenuList.indexOf(totalMenuMap.get(10)):
                                displayMenuList.indexOf(totalMenuMap.get(moduleid));
                        if(menuPos!=-1)
                            displayMenuList.add(menuPos, _ms);
                    }else{
                        displayMenuList.add(displayMenuList.size(),_ms);
                    }
                };
                // This runs whether or not the entry was placed. A custom can therefore be chosen
                // as a shortcut by id even when it is hidden from the display list.
                totalMenuMap.put(_ms.getMenuId(),_ms);
            }
        }
    }

    /**
     * Non-MQ menu before login. It adds home and trade when settings allow, the fixed modules 20,
     * 30, 40, 70, 80 and 90, and 92 unless the A-share quote type is none. Broker (50), futures
     * (60) and alert (95) are never added here.
     */
    private static void createMenuMapBeforeLogin() {
        // homeStruct must have been set beforehand, otherwise null is stored under 10.
        if (SettingHelper.isExistHome())
            totalMenuMap.put(10, homeStruct);
        // settledTrade is a static flag read directly, not through a method.
        if(SettingHelper.settledTrade)
            totalMenuMap.put(0, tradeStruct);
        int id;
        id = 20;
        int[] dashboard_content = new int[]{
                R.string.com_talrotia_menu_dashboard
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_dashboard_icon, R.string.com_talrotia_menu_dashboard, dashboard_content, true));
        id = 30;
        int[] watchlist_content = new int[]{
                R.string.com_talrotia_menu_recent_search_hk,
                R.string.com_talrotia_menu_watchlist_hk
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_watchlist_icon, R.string.com_talrotia_menu_my_portfolio, watchlist_content, true));
        id = 40;
        int[] stock_content = new int[]{
                R.string.com_talrotia_menu_quote,
                R.string.com_talrotia_menu_quote_chart
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_quote_icon, R.string.com_talrotia_menu_quote, stock_content, true));
        id = 70;
        int[] news_content = new int[]{
                R.string.com_talrotia_menu_news_talrotia_news,
                R.string.com_talrotia_menu_news_commentary,
                R.string.com_talrotia_menu_news_rumor,
                R.string.com_talrotia_menu_news_feature,
                R.string.com_talrotia_menu_news_bookmark
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_news_icon, R.string.com_talrotia_menu_news, news_content, true));
        id = 80;
        int[] market_content = new int[]{
                R.string.com_talrotia_menu_market_index,
                R.string.com_talrotia_menu_market_top20,
                R.string.com_talrotia_menu_market_index_constituent,
                R.string.com_talrotia_menu_market_industry,
                R.string.com_talrotia_menu_market_sector,
                R.string.com_talrotia_menu_market_forex_commodity
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_market_icon, R.string.com_talrotia_menu_market, market_content, true));
        id = 90;
        int[] calendar_content = new int[]{
                R.string.com_talrotia_menu_calendar_ipo,
                R.string.com_talrotia_menu_calendar_dividen
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_calendar_icon, R.string.com_talrotia_menu_calendar, calendar_content, true));
        // A-share (92) depends only on configuration here, not on login or authentication rights.
        if (!ConfigurationUtils.isAShareQuoteTypeNone()) {
            id = 92;
            int[] ashare_content = new int[]{
                    R.string.com_talrotia_menu_ashare_quota,
                    R.string.com_talrotia_menu_ashare_connect,
                    R.string.com_talrotia_menu_ashare_top_20,
                    R.string.com_talrotia_menu_ashare_index,
                    R.string.com_talrotia_menu_ashare_industry,
                    R.string.com_talrotia_menu_ashare_riskalert,
                    R.string.com_talrotia_menu_ashare_education
            };
            totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_a_share_icon, R.string.com_talrotia_menu_ashare, ashare_content, true));
        }
    }

    /**
     * Non-MQ menu after login. The HK quote type SS adds a portfolio item to 30 and a dual-quote
     * item to 40, and decides whether broker (50) and alert (95) exist at all. Futures (60)
     * depends on authentication rights instead.
     */
    private static void createMenuMapAfterLogin() {
        if (SettingHelper.isExistHome())
            totalMenuMap.put(10, homeStruct);
        if(SettingHelper.settledTrade)
            totalMenuMap.put(0, tradeStruct);
        int id;
        id = 20;
        int[] dashboard_content = new int[]{
                R.string.com_talrotia_menu_dashboard
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_dashboard_icon, R.string.com_talrotia_menu_dashboard, dashboard_content, true));
        id = 30;
        // With SS the list has three items, including the HK portfolio; otherwise it has the two
        // before-login items.
        int[] portfolio_content =
                ConfigurationUtils.isHkQuoteTypeSs() ? new int[]{
                R.string.com_talrotia_menu_recent_search_hk,
                R.string.com_talrotia_menu_watchlist_hk,
                R.string.com_talrotia_menu_portfolio_hk
        } : new int[]{
                R.string.com_talrotia_menu_recent_search_hk,
                R.string.com_talrotia_menu_watchlist_hk
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_watchlist_icon, R.string.com_talrotia_menu_my_portfolio, portfolio_content, true));
        id = 40;
        int[] stock_content =
                ConfigurationUtils.isHkQuoteTypeSs() ? new int[]{
                R.string.com_talrotia_menu_quote,
                R.string.com_talrotia_menu_dual_quote,
                R.string.com_talrotia_menu_quote_chart
        } : new int[]{
                R.string.com_talrotia_menu_quote,
                R.string.com_talrotia_menu_quote_chart
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_quote_icon, R.string.com_talrotia_menu_quote, stock_content, true));

        // isHkQuoteTypeSs() is evaluated again here and at 263 rather than cached, so all three
        // checks rely on it returning the same value during one build.
        if(ConfigurationUtils.isHkQuoteTypeSs()){//broker have to determine if ss or not.
            id = 50;
            int[] stock_content1 = new int[]{
                    R.string.com_talrotia_menu_stock,
                    R.string.com_talrotia_menu_broker
            };
            totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_broker_trans_icon, R.string.com_talrotia_menu_broker_trans, stock_content1, false));
        }

        // Without the futures SS right, 60 is left out entirely. With it, the depth item is added
        // only if the depth right is also granted, giving four items instead of three.
        if(AuthenticationUtils.isFutureSsRight()){
            id = 60;
            int[] futures_content = AuthenticationUtils.isFutureDepthRight() ? new int[]{
                    R.string.com_talrotia_menu_future_quote,
                    R.string.com_talrotia_menu_price_watchlist_future,
                    R.string.com_talrotia_menu_price_depth,
                    R.string.com_talrotia_future_record
            } : new int[]{
                    R.string.com_talrotia_menu_future_quote,
                    R.string.com_talrotia_menu_price_watchlist_future,
                    R.string.com_talrotia_future_record
            };
            totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_futures_icon, R.string.com_talrotia_menu_futures, futures_content, false));
        }
        // Insertion order into the TreeMap does not matter: 92 is placed here, before 70, yet it
        // still appears after 90 in the display list.
        if(!ConfigurationUtils.isAShareQuoteTypeNone()){
            id = 92;
            int[] ashare_content = new int[]{
                    R.string.com_talrotia_menu_ashare_quota,
                    R.string.com_talrotia_menu_ashare_connect,
                    R.string.com_talrotia_menu_ashare_top_20,
                    R.string.com_talrotia_menu_ashare_index,
                    R.string.com_talrotia_menu_ashare_industry,
                    R.string.com_talrotia_menu_ashare_riskalert,
                    R.string.com_talrotia_menu_ashare_education
            };
            totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_a_share_icon, R.string.com_talrotia_menu_ashare, ashare_content, true));
        }
        id = 70;
        int[] news_content = new int[]{
                R.string.com_talrotia_menu_news_talrotia_news,
                R.string.com_talrotia_menu_news_commentary,
                R.string.com_talrotia_menu_news_rumor,
                R.string.com_talrotia_menu_news_feature,
                R.string.com_talrotia_menu_news_bookmark
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_news_icon, R.string.com_talrotia_menu_news, news_content, true));
        id = 80;
        int[] market_content = new int[]{
                R.string.com_talrotia_menu_market_index,
                R.string.com_talrotia_menu_market_top20,
                R.string.com_talrotia_menu_market_index_constituent,
                R.string.com_talrotia_menu_market_industry,
                R.string.com_talrotia_menu_market_sector,
                R.string.com_talrotia_menu_market_forex_commodity
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_market_icon, R.string.com_talrotia_menu_market, market_content, true));
        id = 90;
        int[] calendar_content = new int[]{
                R.string.com_talrotia_menu_calendar_ipo,
                R.string.com_talrotia_menu_calendar_dividen
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_calendar_icon, R.string.com_talrotia_menu_calendar, calendar_content, true));
        // Alert (95) shares the SS condition with broker (50), so the two appear or disappear
        // together.
        if(ConfigurationUtils.isHkQuoteTypeSs()){
        id = 95;
        int[] alert_content = new int[]{
                R.string.com_talrotia_menu_alerted,
                R.string.com_talrotia_menu_monitoring
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_icon_alert, R.string.com_talrotia_menu_price_alert, alert_content, false));
        }
    }

    /**
     * MQ menu before login. It never adds home or trade, and it always adds futures (60) and
     * A-share (92) without checking configuration or rights. The watchlist and A-share lists also
     * carry A-share and SZ connect items that the non-MQ lists lack.
     */
    private static void createMenuMapBeforeLogin4MQ() {
        int id;
        id = 20;
        int[] dashboard_content = new int[]{
                R.string.com_talrotia_menu_dashboard
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_dashboard_icon, R.string.com_talrotia_menu_dashboard, dashboard_content, true));
        id = 30;
        int[] watchlist_content = new int[]{
                R.string.com_talrotia_menu_recent_search_hk,
                R.string.com_talrotia_menu_recent_search_a,
                R.string.com_talrotia_menu_watchlist_hk,
                R.string.com_talrotia_menu_watchlist_a
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_watchlist_icon, R.string.com_talrotia_menu_my_portfolio, watchlist_content, true));
        id = 40;
        int[] stock_content = new int[]{
                R.string.com_talrotia_menu_quote,
                R.string.com_talrotia_menu_quote_chart
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_quote_icon, R.string.com_talrotia_menu_quote, stock_content, true));

        id = 60;
        int[] futures_content = new int[]{
                R.string.com_talrotia_menu_future_quote,
                R.string.com_talrotia_menu_price_watchlist_future,
                R.string.com_talrotia_future_record
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_futures_icon, R.string.com_talrotia_menu_futures, futures_content, true));

        id = 70;
        int[] news_content = new int[]{
                R.string.com_talrotia_menu_news_talrotia_news,
                R.string.com_talrotia_menu_news_commentary,
                R.string.com_talrotia_menu_news_rumor,
                R.string.com_talrotia_menu_news_feature,
                R.string.com_talrotia_menu_news_bookmark
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_news_icon, R.string.com_talrotia_menu_news, news_content, true));

        id = 80;
        int[] market_content = new int[]{
                R.string.com_talrotia_menu_market_index,
                R.string.com_talrotia_menu_market_top20,
                R.string.com_talrotia_menu_market_index_constituent,
                R.string.com_talrotia_menu_market_industry,
                R.string.com_talrotia_menu_market_sector,
                R.string.com_talrotia_menu_market_forex_commodity
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_market_icon, R.string.com_talrotia_menu_market, market_content, true));

        id = 90;
        int[] calendar_content = new int[]{
                R.string.com_talrotia_menu_calendar_ipo,
                R.string.com_talrotia_menu_calendar_dividen
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_calendar_icon, R.string.com_talrotia_menu_calendar, calendar_content, true));
        id = 92;
        int[] ashare_content = new int[]{
                R.string.com_talrotia_menu_ashare_quota,
                R.string.com_talrotia_menu_ashare_connect,
                R.string.com_talrotia_menu_ashare_sz_connect,
                R.string.com_talrotia_menu_ashare_top_20,
                R.string.com_talrotia_menu_ashare_index,
                R.string.com_talrotia_menu_ashare_industry,
                R.string.com_talrotia_menu_ashare_riskalert,
                R.string.com_talrotia_menu_ashare_education
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_a_share_icon, R.string.com_talrotia_menu_ashare, ashare_content, true));
    }

    /**
     * MQ menu after login. Broker (50) and alert (95) are added unconditionally, and futures (60)
     * is always present, with only its content depending on rights. A-share (92) still depends on
     * configuration.
     */
    private static void createMenuMapAfterLogin4MQ() {
        int id;
        id = 20;
        int[] dashboard_content = new int[]{
                R.string.com_talrotia_menu_dashboard
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_dashboard_icon, R.string.com_talrotia_menu_dashboard, dashboard_content, true));
        // The extra A-share portfolio item appears when either the SH or the SZ quote type is SS.
        // Example: SH is SS and SZ is not, so the condition is false && true, which is false, and
        // the six-item list is used. The five-item list is used only when neither is SS.
        int[] portfolio_content =
                !ConfigurationUtils.isShQuoteTypeSs() && !ConfigurationUtils.isSzQuoteTypeSs() ? new int[]{
                        R.string.com_talrotia_menu_recent_search_hk,
                        R.string.com_talrotia_menu_recent_search_a,
                        R.string.com_talrotia_menu_watchlist_hk,
                        R.string.com_talrotia_menu_watchlist_a,
                        R.string.com_talrotia_menu_portfolio_hk
                } : new int[]{
                        R.string.com_talrotia_menu_recent_search_hk,
                        R.string.com_talrotia_menu_recent_search_a,
                        R.string.com_talrotia_menu_watchlist_hk,
                        R.string.com_talrotia_menu_watchlist_a,
                        R.string.com_talrotia_menu_portfolio_hk,
                        R.string.com_talrotia_menu_portfolio_a
                };
        id = 30;
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_watchlist_icon, R.string.com_talrotia_menu_my_portfolio, portfolio_content, true));
        int[] stock_content = new int[]{
                R.string.com_talrotia_menu_quote,
                R.string.com_talrotia_menu_dual_quote,
                R.string.com_talrotia_menu_quote_chart
        };
        id = 40;
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_quote_icon, R.string.com_talrotia_menu_quote, stock_content, true));
        id = 50;
        int[] broker_trans_content = new int[]{
                R.string.com_talrotia_menu_stock,
                R.string.com_talrotia_menu_broker
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_broker_trans_icon, R.string.com_talrotia_menu_broker_trans, broker_trans_content, false));


        id = 60;
        // The depth item needs both rights; the futures SS right alone still gives the three-item
        // list.
        int[] futures_content = AuthenticationUtils.isFutureSsRight() && AuthenticationUtils.isFutureDepthRight() ? new int[]{
                R.string.com_talrotia_menu_future_quote,
                R.string.com_talrotia_menu_price_watchlist_future,
                R.string.com_talrotia_menu_price_depth,
                R.string.com_talrotia_future_record
        } : new int[]{
                R.string.com_talrotia_menu_future_quote,
                R.string.com_talrotia_menu_price_watchlist_future,
                R.string.com_talrotia_future_record
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_futures_icon, R.string.com_talrotia_menu_futures, futures_content, true));

        id = 70;
        int[] news_content = new int[]{
                R.string.com_talrotia_menu_news_talrotia_news,
                R.string.com_talrotia_menu_news_commentary,
                R.string.com_talrotia_menu_news_rumor,
                R.string.com_talrotia_menu_news_feature,
                R.string.com_talrotia_menu_news_bookmark
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_news_icon, R.string.com_talrotia_menu_news, news_content, true));

        id = 80;
        int[] market_content = new int[]{
                R.string.com_talrotia_menu_market_index,
                R.string.com_talrotia_menu_market_top20,
                R.string.com_talrotia_menu_market_index_constituent,
                R.string.com_talrotia_menu_market_industry,
                R.string.com_talrotia_menu_market_sector,
                R.string.com_talrotia_menu_market_forex_commodity
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_market_icon, R.string.com_talrotia_menu_market, market_content, true));

        id = 90;
        int[] calendar_content = new int[]{
                R.string.com_talrotia_menu_calendar_ipo,
                R.string.com_talrotia_menu_calendar_dividen
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_calendar_icon, R.string.com_talrotia_menu_calendar, calendar_content, true));
        if (!ConfigurationUtils.isAShareQuoteTypeNone()) {
            id = 92;
            int[] ashare_content = new int[]{
                    R.string.com_talrotia_menu_ashare_quota,
                    R.string.com_talrotia_menu_ashare_connect,
                    R.string.com_talrotia_menu_ashare_sz_connect,
                    R.string.com_talrotia_menu_ashare_top_20,
                    R.string.com_talrotia_menu_ashare_index,
                    R.string.com_talrotia_menu_ashare_industry,
                    R.string.com_talrotia_menu_ashare_riskalert,
                    R.string.com_talrotia_menu_ashare_education
            };
            totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_a_share_icon, R.string.com_talrotia_menu_ashare, ashare_content, true));
        }
        id = 95;
        int[] alert_content = new int[]{
                R.string.com_talrotia_menu_alerted,
                R.string.com_talrotia_menu_monitoring
        };
        totalMenuMap.put(id, new MenuStruct(id, R.drawable.com_talrotia_icon_alert, R.string.com_talrotia_menu_price_alert, alert_content, false));
    }

    /**
     * The old shortcuts are dropped first, so an empty id list leaves an empty shortcut list. Ids
     * are looked up in totalMenuMap, so init must have run first. Ids with no entry, or whose
     * entry is null, are skipped. Repeated ids add the same entry more than once, and the order
     * follows id_list.
     */
    @Keep
    public static void setMenuBar(ArrayList<Integer> id_list) {
        resetMenuBarList();
        for (int i = 0; i < id_list.size(); i++) {
            MenuStruct ms = totalMenuMap.get(id_list.get(i));
            if (ms != null)
                shortCutList.add(ms);
        }
    }

    /**
     * The ids come straight from settings, with no check against the current mode, so ids missing
     * from this mode's map are skipped later in setMenuBar.
     */
    private static ArrayList<Integer> createDefultMenuBarIds() {
        return
                SettingHelper.getShortCutList();
    }

    /**
     * Clearing rather than replacing keeps any reference obtained from getShortCutList valid, and
     * that reference sees the new contents.
     */
    private static void resetMenuBarList() {
        if (shortCutList == null)
            shortCutList = new ArrayList<MenuStruct>();
        else
            shortCutList.clear();
    }

    /**
     * This must be called before init to take effect, because the non-MQ builders read the field
     * while building.
     */
    public static void setHomeStruct(MenuStruct struct) {
        homeStruct = struct;
    }
    public static void setTradeStruct(MenuStruct struct) {
        // The passed object itself is changed: its id is forced to 0 so it matches its map key and
        // sorts first in the display list.
        struct.setMenuId(0);
        tradeStruct = struct;
    }
}
