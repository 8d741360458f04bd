package app.resources;

/**
 * String resource IDs, read at runtime from the values aapt gives the strings of these names.
 */
public final class StringRes {
    public static int menu_catalog = com.zenvivex.mirelia.R.string.menu_catalog;
    public static int no_toc = com.zenvivex.mirelia.R.string.no_toc;
    public static int nothing_found = com.zenvivex.mirelia.R.string.nothing_found;
    public static int title_activity_collections = com.zenvivex.mirelia.R.string.title_activity_collections;

    /**
     * Private constructor: holder of static fields only.
     */
    private StringRes() {
    }
}
