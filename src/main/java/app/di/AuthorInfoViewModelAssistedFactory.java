/*
 * Builds an AuthorInfoViewModel for a given Author; create is its only member.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.models.Author;

import com.zenvivex.mirelia.ui.author.info.AuthorInfoViewModel;

public interface AuthorInfoViewModelAssistedFactory {
  AuthorInfoViewModel create(Author author);
}
