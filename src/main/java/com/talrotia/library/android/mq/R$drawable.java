/*
 * Holds int resource ids for drawables, one public static final field per name, with no methods
 * and no mutable state. Most fields get their value in their own declaration and are compile-time
 * constants. The rest are declared blank and assigned once in the static initializer at the end,
 * so their values exist only after class initialization. Every value begins with 0x7f08, so the
 * fields differ only in their low 16 bits. Nothing here needs a call order, because the JVM
 * initializes the class before the first read of a blank field.
 */
package com.talrotia.library.android.mq;

/**
 * Being final, the class cannot be extended. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but an instance would carry nothing because every field is
 * static.
 */
public final class R$drawable {
    /**
     * 0x7f080006 is 2131230726 in decimal (0x7f080000 is 2131230720, plus 6), which is the form an
     * id takes when printed as a plain int. This field has a constant initializer, so the Java
     * compiler copies the value into every class that reads it. Changing the value here without
     * recompiling those classes leaves them holding the old number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static final int abc_action_bar_item_background_material = 0x7f080007;
    public static final int abc_btn_borderless_material = 0x7f080008;
    public static final int abc_btn_check_material = 0x7f080009;
    /**
     * The digit suffixes in these names do not set the spacing of the ids.
     * abc_btn_check_to_on_mtrl_000 is 0x7f080009 and the 015 entry is 0x7f08000a, exactly one
     * apart.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
    public static final int abc_btn_colored_material = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
    public static final int abc_btn_radio_material = 0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
    public static final int abc_cab_background_internal_bg = 0x7f080013;
    public static final int abc_cab_background_top_material = 0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
    public static final int abc_control_background_material = 0x7f080016;
    public static final int abc_dialog_material_background = 0x7f080017;
    public static final int abc_edit_text_material = 0x7f080018;
    public static final int abc_ic_ab_back_material = 0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
    public static final int abc_ic_clear_material = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
    public static final int abc_ic_go_search_api_material = 0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_menu_overflow_material = 0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_search_api_material = 0x7f080024;
    public static final int abc_ic_star_black_16dp = 0x7f080025;
    public static final int abc_ic_star_black_36dp = 0x7f080026;
    public static final int abc_ic_star_black_48dp = 0x7f080027;
    public static final int abc_ic_star_half_black_16dp = 0x7f080028;
    public static final int abc_ic_star_half_black_36dp = 0x7f080029;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material = 0x7f08002b;
    public static final int abc_item_background_holo_dark = 0x7f08002c;
    public static final int abc_item_background_holo_light = 0x7f08002d;
    public static final int abc_list_divider_material = 0x7f08002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
    public static final int abc_list_focused_holo = 0x7f080030;
    public static final int abc_list_longpressed_holo = 0x7f080031;
    public static final int abc_list_pressed_holo_dark = 0x7f080032;
    public static final int abc_list_pressed_holo_light = 0x7f080033;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
    public static final int abc_list_selector_holo_dark = 0x7f080038;
    public static final int abc_list_selector_holo_light = 0x7f080039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
    public static final int abc_ratingbar_indicator_material = 0x7f08003c;
    public static final int abc_ratingbar_material = 0x7f08003d;
    public static final int abc_ratingbar_small_material = 0x7f08003e;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
    public static final int abc_seekbar_thumb_material = 0x7f080044;
    public static final int abc_seekbar_tick_mark_material = 0x7f080045;
    public static final int abc_seekbar_track_material = 0x7f080046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
    public static final int abc_spinner_textfield_background_material = 0x7f080048;
    public static final int abc_switch_thumb_material = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
    public static final int abc_tab_indicator_material = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
    public static final int abc_text_cursor_material = 0x7f08004d;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_material = 0x7f080058;
    public static final int abc_vector_test = 0x7f080059;
    /**
     * The ids jump from abc_vector_test (0x7f080059) to 0x7f08005f here, so the five entries 0x5a
     * to 0x5e have no field in this class. Code must not assume that the next field is the
     * previous id plus one.
     */
    public static final int avd_hide_password = 0x7f08005f;
    public static final int avd_show_password = 0x7f080060;
    /**
     * avd_show_password is 0x7f080060 and base_logo is 0x7f080063, so 0x61 and 0x62 are unused in
     * this class.
     */
    public static final int base_logo = 0x7f080063;
    /**
     * From base_logo (0x63) to border_line (0x6d), nine entries (0x64 to 0x6c) have no field.
     */
    public static final int border_line = 0x7f08006d;
    /**
     * The gap before button_border is wider: 0x6e through 0x87, or 26 entries, are not named here.
     */
    public static final int button_border = 0x7f080088;
    public static final int button_both_cornor = 0x7f080089;
    public static final int button_both_cornor_dark = 0x7f08008a;
    public static final int button_both_cornor_white = 0x7f08008b;
    /**
     * This field has no initializer, which makes it a blank final. The static block gives it
     * 0x7f080090, slotting it between button_both_cornor_white (0x7f08008b) and
     * chartbutton4keyboard_blue (0x7f080091), with 0x8c to 0x8f left unnamed. Because it is not a
     * compile-time constant, it cannot be used as a switch case label or an annotation value, and
     * every read goes to this class at run time.
     */
    public static final int cyrotor_push_icon;
    public static final int chartbutton4keyboard_blue = 0x7f080091;
    public static final int chartbutton4keyboard_grey = 0x7f080092;
    public static final int chartbutton4keyboard_white = 0x7f080093;
    /**
     * The static block gives this field and the next one 0x7f080095 and 0x7f080096. 0x7f080094,
     * which follows chartbutton4keyboard_white (0x7f080093), has no field.
     */
    public static final int com_talrotia_a_share_icon;
    public static final int com_talrotia_asc;
    public static final int com_talrotia_back = 0x7f080097;
    public static final int com_talrotia_black_edittext = 0x7f080098;
    public static final int com_talrotia_black_nocorner = 0x7f080099;
    public static final int com_talrotia_blue_edittext = 0x7f08009a;
    /**
     * A run of blank finals can sit between constants without affecting the ids. This one's value,
     * 0x7f08009b, still falls between com_talrotia_blue_edittext (0x7f08009a) and
     * com_talrotia_broker_rate_bar (0x7f0800a0).
     */
    public static final int com_talrotia_bottom_bar_highlight;
    /**
     * The four broker_* blank finals below take 0x7f08009c through 0x7f08009f in the static block.
     * Together with the field above, they fill every entry from 0x9b up to
     * com_talrotia_broker_rate_bar at 0xa0.
     */
    public static final int com_talrotia_broker_cn;
    public static final int com_talrotia_broker_eu;
    public static final int com_talrotia_broker_hk;
    public static final int com_talrotia_broker_others;
    public static final int com_talrotia_broker_rate_bar = 0x7f0800a0;
    public static final int com_talrotia_broker_ratebar_buy = 0x7f0800a1;
    public static final int com_talrotia_broker_ratebar_sell = 0x7f0800a2;
    /**
     * broker_trans_icon, broker_tw and broker_us receive 0x7f0800a3, 0xa4 and 0xa5. That is the
     * run between com_talrotia_broker_ratebar_sell (0xa2) and com_talrotia_btn_check_off (0xa6),
     * so this stretch has no gap.
     */
    public static final int com_talrotia_broker_trans_icon;
    public static final int com_talrotia_broker_tw;
    public static final int com_talrotia_broker_us;
    public static final int com_talrotia_btn_check_off = 0x7f0800a6;
    public static final int com_talrotia_btn_check_off_disabled = 0x7f0800a7;
    public static final int com_talrotia_btn_check_off_selected = 0x7f0800a8;
    public static final int com_talrotia_btn_check_on = 0x7f0800a9;
    public static final int com_talrotia_btn_check_on_disabled = 0x7f0800aa;
    public static final int com_talrotia_btn_check_on_selected = 0x7f0800ab;
    public static final int com_talrotia_btn_checkbox = 0x7f0800ac;
    public static final int com_talrotia_btn_dark_about = 0x7f0800ad;
    public static final int com_talrotia_btn_dark_buy = 0x7f0800ae;
    public static final int com_talrotia_btn_dark_home = 0x7f0800af;
    public static final int com_talrotia_btn_dark_location = 0x7f0800b0;
    public static final int com_talrotia_btn_dark_sell = 0x7f0800b1;
    public static final int com_talrotia_btn_dark_trade = 0x7f0800b2;
    public static final int com_talrotia_btn_dark_website = 0x7f0800b3;
    public static final int com_talrotia_btn_light_about = 0x7f0800b4;
    public static final int com_talrotia_btn_light_buy = 0x7f0800b5;
    public static final int com_talrotia_btn_light_home = 0x7f0800b6;
    public static final int com_talrotia_btn_light_location = 0x7f0800b7;
    public static final int com_talrotia_btn_light_sell = 0x7f0800b8;
    public static final int com_talrotia_btn_light_trade = 0x7f0800b9;
    public static final int com_talrotia_btn_light_website = 0x7f0800ba;
    public static final int com_talrotia_btn_red_about = 0x7f0800bb;
    public static final int com_talrotia_btn_red_home = 0x7f0800bc;
    public static final int com_talrotia_btn_red_location = 0x7f0800bd;
    public static final int com_talrotia_btn_red_trade = 0x7f0800be;
    public static final int com_talrotia_btn_red_website = 0x7f0800bf;
    /**
     * These two bullet fields are set to 0x7f0800c0 and 0x7f0800c1 in the static block. That fills
     * the space between com_talrotia_btn_red_website (0xbf) and com_talrotia_bullet_tick_active
     * (0xc2).
     */
    public static final int com_talrotia_bullet_active;
    public static final int com_talrotia_bullet_inactive;
    public static final int com_talrotia_bullet_tick_active = 0x7f0800c2;
    public static final int com_talrotia_button_bg = 0x7f0800c3;
    /**
     * Blank and constant fields alternate in this run. calendar_icon (0xc4) and
     * chart_keyboard_selected_bg (0xc5) come from the static block, chart_pulldown_bg (0xc6) is a
     * constant, and 0xc7 and 0xc8 again come from the block. Turning a field from one kind into
     * the other changes whether readers inline the value, not the id itself.
     */
    public static final int com_talrotia_calendar_icon;
    public static final int com_talrotia_chart_keyboard_selected_bg;
    public static final int com_talrotia_chart_pulldown_bg = 0x7f0800c6;
    public static final int com_talrotia_chart_pulldown_selected_bg;
    public static final int com_talrotia_chart_search__cornor;
    public static final int com_talrotia_chart_ti_menu_bg = 0x7f0800c9;
    public static final int com_talrotia_classic_asc = 0x7f0800ca;
    public static final int com_talrotia_classic_buy_bg = 0x7f0800cb;
    public static final int com_talrotia_classic_commodity_oil = 0x7f0800cc;
    public static final int com_talrotia_classic_dashboard_stroke_bg = 0x7f0800cd;
    public static final int com_talrotia_classic_desc = 0x7f0800ce;
    public static final int com_talrotia_classic_dialog_bg = 0x7f0800cf;
    /**
     * Both down fields get 0x7f0800d0 and 0x7f0800d1 in the static block, right after
     * com_talrotia_classic_dialog_bg (0xcf).
     */
    public static final int com_talrotia_classic_down_green;
    public static final int com_talrotia_classic_down_red;
    public static final int com_talrotia_classic_field_header_bg = 0x7f0800d2;
    public static final int com_talrotia_classic_floating_quote = 0x7f0800d3;
    public static final int com_talrotia_classic_future_arrow_active_down = 0x7f0800d4;
    public static final int com_talrotia_classic_future_arrow_active_up = 0x7f0800d5;
    public static final int com_talrotia_classic_future_arrow_down = 0x7f0800d6;
    public static final int com_talrotia_classic_future_arrow_up = 0x7f0800d7;
    public static final int com_talrotia_classic_indexbar_pause = 0x7f0800d8;
    public static final int com_talrotia_classic_indexbar_play = 0x7f0800d9;
    public static final int com_talrotia_classic_ipo_arrow = 0x7f0800da;
    public static final int com_talrotia_classic_ipo_arrow_left = 0x7f0800db;
    public static final int com_talrotia_classic_keypad_back = 0x7f0800dc;
    public static final int com_talrotia_classic_keypad_lock = 0x7f0800dd;
    public static final int com_talrotia_classic_keypad_unlock = 0x7f0800de;
    public static final int com_talrotia_classic_limit_down_green = 0x7f0800df;
    public static final int com_talrotia_classic_limit_down_red = 0x7f0800e0;
    public static final int com_talrotia_classic_limit_up_green = 0x7f0800e1;
    public static final int com_talrotia_classic_limit_up_red = 0x7f0800e2;
    public static final int com_talrotia_classic_menu_active = 0x7f0800e3;
    public static final int com_talrotia_classic_menu_talrotia = 0x7f0800e4;
    public static final int com_talrotia_classic_menu_normal = 0x7f0800e5;
    public static final int com_talrotia_classic_navi_item_sel_bg = 0x7f0800e6;
    public static final int com_talrotia_classic_quote_code_bg = 0x7f0800e7;
    public static final int com_talrotia_classic_quote_explain_bg = 0x7f0800e8;
    public static final int com_talrotia_classic_quote_explain_dialog_bg = 0x7f0800e9;
    public static final int com_talrotia_classic_refresh_failed = 0x7f0800ea;
    public static final int com_talrotia_classic_refresh_succeed = 0x7f0800eb;
    public static final int com_talrotia_classic_refreshing = 0x7f0800ec;
    public static final int com_talrotia_classic_right_arrow = 0x7f0800ed;
    public static final int com_talrotia_classic_sell_bg = 0x7f0800ee;
    public static final int com_talrotia_classic_sorting_normal = 0x7f0800ef;
    /**
     * The distance between matching names is not fixed. classic_up_green minus classic_down_green
     * is 0xf0 - 0xd0 = 32 entries, while dark_up_green minus dark_down_green is 0x127 - 0x104 =
     * 35. An id therefore cannot be computed from a related one by adding an offset.
     */
    public static final int com_talrotia_classic_up_green;
    public static final int com_talrotia_classic_up_red;
    public static final int com_talrotia_close = 0x7f0800f2;
    public static final int com_talrotia_collected_toast_bg = 0x7f0800f3;
    /**
     * Ten blank finals, from commentary_avator to connect_sz_pro, take the contiguous block
     * 0x7f0800f4 to 0x7f0800fd. That block sits between com_talrotia_collected_toast_bg (0xf3) and
     * com_talrotia_dark_asc (0xfe).
     */
    public static final int com_talrotia_commentary_avator;
    public static final int com_talrotia_commodity_gold;
    public static final int com_talrotia_commodity_silver;
    public static final int com_talrotia_connect_hk_sh;
    public static final int com_talrotia_connect_hk_sh_grey;
    public static final int com_talrotia_connect_hk_sz;
    public static final int com_talrotia_connect_hk_sz_grey;
    public static final int com_talrotia_connect_sh_hk_grey;
    public static final int com_talrotia_connect_sz_hk_grey;
    public static final int com_talrotia_connect_sz_pro;
    /**
     * com_talrotia_classic_asc is 0x7f0800ca and this field is 0x7f0800fe, 52 apart.
     * classic_up_green (0xf0) and dark_up_green (0x127) are 55 apart, so no single shift maps the
     * classic names onto the dark ones.
     */
    public static final int com_talrotia_dark_asc = 0x7f0800fe;
    public static final int com_talrotia_dark_buy_bg = 0x7f0800ff;
    public static final int com_talrotia_dark_commodity_oil = 0x7f080100;
    public static final int com_talrotia_dark_dashboard_stroke_bg = 0x7f080101;
    public static final int com_talrotia_dark_desc = 0x7f080102;
    public static final int com_talrotia_dark_dialog_bg = 0x7f080103;
    /**
     * These two fields are set to 0x7f080104 and 0x7f080105 in the static block, between
     * com_talrotia_dark_dialog_bg (0x103) and com_talrotia_dark_field_header_bg (0x106).
     */
    public static final int com_talrotia_dark_down_green;
    public static final int com_talrotia_dark_down_red;
    public static final int com_talrotia_dark_field_header_bg = 0x7f080106;
    public static final int com_talrotia_dark_floating_quote = 0x7f080107;
    public static final int com_talrotia_dark_future_arrow_active_down = 0x7f080108;
    public static final int com_talrotia_dark_future_arrow_active_up = 0x7f080109;
    public static final int com_talrotia_dark_future_arrow_down = 0x7f08010a;
    public static final int com_talrotia_dark_future_arrow_up = 0x7f08010b;
    public static final int com_talrotia_dark_indexbar_pause = 0x7f08010c;
    public static final int com_talrotia_dark_indexbar_play = 0x7f08010d;
    public static final int com_talrotia_dark_ipo_arrow = 0x7f08010e;
    public static final int com_talrotia_dark_keyboard_num_selector = 0x7f08010f;
    public static final int com_talrotia_dark_keyboard_selected = 0x7f080110;
    public static final int com_talrotia_dark_keypad_back = 0x7f080111;
    public static final int com_talrotia_dark_keypad_lock = 0x7f080112;
    public static final int com_talrotia_dark_keypad_unlock = 0x7f080113;
    public static final int com_talrotia_dark_limit_down_green = 0x7f080114;
    public static final int com_talrotia_dark_limit_down_red = 0x7f080115;
    public static final int com_talrotia_dark_limit_up_green = 0x7f080116;
    public static final int com_talrotia_dark_limit_up_red = 0x7f080117;
    public static final int com_talrotia_dark_menu_active = 0x7f080118;
    public static final int com_talrotia_dark_menu_talrotia = 0x7f080119;
    public static final int com_talrotia_dark_menu_normal = 0x7f08011a;
    public static final int com_talrotia_dark_navi_item_sel_bg = 0x7f08011b;
    public static final int com_talrotia_dark_queue_broker_ask_bg = 0x7f08011c;
    public static final int com_talrotia_dark_queue_broker_bid_bg = 0x7f08011d;
    public static final int com_talrotia_dark_quote_code_bg = 0x7f08011e;
    public static final int com_talrotia_dark_quote_explain_bg = 0x7f08011f;
    public static final int com_talrotia_dark_quote_explain_dialog_bg = 0x7f080120;
    public static final int com_talrotia_dark_refresh_failed = 0x7f080121;
    public static final int com_talrotia_dark_refresh_succeed = 0x7f080122;
    public static final int com_talrotia_dark_refreshing = 0x7f080123;
    public static final int com_talrotia_dark_right_arrow = 0x7f080124;
    public static final int com_talrotia_dark_sell_bg = 0x7f080125;
    public static final int com_talrotia_dark_sorting_normal = 0x7f080126;
    /**
     * The static block assigns 0x7f080127 and 0x7f080128. These follow
     * com_talrotia_dark_sorting_normal (0x126) and come before
     * com_talrotia_dark_watchlist_title_bg (0x129).
     */
    public static final int com_talrotia_dark_up_green;
    public static final int com_talrotia_dark_up_red;
    public static final int com_talrotia_dark_watchlist_title_bg = 0x7f080129;
    /**
     * The static block gives this field 0x7f08012a, the entry between dark_watchlist_title_bg
     * (0x129) and dashboard_ipo_gridview_bg (0x12b).
     */
    public static final int com_talrotia_dashboard_icon;
    public static final int com_talrotia_dashboard_ipo_gridview_bg = 0x7f08012b;
    public static final int com_talrotia_dashboard_turnover_bg = 0x7f08012c;
    public static final int com_talrotia_dashboard_turnover_dark_bg = 0x7f08012d;
    public static final int com_talrotia_dashboard_view_more = 0x7f08012e;
    public static final int com_talrotia_delete = 0x7f08012f;
    /**
     * com_talrotia_desc gets 0x130. The two blank fields after com_talrotia_dialog_style_xml_color
     * (0x131) get 0x132 and 0x133. So in this short run, only one of four neighbouring fields is a
     * compile-time constant.
     */
    public static final int com_talrotia_desc;
    public static final int com_talrotia_dialog_style_xml_color = 0x7f080131;
    public static final int com_talrotia_edittext_bg_2;
    public static final int com_talrotia_error_sign;
    public static final int com_talrotia_fcm_notification = 0x7f080134;
    /**
     * Nine of the ten forex fields are blank finals, set to 0x7f080135 through 0x7f08013d in the
     * static block. Only com_talrotia_forex_usa (0x13e) is a compile-time constant, so it is the
     * only one of them that can appear as a case label.
     */
    public static final int com_talrotia_forex_aus;
    public static final int com_talrotia_forex_canada;
    public static final int com_talrotia_forex_china;
    public static final int com_talrotia_forex_euro;
    public static final int com_talrotia_forex_hk;
    public static final int com_talrotia_forex_japan;
    public static final int com_talrotia_forex_nz;
    public static final int com_talrotia_forex_swiss;
    public static final int com_talrotia_forex_uk;
    public static final int com_talrotia_forex_usa = 0x7f08013e;
    public static final int com_talrotia_future_arrow = 0x7f08013f;
    public static final int com_talrotia_future_arrow_active = 0x7f080140;
    /**
     * Set to 0x7f080141 in the static block, between com_talrotia_future_arrow_active (0x140) and
     * com_talrotia_gesture (0x142).
     */
    public static final int com_talrotia_futures_icon;
    public static final int com_talrotia_gesture = 0x7f080142;
    public static final int com_talrotia_grabber = 0x7f080143;
    /**
     * The six gridview fields take 0x7f080144 to 0x7f080149 in declaration order: the three dark
     * ones first, then the three others.
     */
    public static final int com_talrotia_gridview_dark_down;
    public static final int com_talrotia_gridview_dark_normal;
    public static final int com_talrotia_gridview_dark_up;
    public static final int com_talrotia_gridview_down;
    public static final int com_talrotia_gridview_normal;
    public static final int com_talrotia_gridview_up;
    public static final int com_talrotia_guide_arrow_down = 0x7f08014a;
    public static final int com_talrotia_guide_article = 0x7f08014b;
    public static final int com_talrotia_guide_block_view = 0x7f08014c;
    public static final int com_talrotia_guide_dashboard = 0x7f08014d;
    public static final int com_talrotia_guide_floating_quote = 0x7f08014e;
    public static final int com_talrotia_guide_forex = 0x7f08014f;
    public static final int com_talrotia_guide_left_arrow = 0x7f080150;
    public static final int com_talrotia_guide_mainmenu = 0x7f080151;
    public static final int com_talrotia_guide_newfeature = 0x7f080152;
    public static final int com_talrotia_guide_pointer_down = 0x7f080153;
    public static final int com_talrotia_guide_pointer_down_left = 0x7f080154;
    public static final int com_talrotia_guide_quote = 0x7f080155;
    public static final int com_talrotia_guide_right_arrow = 0x7f080156;
    public static final int com_talrotia_guide_stockconnect = 0x7f080157;
    public static final int com_talrotia_guide_up_arrow = 0x7f080158;
    public static final int com_talrotia_guide_watchlist = 0x7f080159;
    public static final int com_talrotia_icon_add = 0x7f08015a;
    /**
     * The static block gives these two fields 0x15b and 0x15c, which sit between the constants
     * com_talrotia_icon_add (0x15a) and com_talrotia_icon_add_phone (0x15d).
     */
    public static final int com_talrotia_icon_add_exist;
    public static final int com_talrotia_icon_add_notexist;
    public static final int com_talrotia_icon_add_phone = 0x7f08015d;
    public static final int com_talrotia_icon_add_to_price_monitoring = 0x7f08015e;
    /**
     * Six blank finals follow, from icon_alert to icon_edit, assigned 0x7f08015f to 0x7f080164
     * without a gap.
     */
    public static final int com_talrotia_icon_alert;
    public static final int com_talrotia_icon_block_view;
    public static final int com_talrotia_icon_bookmark;
    public static final int com_talrotia_icon_bookmarked;
    public static final int com_talrotia_icon_connect;
    public static final int com_talrotia_icon_edit;
    public static final int com_talrotia_icon_ex_northbound = 0x7f080165;
    public static final int com_talrotia_icon_ex_southbound = 0x7f080166;
    public static final int com_talrotia_icon_fontsize = 0x7f080167;
    /**
     * graph_view and list_view take 0x168 and 0x169, and icon_more below takes 0x16b. The
     * constants 0x16a (microphone) and 0x16c (northbound) sit between and after them.
     */
    public static final int com_talrotia_icon_graph_view;
    public static final int com_talrotia_icon_list_view;
    public static final int com_talrotia_icon_microphone = 0x7f08016a;
    public static final int com_talrotia_icon_more;
    public static final int com_talrotia_icon_northbound = 0x7f08016c;
    public static final int com_talrotia_icon_refresh = 0x7f08016d;
    public static final int com_talrotia_icon_search = 0x7f08016e;
    public static final int com_talrotia_icon_share = 0x7f08016f;
    public static final int com_talrotia_icon_sorting = 0x7f080170;
    public static final int com_talrotia_icon_southbound = 0x7f080171;
    /**
     * The two submenu arrows without a suffix word get 0x172 and 0x174 in the static block, on
     * either side of the constant com_talrotia_icon_submenu_arrow_right (0x173).
     */
    public static final int com_talrotia_icon_submenu_arrow;
    public static final int com_talrotia_icon_submenu_arrow_right = 0x7f080173;
    public static final int com_talrotia_icon_submenu_arrow_up;
    public static final int com_talrotia_keyboard_item_selected_bg = 0x7f080175;
    public static final int com_talrotia_keyboard_num_selector = 0x7f080176;
    public static final int com_talrotia_keyboard_num_text_selector = 0x7f080177;
    /**
     * keyboard_selected (0x178) and keyboard_textview_bg (0x179) are blank.
     * keyboard_title_bg_nolock (0x17b) and keyboard_unselected (0x17c) below are blank too, around
     * the constant keyboard_title_bg (0x17a).
     */
    public static final int com_talrotia_keyboard_selected;
    public static final int com_talrotia_keyboard_textview_bg;
    public static final int com_talrotia_keyboard_title_bg = 0x7f08017a;
    public static final int com_talrotia_keyboard_title_bg_nolock;
    public static final int com_talrotia_keyboard_unselected;
    public static final int com_talrotia_list_divider = 0x7f08017d;
    /**
     * The static block gives this field 0x17e and market_icon 0x180, alternating with the
     * constants at 0x17d, 0x17f and 0x181.
     */
    public static final int com_talrotia_loading;
    public static final int com_talrotia_location_marker_blue = 0x7f08017f;
    public static final int com_talrotia_market_icon;
    public static final int com_talrotia_menu_alert = 0x7f080181;
    /**
     * menu_icon and menu_login get 0x182 and 0x183, and news_icon gets 0x185. No field in this
     * class holds 0x7f080184.
     */
    public static final int com_talrotia_menu_icon;
    public static final int com_talrotia_menu_login;
    public static final int com_talrotia_news_icon;
    public static final int com_talrotia_onemonth_bg = 0x7f080186;
    public static final int com_talrotia_onemonth_low_bg = 0x7f080187;
    public static final int com_talrotia_price_edit_remark_cornor = 0x7f080188;
    public static final int com_talrotia_pull_icon_big = 0x7f080189;
    public static final int com_talrotia_queue_broker_ask_bg = 0x7f08018a;
    public static final int com_talrotia_queue_broker_bid_bg = 0x7f08018b;
    public static final int com_talrotia_quote_ask_bg = 0x7f08018c;
    public static final int com_talrotia_quote_bid_bg = 0x7f08018d;
    /**
     * Set to 0x7f08018e, right after the constant com_talrotia_quote_bid_bg (0x18d).
     */
    public static final int com_talrotia_quote_icon;
    public static final int com_talrotia_radio_button_selector = 0x7f08018f;
    public static final int com_talrotia_red_floating_quote = 0x7f080190;
    public static final int com_talrotia_red_menu_active = 0x7f080191;
    public static final int com_talrotia_red_menu_normal = 0x7f080192;
    public static final int com_talrotia_red_navi_item_sel_bg = 0x7f080193;
    public static final int com_talrotia_right_arrow_btn = 0x7f080194;
    public static final int com_talrotia_round_background_toast = 0x7f080195;
    /**
     * Set to 0x7f080196 in the static block, between round_background_toast (0x195) and
     * setting_bg_selecetd_bg (0x197).
     */
    public static final int com_talrotia_roundrect_bg;
    public static final int com_talrotia_setting_bg_selecetd_bg = 0x7f080197;
    public static final int com_talrotia_setting_classic_2blocks = 0x7f080198;
    public static final int com_talrotia_setting_classic_3blocks = 0x7f080199;
    public static final int com_talrotia_setting_dark_2blocks = 0x7f08019a;
    public static final int com_talrotia_setting_dark_3blocks = 0x7f08019b;
    public static final int com_talrotia_setting_dialog_bg = 0x7f08019c;
    public static final int com_talrotia_spinner_bg_shadown = 0x7f08019d;
    /**
     * Six blank finals, from submenu_arrow to tick, are assigned 0x7f08019e through 0x7f0801a3.
     * That fills the run from com_talrotia_spinner_bg_shadown (0x19d) to
     * com_talrotia_tick_dropdown (0x1a4).
     */
    public static final int com_talrotia_submenu_arrow;
    public static final int com_talrotia_submenu_arrow_up;
    public static final int com_talrotia_success_sign;
    public static final int com_talrotia_tabs_a_share;
    public static final int com_talrotia_tabs_h_share;
    public static final int com_talrotia_tick;
    public static final int com_talrotia_tick_dropdown = 0x7f0801a4;
    public static final int com_talrotia_tick_on_off = 0x7f0801a5;
    public static final int com_talrotia_title_sel_bg = 0x7f0801a6;
    public static final int com_talrotia_toast_bg = 0x7f0801a7;
    public static final int com_talrotia_toast_btn_bg = 0x7f0801a8;
    public static final int com_talrotia_top_both_cornor = 0x7f0801a9;
    public static final int com_talrotia_trade_classic_price_edittext_bg = 0x7f0801aa;
    public static final int com_talrotia_trade_dark_accno_bg = 0x7f0801ab;
    public static final int com_talrotia_trade_dark_edittext_bg = 0x7f0801ac;
    public static final int com_talrotia_trade_dark_price_edittext_bg = 0x7f0801ad;
    public static final int com_talrotia_trade_disable_edittext = 0x7f0801ae;
    public static final int com_talrotia_trade_icon = 0x7f0801af;
    /**
     * These two fields get 0x1b1 and 0x1b2. com_talrotia_trade_icon is 0x1af, so 0x1b0 has no
     * field here.
     */
    public static final int com_talrotia_transparent_edittext;
    public static final int com_talrotia_watchlist_icon;
    public static final int com_talrotia_watchlist_sorttitle_bg = 0x7f0801b3;
    public static final int com_talrotia_watchlist_title_bg = 0x7f0801b4;
    /**
     * com_talrotia_watchlist_title_bg is 0x1b4 and this field gets 0x1b7, so 0x1b5 and 0x1b6 are
     * unused in this class.
     */
    public static final int com_talrotia_white_edittext;
    /**
     * The ids step from com_talrotia_white_edittext (0x7f0801b7) to this entry (0x7f0801b9), skipping
     * 0x7f0801b8. This is another place where neighbouring fields are not one apart.
     */
    public static final int com_talrotia_widget_2x1 = 0x7f0801b9;
    public static final int com_talrotia_widget_2x1_dark = 0x7f0801ba;
    public static final int com_talrotia_widget_4x1 = 0x7f0801bb;
    public static final int com_talrotia_widget_4x1_dark = 0x7f0801bc;
    public static final int com_talrotia_widget_4x2 = 0x7f0801bd;
    public static final int com_talrotia_widget_4x2_dark = 0x7f0801be;
    public static final int com_talrotia_widget_4x3 = 0x7f0801bf;
    public static final int com_talrotia_widget_4x3_dark = 0x7f0801c0;
    public static final int com_talrotia_widget_talrotia = 0x7f0801c1;
    /**
     * Set to 0x7f0801c2, right after com_talrotia_widget_talrotia (0x1c1).
     */
    public static final int com_talrotia_widget_refresh;
    public static final int com_talrotia_widget_refresh_cornor = 0x7f0801c3;
    public static final int com_talrotia_widget_refresh_cornor_dark = 0x7f0801c4;
    /**
     * Set to 0x7f0801c5, between the two refresh_cornor constants (0x1c3 and 0x1c4) and
     * widget_top_cornor (0x1c6).
     */
    public static final int com_talrotia_widget_refresing;
    public static final int com_talrotia_widget_top_cornor = 0x7f0801c6;
    public static final int com_talrotia_widget_top_cornor_dark = 0x7f0801c7;
    public static final int com_talrotia_zoom_in = 0x7f0801c8;
    public static final int com_talrotia_zoom_out = 0x7f0801c9;
    /**
     * com_talrotia_zoom_out is 0x1c9 and this field is 0x1cc, so 0x1ca and 0x1cb have no field.
     */
    public static final int common_full_open_on_phone = 0x7f0801cc;
    /**
     * From here down, eighteen consecutive fields take 0x1cd through 0x1de (0x1de - 0x1cd + 1 =
     * 18) with no gap.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0801cd;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0801ce;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0801cf;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0801d0;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0801d1;
    public static final int common_google_signin_btn_icon_light = 0x7f0801d2;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0801d3;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0801d4;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0801d5;
    public static final int common_google_signin_btn_text_dark = 0x7f0801d6;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0801d7;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0801d8;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0801d9;
    public static final int common_google_signin_btn_text_disabled = 0x7f0801da;
    public static final int common_google_signin_btn_text_light = 0x7f0801db;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0801dc;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0801dd;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0801de;
    /**
     * 0x1df to 0x1e1, three entries, are skipped between the last signin field above and this one.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0801e2;
    public static final int design_fab_background = 0x7f0801e3;
    public static final int design_ic_visibility = 0x7f0801e4;
    public static final int design_ic_visibility_off = 0x7f0801e5;
    public static final int design_password_eye = 0x7f0801e6;
    public static final int design_snackbar_background = 0x7f0801e7;
    /**
     * The design_* run ends at 0x1e7 and this field starts at 0x1ef, leaving seven entries
     * unnamed. 0x1f1, between the two fields here and the chip field below, is also unused.
     */
    public static final int googleg_disabled_color_18 = 0x7f0801ef;
    public static final int googleg_standard_color_18 = 0x7f0801f0;
    public static final int ic_mtrl_chip_checked_black = 0x7f0801f2;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0801f3;
    public static final int ic_mtrl_chip_close_circle = 0x7f0801f4;
    /**
     * ic_mtrl_chip_close_circle is 0x1f4 and icon_facebook is 0x1f6, so 0x1f5 is skipped.
     */
    public static final int icon_facebook = 0x7f0801f6;
    public static final int icon_mail = 0x7f0801f7;
    public static final int icon_twitter = 0x7f0801f8;
    public static final int icon_wechat = 0x7f0801f9;
    /**
     * From icon_wechat (0x1f9) to keypad_bkgd (0x20c), eighteen entries (0x1fa to 0x20b) have no
     * field in this class.
     */
    public static final int keypad_bkgd = 0x7f08020c;
    public static final int login = 0x7f08020d;
    /**
     * The four menu_* fields are blank and take 0x20e to 0x211. 0x212 is then skipped before
     * mtrl_snackbar_background (0x213).
     */
    public static final int menu_login;
    public static final int menu_notification;
    public static final int menu_search;
    public static final int menu_setting;
    public static final int mtrl_snackbar_background = 0x7f080213;
    public static final int mtrl_tabs_default_indicator = 0x7f080214;
    /**
     * mtrl_tabs_default_indicator is 0x214 and this field is 0x216, leaving 0x215 unnamed. The
     * blank field below receives 0x217.
     */
    public static final int navigation_empty_icon = 0x7f080216;
    public static final int notification;
    /**
     * Twelve notification-related constants follow in one contiguous block, 0x218 through 0x223.
     */
    public static final int notification_action_background = 0x7f080218;
    public static final int notification_bg = 0x7f080219;
    public static final int notification_bg_low = 0x7f08021a;
    public static final int notification_bg_low_normal = 0x7f08021b;
    public static final int notification_bg_low_pressed = 0x7f08021c;
    public static final int notification_bg_normal = 0x7f08021d;
    public static final int notification_bg_normal_pressed = 0x7f08021e;
    public static final int notification_icon_background = 0x7f08021f;
    public static final int notification_template_icon_bg = 0x7f080220;
    public static final int notification_template_icon_low_bg = 0x7f080221;
    public static final int notification_tile_bg = 0x7f080222;
    public static final int notify_panel_notification_icon_bg = 0x7f080223;
    /**
     * 0x224 is skipped between notify_panel_notification_icon_bg (0x223) and this field.
     */
    public static final int popup_ico = 0x7f080225;
    /**
     * popup_ico is 0x225 and this field is 0x23d, so 23 entries (0x226 to 0x23c) have no field
     * here.
     */
    public static final int tooltip_frame_dark = 0x7f08023d;
    public static final int tooltip_frame_light = 0x7f08023e;
    /**
     * Nine entries, 0x23f to 0x247, are skipped after tooltip_frame_light (0x23e).
     */
    public static final int trade_comfirm_bg = 0x7f080248;
    /**
     * 0x7f080252 is the highest id in the class, and nine entries (0x249 to 0x251) lie unnamed
     * between it and trade_comfirm_bg.
     */
    public static final int warrant = 0x7f080252;

