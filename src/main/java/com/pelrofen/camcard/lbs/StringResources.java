/*
 * Lists string resource ids as int literals, each named after its string resource, for use
 * wherever Android expects a string resource id. Unlike IdResources, nothing is read from the
 * generated R class: every field is a constant variable, so javac copies its value into each class
 * that uses it. If the resource table is rebuilt with different ids, these literals and every
 * class compiled against them must be updated together, or a lookup finds a different resource or
 * throws Resources.NotFoundException.
 */
package com.pelrofen.camcard.lbs;

/**
 * Holds only constant variables, so reading a field never initialises this class; the value is
 * already inlined into the reading class, and editing a number here has no effect on callers until
 * they are recompiled.
 */
public final class StringResources {
    /**
     * Across the whole list the values rise in the same order as the names sort, and the 27 abc_
     * entries at the top rise by exactly one per line, from 2131820567 to 2131820593; a new or
     * edited line whose value breaks that order is worth checking against the generated table.
     */
    public static final int abc_action_bar_home_description = 2131820567;

    public static final int abc_action_bar_up_description = 2131820568;

    public static final int abc_action_menu_overflow_description = 2131820569;

    public static final int abc_action_mode_done = 2131820570;

    public static final int abc_activity_chooser_view_see_all = 2131820571;

    public static final int abc_activitychooserview_choose_application = 2131820572;

    public static final int abc_capital_off = 2131820573;

    public static final int abc_capital_on = 2131820574;

    public static final int abc_menu_alt_shortcut_label = 2131820575;

    public static final int abc_menu_ctrl_shortcut_label = 2131820576;

    public static final int abc_menu_delete_shortcut_label = 2131820577;

    public static final int abc_menu_enter_shortcut_label = 2131820578;

    public static final int abc_menu_function_shortcut_label = 2131820579;

    public static final int abc_menu_meta_shortcut_label = 2131820580;

    public static final int abc_menu_shift_shortcut_label = 2131820581;

    public static final int abc_menu_space_shortcut_label = 2131820582;

    public static final int abc_menu_sym_shortcut_label = 2131820583;

    public static final int abc_prepend_shortcut_label = 2131820584;

    public static final int abc_search_hint = 2131820585;

    public static final int abc_searchview_description_clear = 2131820586;

    public static final int abc_searchview_description_query = 2131820587;

    public static final int abc_searchview_description_search = 2131820588;

    public static final int abc_searchview_description_submit = 2131820589;

    public static final int abc_searchview_description_voice = 2131820590;

    public static final int abc_shareactionprovider_share_with = 2131820591;

    public static final int abc_shareactionprovider_share_with_application = 2131820592;

    public static final int abc_toolbar_collapse_description = 2131820593;

    /**
     * From app_name on, values still rise with the names but are no longer consecutive: 2131820751
     * for appbar_scrolling_view_behavior is followed by 2131820780 for baidu_map, so a gap by
     * itself does not mean an entry is wrong.
     */
    public static final int app_name = 2131820750;

    public static final int appbar_scrolling_view_behavior = 2131820751;

    public static final int baidu_map = 2131820780;

    public static final int bottom_sheet_behavior = 2131820821;

    public static final int cancel = 2131820903;

    public static final int cc_base_2_0_map_buy_vip_message = 2131820917;

    public static final int cc_base_2_0_map_buy_vip_now = 2131820918;

    public static final int cc_base_2_0_map_buy_vip_other_day = 2131820919;

    public static final int cc_base_2_0_map_buy_vip_title = 2131820920;

    /**
     * The cc_base_2_0_ entries are not one unbroken run either: map_buy_vip_title is 2131820920
     * and map_tip_sub_content1 is 2131820922, and no field here uses the value between them.
     */
    public static final int cc_base_2_0_map_tip_sub_content1 = 2131820922;

    public static final int cc_base_2_0_map_tip_sub_content2 = 2131820923;

    public static final int cc_base_2_0_map_tip_sub_title1 = 2131820924;

    public static final int cc_base_2_0_map_tip_sub_title2 = 2131820925;

    public static final int cc_base_2_0_map_tip_title = 2131820926;

    public static final int cc_base_2_0_map_use_now = 2131820927;

    public static final int cc_base_2_0_not_vip_company_tips_btn = 2131820928;

    public static final int cc_base_2_0_vip_map_mode_title = 2131820929;

    public static final int cc_map_not_vip_first_enter_no_cards = 2131820934;

    public static final int cc_map_not_vip_no_cards = 2131820935;

    public static final int cc_map_vip_cards = 2131820936;

    public static final int cc_map_vip_first_enter_cards = 2131820937;

    public static final int cc_map_vip_first_enter_no_cards = 2131820938;

