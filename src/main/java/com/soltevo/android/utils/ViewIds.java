/*
 * Holds view ID constants as public ints in a final class with no instances, so code can refer to
 * views by field name. The fields declared first, for file rows, directory selection and help
 * hints, are mostly blank finals filled in by the static block, while FILE_HEADING,
 * FILE_TYPE_LAYOUT, FILE_CHECK_LAYOUT and every field from action0 on are inline compile-time
 * constants. Values do not follow declaration order, so no ID may be derived from a neighbour's.
 */
package com.soltevo.android.utils;

/**
 * View resource IDs.
 */
public final class ViewIds {

    /**
     * currDir (2131296376) and URL_LINK (2131296420) are blank finals; each must get exactly one
     * assignment in the static block, and as non-constants they are read at run time, cannot be
     * switch case labels, and trigger class initialization on first use.
     */
    public static final int currDir;
    public static final int URL_LINK;

    /**
     * The FILE_ group spans 2131296374 to 2131296395: FILE_TYPE 374 and FILE_NAME 375 sit low,
     * then come FILE_SIZE 387, FILE_PATH 389, FILE_HEADING 390, FILE_TYPE_LAYOUT 391,
     * FILE_CHECK_LAYOUT 392, FILE_CHECK 393, FILE_DATE 394 and FILE_EXTRA 395, each being 2131296
     * followed by those last three digits.
     */
    public static final int FILE_HEADING = 2131296390;
    public static final int FILE_TYPE;
    public static final int FILE_NAME;
    public static final int FILE_PATH;
    public static final int FILE_SIZE;
    /**
     * FILE_TYPE_LAYOUT and FILE_CHECK_LAYOUT are inline constants, so unlike the blank finals
     * around them their values are copied into callers at compile time, and changing one requires
     * recompiling those callers.
     */
    public static final int FILE_TYPE_LAYOUT = 2131296391;

    public static final int FILE_CHECK_LAYOUT = 2131296392;
    public static final int FILE_CHECK;
    public static final int FILE_DATE;
    public static final int FILE_EXTRA;
    /**
     * OK is 2131296372, and currDir, selectDir, selectSelections, defaultDir and dirList take the
     * consecutive values 2131296376 to 2131296380; empty (2131296381) and list (2131296383) from
     * the block below follow right after them.
     */
    public static final int defaultDir;
    public static final int dirList;
    public static final int OK;
    public static final int selectDir;
    public static final int selectSelections;
    /**
     * The dontshowagain and help_ fields, together with URL_LINK, cover 2131296413 to 2131296422;
     * controls at 2131296415, declared far below, falls inside this range, and buttons at
     * 2131296412 sits just before it.
     */
    public static final int dontshowagainstr;
    public static final int dontshowagain;
    public static final int help_back;
    public static final int help_back_text;
    public static final int help_next;
    public static final int help_next_text;
    public static final int help_image;
    public static final int help_text;

