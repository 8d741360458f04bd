package app.network

import com.zenvivex.mirelia.infrastructure.api.BadRequestException
import com.zenvivex.mirelia.infrastructure.api.EmptyBodyException
import com.zenvivex.mirelia.infrastructure.api.NotAuthorizedException
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.NetworkHelper
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts the API's `suspend fun …: Result<T>` calls. The call never throws: a reply that is not
 * 2xx, a failed transfer or an exception from an interceptor becomes Result.failure. A failed
 * transfer while the device is online moves the host pool to its next host.
 */
class ResultCallAdapterFactory private constructor(
    private val scope: CoroutineScope,
    private val networkHelper: NetworkHelper,
    private val hostsManager: HostPool
) : CallAdapter.Factory() {

    companion object {
        fun create(context: CoroutineContext, networkHelper: NetworkHelper, hostsManager: HostPool) =
            ResultCallAdapterFactory(CoroutineScope(context), networkHelper, hostsManager)

        /**
         * Wraps a Retrofit service whose suspend functions return Result<T>. A Kotlin caller takes
         * such a value boxed when the call resumes later, but unboxed when the answer came before the
         * call suspended; Retrofit hands over the boxed Result in both cases, so it is unboxed here.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> unboxResults(service: T, type: Class<T>): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                val value = try {
                    method.invoke(service, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
                if (value is Result<*> && args?.lastOrNull() is Continuation<*>) UNBOX.invoke(value) else value
            } as T

        private val UNBOX = Result::class.java.getMethod("unbox-impl")
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != Result::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<Result<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<Result<Any>> = ResultCall(call)
        }
    }

    private fun onFailure(t: Throwable) {
        // The app's own refusals say nothing about the host.
        if (t !is IOException || t is NotAuthorizedException || t is BadRequestException || t is EmptyBodyException) return
        scope.launch { if (networkHelper.isNetworkAvailable(false)) hostsManager.advance() }
    }

    private inner class ResultCall(private val delegate: Call<Any>) : Call<Result<Any>> {

        override fun enqueue(callback: Callback<Result<Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    this@ResultCallAdapterFactory.onFailure(t)
                    callback.onResponse(this@ResultCall, Response.success(Result.failure(t)))
                }
            })
        }

        override fun execute(): Response<Result<Any>> {
            val result = try {
                toResult(delegate.execute())
            } catch (t: Throwable) {
                onFailure(t)
                Result.failure(t)
            }
            return Response.success(result)
        }

        private fun toResult(response: Response<Any>): Result<Any> {
            val body = response.body()
            return when {
                !response.isSuccessful -> Result.failure(HttpException(response))
                body == null -> Result.failure(IOException("Empty body from ${request().url}"))
                else -> Result.success(body)
            }
        }

        override fun clone(): Call<Result<Any>> = ResultCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
