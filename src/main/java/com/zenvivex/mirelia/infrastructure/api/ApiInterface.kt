/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each suspend method stands for one
 * request, built from its parameters as path segments, query values, form fields, multipart parts
 * or a converted body, and returns a Result of the matching response model. The calls cover login
 * and device registration, playlists, settings, progress and bookmarks, catalogue browsing and
 * search, subscriptions and sales, ads and telemetry. Most paths are relative to the Retrofit base
 * URL, but a few give absolute URLs on other hosts. The two nested classes are request bodies,
 * always sent as lists.
 */
package com.zenvivex.mirelia.infrastructure.api

import androidx.annotation.Keep

import network.Authorized

import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.models.AdsConfigResponse
import com.zenvivex.mirelia.infrastructure.models.AuthChallengeResponse
import com.zenvivex.mirelia.infrastructure.models.AuthorResponse
import com.zenvivex.mirelia.infrastructure.models.BookResponse
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.models.BookmarksResponse
import com.zenvivex.mirelia.infrastructure.models.BooksResponse
import com.zenvivex.mirelia.infrastructure.models.ChallengeAuthBody
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.models.CollectionResponse
import com.zenvivex.mirelia.infrastructure.models.CollectionsResponse
import com.zenvivex.mirelia.infrastructure.models.EpubTokenResponse
import com.zenvivex.mirelia.infrastructure.models.FavoritesListResponse
import com.zenvivex.mirelia.infrastructure.models.FirebaseEventsResponse
import com.zenvivex.mirelia.infrastructure.models.FirebaseExperiment
import com.zenvivex.mirelia.infrastructure.models.GenresResponse
import com.zenvivex.mirelia.infrastructure.models.MediaUrlResponse
import com.zenvivex.mirelia.infrastructure.models.PagedPlaylistResponse
import com.zenvivex.mirelia.infrastructure.models.PlaylistResponse
import com.zenvivex.mirelia.infrastructure.models.ProfileResponse
import com.zenvivex.mirelia.infrastructure.models.Progress
import com.zenvivex.mirelia.infrastructure.models.ProgressResponse
import com.zenvivex.mirelia.infrastructure.models.ProgressesResponse
import com.zenvivex.mirelia.infrastructure.models.PromoSubscriptionsResponse
import com.zenvivex.mirelia.infrastructure.models.ReaderManifestResponse
import com.zenvivex.mirelia.infrastructure.models.RecommendationsResponse
import com.zenvivex.mirelia.infrastructure.models.RemoteResponse
import com.zenvivex.mirelia.infrastructure.models.SalesResponse
import com.zenvivex.mirelia.infrastructure.models.SearchAuthorsResponse
import com.zenvivex.mirelia.infrastructure.models.SubscriptionStatusResponse
import com.zenvivex.mirelia.infrastructure.models.SubscriptionsResponse
import com.zenvivex.mirelia.infrastructure.models.UserResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths that begin with a slash resolve from the root of the base URL's host, so any path segments
 * in the base URL are dropped for them; absolute URLs below replace the base URL entirely.
 */
interface ApiInterface {
    @FormUrlEncoded
    @POST("/client-api/auth/externalToken")
    suspend fun loginExternalToken(
        @Field("externalToken") externalToken: String,
        @Query("reason") reason: String?,
    ): Result<UserResponse>

    /**
     * Null token or oldToken values are omitted from the form body, so the server may receive only
     * version; appVersion is always sent under the field name version.
     */
    @FormUrlEncoded
    @POST("/client-api/device/register")
    suspend fun registerDevice(
        @Field("token") token: String?,
        @Field("oldToken") oldToken: String?,
        @Field("version") appVersion: String,
    ): Result<RemoteResponse>

    @Multipart
    @POST("/client-api/feedback/post")
    suspend fun postFeedback(
        @Part message: MultipartBody.Part,
        @Part contact: MultipartBody.Part,
        @Part screenshot: MultipartBody.Part?,
        @Part log: MultipartBody.Part?,
    ): Result<RemoteResponse>

    /**
     * The deviceInfo string becomes the body through whichever converter the Retrofit instance
     * uses, and reason or source is dropped from the URL when null.
     */
    @POST("/client-api/auth/createNewUser")
    suspend fun createNewUser(
        @Body deviceInfo: String,
        @Query("reason") reason: String?,
        @Query("source") source: String?,
    ): Result<UserResponse>

    /**
     * pushId is written into the form body as its decimal text, next to the push token.
     */
    @FormUrlEncoded
    @POST("/client-api/push/track")
    @Authorized
    suspend fun trackPush(
        @Field("token") pushToken: String,
        @Field("pushId") pushId: Long,
    ): Result<RemoteResponse>

