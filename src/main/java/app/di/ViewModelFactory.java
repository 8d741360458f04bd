package app.di;

import com.zenvivex.mirelia.infrastructure.models.Author;

import com.zenvivex.mirelia.ui.author.info.AuthorInfoViewModel;

public interface ViewModelFactory {
  AuthorInfoViewModel create(Author author);
}
