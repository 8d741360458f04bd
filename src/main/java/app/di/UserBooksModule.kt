/*
 * Provides one PurchasesDataSource per component from user, network helper, API interface and
 * context; the method name differs from the type, and Dagger binds by the return type alone.
 */
package app.di

import android.content.Context
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasesDataSource
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class UserBooksModule {
    @Provides
    @Singleton
    fun createMyBooksDataSource(
        user: User,
        networkHelper: NetworkHelper,
        apiInterface: ApiInterface,
        context: Context,
    ): PurchasesDataSource {
        return PurchasesDataSource(user, networkHelper, apiInterface, context)
    }
}