    /**
     * Posts a batch of StatsRecord entries in a single request; postAdStats sends the same record
     * type to a different path.
     */
    @POST("/client-api/stat/writeDuration/bulk")
    @Authorized
    suspend fun postWriteDurations(
        @Body statRecords: List<StatsRecord>,
    ): Result<RemoteResponse>

    /**
     * The absolute URL overrides the Retrofit base URL, so challenge requests go to a separate
     * host from the /client-api calls.
     */
    @POST("https://audiobooks.example/api/challengeAuth/newChallenge")
    suspend fun createChallenge(
        @Body challengeInfo: ChallengeAuthBody?,
    ): Result<AuthChallengeResponse>

    /**
     * The challenge code is URL-encoded into its path segment, so characters such as a slash are
     * escaped instead of adding segments.
     */
    @GET("https://audiobooks.example/api/challengeAuth/info/{code}")
    suspend fun getChallengeInfo(
        @Path("code") challengeCode: String,
    ): Result<AuthChallengeResponse>

    /**
     * Path values are matched by name, not parameter order, so productId fills {id} although
     * playlist comes first in the URL; emptyPayload is passed through the body converter as the
     * POST body.
     */
    @POST("/client-api/playlist/{playlist}/add/{id}")
    @Authorized
    suspend fun addToPlaylist(
        @Path("id") productId: Int,
        @Path("playlist") playlist: String,
        @Body emptyPayload: String,
    ): Result<RemoteResponse>

    /**
     * Same path shape as addToPlaylist but sent as a DELETE with no body.
     */
    @DELETE("/client-api/playlist/{playlist}/remove/{id}")
    @Authorized
    suspend fun removeFromPlaylist(
        @Path("id") productId: Int,
        @Path("playlist") playlist: String,
    ): Result<RemoteResponse>

    /**
     * Returns a FavoritesListResponse for the playlist, while the products call below returns a
     * PlaylistResponse for the same path prefix.
     */
    @GET("/client-api/playlist/{playlist}/list")
    @Authorized
    suspend fun getPlaylist(
        @Path("playlist") playlistType: String,
        @Query("product_type") productType: String,
    ): Result<FavoritesListResponse>

    @GET("/client-api/playlist/{playlist}/products")
    @Authorized
    suspend fun getPlaylistProducts(
        @Path("playlist") playlistType: String,
        @Query("product_type") productType: String,
    ): Result<PlaylistResponse>

    /**
     * The limit and page values go out as the query names l and p; the same pair is used by most
     * catalogue calls below.
     */
    @GET("/client-api/playlist/{playlist}/paged")
    @Authorized
    suspend fun getPagedPlaylist(
        @Path("playlist") playlistType: String,
        @Query("product_type") productType: String,
        @Query("l") limit: Int,
        @Query("p") page: Int,
    ): Result<PagedPlaylistResponse>

    @GET("/client-api/settings")
    @Authorized
    suspend fun getSettings(): Result<ProfileResponse>

    /**
     * Shares its path with getSettings; only the nested ProfileSettings is sent, and the full
     * ProfileResponse comes back.
     */
    @POST("/client-api/settings")
    @Authorized
    suspend fun updateSettings(@Body settings: ProfileResponse.ProfileSettings): Result<ProfileResponse>

    /**
     * A null source is dropped, so the request then has no query string.
     */
    @GET("/client-api/subscription/status")
    @Authorized
    suspend fun getSubscriptionStatus(
        @Query("source") source: String?,
    ): Result<SubscriptionStatusResponse>

    @GET("/client-api/subscription/list")
    suspend fun getSubscriptions(): Result<SubscriptionsResponse>

    /**
     * Retrofit sends these as ordinary header lines named CONNECT_TIMEOUT, READ_TIMEOUT and
     * WRITE_TIMEOUT; the same three headers are repeated on playInAppLogin.
     */
    @Headers(
        "CONNECT_TIMEOUT:5000",
        "READ_TIMEOUT:60000",
        "WRITE_TIMEOUT:60000",
    )
    /**
     * Sends every purchase's data and signature pair in one body and gets the resulting
     * subscription status back.
     */
    @POST("/client-api/inapp/sync/play")
    @Authorized
    suspend fun syncPlaySubscriptions(@Body requests: List<BuySubscriptionRequest>): Result<SubscriptionStatusResponse>

    @GET("/client-api/sales/completed")
    @Authorized
    suspend fun getCompletedSales(@Query("product_type") productType: String): Result<SalesResponse>

    /**
     * Takes only a page number; no limit is sent, unlike the other paged catalogue calls.
     */
    @GET("/client-api/collections/{id}/books")
    suspend fun getCollectionBooks(
        @Path("id") collectionId: Int,
        @Query("p") page: Int,
    ): Result<BooksResponse>

