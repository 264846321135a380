/*
 * Holds drawable resource IDs as public int constants, so other classes can name a drawable by
 * field instead of by number. The class is final and has only static fields, so it is never
 * subclassed and works without instances. Most values are written inline and are compile-time
 * constants, while custom_ad_view and folder_plain are blank finals filled in by the static block
 * at the end. Fields are sorted by name, not by value, and the values have gaps, so no ID can be
 * computed from another.
 */
package com.soltevo.android.utils;

/**
 * Drawable resource IDs.
 */
public final class DrawableIds {
    /**
     * The abc_ entries run without a gap from 2130837504 to 2130837562, one per line, so within
     * this block each value is the previous one plus one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_borderless_material = 2130837505;
    public static final int abc_btn_check_material = 2130837506;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
    public static final int abc_btn_default_mtrl_shape = 2130837509;
    public static final int abc_btn_radio_material = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
    public static final int abc_cab_background_internal_bg = 2130837517;
    public static final int abc_cab_background_top_material = 2130837518;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
    public static final int abc_dialog_material_background_dark = 2130837520;
    public static final int abc_dialog_material_background_light = 2130837521;
    public static final int abc_edit_text_material = 2130837522;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
    public static final int abc_ic_clear_mtrl_alpha = 2130837524;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
    public static final int abc_item_background_holo_dark = 2130837535;
    public static final int abc_item_background_holo_light = 2130837536;
    public static final int abc_list_divider_mtrl_alpha = 2130837537;
    public static final int abc_list_focused_holo = 2130837538;
    public static final int abc_list_longpressed_holo = 2130837539;
    public static final int abc_list_pressed_holo_dark = 2130837540;
    public static final int abc_list_pressed_holo_light = 2130837541;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
    public static final int abc_list_selector_background_transition_holo_light = 2130837543;
    public static final int abc_list_selector_disabled_holo_dark = 2130837544;
    public static final int abc_list_selector_disabled_holo_light = 2130837545;
    public static final int abc_list_selector_holo_dark = 2130837546;
    public static final int abc_list_selector_holo_light = 2130837547;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
    public static final int abc_popup_background_mtrl_mult = 2130837549;
    public static final int abc_ratingbar_full_material = 2130837550;
    public static final int abc_spinner_mtrl_am_alpha = 2130837551;
    public static final int abc_spinner_textfield_background_material = 2130837552;
    public static final int abc_switch_thumb_material = 2130837553;
    public static final int abc_switch_track_mtrl_alpha = 2130837554;
    public static final int abc_tab_indicator_material = 2130837555;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
    public static final int abc_text_cursor_mtrl_alpha = 2130837557;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
    public static final int abc_textfield_default_mtrl_alpha = 2130837559;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
    public static final int abc_textfield_search_material = 2130837562;
    /**
     * black skips 2130837563, so the contiguous run ends here; a new field must copy its assigned
     * value rather than take the next number.
     */
    public static final int black = 2130837564;
    /**
     * The cast_ and common_ entries continue the sequence from 2130837565 through 2130837595 with
     * no further gap.
     */
    public static final int cast_ic_notification_0 = 2130837565;
    public static final int cast_ic_notification_1 = 2130837566;
    public static final int cast_ic_notification_2 = 2130837567;
    public static final int cast_ic_notification_connecting = 2130837568;
    public static final int cast_ic_notification_on = 2130837569;
    public static final int common_full_open_on_phone = 2130837570;
    public static final int common_ic_googleplayservices = 2130837571;
    public static final int common_signin_btn_icon_dark = 2130837572;
    public static final int common_signin_btn_icon_disabled_dark = 2130837573;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837574;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837575;
    public static final int common_signin_btn_icon_disabled_light = 2130837576;
    public static final int common_signin_btn_icon_focus_dark = 2130837577;
    public static final int common_signin_btn_icon_focus_light = 2130837578;
    public static final int common_signin_btn_icon_light = 2130837579;
    public static final int common_signin_btn_icon_normal_dark = 2130837580;
    public static final int common_signin_btn_icon_normal_light = 2130837581;
    public static final int common_signin_btn_icon_pressed_dark = 2130837582;
    public static final int common_signin_btn_icon_pressed_light = 2130837583;
    public static final int common_signin_btn_text_dark = 2130837584;
    public static final int common_signin_btn_text_disabled_dark = 2130837585;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837586;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837587;
    public static final int common_signin_btn_text_disabled_light = 2130837588;
    public static final int common_signin_btn_text_focus_dark = 2130837589;
    public static final int common_signin_btn_text_focus_light = 2130837590;
    public static final int common_signin_btn_text_light = 2130837591;
    public static final int common_signin_btn_text_normal_dark = 2130837592;
    public static final int common_signin_btn_text_normal_light = 2130837593;
    public static final int common_signin_btn_text_pressed_dark = 2130837594;
    public static final int common_signin_btn_text_pressed_light = 2130837595;
    /**
     * Blank final with no initializer; Java requires the static block below to assign it exactly
     * once, and because it is not a constant expression other classes read it at run time and it
     * cannot serve as a switch case label.
     */
    public static final int custom_ad_view;
    /**
     * After custom_ad_view (2130837596) the values jump to 2130837608, and the folder_ entries
     * then run from 2130837609 to 2130837614.
     */
    public static final int empty = 2130837608;
    public static final int folder = 2130837609;
    public static final int folder_apps = 2130837610;
    public static final int folder_docs = 2130837611;
    public static final int folder_movies = 2130837612;
    public static final int folder_music = 2130837613;
    public static final int folder_pics = 2130837614;
    /**
     * Also a blank final set in the static block, to 2130837615, which falls right after
     * folder_pics (2130837614) in value even though it is assigned elsewhere.
     */
    public static final int folder_plain;
    /**
     * Another jump, from 2130837615 to 2130837619, after which ic_media_back and ic_media_next
     * follow at 2130837620 and 2130837621.
     */
    public static final int ic_launcher = 2130837619;
    public static final int ic_media_back = 2130837620;
    public static final int ic_media_next = 2130837621;
    /**
     * The ic_plusone_ entries restart at 2130837629 and run to 2130837632.
     */
    public static final int ic_plusone_medium_off_client = 2130837629;
    public static final int ic_plusone_small_off_client = 2130837630;
    public static final int ic_plusone_standard_off_client = 2130837631;
    public static final int ic_plusone_tall_off_client = 2130837632;
    /**
     * Here name order and value order disagree: 2130837694 is larger than the powered_by_google_
     * values 2130837649 and 2130837650 that follow it, so code must not assume later fields hold
     * larger IDs.
     */
    public static final int notification_template_icon_bg = 2130837694;
    public static final int powered_by_google_dark = 2130837649;
    public static final int powered_by_google_light = 2130837650;
    /**
     * round_button is 2130837652, the last field by name though not the largest value.
     */
    public static final int round_button = 2130837652;

    static {
        // Runs once when the class is initialized, on the first read of either non-constant field;
        // the inline constants are copied into callers at compile time, so reading them does not
        // trigger this block.
        custom_ad_view = 2130837596;
        folder_plain = 2130837615;
    }
}
