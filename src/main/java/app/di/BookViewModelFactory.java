/*
 * Builds a BookViewModel for a given Book through create.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;

import app.book.BookViewModel;

public interface BookViewModelFactory {
  BookViewModel create(Book book);
}