    /**
     * The type value fills a path segment and is URL-encoded like the id; getDownloadUrl has the
     * same shape with abbr in that position.
     */
    @GET("/client-api/requestUrl/stream/{id}/{type}/get")
    @Authorized
    suspend fun getStreamUrl(
        @Path("id") productId: Int,
        @Path("type") type: String,
    ): Result<MediaUrlResponse>

    @GET("/client-api/requestUrl/download/{id}/{abbr}/get")
    @Authorized
    suspend fun getDownloadUrl(
        @Path("id") productId: Int,
        @Path("abbr") abbr: String,
    ): Result<MediaUrlResponse>

    @GET("/client-api/settings/progress/all")
    @Authorized
    suspend fun getAllProgresses(): Result<ProgressesResponse>

    @GET("/client-api/settings/progress/{id}")
    @Authorized
    suspend fun getProgress(@Path("id") productId: Int): Result<ProgressResponse>

    /**
     * Uploads several Progress entries in one request instead of one call per product.
     */
    @POST("/client-api/settings/progress/multi")
    @Authorized
    suspend fun postProgresses(@Body progresses: List<Progress>): Result<RemoteResponse>

    @GET("/client-api/settings/bookmarks/{id}")
    @Authorized
    suspend fun getBookmarks(@Path("id") productId: Int): Result<BookmarksResponse>

    /**
     * Adding returns the updated BookmarksResponse, while replaceBookmarks below returns only a
     * RemoteResponse.
     */
    @POST("/client-api/settings/bookmarks/{id}/add")
    @Authorized
    suspend fun addBookmark(
        @Path("id") productId: Int,
        @Body bookmark: Bookmark,
    ): Result<BookmarksResponse>

    /**
     * Sends the whole bookmark list for the product in one body.
     */
    @POST("/client-api/settings/bookmarks/{id}/replace")
    @Authorized
    suspend fun replaceBookmarks(
        @Path("id") productId: Int,
        @Body bookmarks: List<Bookmark>,
    ): Result<RemoteResponse>

    /**
     * The product id fills the {id} path segment while the bookmark id is sent as the id query
     * value; the two do not clash because path and query names are separate.
     */
    @DELETE("/client-api/settings/bookmarks/{id}/delete")
    @Authorized
    suspend fun deleteBookmark(
        @Path("id") productId: Int,
        @Query("id") bookmarkId: Long,
    ): Result<BookmarksResponse>

