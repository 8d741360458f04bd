package app.network

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The one host setting: the system property `mirelia.backend`, the base URL of a server on this
 * machine such as `http://localhost:8080/` (the stand-in in stubs/backend). When it is set, the
 * app's server calls (the API hosts, the code login, reader manifest, telemetry and the status
 * incidents) take its scheme, host and port and keep their path and query. Unset, they go to the
 * hosts written in the code.
 */
object BackendUrl {
    const val PROPERTY = "mirelia.backend"

    fun rewrite(url: HttpUrl): HttpUrl {
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return url
        return url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    fun rewrite(url: String): String = url.toHttpUrlOrNull()?.let { rewrite(it).toString() } ?: url
}
