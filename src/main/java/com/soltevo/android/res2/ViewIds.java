/*
 * Maps names to int identifiers, all but one written as decimal literals, between 2131296256
 * (cast_notification_id) and 2131296516 (menu_toggle_log). In hex that range is 0x7f090000 to
 * 0x7f090104, the form the single hex literal uses. The class has no methods or mutable state. The
 * Java compiler copies each static final value into the class that reads it, so a changed number
 * only takes effect once those classes are recompiled. Declaration order has no relation to value
 * order, and several names differ only by letter case or a suffix yet hold different values.
 */
package com.soltevo.android.res2;

/**
 * The class is final with no declared constructor. Every field is static, so fields are read
 * through the class name, and an instance made with the default constructor carries nothing.
 */
public final class ViewIds {
	
	/**
	 * Values are not in numeric order: sandbox is 2131296276, the next line is 2131296515 and the
	 * one after is 2131296498. A range check or binary search must sort the values first and
	 * cannot use the field list as written.
	 */
	static public final int sandbox = 2131296276;
	static public final int web_layout = 2131296515;
	/**
	 * newfileStr (2131296498) and newfile (2131296499, further down) are adjacent values whose
	 * names differ only by the Str suffix; rememberStr and remember follow the same pattern.
	 */
	static public final int newfileStr = 2131296498;
	static public final int list = 2131296383;
	static public final int history_list = 2131296426;
	/**
	 * Four near-identical names hold four different values: localPath 2131296472, localpath
	 * 2131296370, LOCAL_PATH 2131296443 and localpathn 2131296464. Java names are case-sensitive,
	 * so the wrong spelling still compiles and quietly yields a different number.
	 */
	static public final int localPath = 2131296472;
	static public final int addrbar = 2131296511;
	static public final int beginning = 2131296311;
	static public final int end = 2131296312;
	static public final int download_middle_layout = 2131296445;
	static public final int remotePath = 2131296474;
	static public final int strict_sandbox = 2131296277;
	static public final int FILE_HEADING = 2131296390;
	static public final int filetypebrowse = 2131296398;
	static public final int main_layout1n = 2131296461;
	static public final int selectionDetails = 2131296280;
	static public final int web_prog = 2131296514;
	static public final int downloadauto = 2131296401;
	static public final int FILE_CHECK = 2131296393;
	static public final int FILE_SIZE = 2131296387;
	static public final int speed_gauge = 2131296466;
	static public final int autocitem = 2131296362;
	static public final int settings_layout = 2131296440;
	static public final int automatictext = 2131296400;
	static public final int password = 2131296363;
	static public final int main_layoutn = 2131296460;
	static public final int urlpath = 2131296368;
	static public final int passwd = 2131296428;
	static public final int adjust_width = 2131296267;
	static public final int URL_LINK = 2131296420;
	
	static public final int PROGRESS=2131296449;
	static public final int DOWNLOAD_NOTIF = 2131296384;
	static public final int SPEED=2131296448;
	static public final int DOWNLOAD_MIDDLE = 2131296446;
	static public final int BROWSE = 2131296444;
	static public final int LOCAL_PATH = 2131296443;
	/**
	 * SETTINGS (2131296441) and SETTINGS_SEGMENTS (2131296442) are consecutive. Lowercase settings
	 * is 2131296369, settingsstr is 2131296469 and settingsStr is 2131296476, all separate values.
	 */
	static public final int SETTINGS = 2131296441;
	static public final int SETTINGS_SEGMENTS = 2131296442;
	static public final int URL_PATH = 2131296439;
	static public final int FILE_MODE = 2131296423;
	/**
	 * OPEN (2131296456) and TIME (2131296457) have lowercase namesakes, open (2131296433) and time
	 * (2131296484), with unrelated values, so the case of the name decides which number is used.
	 */
	static public final int OPEN = 2131296456;
	static public final int DOWNLOAD_RIGHT = 2131296436;
	static public final int TIME = 2131296457;
	static public final int FILE_ICON = 2131296385;
	static public final int FILE_PROGRESS = 2131296386;
	static public final int OK = 2131296372;
	static public final int CANCEL = 2131296373;
	/**
	 * browse (2131296371) is one above localpath (2131296370), while BROWSE is 2131296444 and
	 * browsen is 2131296465. Further down, localPath, browseLocal, remotePath and browseRemote
	 * take the consecutive values 2131296472 to 2131296475.
	 */
	static public final int browse = 2131296371;
	static public final int localpath = 2131296370;
	static public final int urlpathn=2131296462;
	static public final int localpathn=2131296464;
	static public final int conns=2131296468;
	static public final int speed_str=2131296495;
	static public final int sliding_tabs=2131296402;
	static public final int viewpager=2131296404;
	static public final int sample_content_fragment=2131296359;
	
