/*
 * Dagger assisted factory for CachingMediaSourceFactory. The arguments of create come from the
 * caller rather than the graph.
 */
package app.di;

import android.os.Handler;

import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.player.CachingMediaSourceFactory;

import dagger.assisted.AssistedFactory;

/** Assisted factory of the CachingMediaSourceFactory each MediaPlaybackController plays through. */
@AssistedFactory
public interface MediaSourceFactoryProvider {
  /**
   * Each call yields a new factory bound to the given book, flags, handler and listeners.
   */
  CachingMediaSourceFactory create(Book book, boolean preview, boolean offline,
      MediaSourceEventListener eventListener, Handler handler,
      CachingMediaSourceFactory.MediaSourceFailureListener listener);
}