    /**
     * From here on the fields are in name order, with values scattered between 2131296256
     * (cast_notification_id) and 2131296490 (end_padder); for example, action0 is 2131296478 while
     * action_bar_spinner is 2131296259.
     */
    public static final int action0 = 2131296478;
    public static final int action_bar = 2131296343;
    public static final int action_bar_activity_content = 2131296260;
    public static final int action_bar_container = 2131296342;
    public static final int action_bar_root = 2131296338;
    public static final int action_bar_spinner = 2131296259;
    public static final int action_bar_subtitle = 2131296315;
    public static final int action_bar_title = 2131296314;
    public static final int action_context_bar = 2131296344;
    public static final int action_divider = 2131296482;
    public static final int action_menu_divider = 2131296262;
    public static final int action_menu_presenter = 2131296263;
    public static final int action_mode_bar = 2131296340;
    public static final int action_mode_bar_stub = 2131296339;
    public static final int action_mode_close_button = 2131296316;
    public static final int activity_chooser_view_content = 2131296317;
    public static final int adjust_height = 2131296266;
    public static final int adjust_width = 2131296267;
    public static final int alertTitle = 2131296327;
    public static final int always = 2131296304;
    public static final int beginning = 2131296311;
    public static final int book_now = 2131296283;
    public static final int buttonPanel = 2131296333;
    public static final int buttons = 2131296412;
    public static final int buyButton = 2131296279;
    public static final int buy_now = 2131296284;
    public static final int buy_with_google = 2131296285;
    public static final int cancel_action = 2131296479;
    public static final int cast_notification_id = 2131296256;
    public static final int checkbox = 2131296335;
    public static final int chronometer = 2131296485;
    public static final int classic = 2131296287;
    public static final int collapseActionView = 2131296305;
    public static final int contentPanel = 2131296328;
    public static final int controls = 2131296415;
    public static final int custom = 2131296332;
    public static final int customPanel = 2131296331;
    public static final int decor_content_parent = 2131296341;
    public static final int default_activity_button = 2131296320;
    public static final int dialog = 2131296309;
    public static final int disableHome = 2131296293;
    public static final int donate_with_google = 2131296286;
    public static final int dropdown = 2131296310;
    public static final int edit_query = 2131296345;
    /**
     * empty shares its name with DrawableIds.empty but holds a different value, so callers must
     * qualify it by class.
     */
    public static final int empty = 2131296381;
    public static final int end = 2131296312;
    public static final int end_padder = 2131296490;
    public static final int expand_activities_button = 2131296318;
    public static final int expanded_menu = 2131296334;
    public static final int grayscale = 2131296288;
    public static final int holo_dark = 2131296273;
    public static final int holo_light = 2131296274;
    public static final int home = 2131296257;
    public static final int homeAsUp = 2131296294;
    public static final int hybrid = 2131296269;
    public static final int icon = 2131296322;
    public static final int ifRoom = 2131296306;
    public static final int image = 2131296319;
    public static final int info = 2131296489;
    public static final int line1 = 2131296483;
    public static final int line3 = 2131296487;
    public static final int list = 2131296383;
    public static final int listMode = 2131296291;
    public static final int list_item = 2131296321;
    public static final int match_parent = 2131296281;
    public static final int media_actions = 2131296481;
    public static final int middle = 2131296313;
    public static final int monochrome = 2131296289;
    public static final int multiply = 2131296299;
    public static final int never = 2131296307;
    public static final int none = 2131296268;
    public static final int normal = 2131296270;
    public static final int parentPanel = 2131296324;
    public static final int production = 2131296275;
    public static final int progress_circular = 2131296264;
    public static final int progress_horizontal = 2131296265;
    public static final int radio = 2131296337;
    public static final int sandbox = 2131296276;
    public static final int satellite = 2131296271;
    public static final int screen = 2131296300;
    public static final int scrollView = 2131296329;
    public static final int search_badge = 2131296347;
    public static final int search_bar = 2131296346;
    public static final int search_button = 2131296348;
    public static final int search_close_btn = 2131296353;
    public static final int search_edit_frame = 2131296349;
    public static final int search_go_btn = 2131296355;
    public static final int search_mag_icon = 2131296350;
    public static final int search_plate = 2131296351;
    public static final int search_src_text = 2131296352;
    public static final int search_voice_btn = 2131296356;
    public static final int select_dialog_listview = 2131296357;
    public static final int selectionDetails = 2131296280;
    public static final int shortcut = 2131296336;
    public static final int showCustom = 2131296295;
    public static final int showHome = 2131296296;
    public static final int showTitle = 2131296297;
    public static final int slide = 2131296290;
    public static final int split_action_bar = 2131296261;
    public static final int src_atop = 2131296301;
    public static final int src_in = 2131296302;
    public static final int src_over = 2131296303;
    public static final int status_bar_latest_event_content = 2131296480;
    public static final int strict_sandbox = 2131296277;
    public static final int submit_area = 2131296354;
    public static final int tabMode = 2131296292;
    public static final int terrain = 2131296272;
    public static final int test = 2131296278;
    public static final int text = 2131296488;
    public static final int text2 = 2131296486;
    public static final int textSpacerNoButtons = 2131296330;
    public static final int time = 2131296484;
    public static final int title = 2131296323;
    public static final int title_template = 2131296326;
    public static final int topPanel = 2131296325;
    public static final int up = 2131296258;
    public static final int useLogo = 2131296298;
    public static final int withText = 2131296308;
    public static final int wrap_content = 2131296282;

    static {
        // Assigns all 22 blank finals in ASCII name order, so uppercase names come first; the
        // order has no effect on the values, but each field must appear exactly once or
        // compilation fails.
        FILE_CHECK = 2131296393;
        FILE_DATE = 2131296394;
        FILE_EXTRA = 2131296395;
        FILE_NAME = 2131296375;
        FILE_PATH = 2131296389;
        FILE_SIZE = 2131296387;
        FILE_TYPE = 2131296374;
        OK = 2131296372;
        URL_LINK = 2131296420;
        // currDir gets 2131296376, one above FILE_NAME's 2131296375, which places the
        // directory-selection IDs right after the first FILE_ values.
        currDir = 2131296376;
        defaultDir = 2131296379;
        dirList = 2131296380;
        dontshowagain = 2131296414;
        dontshowagainstr = 2131296413;
        help_back = 2131296416;
        help_back_text = 2131296417;
        help_image = 2131296421;
        help_next = 2131296418;
        help_next_text = 2131296419;
        help_text = 2131296422;
        selectDir = 2131296377;
        selectSelections = 2131296378;
    }
}
