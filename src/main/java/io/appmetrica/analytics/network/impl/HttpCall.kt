/*
 * Runs one request over an HTTPS URLConnection wrapped by Firebase Performance instrumentation.
 * execute opens the connection and applies the request's headers and method and any timeout,
 * cache, redirect and SSL settings the client sets. It then writes the body for POST, reads the
 * status, headers, body and error body up to maxResponseSize, and disconnects. Failures come back
 * as a Response that carries the Throwable and are not thrown. A connection that is not HTTPS
 * gives a response with an IllegalArgumentException.
 */
package io.appmetrica.analytics.network.impl

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

internal class HttpCall(
    private val client: NetworkClient,
    private val request: Request,
    private val factory: HttpFactory,
) : Call {

    /**
     * Settings the client leaves null keep the connection's defaults. Headers are added, not
     * replaced.
     */
    private fun configureConnection(connection: HttpsURLConnection) {
        for ((key, value) in request.headers.entries) {
            connection.addRequestProperty(key, value)
        }
        client.readTimeout?.let {
            connection.readTimeout = it
        }
        client.connectTimeout?.let {
            connection.connectTimeout = it
        }
        client.useCaches?.let {
            connection.useCaches = it
        }
        client.instanceFollowRedirects?.let {
            connection.instanceFollowRedirects = it
        }
        connection.requestMethod = request.method
        client.sslSocketFactory?.let {
            connection.sslSocketFactory = it
        }
    }

    override fun execute(): Response {
        val connection = try {
            FirebasePerfUrlConnection.instrument(URL(request.url).openConnection()) as URLConnection
        } catch (e: Throwable) {
            // If the URL cannot be parsed or opened, the error goes back with no connection to
            // disconnect.
            return Response(e)
        }

        if (connection is HttpsURLConnection) {
            // These defaults keep whatever was read before a failure. For example, if reading the
            // error stream fails after a 500, the code and headers are kept and success stays
            // false.
            var responseCode = 0
            var responseHeaders: Map<String, List<String>>? = null
            var responseBody = ByteArray(0)
            var responseErrorBody = ByteArray(0)
            var error: Throwable? = null
            var success = false
            try {
                // Prepare connection
                configureConnection(connection)

                // Write body
                if (request.method == "POST") {
                    // doOutput has to be true before outputStream is requested.
                    connection.doOutput = true
                    connection.outputStream?.use { stream ->
                        stream.write(request.body)
                        stream.flush()
                    }
                }

                // Read response
                responseCode = connection.responseCode
                responseHeaders = connection.headerFields
                responseBody = ResponseBodyReader.read(client.maxResponseSize, connection::getInputStream)
                responseErrorBody = ResponseBodyReader.read(client.maxResponseSize, connection::getErrorStream)

                // Mark request as successful
                success = true
            } catch (e: Throwable) {
                error = e
            }
            try {
                // Runs after both success and failure. A disconnect error is ignored so it cannot
                // replace the result.
                connection.disconnect()
            } catch (ignored: Throwable) {
            }
            return Response(
                success = success,
                code = responseCode,
                body = responseBody,
                errorBody = responseErrorBody,
                headers = responseHeaders,
                error = error,
            )
        } else {
            return Response(
                IllegalArgumentException(
                    "Connection created for ${request.url} does not represent https connection",
                ),
            )
        }
    }
}
