/*
 * Gathers the app's layout resource IDs under short static names, so code in this package can name
 * a layout without importing the generated class. Each field is a plain copy of the matching
 * com.zenvivex.mirelia.R.layout value, taken once when LayoutRes is initialized. The class
 * inflates and checks nothing, and the private constructor keeps it a holder only.
 */
package app.resources;

/**
 * Layout resource IDs, read at runtime from the values aapt gives the layouts of these names.
 */
public final class LayoutRes {
    /**
     * Not final, so callers read the ID from this field at runtime rather than folding it in as a
     * compile-time constant; any assignment made here is seen by every later reader.
     */
    public static int activity_base = com.zenvivex.mirelia.R.layout.activity_base;
    public static int activity_singlepane_empty = com.zenvivex.mirelia.R.layout.activity_singlepane_empty;
    public static int activity_support = com.zenvivex.mirelia.R.layout.activity_support;
    public static int activity_timer = com.zenvivex.mirelia.R.layout.activity_timer;
    public static int add_favorite_button = com.zenvivex.mirelia.R.layout.add_favorite_button;
    public static int description_label = com.zenvivex.mirelia.R.layout.description_label;
    /**
     * The fields run in alphabetical order of their names, and each initializer reads only the
     * generated class, so moving or reordering lines changes no value.
     */
    public static int dialog_bookmark = com.zenvivex.mirelia.R.layout.dialog_bookmark;
    public static int dialog_custom_ads = com.zenvivex.mirelia.R.layout.dialog_custom_ads;
    public static int dialog_custom_interstitial_ads = com.zenvivex.mirelia.R.layout.dialog_custom_interstitial_ads;
    public static int dialog_resume_playback_overlay = com.zenvivex.mirelia.R.layout.dialog_resume_playback_overlay;
    public static int dialog_subs_purchase = com.zenvivex.mirelia.R.layout.dialog_subs_purchase;
    public static int dialog_watch_ads_overlay = com.zenvivex.mirelia.R.layout.dialog_watch_ads_overlay;
    public static int download_dialog = com.zenvivex.mirelia.R.layout.download_dialog;
    public static int empty_downloads_view = com.zenvivex.mirelia.R.layout.empty_downloads_view;
    /**
     * Each field name equals its resource name, which Android takes from the file name under the
     * layout folder, so fragment_book stands for fragment_book.xml.
     */
    public static int fragment_book = com.zenvivex.mirelia.R.layout.fragment_book;
    public static int fragment_noteworthy = com.zenvivex.mirelia.R.layout.fragment_noteworthy;
    public static int fragment_pager = com.zenvivex.mirelia.R.layout.fragment_pager;
    public static int fragment_player = com.zenvivex.mirelia.R.layout.fragment_player;
    public static int fragment_recycler_view = com.zenvivex.mirelia.R.layout.fragment_recycler_view;
    public static int fragment_search_item = com.zenvivex.mirelia.R.layout.fragment_search_item;
    public static int genre_item = com.zenvivex.mirelia.R.layout.genre_item;
    public static int genre_select = com.zenvivex.mirelia.R.layout.genre_select;
    public static int item_author = com.zenvivex.mirelia.R.layout.item_author;
    public static int item_book = com.zenvivex.mirelia.R.layout.item_book;
    public static int item_chapter = com.zenvivex.mirelia.R.layout.item_chapter;
    public static int item_collection = com.zenvivex.mirelia.R.layout.item_collection;
    public static int item_horizontal_collection = com.zenvivex.mirelia.R.layout.item_horizontal_collection;
    public static int item_plate_book = com.zenvivex.mirelia.R.layout.item_plate_book;
    /**
     * If a layout is deleted or renamed in resources, its line here no longer has a matching
     * generated field, and the build fails at that line until it is changed as well.
     */
    public static int item_progress = com.zenvivex.mirelia.R.layout.item_progress;
    public static int item_progress_plate = com.zenvivex.mirelia.R.layout.item_progress_plate;
    public static int item_text_list = com.zenvivex.mirelia.R.layout.item_text_list;
    public static int layout_books_type_header = com.zenvivex.mirelia.R.layout.layout_books_type_header;
    public static int layout_collection_details_header = com.zenvivex.mirelia.R.layout.layout_collection_details_header;
    public static int layout_collections = com.zenvivex.mirelia.R.layout.layout_collections;
    public static int layout_empty_favorite = com.zenvivex.mirelia.R.layout.layout_empty_favorite;
    public static int layout_favorite_audiobooks = com.zenvivex.mirelia.R.layout.layout_favorite_audiobooks;
    public static int layout_favorite_ebooks = com.zenvivex.mirelia.R.layout.layout_favorite_ebooks;
    public static int layout_favorites = com.zenvivex.mirelia.R.layout.layout_favorites;
    public static int layout_horizontal_books_list = com.zenvivex.mirelia.R.layout.layout_horizontal_books_list;
    public static int layout_loading_indicator = com.zenvivex.mirelia.R.layout.layout_loading_indicator;
    /**
     * Reading any one of these fields runs the class initializer, which assigns every field at
     * once, in the order written.
     */
    public static int login_code_fragment = com.zenvivex.mirelia.R.layout.login_code_fragment;
    public static int login_with_code_bottom_sheet = com.zenvivex.mirelia.R.layout.login_with_code_bottom_sheet;
    public static int my_books_fragment = com.zenvivex.mirelia.R.layout.my_books_fragment;
    public static int one_day_dialog = com.zenvivex.mirelia.R.layout.one_day_dialog;
    public static int profile_fragment = com.zenvivex.mirelia.R.layout.profile_fragment;
    public static int promo_subscription_dialog = com.zenvivex.mirelia.R.layout.promo_subscription_dialog;
    public static int reader_activity = com.zenvivex.mirelia.R.layout.reader_activity;
    /**
     * The field name on the left need not match the generated name on the right, but here every
     * one does; recycle_view_with_empty_error_state and recycler_fragment are separate resources
     * with separate IDs.
     */
    public static int recycle_view_with_empty_error_state = com.zenvivex.mirelia.R.layout.recycle_view_with_empty_error_state;
    public static int recycler_fragment = com.zenvivex.mirelia.R.layout.recycler_fragment;
    public static int remote_books_fragment = com.zenvivex.mirelia.R.layout.remote_books_fragment;
    public static int samsung_energy_saving_dialog = com.zenvivex.mirelia.R.layout.samsung_energy_saving_dialog;
    public static int subgenre_list_fragment = com.zenvivex.mirelia.R.layout.subgenre_list_fragment;
    public static int subscription_item = com.zenvivex.mirelia.R.layout.subscription_item;
    public static int trial_dialog = com.zenvivex.mirelia.R.layout.trial_dialog;
    /**
     * The list ends here; a new layout needs its own line, because nothing walks the generated
     * class to fill this one.
     */
    public static int view_author_info = com.zenvivex.mirelia.R.layout.view_author_info;

    /**
     * Private constructor: holder of static fields only.
     */
    private LayoutRes() {
    }
}
