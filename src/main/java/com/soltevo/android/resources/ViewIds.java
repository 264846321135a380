/*
 * Holds int view identifiers as public static final fields, which other classes pass wherever a
 * view is looked up by number. Most are compile-time constants that the compiler copies into each
 * reading class, so a change here reaches those readers only when they are recompiled. Nine fields
 * are declared blank and assigned in the static block at the end. Reading any of those goes
 * through this class at run time and triggers its initialization, while reading a constant does
 * not. Several names differ only by letter case or underscores and hold different values, so the
 * exact spelling decides which view is meant.
 */
package com.soltevo.android.resources;

public final class ViewIds {
	/**
	 * OK and CANCEL hold the adjacent values 2131296372 and 2131296373. Declaration order does not
	 * follow value order: FILE_TYPE (2131296374) is declared after FILE_NAME (2131296375).
	 */
	public final static int OK =  2131296372;
	public final static int CANCEL = 2131296373;
	/**
	 * FILE_NAME (2131296375) and filename (2131296497) are separate fields with different values.
	 * Java names are case-sensitive, so using one spelling in place of the other compiles but
	 * yields the other id.
	 */
	public final static int FILE_NAME = 2131296375;
	public final static int FILE_TYPE = 2131296374;
	public final static int currDir = 2131296376;
	public final static int selectDir = 2131296377;
	public final static int selectSelections = 2131296378;
	public final static int defaultDir = 2131296379;
	/**
	 * Blank final: the static block gives it 2131296493, so it is read at run time and cannot
	 * serve as a switch case label.
	 */
	public final static int select_dir_button;
	public final static int dirList = 2131296380;
	public final static int empty = 2131296381;
	public final static int gap = 2131296382;
	
	/**
	 * The static block gives it 2131296383, the value between gap (2131296382) and DOWNLOAD_NOTIF
	 * (2131296384). It is distinct from list_item (2131296321) and dirList (2131296380).
	 */
	public final static int list;
	
	public final static int DOWNLOAD_NOTIF = 2131296384;
	
	public final static int FILE_ICON = 2131296385;
	public final static int FILE_PROGRESS = 2131296386;
	public final static int FILE_SIZE = 2131296387;
	public final static int FILE_TIME = 2131296388;
	public final static int FILE_PATH = 2131296389;
	
	public final static int FILE_HEADING = 2131296390;
	
	public final static int FILE_DATE = 2131296394;
	public final static int FILE_CHECK = 2131296393;
	public final static int FILE_EXTRA = 2131296395;
	public final static int FILE_TYPE_LAYOUT = 2131296391;
	public final static int FILE_CHECK_LAYOUT = 2131296392;
	/**
	 * GDOC_TYPE_LAYOUT (2131296405) and GDOC_CHECK_LAYOUT (2131296407) bracket GDOC_FILE_ICON
	 * (2131296406). With the other blank GDOC_FILE_ fields, which get 2131296408 to 2131296411 in
	 * the static block, this group fills every value from 2131296405 to 2131296411.
	 */
	public final static int GDOC_TYPE_LAYOUT = 2131296405;
	public final static int GDOC_CHECK_LAYOUT = 2131296407;
	
	/**
	 * Each of these five must be assigned exactly once in the static block, or the class does not
	 * compile. GDOC_FILE_CHECK, for instance, gets 2131296408, one above GDOC_CHECK_LAYOUT.
	 */
	public final static int GDOC_FILE_ICON;
	public final static int GDOC_FILE_NAME;
	public final static int GDOC_FILE_SIZE;
	public final static int GDOC_FILE_TIME;
	public final static int GDOC_FILE_CHECK;
	
	public final static int filetypelayout = 2131296396;
	public final static int filetypelocaldir = 2131296397;
	public final static int filetypebrowse = 2131296398;
	public final static int setdefault = 2131296399;
	public final static int automatictext = 2131296400;
	public final static int downloadauto = 2131296401;
	
	/**
	 * localpath (2131296370), LOCAL_PATH (2131296443) and localPath (2131296472) are three
	 * distinct ids whose names differ only in case and underscores.
	 */
	public final static int localpath = 2131296370;
	/**
	 * password (2131296363) and passwd (2131296428) are separate fields with different values.
	 */
	public final static int password = 2131296363;
	
