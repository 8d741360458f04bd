/*
 * Names int constants for dimension resources, one static field per dimension, in a holder class
 * with a private constructor. The fields are not final, so the compiler does not inline them and
 * they cannot appear as switch case labels; every read fetches the field's current value.
 */
package app.resources;

public final class DimenRes {
    /**
     * Values rise with the alphabetical order of the names down to the last field, and no two
     * fields share a value.
     */
    public static int activity_horizontal_margin = 2131165265;
    public static int activity_vertical_margin = 2131165266;
    public static int ads_loading_indicator_elevation = 2131165267;
    public static int author_avatar_side = 2131165269;
    public static int banner_border_width = 2131165270;
    public static int banners_pager_height = 2131165271;
    public static int banners_pager_landscape_width = 2131165272;
    public static int book_desc_image_size = 2131165273;
    public static int book_plates_spacing = 2131165274;
    public static int book_screen_items_spacing = 2131165275;
    public static int book_screen_play_button_top_margin = 2131165276;
    public static int border_width = 2131165277;
    public static int bottom_nav_elevation = 2131165278;
    public static int bottom_nav_player_button_diameter = 2131165279;
    public static int bottom_nav_player_button_elevation = 2131165280;
    public static int catalog_cover_corner_radius = 2131165286;
    public static int catalog_ebook_image_width = 2131165287;
    public static int catalog_image_side = 2131165288;
    public static int catalog_labels = 2131165289;
    public static int collections_spacing = 2131165291;
    /**
     * The five default_space fields hold consecutive values, ordered by their suffixes.
     */
    public static int default_space = 2131165300;
    public static int default_space_double = 2131165301;
    public static int default_space_half = 2131165302;
    public static int default_space_plus_8 = 2131165303;
    public static int default_space_quarter = 2131165304;
    /**
     * The large, normal and small font fields run one apart in that alphabetical order.
     */
    public static int dialog_font_large = 2131165353;
    public static int dialog_font_normal = 2131165354;
    public static int dialog_font_small = 2131165355;
    public static int divider_width = 2131165423;
    /**
     * Although named as a ratio, this field, like the two favorite cover ratio fields, is a plain
     * int constant like the rest.
     */
    public static int epub_cover_aspect_ratio = 2131165424;
    public static int favorite_grid_padding = 2131165463;
    public static int headerbar_elevation = 2131165464;
    /**
     * The three horizontal_collection fields are consecutive, with the ebooks width first.
     */
    public static int horizontal_collection_ebooks_item_width = 2131165472;
    public static int horizontal_collection_item_height = 2131165473;
    public static int horizontal_collection_item_width = 2131165474;
    public static int keyline_2 = 2131165478;
    public static int large_favorite_cover_ratio = 2131165479;
    public static int line_height = 2131165480;
    public static int line_spacing = 2131165481;
    public static int native_banner_margin = 2131166223;
    public static int paywall_dialogs_horizontal_padding = 2131166242;
    /**
     * The player_ fields run consecutively from the controls margin to the seekbar margin.
     */
    public static int player_controls_top_margin = 2131166243;
    public static int player_cover_corner_radius = 2131166244;
    public static int player_cover_side = 2131166245;
    public static int player_cover_side_max = 2131166246;
    public static int player_fragment_elevation = 2131166247;
    public static int player_seekbar_margin = 2131166248;
    /**
     * The seven profile_screen fields are consecutive, and the extended start margin comes
     * directly after the plain one.
     */
    public static int profile_screen_button_start_margin = 2131166249;
    public static int profile_screen_button_start_margin_extended = 2131166250;
    public static int profile_screen_button_vertical_padding = 2131166251;
    public static int profile_screen_lines_margin = 2131166252;
    public static int profile_screen_note_label_top_margin = 2131166253;
    public static int profile_screen_padding = 2131166254;
    public static int profile_screen_vertical_margin = 2131166255;
    public static int small_catalog_labels = 2131166256;
    public static int small_favorite_cover_ratio = 2131166257;
    public static int space_10dp = 2131166258;
    public static int space_item_decoration = 2131166259;
    public static int status_bar_height = 2131166267;
    /**
     * The text_ fields run consecutively, and text_title sorts before its _author, _book and
     * _description variants.
     */
    public static int text_book_author = 2131166271;
    public static int text_purchase_buttons = 2131166272;
    public static int text_subgenre_group_title = 2131166273;
    public static int text_timer = 2131166274;
    public static int text_title = 2131166275;
    public static int text_title_author = 2131166276;
    public static int text_title_book = 2131166277;
    public static int text_title_description = 2131166278;
    public static int title_line_height = 2131166279;
    public static int top_shadow_height = 2131166292;

    /**
     * Private and empty, so the class is used only through its static fields.
     */
    private DimenRes() {
    }
}
