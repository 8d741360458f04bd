package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.ui.player.BookmarksViewModel;

import dagger.assisted.AssistedFactory;

/** Assisted factory of the BookmarksViewModel of one book (the bookmarks tab of the contents screen). */
@AssistedFactory
public interface BookmarksViewModelFactory {
  BookmarksViewModel create(Book book);
}