	/**
	 * settings (2131296369) differs from SETTINGS (2131296441), just as settingsstr (2131296469)
	 * differs from settingsStr (2131296476).
	 */
	public final static int settings = 2131296369;
	public final static int urlpath = 2131296368;
	public final static int notification_title_test = 2131296366;
	
	public final static int notification_text = 2131296367;
	public final static int browse = 2131296371;
	/**
	 * This custom_notification holds 2131296364, unlike LayoutIds.custom_notification
	 * (2130903069). The class qualifier a caller writes decides which id it gets.
	 */
	public final static int custom_notification = 2131296364;	
	public final static int notification_image = 2131296365;
	public final static int autocitem = 2131296362;
	public final static int debug_console_layout = 2131296361;
	
	public final static int listMode = 2131296291;
	public final static int tabMode = 2131296292;

	public final static int showHome = 2131296296;
	public final static int wrap_content = 2131296282;
	public final static int selectionDetails = 2131296280;
	/**
	 * OPEN (2131296456) and open (2131296433) are distinct, as are TIME (2131296457) and time
	 * (2131296484).
	 */
	public final static int OPEN = 2131296456;
	public final static int end = 2131296312;
	public final static int chronometer = 2131296485;
	public final static int time = 2131296484;
	public final static int middle = 2131296313;
	
	/**
	 * speed (2131296431) differs from SPEED (2131296448), speed_str (2131296495) and speed_gauge
	 * (2131296466).
	 */
	public final static int speed = 2131296431;
	
	public final static int settings_layout = 2131296440;
	
	/**
	 * Shares its name with LayoutIds.history_list but not its value: 2131296426 here against
	 * 2130903084 there.
	 */
	public final static int history_list = 2131296426;
	
	public final static int download = 2131296430;
	public final static int filename = 2131296497;
	
	
	public final static int status_bar_latest_event_content = 2131296480;
	public final static int action0 = 2131296478;
	public final static int action_bar = 2131296343;
	public final static int action_context_bar = 2131296344;
	public final static int cancel_action = 2131296479;
	
	public final static int DEBUG_TEXT = 2131296458;
	public final static int addr_layout = 2131296509;
	
	public final static int PROGRESS = 2131296449;
	
	public final static int main_layout1 = 2131296425;
	/**
	 * progstatus (2131296432) stands apart from progstatus1 to progstatus5, which hold the
	 * consecutive values 2131296450 to 2131296454.
	 */
	public final static int progstatus = 2131296432;
	public final static int progstatus1 = 2131296450;
	public final static int progstatus2 = 2131296451;
	public final static int progstatus3 = 2131296452;
	public final static int progstatus4 = 2131296453;
	public final static int progstatus5 = 2131296454;
	
	public final static int main_layout2 = 2131296438;
	public final static int SETTINGS_SEGMENTS = 2131296442;
	/**
	 * URL_LINK (2131296420), URL_PATH (2131296439) and urlpath (2131296368) are three separate
	 * values.
	 */
	public final static int URL_LINK = 2131296420;
	public final static int URL_PATH = 2131296439;
	
	/**
	 * DOWNLOAD_MIDDLE (2131296446) and download_middle_layout (2131296445) are separate ids, as
	 * are DOWNLOAD_RIGHT (2131296436) and download_right_layout (2131296435).
	 */
	public final static int DOWNLOAD_MIDDLE = 2131296446;
	public final static int SETTINGS_SEGMENTS_MIDDLE = 2131296447;
	
	public final static int main_layout0 = 2131296434;
	public final static int SETTINGS_SEGMENTS_RIGHT = 2131296437;
	public final static int download_right_layout = 2131296435;
	public final static int download1 = 2131296429;
	public final static int download_middle_layout = 2131296445;
	public final static int SPEED = 2131296448;
	
	public final static int username = 2131296427;
	public final static int passwd = 2131296428;
	public final static int open = 2131296433;
	public final static int newfileStr = 2131296498;
	public final static int newfile = 2131296499;
	public final static int rememberStr = 2131296500;
	public final static int remember = 2131296501;
	
	public final static int buttons = 2131296412;
	public final static int controls = 2131296415;
	public final static int dontshowagainstr = 2131296413;
	public final static int dontshowagain = 2131296414;
	
