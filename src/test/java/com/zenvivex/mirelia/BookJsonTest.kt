/*
 * Parses a book response and a chapters response through a Retrofit Gson converter built like the
 * app's API converter. The test runs on the plain JVM without Robolectric. It checks the fields
 * mapped from snake_case JSON, the image and format type mapping, joined author names, and chapter
 * timecodes converted to milliseconds.
 */
package com.zenvivex.mirelia

import com.google.gson.GsonBuilder
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.BookResponse
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.shared.ImageType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A book and its chapters parse from the API's JSON through the converter ApiInterface uses. */
class BookJsonTest {
    /**
     * Retrofit requires a base URL, but nothing is requested; only the response converter is used.
     */
    private val retrofit = Retrofit.Builder().baseUrl("https://api.audiobooks.example/")
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create())).build()

    /**
     * toResponseBody wraps the string as a body and no annotations are passed. The !! turns a null
     * conversion into a test failure.
     */
    private fun <T> parse(json: String, type: Class<T>): T =
        retrofit.responseBodyConverter<T>(type, arrayOf()).convert(json.toResponseBody())!!

    @Test
    fun bookWithChaptersAndImagesParses() {
        val book = parse("""{"success":true,"book":{"id":42,"title":"Мастер и Маргарита",
            "product_type":"ebooks","duration":3600,"purchased":false,
            "images":[{"type":"card_1242","url":"https://img.example/42.jpg"},{"type":"image_320","url":"s.jpg"}],
            "authors":[{"id":7,"first_name":"Михаил","last_name":"Булгаков","role":{"name":"Автор","abbr":"author"}},
                       {"id":8,"first_name":"Олег","last_name":"Басилашвили","role":{"abbr":"reader"}}],
            "downloadable_formats":[{"abbr":"m4b","size":100},{"abbr":"epub","size":50}]}}""",
            BookResponse::class.java).getBook()!!
        assertEquals(42, book.id)
        assertEquals("Мастер и Маргарита", book.title)
        assertEquals(ProductType.EBOOKS, book.productType)
        // "card_1242" maps to Card and "image_320" maps to SmallSquare, in list order.
        assertEquals(listOf(ImageType.Card, ImageType.SmallSquare), book.images!!.map { it.imageType })
        assertEquals("https://img.example/42.jpg", book.images!![0].url)
        // fullName joins first_name and last_name with one space.
        assertEquals(listOf("Михаил Булгаков", "Олег Басилашвили"), book.authors!!.map { it.fullName })
        // The second role has only abbr, so abbr still parses when name is missing.
        assertEquals(listOf("author", "reader"), book.authors!!.map { it.role?.abbr })
        assertEquals(listOf(Book.DownloadableFormat.Type.M4B, Book.DownloadableFormat.Type.EPUB),
            book.getDownloadableFormats().map { it.type })

        val chapters = parse("""{"success":true,"chapters":[{"timecode":"00:00:00","name":"Глава 1"},
            {"timecode":"00:12:30","name":"Глава 2"}]}""", ChaptersListResponse::class.java)
        assertEquals(listOf("Глава 1", "Глава 2"), chapters.chapters!!.map { it.name })
        // "00:12:30" is 12 × 60 + 30 = 750 seconds, which is 750,000 milliseconds.
        assertEquals(750_000L, chapters.chapters!![1].timecodeMillis)
    }
}
