package app.resources;

/**
 * Menu resource IDs, read at runtime from the values aapt gives the menus of these names.
 */
public final class MenuRes {
    public static int books_sorting = com.zenvivex.mirelia.R.menu.books_sorting;
    public static int genre_list_extended_menu = com.zenvivex.mirelia.R.menu.genre_list_extended_menu;
    public static int search_base = com.zenvivex.mirelia.R.menu.search_base;
    public static int support = com.zenvivex.mirelia.R.menu.support;

    /**
     * Private constructor: holder of static fields only.
     */
    private MenuRes() {
    }
}