    @GET("/client-api/books/recommendations")
    suspend fun getRecommendations(
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<RecommendationsResponse>

    @GET("/client-api/books/editorschoice?chart_rating=now")
    suspend fun getEditorsChoice(
        @Query("product_type") productType: String?,
        @Query("p") page: Int,
    ): Result<RecommendationsResponse>

    @GET("/client-api/books/{id}")
    suspend fun getBook(@Path("id") productId: Int): Result<BookResponse>

    @GET("/client-api/books/{id}/chapters")
    suspend fun getChapters(@Path("id") productId: Int): Result<ChaptersListResponse>

    @GET("/client-api/books/{id}/recommendations")
    suspend fun getBookRecommendations(
        @Path("id") productId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
    ): Result<BooksResponse>

    /**
     * showBooks is sent as an Int query value, not a Boolean.
     */
    @GET("/client-api/collections/recent")
    suspend fun getRecentCollections(
        @Query("product_type") productType: String,
        @Query("show_books") showBooks: Int,
    ): Result<CollectionsResponse>

    @GET("/client-api/collections")
    suspend fun getCollections(
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<CollectionsResponse>

    @GET("/client-api/collections/{id}")
    suspend fun getCollection(@Path("id") collectionId: Int): Result<CollectionResponse>

    @GET("/client-api/author/{id}")
    suspend fun getAuthor(@Path("id") authorId: Int): Result<AuthorResponse>

    /**
     * product_type=any is fixed in the URL, as in searchAuthors; the prefix variants send only
     * search_string.
     */
    @GET("/client-api/search/reader?product_type=any")
    suspend fun searchReaders(@Query("search_string") query: String): Result<SearchAuthorsResponse>

    @GET("/client-api/search/author/prefix")
    suspend fun searchAuthorsPrefix(@Query("search_string") query: String): Result<SearchAuthorsResponse>

    @GET("/client-api/search/reader/prefix")
    suspend fun searchReadersPrefix(@Query("search_string") query: String): Result<SearchAuthorsResponse>

    @GET("/client-api/search/author?product_type=any")
    suspend fun searchAuthors(@Query("search_string") query: String): Result<SearchAuthorsResponse>

    /**
     * Book search, unlike the author and reader searches, takes the product type from the caller.
     */
    @GET("/client-api/search/book")
    suspend fun searchBooks(
        @Query("search_string") query: String,
        @Query("product_type") productType: String,
    ): Result<BooksResponse>

    @GET("/client-api/search/book/prefix")
    suspend fun searchBooksPrefix(
        @Query("search_string") query: String,
        @Query("product_type") productType: String,
    ): Result<BooksResponse>

    @GET("/client-api/genres")
    suspend fun getGenres(
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<GenresResponse>

    @GET("/client-api/genres/{id}/subgenres")
    suspend fun getSubgenres(
        @Path("id") genreId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<GenresResponse>

    /**
     * fetchGenreCollections below has the same path and parameters, so both build identical
     * requests.
     */
    @GET("/client-api/genres/{id}/collections")
    suspend fun getGenreCollections(
        @Path("id") genreId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<CollectionsResponse>

    @GET("/client-api/genres/{id}/collections")
    suspend fun fetchGenreCollections(
        @Path("id") genreId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<CollectionsResponse>

    /**
     * The new and popular charts differ only in the last path segment.
     */
    @GET("/client-api/genres/{id}/books/chart/now")
    suspend fun getGenreNewBooks(
        @Path("id") genreId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<BooksResponse>

    @GET("/client-api/genres/{id}/books/chart/popular")
    suspend fun getGenrePopularBooks(
        @Path("id") genreId: Int,
        @Query("product_type") productType: String,
        @Query("p") page: Int,
        @Query("l") limit: Int,
    ): Result<BooksResponse>

    @GET("/client-api/author/{id}/books")
    suspend fun getAuthorBooks(
        @Path("id") authorId: Int,
        @Query("p") page: Int,
        @Query("l") limit: Int,
        @Query("product_type") productType: String,
    ): Result<BooksResponse>

    @GET("/client-api/config/adModel")
    suspend fun getAdsConfig(): Result<AdsConfigResponse>

    @GET("/client-api/ad/token")
    @Authorized
    suspend fun getAdToken(): Result<RemoteResponse>

    /**
     * The body is an AdsManager.AdCacheRecord, a type declared in the ads package.
     */
    @POST("/client-api/ad/track")
    @Authorized
    suspend fun trackAd(@Body record: AdsManager.AdCacheRecord): Result<RemoteResponse>

    @POST("/client-api/ad/stat/bulk")
    @Authorized
    suspend fun postAdStats(@Body stats: List<StatsRecord>): Result<RemoteResponse>

    @GET("/client-api/firebase-contraflow/events")
    @Authorized
    suspend fun getFirebaseEvents(): Result<FirebaseEventsResponse>

    /**
     * A PUT whose only input is the position query value; no request body is declared.
     */
    @PUT("/client-api/firebase-contraflow/position")
    @Authorized
    suspend fun updateFirebasePosition(@Query("position") position: Long): Result<RemoteResponse>

    @GET("https://cdru.audiobooks.example/reader-bundle/version.json")
    suspend fun getReaderManifest(): Result<ReaderManifestResponse>

    @GET("/client-api/requestUrl/streamEbook/{id}/getAdToken")
    @Authorized
    suspend fun getEbookToken(@Path("id") productId: Int): Result<EpubTokenResponse>

    @POST("/client-api/experiment/markAccount")
    @Authorized
    suspend fun markExperimentAccount(@Body experiment: FirebaseExperiment): Result<RemoteResponse>

    /**
     * Multipart upload to an absolute telemetry host; a null event part is left out of the body,
     * while file is always sent.
     */
    @Multipart
    @POST("https://telemetry.api.audiobooks.example/api/eventWithImage")
    suspend fun postEventWithImage(
        @Part file: MultipartBody.Part,
        @Part event: MultipartBody.Part?,
    ): Result<RemoteResponse>

    @Headers(
        "CONNECT_TIMEOUT:5000",
        "READ_TIMEOUT:60000",
        "WRITE_TIMEOUT:60000",
    )
    @POST("/client-api/auth/playInAppLogin")
    suspend fun playInAppLogin(@Body requests: List<BuySubscriptionRequest>): Result<UserResponse>

    @GET("/client-api/offers/list")
    @Authorized
    suspend fun getPromoSubscriptions(): Result<PromoSubscriptionsResponse>

    /**
     * Sends only the product id in the path and returns the promo subscription list.
     */
    @POST("/client-api/offers/bookCompleted/{id}")
    @Authorized
    suspend fun markBookCompleted(@Path("id") productId: Int): Result<PromoSubscriptionsResponse>

    @Keep
    class StatsRecord(
        val product_id: Long,
        val duration: Long,
        val stream: Boolean,
    )

    /**
     * Pairs a purchase's data string with its signature; syncPlaySubscriptions and playInAppLogin
     * send lists of these.
     */
    @Keep
    class BuySubscriptionRequest(val data: String, val signature: String)
}