	public final static int help_back = 2131296416;
	public final static int help_back_text = 2131296417;
	public final static int help_next = 2131296418;
	public final static int help_next_text = 2131296419;
	public final static int holo_dark = 2131296273;
	public final static int holo_light = 2131296274;
	
	public final static int help_image = 2131296421;
	public final static int help_text = 2131296422;
	
	public final static int dialog = 2131296309;
	
	public final static int main_layout  = 2131296424;
	
	public final static int FILE_MODE = 2131296423;
	
	public final static int DOWNLOAD_RIGHT = 2131296436;

	public final static int LOCAL_PATH = 2131296443;
	public final static int SETTINGS = 2131296441;
	
	/**
	 * Names ending in n, such as localpathn and urlpathn, are separate ids rather than aliases:
	 * 2131296464 against localpath's 2131296370, and 2131296462 against urlpath's 2131296368.
	 */
	public final static int localpathn = 2131296464;
	public final static int urlpathn = 2131296462;
	public final static int ads_layout = 2131296459;
	public final static int main_layout1n = 2131296461;
	
	public final static int downloadn = 2131296463;
	public final static int browsen = 2131296465;
	public final static int speed_gauge = 2131296466;
	
	public final static int settingsstr = 2131296469;
	public final static int conns = 2131296468;
	public final static int downloadchunksmaxstr = 2131296467;
	
	public final static int adviewlayout = 2131296470;
	public final static int BUFFER_PROG = 2131296471;
	
	public final static int localPath = 2131296472;
	public final static int browseLocal = 2131296473;
	public final static int remotePath = 2131296474;
	public final static int browseRemote = 2131296475;
	public final static int settingsStr = 2131296476;
	public final static int settingsButton = 2131296477;
	
	public final static int speed_str = 2131296495;
	
	/**
	 * Blank finals assigned in the static block: remote_dir_list gets 2131296494 and title_text
	 * gets 2131296492, on either side of select_dir_button's 2131296493.
	 */
	public final static int remote_dir_list;
	public final static int title_text;
	
	
	public final static int menu_toggle_log = 2131296516;
	
	public final static int layout1 = 2131296508;
	public final static int go = 2131296512;
	public final static int downloads = 2131296513;
	public final static int addrbar = 2131296511;
	public final static int bm = 2131296510;
	public final static int tabtemp = 2131296505;
	public final static int url_str = 2131296507;
	public final static int ads = 2131296506;
	
	/**
	 * TAB_TYPE (2131296502), TAB_TITLE (2131296503) and TAB_URLPATH (2131296504) hold consecutive
	 * values, in a different order from their declaration.
	 */
	public final static int TAB_TITLE = 2131296503;
	public final static int TAB_TYPE = 2131296502;
	public final static int TAB_URLPATH = 2131296504;
	
	public final static int web_prog = 2131296514;
	public final static int web_layout = 2131296515;
	
	public final static int action_divider = 2131296482;
	public final static int disableHome = 2131296293;
	
	public final static int homeAsUp = 2131296294;
	
	public final static int showTitle = 2131296297;
	public final static int useLogo = 2131296298;
	
	public final static int text2 = 2131296486;
	
