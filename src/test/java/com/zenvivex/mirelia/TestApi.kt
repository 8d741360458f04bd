/*
 * Builds the app's Retrofit ApiInterface for tests against any base URL. It uses an OkHttp client
 * that adds the X-AUTH-TOKEN header from PrefUtils, the app's result call adapter on
 * Dispatchers.IO, and a Gson converter.
 */
package com.zenvivex.mirelia

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.network.HostPool
import app.network.ResultCallAdapterFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import kotlinx.coroutines.Dispatchers
import network.NetworkHelper
import okhttp3.OkHttpClient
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
        val context = ApplicationProvider.getApplicationContext<Application>()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addCallAdapterFactory(ResultCallAdapterFactory.create(Dispatchers.IO, NetworkHelper(context), HostPool()))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiInterface::class.java).let { ResultCallAdapterFactory.unboxResults(it, ApiInterface::class.java) }
    }
}
