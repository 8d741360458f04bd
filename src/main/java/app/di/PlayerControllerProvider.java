/*
 * Dagger assisted factory: each create call returns a new MediaPlaybackController for the given
 * service, book, and preview and offline flags.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController;
import com.zenvivex.mirelia.infrastructure.player.PlayerService;

import dagger.assisted.AssistedFactory;

/** Assisted factory of the per-book MediaPlaybackController (AppComponents builds it). */
@AssistedFactory
public interface PlayerControllerProvider {
  MediaPlaybackController create(PlayerService service, Book book, boolean preview, boolean offline);
}