	static public final int  	SIZE                                    =2131296455;
	static public final int		DEBUG_TEXT                              =2131296458;
	static public final int		debug_console_layout                     =2131296361;
	static public final int		FILE_PATH                               =2131296389;
	static public final int FILE_TYPE_LAYOUT=2131296391;
	static public final int gap=2131296382;
	/**
	 * Shares its simple name with DrawableIds.empty (0x7f020068). With both classes statically
	 * imported on demand, an unqualified empty is ambiguous and fails to compile, so write
	 * ViewIds.empty; the same holds for icon and settings.
	 */
	static public final int empty=2131296381;
	static public final int FILE_CHECK_LAYOUT=2131296392;
	static public final int download_right_layout=2131296435;
	static public final int main_layout1=2131296425;
	static public final int filetypelayout=2131296396;
	static public final int FILE_DATE = 2131296394;
	static public final int FILE_TIME=2131296388;
	static public final int FILE_EXTRA=2131296395;
	static public final int main_layout0=2131296434;
	static public final int download1 = 2131296429;
	static public final int filetypelocaldir=2131296397;
	static public final int FILE_TYPE=2131296374;
	static public final int FILE_NAME = 2131296375;
	static public final int defaultDir = 2131296379;
	static public final int downloadn = 2131296463;
	static public final int downloadchunksmaxstr = 2131296467;
	static public final int help_image = 2131296421;
	static public final int currDir = 2131296376;
	static public final int help_back_text = 2131296417;
	static public final int selectDir = 2131296377;
	static public final int selectSelections = 2131296378;
	static public final int dirList=2131296380;
	static public final int help_text = 2131296422;
	static public final int info=2131296489;
	static public final int help_back = 2131296416;
	static public final int settingsstr=2131296469;
	static public final int dontshowagainstr=2131296413;
	/**
	 * progstatus1 to progstatus5 take the consecutive values 2131296450 to 2131296454, so
	 * progstatus1 + (n - 1) gives progstatusn for n from 1 to 5. The unnumbered progstatus is
	 * 2131296432, and progstatus + 1 is open (2131296433), not progstatus1.
	 */
	static public final int progstatus1 = 2131296450;
	static public final int FILE_DEBUG = 2131296496;
	static public final int controls = 2131296415;
	static public final int main_layout = 2131296424;
	static public final int ad_layout = 2131296360;
	static public final int adviewlayout = 2131296470;
	static public final int shortcut = 2131296336;
	static public final int homeAsUp = 2131296294;
	static public final int dontshowagain=2131296414;
	static public final int progstatus2 = 2131296451;
	static public final int progstatus3 = 2131296452;
	static public final int progstatus4 = 2131296453;
	static public final int progstatus5 = 2131296454;
	static public final int downloads = 2131296513;
	static public final int newfile = 2131296499;
	static public final int addr_layout = 2131296509;
	static public final int title_template = 2131296326;
	static public final int ads = 2131296506;
	static public final int TAB_URLPATH = 2131296504;
	static public final int TAB_TYPE=2131296502;
	static public final int bm=2131296510;
	static public final int tabtemp=2131296505;
	static public final int home=2131296257;
	static public final int remember=2131296501;
	static public final int rememberStr=2131296500;
	static public final int go=2131296512;
	static public final int url_str=2131296507;
	static public final int layout1=2131296508;
	/**
	 * This is the only hexadecimal literal here: 0x7f090104 equals 2131296516, one above
	 * web_layout (2131296515). It lies in the same numeric block as the decimal entries, so
	 * comparing it with them is plain int comparison.
	 */
	static public final int menu_toggle_log = 0x7f090104;
	static public final int item_subtitle = 2131296491;
	static public final int BUFFER_PROG = 2131296471;
	static public final int SETTINGS_SEGMENTS_MIDDLE = 2131296447;
	static public final int SETTINGS_SEGMENTS_RIGHT = 2131296437;
	static public final int TAB_TITLE = 2131296503;
	static public final int action0 = 2131296478;
	static public final int action_bar = 2131296343;
	static public final int action_bar_activity_content = 2131296260;
	static public final int action_bar_container = 2131296342;
	static public final int action_bar_root = 2131296338;
	static public final int action_bar_spinner = 2131296259;
	static public final int action_bar_subtitle = 2131296315;
	static public final int action_bar_title = 2131296314;
	static public final int action_context_bar = 2131296344;
	static public final int action_divider = 2131296482;
	static public final int action_menu_divider = 2131296262;
	static public final int action_menu_presenter = 2131296263;
	static public final int action_mode_bar = 2131296340;
	static public final int action_mode_bar_stub = 2131296339;
	static public final int action_mode_close_button = 2131296316;
	static public final int activity_chooser_view_content = 2131296317;
	static public final int adjust_height = 2131296266;
	static public final int ads_layout = 2131296459;
	static public final int alertTitle = 2131296327;
	static public final int always = 2131296304;
	static public final int book_now = 2131296283;
	static public final int browseLocal = 2131296473;
	static public final int browseRemote = 2131296475;
	static public final int browsen = 2131296465;
	static public final int buttonPanel = 2131296333;
	static public final int buttons = 2131296412;
	static public final int buyButton = 2131296279;
	static public final int buy_now = 2131296284;
	static public final int buy_with_google = 2131296285;
	static public final int cancel_action = 2131296479;
	/**
	 * 2131296256 (0x7f090000) is the smallest value in the class, followed by home at 2131296257
	 * and up at 2131296258.
	 */
	static public final int cast_notification_id = 2131296256;
	static public final int checkbox = 2131296335;
	static public final int chronometer = 2131296485;
	static public final int classic = 2131296287;
	static public final int collapseActionView = 2131296305;
	static public final int contentPanel = 2131296328;
	static public final int custom = 2131296332;
	static public final int customPanel = 2131296331;
	static public final int custom_notification = 2131296364;
	static public final int decor_content_parent = 2131296341;
	static public final int default_activity_button = 2131296320;
	static public final int dialog = 2131296309;
	static public final int disableHome = 2131296293;
	static public final int donate_with_google = 2131296286;
	static public final int download = 2131296430;
	static public final int dropdown = 2131296310;
	static public final int edit_query = 2131296345;
	static public final int end_padder = 2131296490;
	static public final int expand_activities_button = 2131296318;
	static public final int expanded_menu = 2131296334;
	static public final int filename = 2131296497;
	static public final int grayscale = 2131296288;
	static public final int help_next = 2131296418;
	static public final int help_next_text = 2131296419;
	static public final int holo_dark = 2131296273;
	static public final int holo_light = 2131296274;
	static public final int hybrid = 2131296269;
	static public final int icon = 2131296322;
	static public final int ifRoom = 2131296306;
	static public final int image = 2131296319;
	static public final int line1 = 2131296483;
	static public final int line3 = 2131296487;
	static public final int listMode = 2131296291;
	static public final int list_item = 2131296321;
	static public final int main_layout2 = 2131296438;
	static public final int match_parent = 2131296281;
	static public final int media_actions = 2131296481;
	static public final int middle = 2131296313;
	static public final int monochrome = 2131296289;
	static public final int multiply = 2131296299;
	static public final int never = 2131296307;
	static public final int none = 2131296268;
	static public final int normal = 2131296270;
	static public final int notification_image = 2131296365;
	static public final int notification_text = 2131296367;
	static public final int notification_title_test = 2131296366;
	static public final int open = 2131296433;
	static public final int parentPanel = 2131296324;
	static public final int production = 2131296275;
	static public final int progress_circular = 2131296264;
	static public final int progress_horizontal = 2131296265;
	static public final int progstatus = 2131296432;
	static public final int radio = 2131296337;
	static public final int sample_main_layout = 2131296358;
	static public final int satellite = 2131296271;
	static public final int screen = 2131296300;
	static public final int scrollView = 2131296329;
	static public final int search_badge = 2131296347;
	static public final int search_bar = 2131296346;
	static public final int search_button = 2131296348;
	static public final int search_close_btn = 2131296353;
	static public final int search_edit_frame = 2131296349;
	static public final int search_go_btn = 2131296355;
	static public final int search_mag_icon = 2131296350;
	static public final int search_plate = 2131296351;
	static public final int search_src_text = 2131296352;
	static public final int search_voice_btn = 2131296356;
	static public final int select_dialog_listview = 2131296357;
	static public final int setdefault = 2131296399;
	static public final int settings = 2131296369;
	static public final int settingsButton = 2131296477;
	static public final int settingsStr = 2131296476;
	static public final int showCustom = 2131296295;
	static public final int showHome = 2131296296;
	static public final int showTitle = 2131296297;
	static public final int slide = 2131296290;
	static public final int speed = 2131296431;
	static public final int split_action_bar = 2131296261;
	/**
	 * src_atop, src_in and src_over hold 2131296301 to 2131296303, directly after multiply
	 * (2131296299) and screen (2131296300), so these five names form one unbroken run of values.
	 */
	static public final int src_atop = 2131296301;
	static public final int src_in = 2131296302;
	static public final int src_over = 2131296303;
	static public final int status_bar_latest_event_content = 2131296480;
	static public final int submit_area = 2131296354;
	static public final int tabMode = 2131296292;
	static public final int terrain = 2131296272;
	static public final int test = 2131296278;
	static public final int text = 2131296488;
	static public final int text2 = 2131296486;
	static public final int textSpacerNoButtons = 2131296330;
	static public final int time = 2131296484;
	static public final int title = 2131296323;
	static public final int topPanel = 2131296325;
	static public final int up = 2131296258;
	static public final int useLogo = 2131296298;
	/**
	 * username (2131296427) is one below passwd (2131296428), not password (2131296363); the two
	 * password spellings are different numbers.
	 */
	static public final int username = 2131296427;
	static public final int withText = 2131296308;
	static public final int wrap_content = 2131296282;

}
