/*
 * Declares named integer identifiers for integer-valued resources such as durations, counts and
 * limits, read as plain static fields with no methods or shared state.
 */
package app.resource.ids;

/**
 * All 21 values rise strictly with declaration order between 2131296256 and 2131296291, with gaps
 * such as 2131296258–2131296259 and 2131296273–2131296279. As compile-time constants they are
 * copied into any class that reads them, and they can serve as switch case labels.
 */
public final class IntegerIds {
    public static final int abc_config_activityDefaultDur = 2131296256;
    public static final int abc_config_activityShortDur = 2131296257;
    public static final int app_bar_elevation_anim_duration = 2131296260;
    public static final int bottom_sheet_slide_duration = 2131296261;
    public static final int cancel_button_image_alpha = 2131296262;
    public static final int config_tooltipAnimTime = 2131296263;
    public static final int design_snackbar_text_max_lines = 2131296269;
    public static final int design_tab_indicator_anim_duration_ms = 2131296270;
    public static final int hide_password_duration = 2131296272;
    public static final int mtrl_badge_max_character_count = 2131296280;
    public static final int mtrl_btn_anim_delay_ms = 2131296281;
    public static final int mtrl_btn_anim_duration_ms = 2131296282;
    public static final int mtrl_calendar_header_orientation = 2131296283;
    public static final int mtrl_calendar_selection_text_lines = 2131296284;
    public static final int mtrl_calendar_year_selector_span = 2131296285;
    public static final int mtrl_card_anim_delay_ms = 2131296286;
    public static final int mtrl_card_anim_duration_ms = 2131296287;
    public static final int mtrl_chip_anim_duration = 2131296288;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131296289;
    public static final int show_password_duration = 2131296290;
    public static final int status_bar_notification_info_maxnum = 2131296291;
}
