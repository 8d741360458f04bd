/*
 * Builds a PlayerViewModel for a given Book through create.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;

import com.zenvivex.mirelia.ui.player.PlayerViewModel;

public interface PlayerViewModelFactory {
  PlayerViewModel create(Book book);
}
