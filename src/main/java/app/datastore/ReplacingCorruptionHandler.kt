/*
 * When stored data fails to read as corrupt, hands the exception to a caller-supplied function and
 * uses whatever that function returns in its place.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler as DataStoreCorruptionHandler

class ReplacingCorruptionHandler<T>(
    private val produceNewData: (ex: CorruptionException) -> T,
) : DataStoreCorruptionHandler<T> {

    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData(ex)
    }
}
