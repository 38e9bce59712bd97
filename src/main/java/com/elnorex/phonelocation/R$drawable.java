/*
 * Holds one int constant per drawable resource, and each value is a packed Android resource ID.
 * Code can pass these IDs to platform APIs that take a drawable ID, such as
 * ImageView.setImageResource or Resources.getDrawable. There is no state beyond the constants and
 * no methods, so callers have no call order or shared data to manage. Field names run in
 * alphabetical order, and the values rise by exactly one along that order, from 0x7f070006 on the
 * first field to 0x7f0700f2 on the last. As a result no two fields share a value.
 */
package com.elnorex.phonelocation;

/**
 * Declared final and holding only static members, so it cannot be subclassed and is used only
 * through its class name. An instance made with the implicit constructor would carry nothing,
 * because every field is static.
 */
public final class R$drawable {
    /**
     * Each value has the layout 0xPPTTEEEE. Here PP is 0x7f, TT is 0x07 (the type byte shared by
     * every field in this class), and EEEE is 0x0006, the entry index. Each field is a static
     * final int with a constant initializer, so Java inlines its value into every class compiled
     * against it. A number changed here does not reach already-compiled callers until they are
     * recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    /**
     * The value is one above the field before it (entry 0x0007). Because all values here are
     * distinct compile-time constants, any of them can appear together as case labels in one
     * switch statement without a duplicate-label error.
     */
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    /**
     * The trailing 000 is only part of the name and plays no part in the ID. This field gets entry
     * 0x000a, and its neighbour ending in 015 gets 0x000b, purely from their alphabetical places.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
    public static final int abc_btn_colored_material = 0x7f07000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
    public static final int abc_btn_radio_material = 0x7f07000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
    /**
     * Like the check and radio pairs above, the numeric suffixes 00001 and 00012 are name text
     * only. These two fields hold consecutive entries 0x0011 and 0x0012.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
    public static final int abc_cab_background_internal_bg = 0x7f070013;
    public static final int abc_cab_background_top_material = 0x7f070014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
    public static final int abc_control_background_material = 0x7f070016;
    public static final int abc_dialog_material_background = 0x7f070017;
    public static final int abc_edit_text_material = 0x7f070018;
    public static final int abc_ic_ab_back_material = 0x7f070019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
    public static final int abc_ic_clear_material = 0x7f07001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_go_search_api_material = 0x7f07001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_menu_overflow_material = 0x7f070020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_search_api_material = 0x7f070024;
    /**
     * The 16dp, 36dp and 48dp star variants each have their own ID (0x0025 to 0x0027, then the
     * half stars 0x0028 to 0x002a). To pick a size, choose the field; the size cannot be derived
     * by arithmetic on an ID.
     */
    public static final int abc_ic_star_black_16dp = 0x7f070025;
    public static final int abc_ic_star_black_36dp = 0x7f070026;
    public static final int abc_ic_star_black_48dp = 0x7f070027;
    public static final int abc_ic_star_half_black_16dp = 0x7f070028;
    public static final int abc_ic_star_half_black_36dp = 0x7f070029;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
    public static final int abc_ic_voice_search_api_material = 0x7f07002b;
    /**
     * Dark and light variants are separate resources with adjacent IDs 0x002c and 0x002d.
     * Switching variant means switching the constant used, and the same holds for every dark/light
     * pair further down.
     */
    public static final int abc_item_background_holo_dark = 0x7f07002c;
    public static final int abc_item_background_holo_light = 0x7f07002d;
    public static final int abc_list_divider_material = 0x7f07002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002f;
    public static final int abc_list_focused_holo = 0x7f070030;
    public static final int abc_list_longpressed_holo = 0x7f070031;
    public static final int abc_list_pressed_holo_dark = 0x7f070032;
    public static final int abc_list_pressed_holo_light = 0x7f070033;
    /**
     * Although these names are long, the values follow the same one-step rule: this field is entry
     * 0x0034 and its light twin is 0x0035.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070037;
    public static final int abc_list_selector_holo_dark = 0x7f070038;
    public static final int abc_list_selector_holo_light = 0x7f070039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003b;
    public static final int abc_ratingbar_indicator_material = 0x7f07003c;
    public static final int abc_ratingbar_material = 0x7f07003d;
    public static final int abc_ratingbar_small_material = 0x7f07003e;
    /**
     * Entries from here through abc_seekbar_track_material occupy 0x003f to 0x0046 without gaps,
     * matching the one-step rule.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070043;
    public static final int abc_seekbar_thumb_material = 0x7f070044;
    public static final int abc_seekbar_tick_mark_material = 0x7f070045;
    public static final int abc_seekbar_track_material = 0x7f070046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070047;
    public static final int abc_spinner_textfield_background_material = 0x7f070048;
    public static final int abc_switch_thumb_material = 0x7f070049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;
    public static final int abc_tab_indicator_material = 0x7f07004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;
    public static final int abc_text_cursor_material = 0x7f07004d;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_material = 0x7f070058;
    public static final int abc_vector_test = 0x7f070059;
    /**
     * As a worked decimal value, 0x7f07005a is 2131165184 plus 90, which gives 2131165274. That
     * decimal number is what Integer.toString or string concatenation shows when one of these IDs
     * is logged. Integer.toHexString turns it back into the hex form used here.
     */
    public static final int amap_location_icon = 0x7f07005a;
    public static final int amap_map3d_collapse = 0x7f07005b;
    public static final int amap_map3d_divider_vertical_bright_opaque = 0x7f07005c;
    public static final int amap_map3d_down = 0x7f07005d;
    public static final int amap_map3d_downarrow = 0x7f07005e;
    public static final int amap_map3d_expand = 0x7f07005f;
    public static final int amap_map3d_group_collapse = 0x7f070060;
    public static final int amap_map3d_group_expand = 0x7f070061;
    public static final int amap_map3d_offline_common_bar_bg = 0x7f070062;
    public static final int amap_map3d_offlinearrow_start = 0x7f070063;
    public static final int amap_map3d_offlinearrow_stop = 0x7f070064;
    public static final int amap_map3d_rightarrow = 0x7f070065;
    public static final int amap_map3d_route_history_close = 0x7f070066;
    public static final int amap_map3d_shape = 0x7f070067;
    public static final int amap_map3d_sousuo = 0x7f070068;
    public static final int amap_map3d_title_back = 0x7f070069;
    public static final int amap_route_color_texture_6_arrow = 0x7f07006a;
    /**
     * This field and the next hold entries 0x006b and 0x006c, so their ints differ by exactly one.
     */
    public static final int avd_hide_password = 0x7f07006b;
    public static final int avd_show_password = 0x7f07006c;
    public static final int background_click = 0x7f07006d;
    public static final int background_selector = 0x7f07006e;
    public static final int background_transparency_selector = 0x7f07006f;
    public static final int circle_compass_doc_details = 0x7f070070;
    public static final int circle_compass_doc_selected = 0x7f070071;
    public static final int circle_level_background = 0x7f070072;
    public static final int circle_map_button_selector = 0x7f070073;
    public static final int circle_speed_current = 0x7f070074;
    public static final int circle_speed_max = 0x7f070075;
    public static final int compass_cencer_icon = 0x7f070076;
    public static final int design_bottom_navigation_item_background = 0x7f070077;
    public static final int design_fab_background = 0x7f070078;
    public static final int design_ic_visibility = 0x7f070079;
    public static final int design_ic_visibility_off = 0x7f07007a;
    public static final int design_password_eye = 0x7f07007b;
    public static final int design_snackbar_background = 0x7f07007c;
    public static final int dialog_bg = 0x7f07007d;
    public static final int e = 0x7f07007e;
    public static final int edittext_oval_back = 0x7f07007f;
    public static final int frame_black_selector = 0x7f070080;
    public static final int frame_gray_selector = 0x7f070081;
    public static final int frame_theme_selector25 = 0x7f070082;
    /**
     * The ic_ fields from ic_back to ic_vip form one contiguous run of 41 entries, 0x0083 through
     * 0x00ab. Inserting a field between them would break the one-step pattern, since every ID must
     * stay unique.
     */
    public static final int ic_back = 0x7f070083;
    public static final int ic_circle_add = 0x7f070084;
    public static final int ic_circle_back = 0x7f070085;
    public static final int ic_close = 0x7f070086;
    public static final int ic_close_share = 0x7f070087;
    public static final int ic_code = 0x7f070088;
    public static final int ic_compass = 0x7f070089;
    public static final int ic_current_position = 0x7f07008a;
    public static final int ic_delete = 0x7f07008b;
    public static final int ic_head = 0x7f07008c;
    public static final int ic_history = 0x7f07008d;
    public static final int ic_hot = 0x7f07008e;
    public static final int ic_icon = 0x7f07008f;
    public static final int ic_item_menu = 0x7f070090;
    public static final int ic_location = 0x7f070091;
    public static final int ic_map_far = 0x7f070092;
    public static final int ic_map_near = 0x7f070093;
    public static final int ic_measurement = 0x7f070094;
    /**
     * ic_menu_1 and ic_menu_1_1 are distinct resources with IDs 0x0095 and 0x0096. They sit next
     * to each other because "ic_menu_1" sorts before "ic_menu_1_1", which sorts before
     * "ic_menu_2". The same pairing repeats for menus 2, 3 and 4 up to 0x009c.
     */
    public static final int ic_menu_1 = 0x7f070095;
    public static final int ic_menu_1_1 = 0x7f070096;
    public static final int ic_menu_2 = 0x7f070097;
    public static final int ic_menu_2_1 = 0x7f070098;
    public static final int ic_menu_3 = 0x7f070099;
    public static final int ic_menu_3_1 = 0x7f07009a;
    public static final int ic_menu_4 = 0x7f07009b;
    public static final int ic_menu_4_1 = 0x7f07009c;
    /**
     * Like every field here, this value's high byte is 0x7f, which keeps the int's sign bit clear.
     * Every ID is therefore positive, and signed comparisons between them follow their hex order.
     * None of them equals 0, which Android's resource APIs treat as no resource, so 0 can mark "no
     * drawable" without colliding with any entry.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f07009d;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07009e;
    public static final int ic_mtrl_chip_close_circle = 0x7f07009f;
    public static final int ic_nav_click = 0x7f0700a0;
    public static final int ic_password = 0x7f0700a1;
    public static final int ic_phone = 0x7f0700a2;
    public static final int ic_police = 0x7f0700a3;
    public static final int ic_radar = 0x7f0700a4;
    public static final int ic_share = 0x7f0700a5;
    public static final int ic_speed_detection = 0x7f0700a6;
    public static final int ic_switch_check = 0x7f0700a7;
    public static final int ic_switch_default = 0x7f0700a8;
    public static final int ic_trace = 0x7f0700a9;
    public static final int ic_track = 0x7f0700aa;
    public static final int ic_vip = 0x7f0700ab;
    public static final int icon2 = 0x7f0700ac;
    /**
     * The default and selected pair sits at 0x00ad and 0x00ae. Code that toggles between them must
     * reference both constants, since neither ID is derived from the other.
     */
    public static final int item_pay_default = 0x7f0700ad;
    public static final int item_pay_selected = 0x7f0700ae;
    public static final int map_circle_button_selector = 0x7f0700af;
    public static final int mapno_bg = 0x7f0700b0;
    public static final int mtrl_snackbar_background = 0x7f0700b1;
    public static final int mtrl_tabs_default_indicator = 0x7f0700b2;
    public static final int navigation_empty_icon = 0x7f0700b3;
    /**
     * The notification_ fields run from 0x00b4 to 0x00bd without gaps, followed by
     * notification_tile_bg at 0x00be.
     */
    public static final int notification_action_background = 0x7f0700b4;
    public static final int notification_bg = 0x7f0700b5;
    public static final int notification_bg_low = 0x7f0700b6;
    public static final int notification_bg_low_normal = 0x7f0700b7;
    public static final int notification_bg_low_pressed = 0x7f0700b8;
    public static final int notification_bg_normal = 0x7f0700b9;
    public static final int notification_bg_normal_pressed = 0x7f0700ba;
    public static final int notification_icon_background = 0x7f0700bb;
    public static final int notification_template_icon_bg = 0x7f0700bc;
    public static final int notification_template_icon_low_bg = 0x7f0700bd;
    public static final int notification_tile_bg = 0x7f0700be;
    public static final int notify_panel_notification_icon_bg = 0x7f0700bf;
    /**
     * The oval_ family occupies 0x00c0 through 0x00da, one entry per name. Suffixes such as
     * radius18, radius25 or selector20 are name text only and are not encoded in the value.
     */
    public static final int oval_alipay_selector = 0x7f0700c0;
    public static final int oval_background = 0x7f0700c1;
    public static final int oval_background_bottom = 0x7f0700c2;
    public static final int oval_background_radius18 = 0x7f0700c3;
    public static final int oval_background_selector = 0x7f0700c4;
    public static final int oval_background_top = 0x7f0700c5;
    public static final int oval_black = 0x7f0700c6;
    public static final int oval_black_radius18 = 0x7f0700c7;
    public static final int oval_black_radius25 = 0x7f0700c8;
    public static final int oval_black_selector = 0x7f0700c9;
    public static final int oval_black_selector25 = 0x7f0700ca;
    public static final int oval_gray15 = 0x7f0700cb;
    public static final int oval_no_friend_radius_bottom = 0x7f0700cc;
    public static final int oval_pay_item_mark_details = 0x7f0700cd;
    public static final int oval_pay_item_mark_selected = 0x7f0700ce;
    public static final int oval_popup_selector = 0x7f0700cf;
    public static final int oval_theme_selector = 0x7f0700d0;
    public static final int oval_theme_selector20 = 0x7f0700d1;
    public static final int oval_theme_selector25 = 0x7f0700d2;
    public static final int oval_white = 0x7f0700d3;
    public static final int oval_white1 = 0x7f0700d4;
    public static final int oval_white_click_shadow_background = 0x7f0700d5;
    public static final int oval_white_radius10 = 0x7f0700d6;
    public static final int oval_white_selector25 = 0x7f0700d7;
    public static final int oval_white_shadow = 0x7f0700d8;
    public static final int oval_white_shadow_click = 0x7f0700d9;
    public static final int oval_wx_selector = 0x7f0700da;
    /**
     * These five pano_sdk_ fields hold 0x00db to 0x00df. They follow the same packing and type
     * byte as every other field in the class.
     */
    public static final int pano_sdk_bad_request_error = 0x7f0700db;
    public static final int pano_sdk_banner_drawable = 0x7f0700dc;
    public static final int pano_sdk_error_toast_image = 0x7f0700dd;
    public static final int pano_sdk_invalidate_error = 0x7f0700de;
    public static final int pano_sdk_toast_drawable = 0x7f0700df;
    /**
     * pdf2's value 0x7f0700e0 is 2131165184 plus 224, giving 2131165408 in decimal.
     */
    public static final int pdf2 = 0x7f0700e0;
    public static final int play_start_focus1 = 0x7f0700e1;
    public static final int popup_button_selector = 0x7f0700e2;
    public static final int protocol_selector = 0x7f0700e3;
    public static final int route_survey_current_dot_map1 = 0x7f0700e4;
    public static final int route_survey_dot_map1 = 0x7f0700e5;
    public static final int satellite_icon = 0x7f0700e6;
    public static final int seek_back = 0x7f0700e7;
    public static final int smooth_marker_icon = 0x7f0700e8;
    public static final int title_selector = 0x7f0700e9;
    /**
     * The tooltip frames use adjacent IDs 0x00ea and 0x00eb, one for each of the dark and light
     * names.
     */
    public static final int tooltip_frame_dark = 0x7f0700ea;
    public static final int tooltip_frame_light = 0x7f0700eb;
    public static final int wechar_oval = 0x7f0700ec;
    public static final int white_background_click = 0x7f0700ed;
    /**
     * The three x_et_svg_ic_ fields take 0x00ee, 0x00ef and 0x00f0. The 24dp in their names plays
     * no part in these numbers.
     */
    public static final int x_et_svg_ic_clear_24dp = 0x7f0700ee;
    public static final int x_et_svg_ic_hide_password_24dp = 0x7f0700ef;
    public static final int x_et_svg_ic_show_password_24dp = 0x7f0700f0;
    /**
     * yizi follows the same rule as the rest, entry 0x00f1, one below the final field's 0x00f2.
     * Only the alphabetical order of the names fixes these numbers.
     */
    public static final int yizi = 0x7f0700f1;
    public static final int zw = 0x7f0700f2;
}
