/*
 * Each call builds a new MediaPlaybackController by passing its fifteen arguments straight to that
 * constructor; nothing is cached or checked here. Several parameter names differ from their types:
 * playerEventHandler is a TrackingUtils, remoteAppConfig a NetworkHelper, networkMonitor a
 * PrefUtils, storageWrapper a ProgressSync and playbackHelper a RemoteConfigManager. Go by the
 * types when wiring a call.
 */
package com.zenvivex.mirelia.infrastructure.player;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.Book;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager;

import network.NetworkHelper;

public abstract class PlayerControllerFactory {
    public static MediaPlaybackController createPlayerController(
        final PlayerService playerService,
        final Book book,
        final boolean isOfflinePlayer,
        final boolean isPlayingFromMyBooks,
        final Context context,
        final ApiInterface apiInterface,
        final TrackingUtils playerEventHandler,
        final User user,
        final NetworkHelper remoteAppConfig,
        final AdsConfigManager adsConfigManager,
        final PrefUtils networkMonitor,
        final AdsManager adsManager,
        final ProgressSync storageWrapper,
        final RemoteConfigManager playbackHelper,
        final RemoteBooksDataSource myBooksSource
    ) {
        // Arguments are passed in declaration order, so this list must match the constructor's
        // parameter order. Swapping the two booleans would still compile.
        return new MediaPlaybackController(
            playerService,
            book,
            isOfflinePlayer,
            isPlayingFromMyBooks,
            context,
            apiInterface,
            playerEventHandler,
            user,
            remoteAppConfig,
            adsConfigManager,
            networkMonitor,
            adsManager,
            storageWrapper,
            playbackHelper,
            myBooksSource
        );
    }
}
