/*
 * Each int array lists the attribute IDs a custom view reads from its styled attributes. Each
 * companion int field is an index into that array. For example, SegmentedControl_text_size = 8
 * picks the ninth entry, 2130969796.
 */
package app.resources;

public final class StyleableIds {
    public static int[] FavoriteButton = {2130969673};
    public static int FavoriteButton_style;
    public static int[] LoadingIndicator = {2130969825};
    public static int LoadingIndicator_tint;
    /**
     * Nine attribute IDs, matched in order by the index fields below, which run from 0 to 8.
     */
    public static int[] SegmentedControl = {2130968707, 2130968708, 2130968943, 2130969079, 2130969130, 2130969584,
            2130969587, 2130969588, 2130969796};
    /**
     * With no initializer this field defaults to 0, the first element, as do FavoriteButton_style
     * and LoadingIndicator_tint.
     */
    public static int SegmentedControl_border_color;
    public static int SegmentedControl_border_width = 1;
    public static int SegmentedControl_corner_radius = 2;
    public static int SegmentedControl_fill_color = 3;
    public static int SegmentedControl_foreground_color = 4;
    public static int SegmentedControl_segments = 5;
    public static int SegmentedControl_selected_fill_color = 6;
    public static int SegmentedControl_selected_foreground_color = 7;
    public static int SegmentedControl_text_size = 8;

    private StyleableIds() {
    }
}
