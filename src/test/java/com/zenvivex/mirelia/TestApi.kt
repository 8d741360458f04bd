package com.zenvivex.mirelia

import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Test-only: an ApiInterface on the stand-in backend that sends the stored access token. */
object TestApi {
    fun create(baseUrl: String, prefs: PrefUtils): ApiInterface {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = prefs.accessToken
            val request = chain.request()
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header("X-AUTH-TOKEN", token).build())
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addCallAdapterFactory(ResultAdapters)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiInterface::class.java)
    }

    /** Answers suspend `Result<T>` calls: a failure for an IO error or a non-2xx answer. */
    private object ResultAdapters : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java) return null
            val result = getParameterUpperBound(0, returnType as ParameterizedType)
            if (getRawType(result) != Result::class.java) return null
            val body = getParameterUpperBound(0, result as ParameterizedType)
            return object : CallAdapter<Any, Call<Result<Any>>> {
                override fun responseType() = body
                @Suppress("UNCHECKED_CAST")
                override fun adapt(call: Call<Any>): Call<Result<Any>> = ResultCall(call) as Call<Result<Any>>
            }
        }
    }

    private class ResultCall(private val call: Call<Any>) : Call<Any> {
        override fun enqueue(callback: Callback<Any>) = call.enqueue(object : Callback<Any> {
            // The callback hands the suspend caller a boxed Result, the form it takes on resuming.
            override fun onResponse(c: Call<Any>, response: Response<Any>) {
                val body = response.body()
                val result: Any = if (response.isSuccessful && body != null) Result.success(body)
                else Result.failure<Any>(IOException("HTTP ${response.code()}"))
                callback.onResponse(this@ResultCall, Response.success(result))
            }

            override fun onFailure(c: Call<Any>, t: Throwable) =
                callback.onResponse(this@ResultCall, Response.success(Result.failure<Any>(t) as Any))
        })

        override fun execute(): Response<Any> = throw UnsupportedOperationException()
        override fun clone(): Call<Any> = ResultCall(call.clone())
        override fun isExecuted() = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled() = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }
}
