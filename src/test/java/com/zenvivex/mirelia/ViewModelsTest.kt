/*
 * Runs the screens' view models against a Backend started for each test from a catalog written to
 * a temp JSON file. An anonymous user's token is stored in prefs so that routes needing
 * authorisation answer. Most tests build the view model through an anonymous implementation of its
 * factory interface. They then wait on its SharedFlows with await, or read a paged flow to its end
 * with readAll, and compare ids or names with the fixed catalog. setUp supplies the backend URL
 * and token that every ApiInterface here uses, and tearDown stops the server.
 */
package com.zenvivex.mirelia

import analytics.FirebaseAnalyticsHelper
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.test.core.app.ApplicationProvider
import app.book.BookViewModel
import app.catalog.CatalogViewModel
import app.catalog.SubgenreListViewModel
import app.catalog.SubgenreListViewModelAssistedFactory
import app.collection.ui.CollectionViewModel
import app.di.AuthorBooksDataSourceFactory
import app.di.AuthorBooksViewModelFactory
import app.di.BookViewModelFactory
import app.di.CatalogViewModelAssistedFactory
import app.di.CollectionViewModelAssistedFactory
import app.di.ComponentFactory
import app.di.FavoritesPagedProxyDataSourceFactory
import app.di.FavoritesViewModelAssistedFactory
import app.noteworthy.NoteworthyViewModel
import backend.Backend
import clock.Clock
import com.google.gson.Gson
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel
import com.zenvivex.mirelia.ui.author.books.BooksPagingSource
import com.zenvivex.mirelia.ui.mybooks.FavoritesPagingSource
import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel
import com.zenvivex.mirelia.ui.mybooks.RecommendationsPagingSource
import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel
import com.zenvivex.mirelia.ui.profile.PurchasedBooksViewModel
import com.zenvivex.mirelia.ui.search.SearchViewModel
import di.BooksDataSourceFactory
import di.PurchasedBooksViewModelAssistedFactory
import di.RecommendationsAssistedFactory
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.NetworkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The screens' view models, each built as its assisted factory builds it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelsTest {
    /**
     * A fresh Backend for each test, started in setUp and stopped in tearDown, so users and
     * playlists do not carry over between tests.
     */
    private lateinit var backend: Backend
    private lateinit var context: Application
    private lateinit var prefs: PrefUtils
    private lateinit var api: ApiInterface
    private lateinit var user: User
    private lateinit var network: NetworkHelper
    private val io = Dispatchers.IO

    // Author 10 wrote 70 audiobooks (ids 100-169, subgenre 3 of Fiction) and 3 ebooks (200-202, Fiction);
    // book 300 is a Poetry ebook. Collection 500 holds the first 25 audiobooks.
    private val catalog = mapOf(
        "genres" to listOf(
            mapOf("id" to 1, "name" to "Fiction"), mapOf("id" to 2, "name" to "Poetry"),
            mapOf("id" to 3, "name" to "Sea stories", "parent" to 1),
        ),
        "people" to listOf(
            mapOf("id" to 10, "first_name" to "Anna", "last_name" to "Marsh"),
            mapOf("id" to 11, "first_name" to "Anna", "last_name" to "Stone"),
        ),
        "books" to (100..169).map {
            // Popularity is 1000 minus the id, so audiobook 100 (900) ranks above 169 (831); the
            // expected orders below rest on this. Anna Marsh is the author and Anna Stone the
            // reader of each of these books.
            mapOf("id" to it, "title" to "Sea Tale $it", "product_type" to "audiobooks", "popularity" to 1000 - it,
                "genres" to listOf(3), "authors" to listOf(mapOf("id" to 10, "role" to "author"), mapOf("id" to 11, "role" to "reader")))
        } + (200..202).map {
            // The ebooks score 800 to 798, below every audiobook, and have Anna Marsh as their
            // only author. Book 300 has neither popularity nor authors.
            mapOf("id" to it, "title" to "Lighthouse $it", "product_type" to "ebooks", "popularity" to 1000 - it,
                "genres" to listOf(1), "authors" to listOf(mapOf("id" to 10, "role" to "author")))
        } + mapOf("id" to 300, "title" to "Verses", "product_type" to "ebooks", "genres" to listOf(2)),
        "collections" to listOf(mapOf("id" to 500, "name" to "Voyages", "books" to (100..124).toList(), "genre" to 3)),
        "editors_choice" to listOf(101, 100, 200),
        "purchased" to listOf(100, 200),
    )

    @Before
    fun setUp() {
        val catalogFile = Files.createTempFile("catalog", ".json")
        catalogFile.toFile().writeText(Gson().toJson(catalog))
        // Port 0 lets the server take any free port, so the URL must come from baseUrl after the
        // start.
        backend = Backend.start(0, catalogFile)
        context = ApplicationProvider.getApplicationContext()
        prefs = PrefUtils(context, io)
        api = TestApi.create(backend.baseUrl(), prefs)
        // The backend's createNewUser route ignores the body and answers with the token of a new
        // anonymous user. Storing it in prefs makes TestApi's interceptor send it, which routes
        // marked auth need or they answer 401. getOrThrow fails setUp if the call fails.
        prefs.accessToken = runBlocking { api.createNewUser("", null, null).getOrThrow() }.token
        user = TrackingUtils(Clock(), NetworkHelper(context), prefs, api, context).let { tracking -> User(context, Clock(), api, tracking, prefs, FirebaseAnalyticsHelper(context, api, tracking)) }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives Robolectric's active network the internet capability before network is built; the
        // NetworkHelper instances inside TestApi and TrackingUtils were built earlier.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        network = NetworkHelper(context)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Waits up to 15 s for the first value, replayed or new, that passes until, and any value
     * passes by default. On timeout withTimeout throws, so the test fails instead of hanging.
     */
    private fun <T> SharedFlow<T>.await(until: (T) -> Boolean = { true }): T =
        runBlocking { withTimeout(15_000) { first(until) } }

    private val Iterable<Book>.ids get() = map { it.id }

    /** Every item of a paged list, read to its end as a list scrolled to the bottom reads it. */
    private fun <T : Any> readAll(flow: Flow<PagingData<T>>): List<T> {
        // The presenter only holds the items; its event hook does nothing because no adapter is
        // shown them.
        val presenter = object : PagingDataPresenter<T>(Dispatchers.Main.immediate) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {}
        }
        // collectLatest drops a previous PagingData when a new one arrives, and collectFrom then
        // presents the new generation.
        val job = CoroutineScope(Dispatchers.Main.immediate).launch { flow.collectLatest { presenter.collectFrom(it) } }
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Runs the work posted to Robolectric's paused main looper, where the collection and
            // the presenter run.
            shadowOf(Looper.getMainLooper()).idle()
            val states = presenter.loadStateFlow.value
            // Stops once the append side reports its end and at least one item is in. An empty
            // list never stops early, so it waits the full 10 s and then returns nothing.
            if (states?.append?.endOfPaginationReached == true && presenter.size > 0) break
            // Reading the last item, as a list scrolled to the bottom does, is the access that
            // makes paging fetch the next page.
            if (presenter.size > 0) presenter.get(presenter.size - 1)
            Thread.sleep(10)
        }
        // Cancelled so the collector stops; the snapshot holds whatever was loaded by then.
        job.cancel()
        return presenter.snapshot().items
    }

    @Test
    fun genreListOfAProductType() {
        val factory = object : CatalogViewModelAssistedFactory {
            override fun create(type: ProductType) = CatalogViewModel(type, api, io)
        }
        // Audiobooks fall only under Sea stories, a child of Fiction, so only Fiction is expected.
        // Poetry holds nothing but ebook 300.
        assertEquals(listOf("Fiction"), factory.create(ProductType.AUDIOBOOKS).getGenres().await().map { it.name })
        // Compared as sets because the order of the two genres is not asserted.
        assertEquals(setOf("Fiction", "Poetry"), factory.create(ProductType.EBOOKS).getGenres().await().map { it.name }.toSet())
    }

    @Test
    fun noteworthyShelves() {
        val factory = object : ComponentFactory {
            override fun create(mediaType: ProductType) = NoteworthyViewModel(mediaType, api, io)
        }
        val vm = factory.create(ProductType.AUDIOBOOKS)
        // The first recommendations page holds 20 books: the most popular audiobooks, 100 to 119.
        assertEquals((100..119).toList(), vm.recommendationEvents.await().first.ids)
        // Editors' choice is 101, 100, 200. Limited to audiobooks, the expected list keeps that
        // order: 101, 100.
        assertEquals(listOf(101, 100), vm.audiobookEvents.await().first.ids)
        val (collections, count) = vm.collectionEvents.await()
        assertEquals(listOf("Voyages"), collections.map { it.name })
        assertEquals(1, count)
        assertTrue(vm.ebookEvents.replayCache.isEmpty())

        // The shelf's end shows twice before the next page answers: that page is added once.
        Thread.sleep(100)
        vm.loadRecommendationsIfNeeded()
        vm.loadRecommendationsIfNeeded()
        // Waits for the second page, books 120 to 139.
        vm.recommendationEvents.await { it.first.size >= 40 }
        // Gives a second request time to answer. If it had been sent, the last value would hold 60
        // books or repeated ids, and the check below would fail.
        Thread.sleep(300)
        assertEquals((100..139).toList(), vm.recommendationEvents.replayCache.last().first.ids)
    }

    @Test
    fun subgenresLoadEveryPageThoughTheListAsksWhileOneLoads() {
        // Fiction with 45 subgenres of one audiobook each: three pages.
        val file = Files.createTempFile("subgenres", ".json")
        // Subgenres 2 to 46 of Fiction each get one audiobook, with ids 1002 to 1046.
        file.toFile().writeText(Gson().toJson(mapOf(
            "genres" to listOf(mapOf("id" to 1, "name" to "Fiction")) + (2..46).map { mapOf("id" to it, "name" to "Sub $it", "parent" to 1) },
            "books" to (2..46).map { mapOf("id" to 1000 + it, "title" to "Tale $it", "product_type" to "audiobooks", "genres" to listOf(it)) },
            "people" to emptyList<Any>(), "collections" to emptyList<Any>(),
        )))
        // A second server with its own catalog, leaving the shared backend's data alone.
        val subgenres = Backend.start(0, file)
        try {
            val factory = object : SubgenreListViewModelAssistedFactory {
                override fun create(genreId: Int, type: ProductType) =
                    SubgenreListViewModel(genreId, type, TestApi.create(subgenres.baseUrl(), prefs), io)
            }
            val vm = factory.create(1, ProductType.AUDIOBOOKS)
            vm.loadNextPage()
            // The first page holds 20 subgenres; the pages after it hold 20 and then 5.
            vm.pageFlow.await { it.size >= 20 }
            Thread.sleep(100)
            // The two calls stand for the list asking twice while page 1 is in flight. A page
            // fetched twice would push the size past 45.
            vm.requestNextPage()
            vm.requestNextPage()                                  // the list asks again while page 1 loads
            val end = System.currentTimeMillis() + 10_000
            // Keeps asking, as a scrolling list would, until the view model reports everything
            // loaded or 10 s pass.
            while (!vm.isLoadedAll() && System.currentTimeMillis() < end) {
                vm.requestNextPage()
                Thread.sleep(20)
            }
            assertEquals(45, vm.pageFlow.await().size)
        } finally {
            // Stopped in finally, so the extra server shuts down even when an assertion fails.
            subgenres.stop()
        }
    }

    @Test
    fun collectionBooksLoadPageByPage() {
        val factory = object : CollectionViewModelAssistedFactory {
            override fun create(collectionId: Int) = CollectionViewModel(collectionId, api, io)
        }
        val vm = factory.create(500)
        vm.loadCollection()
        assertEquals("Voyages", vm.collections.await().name)
        val end = System.currentTimeMillis() + 15_000
        // Collection 500 has 25 books, which is two pages of 20. The loop asks until hasAllBooks
        // is set or 15 s pass.
        while (!vm.hasAllBooks && System.currentTimeMillis() < end) {
            vm.loadNextPage()
            Thread.sleep(20)
        }
        assertEquals((100..124).toList(), vm.books.await().ids)
    }

    @Test
    fun relatedBooksOfABook() {
        val history = HistoryDataSource(user, network, api, context)
        val progress = ProgressSync(PreferenceStore("books_vm", context), api, network, prefs)
        val local = LocalBooksDataSource(progress, prefs, context, user)
        val remote = RemoteBooksDataSource(prefs, network, progress, user, local, api, context)
        val factory = object : BookViewModelFactory {
            override fun create(book: Book) = BookViewModel(book, api, history, remote, io)
        }
        // Only the id and product type are given, so the title asserted next must come from the
        // backend.
        val vm = factory.create(Gson().fromJson("""{"id":100,"product_type":"audiobooks"}""", Book::class.java))
        assertEquals("Sea Tale 100", vm.booksFlow.await()?.title)
        val related = vm.relatedBooksFlow.await()
        // Related books must leave out the book itself and keep its product type; their exact
        // contents are not asserted.
        assertTrue(related.isNotEmpty() && 100 !in related.ids && related.all { it.productType == ProductType.AUDIOBOOKS })
        // The second flow should hold ebooks 200 to 202, written by the same author. They are
        // sorted because their order is not asserted.
        assertEquals(listOf(200, 201, 202), vm.bookFlow.await().ids.sorted())
    }

    @Test
    fun authorBooksPagedWithoutRepeats() {
        val sources = object : AuthorBooksDataSourceFactory {
            override fun create(author: Author, productType: ProductType) = BooksPagingSource(api, author, productType)
        }
        val factory = object : AuthorBooksViewModelFactory {
            override fun create(author: Author, productType: ProductType) =
                AuthorBooksViewModel(author, productType).apply { authorBooksDataSourceFactory = sources }
        }
        val vm = factory.create(Author.create(10, "Anna Marsh"), ProductType.AUDIOBOOKS)
        // All 70 of author 10's audiobooks, ids 100 to 169, in falling popularity. A page repeated
        // or skipped at a boundary changes this list, and her three ebooks are left out by the
        // product type.
        assertEquals((100..169).toList(), readAll(vm.books).ids)
    }

    @Test
    fun searchFindsBooksAndAuthorsAndAnEmptyQueryAnswersEmptyLists() {
        val vm = SearchViewModel(api, io)
        // The query is in lowercase while the titles are "Lighthouse 200" to 202, so a match must
        // ignore case.
        vm.search("lighthouse", false)
        assertEquals(listOf(200, 201, 202), vm.ebooks.await { it.isNotEmpty() }.ids)
        assertEquals(emptyList<Int>(), vm.audiobooks.await().ids)
        vm.search("anna", false)
        // In every book Anna Marsh is only an author and Anna Stone only a reader, so each role
        // search should find one person.
        assertEquals(listOf("Anna Marsh"), vm.authors.await { it.isNotEmpty() }.map { it.fullName })
        assertEquals(listOf("Anna Stone"), vm.readers.await { it.isNotEmpty() }.map { it.fullName })

        // An empty query sends nothing and answers four empty lists (a new view model, since the
        // answers to "anna" may still be on their way).
        val empty = SearchViewModel(api, io)
        empty.search("", false)
        for (list in listOf(empty.audiobooks, empty.ebooks, empty.authors, empty.readers)) {
            assertTrue(list.await().isEmpty())
        }
    }

    @Test
    fun favouritesPaged() {
        val favorites = FavoritesDataSource(user, network, api, context)
        runBlocking {
            // 130 is added first, then 100. The backend lists a playlist with the last-added book
            // first, but only the set of ids is compared.
            for (id in listOf(130, 100)) favorites.addToFavorites(Gson().fromJson("""{"id":$id,"product_type":"audiobooks"}""", Book::class.java))
        }
        val sources = object : FavoritesPagedProxyDataSourceFactory {
            override fun create(type: ProductType) = FavoritesPagingSource(favorites, type)
        }
        val factory = object : FavoritesViewModelAssistedFactory {
            override fun create(type: ProductType) =
                FavoritesViewModel(type).apply { favoritesPagedProxyDataSourceFactory = sources }
        }
        assertEquals(setOf(100, 130), readAll(factory.create(ProductType.AUDIOBOOKS).pagedFlow).ids.toSet())
    }

    @Test
    fun recommendationsPagedWithoutRepeats() {
        val sources = object : BooksDataSourceFactory {
            override fun createPagingSource(type: ProductType) = RecommendationsPagingSource(api, type)
        }
        val factory = object : RecommendationsAssistedFactory {
            override fun create(type: ProductType) = RecommendationsViewModel(type).apply { dataSourceFactory = sources }
        }
        // All 70 audiobooks, each once, in popularity order across the pages; ebooks are left out
        // by the type.
        assertEquals((100..169).toList(), readAll(factory.create(ProductType.AUDIOBOOKS).pagingData).ids)
    }

    @Test
    fun purchasedBooksOfAType() {
        val factory = object : PurchasedBooksViewModelAssistedFactory {
            override fun create(type: ProductType) = PurchasedBooksViewModel(type, network, PurchasesDataSource(user, network, api, context), io)
        }
        val vm = factory.create(ProductType.EBOOKS)
        vm.refreshBooks()
        // The purchases are books 100 and 200, and asking for ebooks leaves only 200. The
        // predicate skips any empty value that comes before refreshBooks gets its answer.
        assertEquals(listOf(200), vm.events.await { it.isNotEmpty() }.ids)
    }
}
