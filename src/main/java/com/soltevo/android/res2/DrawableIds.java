/*
 * Maps 177 names to fixed int identifiers, all hexadecimal literals from 0x7f020000 to 0x7f0200bf,
 * with no methods, no changing state and no required call order. Every field is a static final int
 * set from a literal, so the Java compiler copies the value into any class that reads it; a
 * changed number here has no effect on already compiled callers until they are rebuilt. Values
 * rise by one per line in declaration order, except for fifteen unused values and the swapped
 * final two entries, so callers should look values up by name rather than by arithmetic on
 * neighbours.
 */
package com.soltevo.android.res2;

/**
 * The class is final, so it cannot be extended. It declares no constructor, so the default one
 * exists, but an instance carries no state, and the static fields are read through the class name.
 */
public final class DrawableIds {
	
	/**
	 * Starts an unbroken run: from here to abc_textfield_search_material the values climb by
	 * exactly one per line, 0x7f020000 through 0x7f02003a, which makes 59 constants with no gaps.
	 */
	static public final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;
	static public final int abc_btn_borderless_material = 0x7f020001;
	static public final int abc_btn_check_material = 0x7f020002;
	static public final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;
	static public final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;
	static public final int abc_btn_default_mtrl_shape = 0x7f020005;
	static public final int abc_btn_radio_material = 0x7f020006;
	static public final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;
	static public final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;
	static public final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;
	static public final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;
	static public final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;
	static public final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;
	static public final int abc_cab_background_internal_bg = 0x7f02000d;
	static public final int abc_cab_background_top_material = 0x7f02000e;
	static public final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;
	static public final int abc_dialog_material_background_dark = 0x7f020010;
	static public final int abc_dialog_material_background_light = 0x7f020011;
	static public final int abc_edit_text_material = 0x7f020012;
	static public final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;
	static public final int abc_ic_clear_mtrl_alpha = 0x7f020014;
	static public final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;
	static public final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;
	static public final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;
	static public final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;
	static public final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;
	static public final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;
	static public final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;
	static public final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;
	static public final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;
	static public final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;
	static public final int abc_item_background_holo_dark = 0x7f02001f;
	static public final int abc_item_background_holo_light = 0x7f020020;
	static public final int abc_list_divider_mtrl_alpha = 0x7f020021;
	static public final int abc_list_focused_holo = 0x7f020022;
	static public final int abc_list_longpressed_holo = 0x7f020023;
	static public final int abc_list_pressed_holo_dark = 0x7f020024;
	static public final int abc_list_pressed_holo_light = 0x7f020025;
	static public final int abc_list_selector_background_transition_holo_dark = 0x7f020026;
	static public final int abc_list_selector_background_transition_holo_light = 0x7f020027;
	static public final int abc_list_selector_disabled_holo_dark = 0x7f020028;
	static public final int abc_list_selector_disabled_holo_light = 0x7f020029;
	static public final int abc_list_selector_holo_dark = 0x7f02002a;
	static public final int abc_list_selector_holo_light = 0x7f02002b;
	static public final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;
	static public final int abc_popup_background_mtrl_mult = 0x7f02002d;
	static public final int abc_ratingbar_full_material = 0x7f02002e;
	static public final int abc_spinner_mtrl_am_alpha = 0x7f02002f;
	static public final int abc_spinner_textfield_background_material = 0x7f020030;
	static public final int abc_switch_thumb_material = 0x7f020031;
	static public final int abc_switch_track_mtrl_alpha = 0x7f020032;
	static public final int abc_tab_indicator_material = 0x7f020033;
	static public final int abc_tab_indicator_mtrl_alpha = 0x7f020034;
	static public final int abc_text_cursor_mtrl_alpha = 0x7f020035;
	static public final int abc_textfield_activated_mtrl_alpha = 0x7f020036;
	static public final int abc_textfield_default_mtrl_alpha = 0x7f020037;
	static public final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;
	static public final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;
	static public final int abc_textfield_search_material = 0x7f02003a;
	/**
	 * Carries straight on from 0x7f02003a, so the abc_ block and the names that follow form one
	 * sequence without gaps up to custom_ad_view at 0x7f02005c.
	 */
	static public final int accounts = 0x7f02003b;
	static public final int black = 0x7f02003c;
	/**
	 * cast_ic_notification_0 plus 2 gives 0x7f02003f, which is cast_ic_notification_2, but plus 3
	 * lands on cast_ic_notification_connecting, so adding an index to the first entry only works
	 * for 0 to 2.
	 */
	static public final int cast_ic_notification_0 = 0x7f02003d;
	static public final int cast_ic_notification_1 = 0x7f02003e;
	static public final int cast_ic_notification_2 = 0x7f02003f;
	static public final int cast_ic_notification_connecting = 0x7f020040;
	static public final int cast_ic_notification_on = 0x7f020041;
	static public final int common_full_open_on_phone = 0x7f020042;
	static public final int common_ic_googleplayservices = 0x7f020043;
	static public final int common_signin_btn_icon_dark = 0x7f020044;
	static public final int common_signin_btn_icon_disabled_dark = 0x7f020045;
	static public final int common_signin_btn_icon_disabled_focus_dark = 0x7f020046;
	static public final int common_signin_btn_icon_disabled_focus_light = 0x7f020047;
	static public final int common_signin_btn_icon_disabled_light = 0x7f020048;
	static public final int common_signin_btn_icon_focus_dark = 0x7f020049;
	static public final int common_signin_btn_icon_focus_light = 0x7f02004a;
	static public final int common_signin_btn_icon_light = 0x7f02004b;
	static public final int common_signin_btn_icon_normal_dark = 0x7f02004c;
	static public final int common_signin_btn_icon_normal_light = 0x7f02004d;
	static public final int common_signin_btn_icon_pressed_dark = 0x7f02004e;
	static public final int common_signin_btn_icon_pressed_light = 0x7f02004f;
	static public final int common_signin_btn_text_dark = 0x7f020050;
	static public final int common_signin_btn_text_disabled_dark = 0x7f020051;
	static public final int common_signin_btn_text_disabled_focus_dark = 0x7f020052;
	static public final int common_signin_btn_text_disabled_focus_light = 0x7f020053;
	static public final int common_signin_btn_text_disabled_light = 0x7f020054;
	static public final int common_signin_btn_text_focus_dark = 0x7f020055;
	static public final int common_signin_btn_text_focus_light = 0x7f020056;
	static public final int common_signin_btn_text_light = 0x7f020057;
	static public final int common_signin_btn_text_normal_dark = 0x7f020058;
	static public final int common_signin_btn_text_normal_light = 0x7f020059;
	static public final int common_signin_btn_text_pressed_dark = 0x7f02005a;
	static public final int common_signin_btn_text_pressed_light = 0x7f02005b;
	static public final int custom_ad_view = 0x7f02005c;
	/**
	 * The value jumps here from 0x7f02005c to 0x7f020064, so the seven values 0x7f02005d to
	 * 0x7f020063 have no name in this class, and a loop over consecutive values would meet numbers
	 * that match nothing.
	 */
	static public final int download_big = 0x7f020064;
	static public final int download_progress = 0x7f020065;
	static public final int download_small = 0x7f020066;
	static public final int download_small_old = 0x7f020067;
	/**
	 * ViewIds also has a field called empty, with value 2131296381 rather than 0x7f020068; if both
	 * classes are statically imported on demand, a bare empty is ambiguous and will not compile.
	 */
	static public final int empty = 0x7f020068;
	static public final int folder = 0x7f020069;
	static public final int folder_apps = 0x7f02006a;
	static public final int folder_docs = 0x7f02006b;
	static public final int folder_movies = 0x7f02006c;
	static public final int folder_music = 0x7f02006d;
	static public final int folder_pics = 0x7f02006e;
	static public final int folder_plain = 0x7f02006f;
	/**
	 * 0x7f020070 is skipped between folder_plain (0x7f02006f) and go_32x32 (0x7f020071).
	 */
	static public final int go_32x32 = 0x7f020071;
	static public final int go_48x48 = 0x7f020072;
	static public final int ic_launcher = 0x7f020073;
	static public final int ic_media_back = 0x7f020074;
	static public final int ic_media_next = 0x7f020075;
	/**
	 * From ic_media_next through ic_menu_refresh to ic_menu_star the values step by three, then
	 * two, then two (0x75, 0x78, 0x7a, 0x7c), so 0x76, 0x77, 0x79 and 0x7b have no constant.
	 */
	static public final int ic_menu_forward = 0x7f020078;
	static public final int ic_menu_refresh = 0x7f02007a;
	static public final int ic_menu_star = 0x7f02007c;
	static public final int ic_plusone_medium_off_client = 0x7f02007d;
	static public final int ic_plusone_small_off_client = 0x7f02007e;
	static public final int ic_plusone_standard_off_client = 0x7f02007f;
	static public final int ic_plusone_tall_off_client = 0x7f020080;
	/**
	 * 0x7f020081 is unused, so icon sits two above ic_plusone_tall_off_client (0x7f020080).
	 */
	static public final int icon = 0x7f020082;
	static public final int logo = 0x7f020083;
	static public final int main_head_selector = 0x7f020084;
	/**
	 * The num values follow the sorted order of the names, so num10 (0x7f020087) falls between
	 * num1 and num2. For example, num0 + 2 gives 0x7f020087, which is num10 and not num2
	 * (0x7f020088), so adding any digit above 1 to num0 picks the wrong constant.
	 */
	static public final int num0 = 0x7f020085;
	static public final int num1 = 0x7f020086;
	static public final int num10 = 0x7f020087;
	static public final int num2 = 0x7f020088;
	static public final int num3 = 0x7f020089;
	static public final int num4 = 0x7f02008a;
	static public final int num5 = 0x7f02008b;
	static public final int num6 = 0x7f02008c;
	static public final int num7 = 0x7f02008d;
	static public final int num8 = 0x7f02008e;
	static public final int num9 = 0x7f02008f;
	static public final int plastic = 0x7f020090;
	static public final int powered_by_google_dark = 0x7f020091;
	static public final int powered_by_google_light = 0x7f020092;
	static public final int progress_background = 0x7f020093;
	static public final int round_button = 0x7f020094;
	static public final int save2_32x32 = 0x7f020095;
	static public final int save2_48x48 = 0x7f020096;
	static public final int save_32x32 = 0x7f020097;
	static public final int save_48x48 = 0x7f020098;
	static public final int settings = 0x7f020099;
	static public final int settings_48x48 = 0x7f02009a;
	static public final int star_32x32 = 0x7f02009b;
	static public final int star_48x48 = 0x7f02009c;
	/**
	 * 0x7f02009d and 0x7f02009e are skipped after star_48x48; these are the last of the fifteen
	 * unused values in the range.
	 */
	static public final int stop_32x32 = 0x7f02009f;
	static public final int stop_48x48 = 0x7f0200a0;
	static public final int stop_big = 0x7f0200a1;
	static public final int stop_small = 0x7f0200a2;
	/**
	 * From here to upload_small_old the values again rise by one per line with no break,
	 * 0x7f0200a3 through 0x7f0200bd.
	 */
	static public final int td_download_complete_32x32 = 0x7f0200a3;
	static public final int td_download_complete_64x64 = 0x7f0200a4;
	static public final int td_download_failed_32x32 = 0x7f0200a5;
	static public final int td_download_failed_64x64 = 0x7f0200a6;
	static public final int td_download_pending_32x32 = 0x7f0200a7;
	static public final int td_download_pending_64x64 = 0x7f0200a8;
	static public final int td_service_32x32 = 0x7f0200a9;
	static public final int td_upload_complete_32x32 = 0x7f0200aa;
	static public final int td_upload_complete_64x64 = 0x7f0200ab;
	static public final int td_upload_failed_32x32 = 0x7f0200ac;
	static public final int td_upload_failed_64x64 = 0x7f0200ad;
	static public final int td_upload_pending_32x32 = 0x7f0200ae;
	static public final int td_upload_pending_64x64 = 0x7f0200af;
	static public final int tdm_plus_64x64 = 0x7f0200b0;
	static public final int tdm_plus_92x92 = 0x7f0200b1;
	static public final int tdownloader = 0x7f0200b2;
	static public final int tdownloader_64x64 = 0x7f0200b3;
	static public final int tdownloader_beta_32x32 = 0x7f0200b4;
	static public final int tdownloader_beta_38x38 = 0x7f0200b5;
	static public final int tdownloader_beta_64x64 = 0x7f0200b6;
	static public final int tdownloader_lite_64x64 = 0x7f0200b7;
	static public final int turbo_114 = 0x7f0200b8;
	static public final int turbo_512x512 = 0x7f0200b9;
	static public final int upgrade = 0x7f0200ba;
	static public final int upload_progress = 0x7f0200bb;
	static public final int upload_small = 0x7f0200bc;
	static public final int upload_small_old = 0x7f0200bd;
	/**
	 * The last two entries break the ascending order: this line takes 0x7f0200bf and the next
	 * takes 0x7f0200be. The largest value is therefore here, and code that treats the last
	 * declared field as the upper bound would get 0x7f0200be. Together the two lines leave no
	 * value from 0x7f0200a3 to 0x7f0200bf unnamed.
	 */
	static public final int transparent = 0x7f0200bf;
	static public final int notification_template_icon_bg = 0x7f0200be;

}
