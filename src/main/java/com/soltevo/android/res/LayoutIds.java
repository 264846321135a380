/*
 * Maps layout names to integer ids through public static final constants that other code
 * references by name. The values rise by one per constant in declaration order. Most are literal
 * compile-time constants. Four are blank finals assigned in the static block below. The compiler
 * does not inline those four into referencing classes, which read them at runtime. They also
 * cannot appear as switch case labels or annotation values, although the literal ones can.
 */
package com.soltevo.android.res;

// Layout ids of the library
public final class LayoutIds {

        /**
         * The sequence starts at 2130903040 and ends at 2130903121 with web_browser: 82
         * consecutive values for 82 names, with no gaps or duplicates.
         */
        public static final int abc_action_bar_title_item = 2130903040;
        public static final int abc_action_bar_up_container = 2130903041;
        public static final int abc_action_bar_view_list_nav_layout = 2130903042;
        public static final int abc_action_menu_item_layout = 2130903043;
        public static final int abc_action_menu_layout = 2130903044;
        public static final int abc_action_mode_bar = 2130903045;
        public static final int abc_action_mode_close_item_material = 2130903046;
        public static final int abc_activity_chooser_view = 2130903047;
        public static final int abc_activity_chooser_view_list_item = 2130903048;
        public static final int abc_alert_dialog_material = 2130903049;
        public static final int abc_dialog_title_material = 2130903050;
        public static final int abc_expanded_menu_layout = 2130903051;
        public static final int abc_list_menu_item_checkbox = 2130903052;
        public static final int abc_list_menu_item_icon = 2130903053;
        public static final int abc_list_menu_item_layout = 2130903054;
        public static final int abc_list_menu_item_radio = 2130903055;
        public static final int abc_popup_menu_item_layout = 2130903056;
        public static final int abc_screen_content_include = 2130903057;
        public static final int abc_screen_simple = 2130903058;
        public static final int abc_screen_simple_overlay_action_mode = 2130903059;
        public static final int abc_screen_toolbar = 2130903060;
        public static final int abc_search_dropdown_item_icons_2line = 2130903061;
        public static final int abc_search_view = 2130903062;
        public static final int abc_select_dialog_material = 2130903063;
        public static final int abc_simple_dropdown_hint = 2130903064;
        public static final int activity_main = 2130903065;
        public static final int autocompleteitem = 2130903066;
        public static final int conns_chooser = 2130903067;
        public static final int custom_layout = 2130903068;
        public static final int custom_notification = 2130903069;
        public static final int dialog1 = 2130903070;
        public static final int dir_row = 2130903071;
        public static final int directory_list = 2130903072;
        public static final int download_list = 2130903073;
        public static final int download_notif_row = 2130903074;
        public static final int fav_list = 2130903075;
        public static final int fav_row = 2130903076;
        public static final int file_row = 2130903077;
        public static final int file_row_multsel = 2130903078;
        public static final int filetype_settings = 2130903079;
        /**
         * Blank final: Java requires exactly one assignment in a static initializer. Leaving it
         * unassigned or assigning it twice fails compilation.
         */
        public static final int fragment_sample;
        public static final int gdoc_file_row = 2130903081;
        public static final int help_hints = 2130903082;
        public static final int history_file_row = 2130903083;
        public static final int history_list = 2130903084;
        public static final int local_file_row_multsel = 2130903085;
        public static final int login_dialog = 2130903086;
        public static final int main_ads = 2130903087;
        public static final int main_downloader_ads = 2130903088;
        public static final int main_new = 2130903089;
        public static final int main_pro = 2130903090;
        public static final int main_tab = 2130903091;
        public static final int new_download_dialog_normal = 2130903092;
        public static final int new_download_dialog_turbo = 2130903093;
        public static final int new_download_dialog_turbo_ads = 2130903094;
        public static final int new_download_dialog_turbo_nosave = 2130903095;
        public static final int new_upload_dialog_normal = 2130903096;
        public static final int new_upload_dialog_turbo = 2130903097;
        public static final int notification_media_action = 2130903098;
        public static final int notification_media_cancel_action = 2130903099;
        public static final int notification_template_big_media = 2130903100;
        public static final int notification_template_big_media_narrow = 2130903101;
        public static final int notification_template_lines = 2130903102;
        public static final int notification_template_media = 2130903103;
        public static final int notification_template_part_chronometer = 2130903104;
        public static final int notification_template_part_time = 2130903105;
        /**
         * These three blank finals take the consecutive slots 2130903106 to 2130903108, between
         * notification_template_part_time and queue_file_row.
         */
        public static final int pager_downloads_item;
        public static final int pager_history_item;
        public static final int pager_remote_dir_item;
        public static final int queue_file_row = 2130903109;
        public static final int remember_dialog = 2130903110;
        public static final int rename_multi = 2130903111;
        public static final int select_dialog_item_material = 2130903112;
        public static final int select_dialog_multichoice_material = 2130903113;
        public static final int select_dialog_singlechoice_material = 2130903114;
        public static final int support_simple_spinner_dropdown_item = 2130903115;
        public static final int tab_list = 2130903116;
        public static final int tab_row = 2130903117;
        public static final int tabhost = 2130903118;
        public static final int upload_notif_row = 2130903119;
        public static final int url_row = 2130903120;
        public static final int web_browser = 2130903121;
    static{
        fragment_sample = 2130903080;
        pager_downloads_item = 2130903106;
        pager_history_item = 2130903107;
        pager_remote_dir_item = 2130903108;
    }
}
