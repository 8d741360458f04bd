/*
 * Blocks an outgoing OkHttp request before it reaches the network when the request is marked as
 * needing authorization but no access token is stored; all other requests proceed unchanged.
 */
package app.network

import com.zenvivex.mirelia.infrastructure.api.NotAuthorizedException
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor(
    private val requirements: Map<String, Boolean>,
    private val prefUtils: PrefUtils
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val id = requestKey(request)
        val requiresAuth = requirements[id]
        val hasAuth = prefUtils.hasAccessToken()
        // A request with no entry under its key yields null here, so it proceeds even without a
        // token.
        if (requiresAuth == true && !hasAuth) {
            throw NotAuthorizedException("${request.url}")
        }
        return chain.proceed(request)
    }

}
