package app.di;

import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController;
import com.zenvivex.mirelia.infrastructure.player.PlaybackController;

import dagger.assisted.AssistedFactory;

/** Assisted factory of the PlaybackController that applies the free-time and ads rules. */
@AssistedFactory
public interface PlaybackControllerProvider {
  PlaybackController create(boolean preview, Book book, MediaPlaybackController controller);
}
