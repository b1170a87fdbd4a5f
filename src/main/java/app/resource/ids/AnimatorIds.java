/*
 * Declares named integer identifiers for animator, interpolator and motion-spec resources, so
 * other code can pass a field name where an identifier number is expected. The class has no
 * methods or state, and reading a field is its only use.
 */
package app.resource.ids;

/**
 * Values rise strictly with declaration order from 2130837512 to 2130837537, skipping 2130837515
 * through 2130837520. Static final int fields are inlined into the classes that read them at
 * compile time, so changing a value only takes effect once those classes are rebuilt.
 */
public final class AnimatorIds {
    public static final int design_appbar_state_list_animator = 2130837512;
    public static final int design_fab_hide_motion_spec = 2130837513;
    public static final int design_fab_show_motion_spec = 2130837514;
    public static final int linear_indeterminate_line1_head_interpolator = 2130837521;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837522;
    public static final int linear_indeterminate_line2_head_interpolator = 2130837523;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837524;
    public static final int mtrl_btn_state_list_anim = 2130837525;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837526;
    public static final int mtrl_card_state_list_anim = 2130837527;
    public static final int mtrl_chip_state_list_anim = 2130837528;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837529;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837530;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837531;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837532;
    public static final int mtrl_extended_fab_state_list_animator = 2130837533;
    public static final int mtrl_fab_hide_motion_spec = 2130837534;
    public static final int mtrl_fab_show_motion_spec = 2130837535;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837536;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837537;
}