	/**
	 * BROWSE (2131296444) and browse (2131296371) differ only by case and hold different ids.
	 */
	public final static int BROWSE = 2131296444;
	public final static int FILE_DEBUG = 2131296496;
	public final static int SIZE = 2131296455;
	public final static int TIME = 2131296457;
	public final static int action_bar_activity_content = 2131296260;
	public final static int action_bar_container = 2131296342;
	public final static int action_bar_root = 2131296338;
	public final static int action_bar_spinner = 2131296259;
	public final static int action_bar_subtitle = 2131296315;
	public final static int action_bar_title = 2131296314;
	public final static int action_menu_divider = 2131296262;
	public final static int action_menu_presenter = 2131296263;
	public final static int action_mode_bar = 2131296340;
	public final static int action_mode_bar_stub = 2131296339;
	public final static int action_mode_close_button = 2131296316;
	public final static int activity_chooser_view_content = 2131296317;
	/**
	 * ad_layout (2131296360), ads_layout (2131296459), adviewlayout (2131296470) and ads
	 * (2131296506) are four separate values, so these similar names are not interchangeable.
	 */
	public final static int ad_layout = 2131296360;
	public final static int adjust_height = 2131296266;
	public final static int adjust_width = 2131296267;
	public final static int alertTitle = 2131296327;
	public final static int always = 2131296304;
	public final static int beginning = 2131296311;
	public final static int book_now = 2131296283;
	public final static int buttonPanel = 2131296333;
	public final static int buyButton = 2131296279;
	public final static int buy_now = 2131296284;
	public final static int buy_with_google = 2131296285;
	public final static int cast_notification_id = 2131296256;
	public final static int checkbox = 2131296335;
	public final static int classic = 2131296287;
	public final static int collapseActionView = 2131296305;
	public final static int contentPanel = 2131296328;
	public final static int custom = 2131296332;
	public final static int customPanel = 2131296331;
	public final static int decor_content_parent = 2131296341;
	public final static int default_activity_button = 2131296320;
	public final static int donate_with_google = 2131296286;
	public final static int dropdown = 2131296310;
	public final static int edit_query = 2131296345;
	public final static int end_padder = 2131296490;
	public final static int expand_activities_button = 2131296318;
	public final static int expanded_menu = 2131296334;
	public final static int grayscale = 2131296288;
	public final static int home = 2131296257;
	public final static int hybrid = 2131296269;
	public final static int icon = 2131296322;
	public final static int ifRoom = 2131296306;
	public final static int image = 2131296319;
	public final static int info = 2131296489;
	public final static int item_subtitle = 2131296491;
	public final static int line1 = 2131296483;
	public final static int line3 = 2131296487;
	public final static int list_item = 2131296321;
	public final static int main_layoutn = 2131296460;
	public final static int match_parent = 2131296281;
	public final static int media_actions = 2131296481;
	public final static int monochrome = 2131296289;
	public final static int multiply = 2131296299;
	public final static int never = 2131296307;
	public final static int none = 2131296268;
	public final static int normal = 2131296270;
	public final static int parentPanel = 2131296324;
	public final static int production = 2131296275;
	public final static int progress_circular = 2131296264;
	public final static int progress_horizontal = 2131296265;
	public final static int radio = 2131296337;
	public final static int sample_content_fragment = 2131296359;
	public final static int sample_main_layout = 2131296358;
	public final static int sandbox = 2131296276;
	public final static int satellite = 2131296271;
	public final static int screen = 2131296300;
	public final static int scrollView = 2131296329;
	public final static int search_badge = 2131296347;
	public final static int search_bar = 2131296346;
	public final static int search_button = 2131296348;
	public final static int search_close_btn = 2131296353;
	public final static int search_edit_frame = 2131296349;
	public final static int search_go_btn = 2131296355;
	public final static int search_mag_icon = 2131296350;
	public final static int search_plate = 2131296351;
	public final static int search_src_text = 2131296352;
	public final static int search_voice_btn = 2131296356;
	public final static int select_dialog_listview = 2131296357;
	public final static int shortcut = 2131296336;
	public final static int showCustom = 2131296295;
	public final static int slide = 2131296290;
	public final static int sliding_tabs = 2131296402;
	public final static int split_action_bar = 2131296261;
	public final static int src_atop = 2131296301;
	public final static int src_in = 2131296302;
	public final static int src_over = 2131296303;
	public final static int strict_sandbox = 2131296277;
	public final static int submit_area = 2131296354;
	public final static int terrain = 2131296272;
	public final static int test = 2131296278;
	public final static int text = 2131296488;
	public final static int textSpacerNoButtons = 2131296330;
	public final static int title = 2131296323;
	public final static int title_template = 2131296326;
	public final static int topPanel = 2131296325;
	public final static int up = 2131296258;
	public final static int viewpager = 2131296404;
	public final static int withText = 2131296308;

	// Assigned at class initialization, so these are not compile-time constants
	static {
		// Runs once, during class initialization, and these nine fields cannot change afterwards.
		// No assignment reads another field, so reordering the lines does not change any value.
		GDOC_FILE_CHECK = 2131296408;
		GDOC_FILE_ICON = 2131296406;
		GDOC_FILE_NAME = 2131296409;
		GDOC_FILE_SIZE = 2131296410;
		GDOC_FILE_TIME = 2131296411;
		list = 2131296383;
		remote_dir_list = 2131296494;
		select_dir_button = 2131296493;
		title_text = 2131296492;
	}
}
