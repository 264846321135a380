/*
 * Holds layout resource IDs as public int constants in a final, instance-free class.
 * directory_list, file_row_multsel and help_hints are blank finals assigned in the static block,
 * while the rest are compile-time constants written inline.
 */
package com.soltevo.android.utils;

/**
 * Layout resource IDs.
 */
public final class LayoutIds
{
    /**
     * Blank finals must each be assigned exactly once in the static block; since they are not
     * constant expressions, callers read them at run time instead of inlining the number.
     */
    public static final int directory_list;
    public static final int file_row_multsel;
    /**
     * The app's own row and list layouts sit between 2130903071 and 2130903082, interleaved with
     * the blank finals: dir_row 2130903071, directory_list 2130903072, fav_list 2130903075,
     * file_row 2130903077, file_row_multsel 2130903078, help_hints 2130903082.
     */
    public static final int dir_row = 2130903071;
    public static final int fav_list = 2130903075;
    public static final int file_row = 2130903077;
    public static final int help_hints;
    /**
     * The abc_ block is contiguous from 2130903040 to 2130903064, so it holds lower values than
     * the fields declared above it.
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
    /**
     * The notification_ block runs from 2130903098 to 2130903105, and the select_dialog_ and
     * spinner entries below run from 2130903112 to 2130903115.
     */
    public static final int notification_media_action = 2130903098;
    public static final int notification_media_cancel_action = 2130903099;
    public static final int notification_template_big_media = 2130903100;
    public static final int notification_template_big_media_narrow = 2130903101;
    public static final int notification_template_lines = 2130903102;
    public static final int notification_template_media = 2130903103;
    public static final int notification_template_part_chronometer = 2130903104;
    public static final int notification_template_part_time = 2130903105;
    public static final int select_dialog_item_material = 2130903112;
    public static final int select_dialog_multichoice_material = 2130903113;
    public static final int select_dialog_singlechoice_material = 2130903114;
    public static final int support_simple_spinner_dropdown_item = 2130903115;

    static {
        // Each value here must pair with one declaration above; a missing or repeated assignment
        // is a compile error.
        directory_list = 2130903072;
        file_row_multsel = 2130903078;
        help_hints = 2130903082;
    }
}