    public static final int cc_map_vip_no_cards = 2131820939;

    public static final int cc_vip_2_2_export_data = 2131820943;

    public static final int character_counter_content_description = 2131820949;

    public static final int character_counter_overflowed_content_description = 2131820950;

    public static final int character_counter_pattern = 2131820951;

    public static final int chip_text = 2131820990;

    public static final int clear_text_end_icon_content_description = 2131821028;

    public static final int dialog_message = 2131821543;

    public static final int did_not_get_position = 2131821550;

    public static final int error_icon_content_description = 2131821668;

    public static final int exposed_dropdown_menu_content_description = 2131821702;

    public static final int fab_transformation_scrim_behavior = 2131821704;

    public static final int fab_transformation_sheet_behavior = 2131821705;

    public static final int gaode_map = 2131821808;

    public static final int go_to_setting_to_open = 2131821835;

    public static final int google_map = 2131821839;

    public static final int hide_bottom_view_on_scroll_behavior = 2131821932;

    public static final int icon_content_description = 2131822001;

    public static final int item_view_role_description = 2131822597;

    public static final int map_mode_title = 2131822779;

    public static final int material_slider_range_end = 2131822786;

    public static final int material_slider_range_start = 2131822787;

    /**
     * The 35 mtrl_ entries, from mtrl_badge_numberless_content_description to
     * mtrl_picker_toggle_to_year_selection, form one unbroken run from 2131822983 to 2131823017,
     * so each line's value is the previous one plus one.
     */
    public static final int mtrl_badge_numberless_content_description = 2131822983;

    public static final int mtrl_chip_close_icon_content_description = 2131822984;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131822985;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131822986;

    public static final int mtrl_picker_a11y_next_month = 2131822987;

    public static final int mtrl_picker_a11y_prev_month = 2131822988;

    public static final int mtrl_picker_announce_current_selection = 2131822989;

    public static final int mtrl_picker_cancel = 2131822990;

    public static final int mtrl_picker_confirm = 2131822991;

    public static final int mtrl_picker_date_header_selected = 2131822992;

    public static final int mtrl_picker_date_header_title = 2131822993;

    public static final int mtrl_picker_date_header_unselected = 2131822994;

    public static final int mtrl_picker_day_of_week_column_header = 2131822995;

    public static final int mtrl_picker_invalid_format = 2131822996;

    public static final int mtrl_picker_invalid_format_example = 2131822997;

    public static final int mtrl_picker_invalid_format_use = 2131822998;

    public static final int mtrl_picker_invalid_range = 2131822999;

    public static final int mtrl_picker_navigate_to_year_description = 2131823000;

    public static final int mtrl_picker_out_of_range = 2131823001;

    public static final int mtrl_picker_range_header_only_end_selected = 2131823002;

    public static final int mtrl_picker_range_header_only_start_selected = 2131823003;

    public static final int mtrl_picker_range_header_selected = 2131823004;

    public static final int mtrl_picker_range_header_title = 2131823005;

    public static final int mtrl_picker_range_header_unselected = 2131823006;

    public static final int mtrl_picker_save = 2131823007;

    public static final int mtrl_picker_text_input_date_hint = 2131823008;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131823009;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131823010;

    public static final int mtrl_picker_text_input_day_abbr = 2131823011;

    public static final int mtrl_picker_text_input_month_abbr = 2131823012;

    public static final int mtrl_picker_text_input_year_abbr = 2131823013;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131823014;

    public static final int mtrl_picker_toggle_to_day_selection = 2131823015;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131823016;

    public static final int mtrl_picker_toggle_to_year_selection = 2131823017;

    /**
     * password_toggle_content_description at 2131823288 is followed by the four path_ entries
     * running from 2131823290 to 2131823293, so this small group skips one value in between.
     */
    public static final int password_toggle_content_description = 2131823288;

    public static final int path_password_eye = 2131823290;

    public static final int path_password_eye_mask_strike_through = 2131823291;

    public static final int path_password_eye_mask_visible = 2131823292;

    public static final int path_password_strike_through = 2131823293;

    public static final int search_menu_title = 2131823919;

    public static final int select_map_title = 2131823993;

    public static final int show_all_cards = 2131824149;

    public static final int show_one_card = 2131824162;

    public static final int status_bar_notification_info_overflow = 2131824202;

    public static final int tencen_map = 2131824304;

    public static final int to_get_permission = 2131824357;

    public static final int to_set = 2131824374;

    /**
     * toolbar_title sorts after to_set because the underscore, character code 95, precedes the
     * letter o, code 111, so the names follow plain character-code order; its value, 2131824385,
     * is the largest in the class.
     */
    public static final int toolbar_title = 2131824385;
}
