/*
 * Holds named int constants, one per name, with no methods and no instance state. Most are set by
 * a literal where they are declared. image, progress_view, tv_load_tip and tv_tip are blank finals
 * that get their values in the static block instead. NO_DEBUG, SHOW_ALL, SHOW_PATH and
 * SHOW_PROGRESS sit apart after the main list. Callers read every field through the class name.
 */
package com.pelrofen.zdao.base;

/**
 * Declared final, so no subclass can add or hide constants; the class declares no constructor and
 * has only static fields.
 */
public final class IdRes {
    /**
     * A blank final: it gets its value in the static block, not here, so it is not a constant
     * expression. Java reads it at run time instead of inlining it, and it cannot appear as a
     * switch case label or as an annotation value.
     */
    public static final int image;
    /**
     * A field set by a literal, like this one, is a constant variable: the compiler copies its
     * value into every class that uses it, so a changed value here reaches those classes only when
     * they are recompiled as well.
     */
    public static final int accelerate = 2131296282;
    public static final int accessibility_action_clickable_span = 2131296283;
    public static final int accessibility_custom_action_0 = 2131296284;
    /**
     * Names sort as text, so _10 through _19 come before _2; the values rise with that order, from
     * 2131296284 for _0 to 2131296315 for _9.
     */
    public static final int accessibility_custom_action_1 = 2131296285;
    public static final int accessibility_custom_action_10 = 2131296286;
    public static final int accessibility_custom_action_11 = 2131296287;
    public static final int accessibility_custom_action_12 = 2131296288;
    public static final int accessibility_custom_action_13 = 2131296289;
    public static final int accessibility_custom_action_14 = 2131296290;
    public static final int accessibility_custom_action_15 = 2131296291;
    public static final int accessibility_custom_action_16 = 2131296292;
    public static final int accessibility_custom_action_17 = 2131296293;
    public static final int accessibility_custom_action_18 = 2131296294;
    public static final int accessibility_custom_action_19 = 2131296295;
    public static final int accessibility_custom_action_2 = 2131296296;
    public static final int accessibility_custom_action_20 = 2131296297;
    public static final int accessibility_custom_action_21 = 2131296298;
    public static final int accessibility_custom_action_22 = 2131296299;
    public static final int accessibility_custom_action_23 = 2131296300;
    public static final int accessibility_custom_action_24 = 2131296301;
    public static final int accessibility_custom_action_25 = 2131296302;
    public static final int accessibility_custom_action_26 = 2131296303;
    public static final int accessibility_custom_action_27 = 2131296304;
    public static final int accessibility_custom_action_28 = 2131296305;
    public static final int accessibility_custom_action_29 = 2131296306;
    public static final int accessibility_custom_action_3 = 2131296307;
    public static final int accessibility_custom_action_30 = 2131296308;
    public static final int accessibility_custom_action_31 = 2131296309;
    public static final int accessibility_custom_action_4 = 2131296310;
    public static final int accessibility_custom_action_5 = 2131296311;
    public static final int accessibility_custom_action_6 = 2131296312;
    public static final int accessibility_custom_action_7 = 2131296313;
    public static final int accessibility_custom_action_8 = 2131296314;
    public static final int accessibility_custom_action_9 = 2131296315;
    /**
     * The values skip numbers between some neighbours, e.g. 2131296315 for
     * accessibility_custom_action_9 and then 2131296321 here, so no code may derive one constant
     * from another by assuming consecutive values.
     */
    public static final int action_bar = 2131296321;
    public static final int action_bar_activity_content = 2131296322;
    public static final int action_bar_container = 2131296323;
    public static final int action_bar_root = 2131296324;
    public static final int action_bar_spinner = 2131296325;
    public static final int action_bar_subtitle = 2131296326;
    public static final int action_bar_title = 2131296327;
    public static final int action_container = 2131296329;
    public static final int action_context_bar = 2131296330;
    public static final int action_divider = 2131296331;
    public static final int action_image = 2131296332;
    public static final int action_menu_divider = 2131296333;
    public static final int action_menu_presenter = 2131296334;
    public static final int action_mode_bar = 2131296335;
    public static final int action_mode_bar_stub = 2131296336;
    public static final int action_mode_close_button = 2131296337;
    public static final int action_text = 2131296338;
    public static final int actions = 2131296341;
    public static final int activity_chooser_view_content = 2131296342;
    public static final int add = 2131296348;
    public static final int alertTitle = 2131296355;
    public static final int aligned = 2131296359;
    public static final int animateToEnd = 2131296366;
    public static final int animateToStart = 2131296367;
    public static final int asConfigured = 2131296382;
    public static final int async = 2131296383;
    public static final int autoComplete = 2131296386;
    public static final int autoCompleteToEnd = 2131296387;
    public static final int autoCompleteToStart = 2131296388;
    public static final int baseline = 2131296407;
    public static final int blocking = 2131296414;
    public static final int bottom = 2131296417;
    public static final int bounce = 2131296434;
    public static final int buttonPanel = 2131296505;
    public static final int center = 2131296529;
    public static final int chain = 2131296532;
    public static final int checkbox = 2131296537;
    public static final int checked = 2131296538;
    public static final int chronometer = 2131296545;
    public static final int content = 2131296682;
    public static final int contentPanel = 2131296683;
    public static final int cos = 2131296693;
    public static final int custom = 2131296702;
    public static final int customPanel = 2131296703;
    public static final int decelerate = 2131296709;
    public static final int decelerateAndComplete = 2131296710;
    public static final int decor_content_parent = 2131296714;
    public static final int default_activity_button = 2131296715;
    public static final int deltaRelative = 2131296718;
    public static final int dialog_button = 2131296735;
    public static final int dragDown = 2131296756;
    public static final int dragEnd = 2131296757;
    public static final int dragLeft = 2131296758;
    public static final int dragRight = 2131296759;
    public static final int dragStart = 2131296760;
    public static final int dragUp = 2131296761;
    public static final int easeIn = 2131296771;
    public static final int easeInOut = 2131296772;
    public static final int easeOut = 2131296773;
    public static final int edit_query = 2131296793;
    public static final int end = 2131296819;
    public static final int expand_activities_button = 2131296856;
    public static final int expanded_menu = 2131296857;
    public static final int flip = 2131296941;
    public static final int forever = 2131296960;
    public static final int gone = 2131296981;
    public static final int group_divider = 2131296988;
    public static final int home = 2131297057;
    public static final int honorRequest = 2131297065;
    public static final int icon = 2131297086;
    public static final int icon_group = 2131297126;
    public static final int ignore = 2131297225;
    public static final int ignoreRequest = 2131297226;
    public static final int info = 2131297335;
    public static final int invisible = 2131297358;
    public static final int italic = 2131297366;
    public static final int jumpToEnd = 2131297529;
    public static final int jumpToStart = 2131297530;
    public static final int layout = 2131297550;
    public static final int left = 2131297702;
    public static final int line1 = 2131297716;
    public static final int line3 = 2131297718;
    public static final int linear = 2131297726;
    public static final int listMode = 2131297729;
    public static final int list_item = 2131297733;
    public static final int message = 2131298008;
    public static final int middle = 2131298014;
    public static final int motion_base = 2131298045;
    public static final int multiply = 2131298077;
    public static final int none = 2131298106;
    public static final int normal = 2131298107;
    public static final int notification_background = 2131298115;
    public static final int notification_main_column = 2131298116;
    public static final int notification_main_column_container = 2131298117;
    public static final int off = 2131298121;
    public static final int on = 2131298123;
    public static final int packed = 2131298139;
    public static final int parent = 2131298152;
    public static final int parentPanel = 2131298153;
    public static final int parentRelative = 2131298154;
    public static final int path = 2131298158;
    public static final int pathRelative = 2131298159;
    public static final int percent = 2131298166;
    public static final int position = 2131298207;
    public static final int postLayout = 2131298209;
    /**
     * Another blank final. It is placed before progress_circular, but its value from the static
     * block, 2131298220, lies after progress_horizontal's 2131298218; like image, it is read at
     * run time and cannot label a switch case.
     */
    public static final int progress_view;
    public static final int progress_circular = 2131298216;
    public static final int progress_horizontal = 2131298218;
    public static final int radio = 2131298270;
    public static final int rectangles = 2131298294;
    public static final int reverseSawtooth = 2131298331;
    public static final int right = 2131298332;
    public static final int right_icon = 2131298335;
    public static final int right_side = 2131298339;
    public static final int sawtooth = 2131298432;
    public static final int screen = 2131298451;
    public static final int scrollIndicatorDown = 2131298453;
    public static final int scrollIndicatorUp = 2131298454;
    public static final int scrollView = 2131298455;
    public static final int search_badge = 2131298461;
    public static final int search_bar = 2131298462;
    public static final int search_button = 2131298465;
    public static final int search_close_btn = 2131298466;
    public static final int search_edit_frame = 2131298467;
    public static final int search_go_btn = 2131298468;
    public static final int search_mag_icon = 2131298473;
    public static final int search_plate = 2131298476;
    public static final int search_src_text = 2131298480;
    public static final int search_voice_btn = 2131298483;
    public static final int select_dialog_listview = 2131298485;
    public static final int shortcut = 2131298500;
    public static final int sin = 2131298507;
    public static final int spacer = 2131298523;
    public static final int spline = 2131298524;
    public static final int split_action_bar = 2131298525;
    public static final int spread = 2131298529;
    public static final int spread_inside = 2131298530;
    public static final int square = 2131298531;
    public static final int src_atop = 2131298532;
    public static final int src_in = 2131298533;
    public static final int src_over = 2131298534;
    public static final int standard = 2131298536;
    public static final int start = 2131298537;
    public static final int startHorizontal = 2131298538;
    public static final int startVertical = 2131298540;
    public static final int staticLayout = 2131298541;
    public static final int staticPostLayout = 2131298542;
    public static final int stop = 2131298547;
    public static final int submenuarrow = 2131298551;
    public static final int submit_area = 2131298552;
    public static final int tabMode = 2131298582;
    public static final int tag_accessibility_actions = 2131298596;
    public static final int tag_accessibility_clickable_spans = 2131298597;
    public static final int tag_accessibility_heading = 2131298598;
    public static final int tag_accessibility_pane_title = 2131298599;
    public static final int tag_screen_reader_focusable = 2131298610;
    public static final int tag_transition_group = 2131298614;
    public static final int tag_unhandled_key_event_manager = 2131298615;
    public static final int tag_unhandled_key_listeners = 2131298616;
    public static final int text = 2131298624;
    public static final int text2 = 2131298626;
    public static final int textSpacerNoButtons = 2131298628;
    public static final int textSpacerNoTitle = 2131298629;
    public static final int time = 2131298672;
    public static final int title = 2131298681;
    public static final int titleDividerNoCustom = 2131298682;
    public static final int title_template = 2131298688;
    public static final int top = 2131298699;
    public static final int topPanel = 2131298700;
    public static final int triangle = 2131298715;
    public static final int unchecked = 2131299592;
    public static final int uniform = 2131299600;
    public static final int up = 2131299602;
    public static final int visible = 2131299703;
    public static final int wrap = 2131299726;
    public static final int wrap_content = 2131299727;
    /**
     * tv_load_tip and tv_tip are the last two blank finals; the static block must assign each of
     * the four exactly once, or the class does not compile.
     */
    public static final int tv_load_tip;
    public static final int tv_tip;

    /**
     * A group set apart from the main list. NO_DEBUG's 2131296269 is lower than every value above,
     * and SHOW_ALL, SHOW_PATH and SHOW_PROGRESS follow at 2131296272, 2131296273 and 2131296274.
     */
    public static final int NO_DEBUG = 2131296269;
    public static final int SHOW_ALL = 2131296272;
    public static final int SHOW_PATH = 2131296273;
    public static final int SHOW_PROGRESS = 2131296274;

    static {
        // Runs once, when the class is first initialized. Reading a literal constant such as
        // accelerate is inlined and does not trigger that, while reading image does. The order of
        // these assignments does not matter, since none of them reads another.
        image = 2131297237;
        progress_view = 2131298220;
        tv_load_tip = 2131299161;
        tv_tip = 2131299507;
    }
}
