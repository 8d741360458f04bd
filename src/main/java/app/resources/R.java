package app.resources;

/**
 * The few resources some screens read as R.type.name: each field takes its value from the
 * resource class that holds that type.
 */
public final class R {
    public static final class array {
        public static int local_books_edit_dialog_items = ArrayRes.local_books_edit_dialog_items;
        public static int my_books_tabs = ArrayRes.my_books_tabs;
    }

    public static final class bool {
        public static int is_tablet = BoolRes.is_tablet;
    }

    public static final class id {
        public static int segment_button_audiobooks = IdRes.segment_button_audiobooks;
        public static int segment_button_ebooks = IdRes.segment_button_ebooks;
    }

    public static final class string {
        public static int menu_my_books = com.zenvivex.mirelia.R.string.menu_my_books;
    }

    /**
     * Private constructor: holder of nested classes only.
     */
    private R() {
    }
}
