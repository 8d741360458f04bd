/*
 * Provides the two book-storage singletons: BookmarksManager from API, network and context, and
 * ProgressSync from preferences, API, network and PrefUtils.
 */
package app.di

import android.content.Context
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class BooksModule {

    @Provides
    @Singleton
    fun createBookmarksManager(
        apiInterface: ApiInterface,
        networkHelper: NetworkHelper,
        context: Context
    ): BookmarksManager {
        return BookmarksManager(apiInterface, networkHelper, context)
    }

    /**
     * Despite the method name, this binds ProgressSync; Dagger matches by return type, so every
     * parameter named booksManager in MyBooksModule and UtilsModule receives this single instance.
     */
    @Provides
    @Singleton
    fun createBooksManager(
        params: PreferenceStore,
        apiInterface: ApiInterface,
        networkHelper: NetworkHelper,
        prefUtils: PrefUtils

    ): ProgressSync {
        return ProgressSync(params, apiInterface, networkHelper, prefUtils)
    }
}
