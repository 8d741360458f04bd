/*
 * A provider factory that returns the search view model's class name and throws if
 * SearchViewModelClassName.getClassName yields null.
 */
package com.zenvivex.mirelia.ui.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchViewModelClassNameFactory implements Factory<String> {
  public static String createClassName() {
    return Preconditions.checkNotNullFromProvides(SearchViewModelClassName.getClassName());
  }

  @Override
  public String get() {
    return createClassName();
  }
}
