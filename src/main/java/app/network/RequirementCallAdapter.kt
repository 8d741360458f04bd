/*
 * Wraps another Retrofit call adapter and, each time a call is adapted, records under the
 * request's key whether that request requires authorization, then delegates.
 */
package app.network

import java.lang.reflect.Type
import okhttp3.Request
import retrofit2.Call
import retrofit2.CallAdapter

class RequirementCallAdapter(
    private val delegate: CallAdapter<Any, Call<*>>,
    private val requirements: MutableMap<String, Boolean>,
    private val requiresAuth: Boolean
) : CallAdapter<Any, Call<*>> {

    override fun responseType(): Type = delegate.responseType()

    override fun adapt(call: Call<Any>): Call<*> {
        val originalRequest: Request = call.request()
        val id: String = requestKey(originalRequest)
        // A later call with the same key overwrites the earlier entry.
        requirements[id] = requiresAuth
        return delegate.adapt(call)
    }

}