    // These ids are set at class initialization rather than as compile-time constants.
    static {
        // The JVM runs this block once, when the class is first initialized, for example on the
        // first read of a blank field such as this one. Reading one of the compile-time constants
        // above does not trigger initialization, because those values are already copied into the
        // reader.
        cyrotor_push_icon = 0x7f080090;
        com_talrotia_a_share_icon = 0x7f080095;
        com_talrotia_asc = 0x7f080096;
        com_talrotia_bottom_bar_highlight = 0x7f08009b;
        com_talrotia_broker_cn = 0x7f08009c;
        com_talrotia_broker_eu = 0x7f08009d;
        com_talrotia_broker_hk = 0x7f08009e;
        com_talrotia_broker_others = 0x7f08009f;
        // Each statement stores a literal into a different field, and Java rejects a second
        // assignment to a blank final, so reordering these lines changes no value.
        com_talrotia_broker_trans_icon = 0x7f0800a3;
        com_talrotia_broker_tw = 0x7f0800a4;
        com_talrotia_broker_us = 0x7f0800a5;
        com_talrotia_bullet_active = 0x7f0800c0;
        com_talrotia_bullet_inactive = 0x7f0800c1;
        com_talrotia_calendar_icon = 0x7f0800c4;
        com_talrotia_chart_keyboard_selected_bg = 0x7f0800c5;
        com_talrotia_chart_pulldown_selected_bg = 0x7f0800c7;
        com_talrotia_chart_search__cornor = 0x7f0800c8;
        com_talrotia_classic_down_green = 0x7f0800d0;
        com_talrotia_classic_down_red = 0x7f0800d1;
        // The value here, 0x7f0800f0, places this field after com_talrotia_classic_sorting_normal
        // (0x7f0800ef) in id order, even though the statement sits next to the down_* assignments.
        // Position inside this block says nothing about the id.
        com_talrotia_classic_up_green = 0x7f0800f0;
        com_talrotia_classic_up_red = 0x7f0800f1;
        com_talrotia_commentary_avator = 0x7f0800f4;
        com_talrotia_commodity_gold = 0x7f0800f5;
        com_talrotia_commodity_silver = 0x7f0800f6;
        com_talrotia_connect_hk_sh = 0x7f0800f7;
        com_talrotia_connect_hk_sh_grey = 0x7f0800f8;
        com_talrotia_connect_hk_sz = 0x7f0800f9;
        com_talrotia_connect_hk_sz_grey = 0x7f0800fa;
        com_talrotia_connect_sh_hk_grey = 0x7f0800fb;
        com_talrotia_connect_sz_hk_grey = 0x7f0800fc;
        com_talrotia_connect_sz_pro = 0x7f0800fd;
        // The dark down pair are assigned here after the connect_* run, and their ids (0x104 and
        // 0x105) are higher than every value assigned before them in this block.
        com_talrotia_dark_down_green = 0x7f080104;
        com_talrotia_dark_down_red = 0x7f080105;
        com_talrotia_dark_up_green = 0x7f080127;
        com_talrotia_dark_up_red = 0x7f080128;
        com_talrotia_dashboard_icon = 0x7f08012a;
        com_talrotia_desc = 0x7f080130;
        com_talrotia_edittext_bg_2 = 0x7f080132;
        com_talrotia_error_sign = 0x7f080133;
        // These nine forex assignments produce the contiguous range 0x135 to 0x13d that ends just
        // below com_talrotia_forex_usa.
        com_talrotia_forex_aus = 0x7f080135;
        com_talrotia_forex_canada = 0x7f080136;
        com_talrotia_forex_china = 0x7f080137;
        com_talrotia_forex_euro = 0x7f080138;
        com_talrotia_forex_hk = 0x7f080139;
        com_talrotia_forex_japan = 0x7f08013a;
        com_talrotia_forex_nz = 0x7f08013b;
        com_talrotia_forex_swiss = 0x7f08013c;
        com_talrotia_forex_uk = 0x7f08013d;
        com_talrotia_futures_icon = 0x7f080141;
        com_talrotia_gridview_dark_down = 0x7f080144;
        com_talrotia_gridview_dark_normal = 0x7f080145;
        com_talrotia_gridview_dark_up = 0x7f080146;
        com_talrotia_gridview_down = 0x7f080147;
        com_talrotia_gridview_normal = 0x7f080148;
        com_talrotia_gridview_up = 0x7f080149;
        // 0x15b and 0x15c leave 0x15a to the constant com_talrotia_icon_add, so the three fields
        // form one run with mixed kinds.
        com_talrotia_icon_add_exist = 0x7f08015b;
        com_talrotia_icon_add_notexist = 0x7f08015c;
        com_talrotia_icon_alert = 0x7f08015f;
        com_talrotia_icon_block_view = 0x7f080160;
        com_talrotia_icon_bookmark = 0x7f080161;
        com_talrotia_icon_bookmarked = 0x7f080162;
        com_talrotia_icon_connect = 0x7f080163;
        com_talrotia_icon_edit = 0x7f080164;
        com_talrotia_icon_graph_view = 0x7f080168;
        com_talrotia_icon_list_view = 0x7f080169;
        com_talrotia_icon_more = 0x7f08016b;
        com_talrotia_icon_submenu_arrow = 0x7f080172;
        com_talrotia_icon_submenu_arrow_up = 0x7f080174;
        com_talrotia_keyboard_selected = 0x7f080178;
        com_talrotia_keyboard_textview_bg = 0x7f080179;
        com_talrotia_keyboard_title_bg_nolock = 0x7f08017b;
        com_talrotia_keyboard_unselected = 0x7f08017c;
        // These four assignments (0x17e, 0x180, 0x182 and 0x183) interleave with constants
        // declared above, so the full run from 0x17d to 0x183 needs both parts of the class to
        // read.
        com_talrotia_loading = 0x7f08017e;
        com_talrotia_market_icon = 0x7f080180;
        com_talrotia_menu_icon = 0x7f080182;
        com_talrotia_menu_login = 0x7f080183;
        com_talrotia_news_icon = 0x7f080185;
        com_talrotia_quote_icon = 0x7f08018e;
        com_talrotia_roundrect_bg = 0x7f080196;
        com_talrotia_submenu_arrow = 0x7f08019e;
        com_talrotia_submenu_arrow_up = 0x7f08019f;
        com_talrotia_success_sign = 0x7f0801a0;
        com_talrotia_tabs_a_share = 0x7f0801a1;
        com_talrotia_tabs_h_share = 0x7f0801a2;
        com_talrotia_tick = 0x7f0801a3;
        // 0x1b1 and 0x1b2 lie between the constants com_talrotia_trade_icon (0x1af) and
        // com_talrotia_watchlist_sorttitle_bg (0x1b3).
        com_talrotia_transparent_edittext = 0x7f0801b1;
        com_talrotia_watchlist_icon = 0x7f0801b2;
        com_talrotia_white_edittext = 0x7f0801b7;
        // widget_refresh and widget_refresing get 0x1c2 and 0x1c5, with constants at 0x1c3 and
        // 0x1c4 between them.
        com_talrotia_widget_refresh = 0x7f0801c2;
        com_talrotia_widget_refresing = 0x7f0801c5;
        // Java requires each blank static final to be assigned exactly once by the end of static
        // initialization. Adding a blank field above without a line in this block, or assigning
        // one twice, fails to compile.
        menu_login = 0x7f08020e;
        menu_notification = 0x7f08020f;
        menu_search = 0x7f080210;
        menu_setting = 0x7f080211;
        // This is the highest value set in the block, 0x217. Every other assigned value is lower,
        // so the block's ids stay below all the constants from 0x218 upward.
        notification = 0x7f080217;
    }
}
