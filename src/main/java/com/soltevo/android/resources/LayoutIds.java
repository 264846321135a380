/*
 * Holds int layout identifiers as public static final fields, which other classes read wherever a
 * layout is named by number. Most fields are compile-time constants, which the Java compiler
 * copies into each class that reads them, so a changed value reaches those readers only when they
 * are recompiled. download_list and gdoc_file_row instead get their values in the static block at
 * the end, so readers load them from this class at run time, and the first read of either one
 * initializes the class.
 */
package com.soltevo.android.resources;

public final class LayoutIds {
	
	/**
	 * The 82 fields take every value from 2130903040 to 2130903121 exactly once. Value order
	 * follows the alphabetical order of the names, not declaration order:
	 * abc_action_bar_title_item holds the lowest value and web_browser the highest. A new field
	 * given a value inside that run would share it with an existing field.
	 */
	public final static int activity_main = 2130903065;
	public final static int dir_row = 2130903071;
	
	public final static int directory_list = 2130903072;
	
	public final static int file_row = 2130903077;
	/**
	 * Declared blank, so the compiler requires the static block to assign it exactly once. It gets
	 * 2130903081, between fragment_sample (2130903080) and help_hints (2130903082).
	 */
	public final static int gdoc_file_row;
	
	/**
	 * Blank like gdoc_file_row; the static block gives it 2130903073, between directory_list and
	 * download_notif_row. Because it is not a constant expression, it cannot be used as a case
	 * label in a switch statement.
	 */
	public final static int download_list;
	
	
	public final static int autocompleteitem = 2130903066;
	public final static int download_notif_row = 2130903074;
	public final static int queue_file_row = 2130903109;
	public final static int upload_notif_row = 2130903119;
	public final static int filetype_settings = 2130903079;
	public final static int fragment_sample = 2130903080;
	public final static int custom_layout = 2130903068;
	public final static int history_file_row = 2130903083;
	public final static int history_list = 2130903084;
	
	public final static int web_browser = 2130903121;
	
	public final static int pager_remote_dir_item = 2130903108;
	public final static int pager_downloads_item = 2130903106;
	
	public final static int main_tab = 2130903091;
	
	public final static int new_upload_dialog_normal = 2130903096;
	public final static int new_upload_dialog_turbo = 2130903097;
	
	public final static int new_download_dialog_normal = 2130903092;
	
	public final static int new_download_dialog_turbo = 2130903093;
	public final static int new_download_dialog_turbo_nosave = 2130903095;
	public final static int remember_dialog = 2130903110;
	
	public final static int conns_chooser = 2130903067;

	public final static int login_dialog = 2130903086;
	
	public final static int tabhost = 2130903118;
	
	public final static int main_new = 2130903089;
	public final static int main_pro = 2130903090;
	public final static int url_row = 2130903120;
	public final static int fav_row = 2130903076;
	
	public final static int tab_list = 2130903116;
	public final static int tab_row = 2130903117;
	public final static int fav_list = 2130903075;
	
	public final static int help_hints = 2130903082;
	
	public final static int rename_multi = 2130903111;
	
	public final static int custom_notification = 2130903069;
	public final static int main_ads = 2130903087;
	public final static int main_downloader_ads = 2130903088;
	
	public final static int file_row_multsel = 2130903078;
	public final static int local_file_row_multsel = 2130903085;
	public final static int new_download_dialog_turbo_ads = 2130903094;
	
	/**
	 * These eight notification_ fields fill the run from 2130903098 to 2130903105. The two
	 * declared last, big_media_narrow and lines, hold 2130903101 and 2130903102, in the middle of
	 * that run.
	 */
	public final static int notification_media_action = 2130903098;
	public final static int notification_media_cancel_action = 2130903099;
	public final static int notification_template_big_media = 2130903100;
	public final static int notification_template_media = 2130903103;
	public final static int notification_template_part_chronometer = 2130903104;
	public final static int notification_template_part_time = 2130903105;
	
	public final static int notification_template_big_media_narrow = 2130903101;
	public final static int notification_template_lines = 2130903102;
	
	public final static int abc_action_bar_title_item = 2130903040;
	public final static int abc_action_bar_up_container = 2130903041;
	
	public final static int abc_action_bar_view_list_nav_layout = 2130903042;
	public final static int abc_action_menu_item_layout = 2130903043;
	public final static int abc_action_menu_layout = 2130903044;
	public final static int abc_action_mode_bar = 2130903045;
	public final static int abc_action_mode_close_item_material = 2130903046;
	public final static int abc_activity_chooser_view = 2130903047;
	public final static int abc_activity_chooser_view_list_item = 2130903048;
	public final static int abc_alert_dialog_material = 2130903049;
	public final static int abc_dialog_title_material = 2130903050;
	public final static int abc_expanded_menu_layout = 2130903051;
	public final static int abc_list_menu_item_checkbox = 2130903052;
	public final static int abc_list_menu_item_icon = 2130903053;
	public final static int abc_list_menu_item_layout = 2130903054;
	public final static int abc_list_menu_item_radio = 2130903055;
	public final static int abc_popup_menu_item_layout = 2130903056;
	public final static int abc_screen_content_include = 2130903057;
	public final static int abc_screen_simple = 2130903058;
	public final static int abc_screen_simple_overlay_action_mode = 2130903059;
	public final static int abc_screen_toolbar = 2130903060;
	public final static int abc_search_dropdown_item_icons_2line = 2130903061;
	public final static int abc_search_view = 2130903062;
	public final static int abc_select_dialog_material = 2130903063;
	public final static int abc_simple_dropdown_hint = 2130903064;
	public final static int dialog1 = 2130903070;
	public final static int pager_history_item = 2130903107;
	public final static int select_dialog_item_material = 2130903112;
	public final static int select_dialog_multichoice_material = 2130903113;
	public final static int select_dialog_singlechoice_material = 2130903114;
	public final static int support_simple_spinner_dropdown_item = 2130903115;
	
	// Assigned at class initialization, so these are not compile-time constants
	static {
		// Neither assignment reads the other field, so their order here does not affect the
		// values.
		download_list = 2130903073;
		gdoc_file_row = 2130903081;
	}
}
