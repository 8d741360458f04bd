/*
 * Names int constants for color resources, one static field per color, in a holder class that
 * cannot be instantiated. The fields are not final, so they are not compile-time constants: the
 * compiler does not inline them, they cannot serve as case labels in a switch, and each read
 * fetches the current value.
 */
package app.resources;

public final class ColorRes {
    /**
     * Values rise with the alphabetical order of the names down to the last field, and no two
     * fields share a value.
     */
    public static int admob_banner_border_brown_inner = 2131099675;
    public static int ads_dialog_green_color = 2131099676;
    /**
     * The plain and _pressed variants sit one apart, as do the _normal and _selected pairs further
     * down.
     */
    public static int ads_dialog_green_color_pressed = 2131099677;
    public static int ads_dialog_overlay_background = 2131099678;
    public static int ads_timer_normal_background = 2131099679;
    public static int available_subs = 2131099682;
    public static int background = 2131099683;
    public static int banner_dark_overlay = 2131099688;
    public static int bottom_navigation_color = 2131099689;
    public static int color_on_primary = 2131099708;
    public static int color_on_secondary = 2131099709;
    public static int color_on_surface = 2131099710;
    public static int custom_ads_button_color = 2131099722;
    public static int custom_ads_button_color_active = 2131099723;
    public static int custom_ads_progress_background_color = 2131099724;
    public static int custom_ads_progress_foreground_color = 2131099725;
    public static int dialog_green_color = 2131099764;
    public static int divider = 2131099779;
    public static int favorite_tint = 2131099790;
    public static int fixed_brown = 2131099791;
    public static int fixed_dark_background = 2131099792;
    public static int fixed_text_primary = 2131099793;
    public static int genre_background = 2131099796;
    public static int gray = 2131099797;
    public static int ic_launcher_background = 2131099800;
    public static int image_stack_shadow = 2131099801;
    public static int link_color = 2131099802;
    public static int listen_button_normal = 2131099803;
    public static int listen_button_selected = 2131099804;
    public static int no_network_background = 2131100485;
    public static int pale_button_normal = 2131100489;
    public static int pale_button_selected = 2131100490;
    public static int primary_color = 2131100491;
    public static int primary_color_variant = 2131100492;
    public static int promo_accent = 2131100501;
    public static int promo_button_background = 2131100502;
    /**
     * The disabled read button color comes before its normal and selected colors, so the three
     * values are consecutive.
     */
    public static int read_button_disabled = 2131100503;
    public static int read_button_normal = 2131100504;
    public static int read_button_selected = 2131100505;
    public static int reject_promo = 2131100506;
    public static int secondary_color = 2131100509;
    public static int secondary_color_variant = 2131100510;
    public static int semi_white = 2131100515;
    public static int semi_white_transparent = 2131100516;
    public static int surface = 2131100517;
    public static int text_primary = 2131100525;
    public static int text_secondary = 2131100526;
    public static int toggle_group_color_selector = 2131100527;
    public static int toggle_group_text_color_selector = 2131100528;
    /**
     * The end gradient color sorts before start, so its value is the lower of the two.
     */
    public static int vertical_gradient_end_color = 2131100531;
    public static int vertical_gradient_start_color = 2131100532;
    public static int white = 2131100533;

    /**
     * Private, so no code outside this class can create an instance.
     */
    private ColorRes() {
    }
}
