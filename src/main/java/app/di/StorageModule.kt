/*
 * Creates the shared IO coroutine scope and the named PreferenceStore instances. Each store calls
 * migrateFromMmkv with that scope right after construction. The stores differ only in name, in the
 * first migrateFromMmkv argument and in whether a value from AppUtils.getDeviceKeyHash is passed.
 * The books_manager and reader_progress_manager stores pass null for both.
 */
package app.di

import android.content.Context
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class StorageModule {
    companion object {}

    /**
     * The ads store's migration receives the hash computed from prefUtils; the free_time_button
     * and play_button stores make the same call with their own first argument.
     */
    fun createAdsStore(
        prefUtils: PrefUtils,
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("ads", context).apply {
            migrateFromMmkv("ads", AppUtils.getDeviceKeyHash(prefUtils), coroutineScope)
        }
    }

    fun createBooksManagerStore(
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("books_manager", context).apply {
            migrateFromMmkv(null, null, coroutineScope)
        }
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others on this scope, and
     * Dispatchers.IO keeps the work off the main thread.
     */
    fun createCoroutineScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun createFreeTimeButtonStore(
        prefUtils: PrefUtils,
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("free_time_button", context).apply {
            migrateFromMmkv(
                "add_free_time_button",
                AppUtils.getDeviceKeyHash(prefUtils),
                coroutineScope,
            )
        }
    }

    fun createPlayButtonStore(
        prefUtils: PrefUtils,
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("play_button", context).apply {
            migrateFromMmkv(
                "play_button",
                AppUtils.getDeviceKeyHash(prefUtils),
                coroutineScope,
            )
        }
    }

    /**
     * Despite its name, returns a plain PreferenceStore named "promo", whose migration gets no
     * device key hash.
     */
    fun createPromoManager(
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("promo", context).apply {
            migrateFromMmkv(
                "promo",
                null,
                coroutineScope,
            )
        }
    }

    fun createReaderProgressStore(
        context: Context,
        coroutineScope: CoroutineScope,
    ): PreferenceStore {
        return PreferenceStore("reader_progress_manager", context).apply {
            migrateFromMmkv(null, null, coroutineScope)
        }
    }
}
