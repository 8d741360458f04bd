/*
 * Builds Retrofit with a call factory whose calls answer synchronously inside enqueue, adds
 * ResultCallAdapterFactory and Gson, and unboxes the ApiInterface proxy. Calling getBook under
 * runBlocking checks that a response delivered before the coroutine could suspend still comes back
 * as a successful Result whose body yields the book.
 */
package com.zenvivex.mirelia

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.network.HostPool
import app.network.ResultCallAdapterFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.NetworkHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** An answer that arrives before the suspend call suspends still reaches the caller as its Result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultCallTest {
    @Test
    fun answerBeforeSuspendingIsUnboxed() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // A call factory that answers inside enqueue, before the caller can suspend.
        val answersAtOnce = Call.Factory { request ->
            val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"success":true,"book":{"id":7,"title":"Now"}}""".toResponseBody("application/json".toMediaType()))
                .build()
            object : Call by okhttp3.OkHttpClient().newCall(request) {
                override fun enqueue(responseCallback: Callback) = responseCallback.onResponse(this, response)
            }
        }
        // Requests go through answersAtOnce, whose enqueue answers without contacting this host.
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").callFactory(answersAtOnce)
            .addCallAdapterFactory(ResultCallAdapterFactory.create(Dispatchers.IO, NetworkHelper(context), HostPool()))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api = ResultCallAdapterFactory.unboxResults(retrofit.create(ApiInterface::class.java), ApiInterface::class.java)

        // getOrThrow rethrows a failed Result, so an error fails the test instead of leaving book
        // null.
        val book = runBlocking { api.getBook(7).getOrThrow() }.getBook()

        assertEquals("Now", book?.title)
    }
}
