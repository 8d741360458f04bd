package com.zenvivex.mirelia.ui.search;

/**
 * Holds the class name of the search view model.
 */
public final class SearchViewModelClassName {
  /**
   * Returns the fully qualified class name of the search view model.
   */
  public static String getClassName() {
    // A plain literal, so renaming the class or package does not update it.
    return "com.zenvivex.mirelia.ui.search.SearchViewModel";
  }

  /**
   * Private, so the class is never instantiated.
   */
  private SearchViewModelClassName() {
  }
}
