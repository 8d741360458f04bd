/*
 * Maps drawable names to the integer IDs that the generated com.zenvivex.mirelia.R.drawable class
 * gives them, so code in this package can reach those drawables through one holder. Each field is
 * copied once, when the class is first initialized, and nothing here loads or checks a drawable.
 */
package app.resources;

/**
 * Drawable resource IDs, read at runtime from the values aapt gives the drawables of these names.
 */
public final class DrawableIds {
    /**
     * Because the fields are not final, callers read each ID from this field at runtime rather
     * than folding it in as a compile-time constant, and any code may assign a new ID that every
     * later reader then sees.
     */
    public static int anon_trial_dialog_background = com.zenvivex.mirelia.R.drawable.anon_trial_dialog_background;
    public static int button_list = com.zenvivex.mirelia.R.drawable.button_list;
    public static int button_plates = com.zenvivex.mirelia.R.drawable.button_plates;
    public static int cover_empty = com.zenvivex.mirelia.R.drawable.cover_empty;
    public static int divider = com.zenvivex.mirelia.R.drawable.divider;
    public static int green_button_background_rounded = com.zenvivex.mirelia.R.drawable.green_button_background_rounded;
    public static int ic_circle_pause = com.zenvivex.mirelia.R.drawable.ic_circle_pause;
    public static int ic_circle_progress = com.zenvivex.mirelia.R.drawable.ic_circle_progress;
    public static int ic_download_activated = com.zenvivex.mirelia.R.drawable.ic_download_activated;
    public static int ic_launcher = com.zenvivex.mirelia.R.drawable.ic_launcher;
    public static int ic_pause_small = com.zenvivex.mirelia.R.drawable.ic_pause_small;
    public static int ic_stat_icon = com.zenvivex.mirelia.R.drawable.ic_stat_icon;
    public static int mirelia_logo = com.zenvivex.mirelia.R.drawable.mirelia_logo;
    public static int my_indicator_local = com.zenvivex.mirelia.R.drawable.my_indicator_local;
    public static int person = com.zenvivex.mirelia.R.drawable.person;
    public static int rounded_rect_fixed_white_background = com.zenvivex.mirelia.R.drawable.rounded_rect_fixed_white_background;
    public static int search_empty = com.zenvivex.mirelia.R.drawable.search_empty;

    /**
     * Private constructor: holder of static fields only.
     */
    private DrawableIds() {
    }
}
