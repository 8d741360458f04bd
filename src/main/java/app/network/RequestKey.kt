package app.network

import okhttp3.Request

/**
 * Key of a request in the requirements map: method, encoded path and query. The host is left out,
 * because HostsInterceptor may change it between the call adapter and AuthorizationInterceptor.
 */
fun requestKey(request: Request): String {
    val url = request.url
    val query = url.encodedQuery
    return request.method + " " + url.encodedPath + if (query == null) "" else "?$query"
}
