package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;

import com.zenvivex.mirelia.ui.player.BookmarksViewModel;

public interface BookmarksViewModelFactory {
  BookmarksViewModel create(Book book);
}
