/*
 * Binds CurrentBookHelper through MyBooksModule.createCurrentBookHelper, which takes no arguments;
 * AppNavigatorFactory takes the resulting helper.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CurrentBookHelperFactory implements Factory {
  public static CurrentBookHelper provideCurrentBookHelper(MyBooksModule myBooksModule) {
    return (CurrentBookHelper) Preconditions.checkNotNullFromProvides(myBooksModule.createCurrentBookHelper());
  }
}
