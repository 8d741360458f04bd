/*
 * Wires the user's library data sources as singletons. LocalBooksDataSource is built from
 * ProgressSync, PrefUtils, context and User. RemoteBooksDataSource then takes that same local
 * instance plus the same ProgressSync, so both share one progress store. The favorites and history
 * sources each take user, network, API and context, and CurrentBookHelper needs nothing.
 */
package app.di

import android.content.Context
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class MyBooksModule {
    /**
     * Dagger orders creation by dependency, not by the order of methods here: requesting
     * RemoteBooksDataSource forces createDownloadedBooksDataSource to run before this body.
     */
    @Provides
    @Singleton
    fun createRemoteBooksDataSource(
        prefUtils: PrefUtils,
        networkHelper: NetworkHelper,
        booksManager: ProgressSync,
        user: User,
        downloadedBooksDataSource: LocalBooksDataSource,
        apiInterface: ApiInterface,
        context: Context
    ): RemoteBooksDataSource {
        return RemoteBooksDataSource(
            prefUtils,
            networkHelper,
            booksManager,
            user,
            downloadedBooksDataSource,
            apiInterface,
            context
        )
    }

    @Provides
    @Singleton
    fun createDownloadedBooksDataSource(
        booksManager: ProgressSync,
        prefUtils: PrefUtils,
        context: Context,
        user: User
    ): LocalBooksDataSource {
        return LocalBooksDataSource(booksManager, prefUtils, context, user)
    }

    @Provides
    @Singleton
    fun createFavoritesDataSource(
        user: User,
        networkHelper: NetworkHelper,
        trackingUtils: TrackingUtils,
        apiInterface: ApiInterface,
        context: Context
    ): FavoritesDataSource {
        return FavoritesDataSource(user, networkHelper, apiInterface, context)
    }

    @Provides
    @Singleton
    fun createCurrentBookHelper(): CurrentBookHelper {
        return CurrentBookHelper()
    }

    @Provides
    @Singleton
    fun createHistoryDataSource(
        user: User,
        networkHelper: NetworkHelper,
        apiInterface: ApiInterface,
        context: Context
    ): HistoryDataSource {
        return HistoryDataSource(user, networkHelper, apiInterface, context)
    }
}
