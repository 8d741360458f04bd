/*
 * Nine static setters, each assigning one PlayerService field directly with no null check;
 * repeating a call overwrites the field. Names often differ from the target: setLocalStorage
 * writes progressSync, setConfig writes networkHelper, setNetworkMonitor writes appPreferences and
 * setMyBooksRepository writes remoteBooksDataSource. Two setters take providers:
 * setPlaybackListener stores a PlayerControllerProvider and setSessionCallbacks stores a
 * PlaybackControllerProvider.
 */
package com.zenvivex.mirelia.infrastructure.player;

import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;

import network.NetworkHelper;

import dagger.MembersInjector;

import app.di.PlayerControllerProvider;
import app.di.PlaybackControllerProvider;

public abstract class PlayerServiceMembersInjector implements MembersInjector<PlayerService> {
  public static void setLocalStorage(PlayerService instance, ProgressSync localStorage) {
    instance.progressSync = localStorage;
  }

  public static void setCurrentBookHelper(PlayerService instance,
      CurrentBookHelper currentBookHelper) {
    instance.currentBookHelper = currentBookHelper;
  }

  public static void setFavoritesSource(PlayerService instance,
      FavoritesDataSource favoritesDataSource) {
    instance.favoritesDataSource = favoritesDataSource;
  }

  public static void setConfig(PlayerService instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  /**
   * playbackListener holds a PlayerControllerProvider and sessionCallbacks holds a
   * PlaybackControllerProvider, so keep the two setters distinct.
   */
  public static void setPlaybackListener(PlayerService instance, PlayerControllerProvider playbackListener) {
    instance.playbackListener = playbackListener;
  }

  /**
   * Stores a PrefUtils, not a network monitor, in appPreferences.
   */
  public static void setNetworkMonitor(PlayerService instance, PrefUtils appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void setSessionCallbacks(PlayerService instance, PlaybackControllerProvider sessionCallbacks) {
    instance.sessionCallbacks = sessionCallbacks;
  }

  public static void setMyBooksRepository(PlayerService instance,
      RemoteBooksDataSource remoteBooksDataSource) {
    instance.remoteBooksDataSource = remoteBooksDataSource;
  }

  public static void setUser(PlayerService instance, User user) {
    instance.user = user;
  }
}
