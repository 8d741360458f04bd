/*
 * Shows one book and two horizontal rows of related books, all taken from a BookViewModel built
 * for that book. onCreate restores the book from saved state or the arguments, then starts three
 * collectors that run only while the fragment is resumed: one replaces the shown book, and the
 * other two fill the row adapters. onCreateView builds the view, wires the author and play clicks,
 * and draws the book known so far. showBook and showRow leave a destroyed view alone, because
 * onDestroyView clears binding. The book is saved back as JSON under the same key the arguments
 * use.
 */
package app.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.FirebaseAnalyticsHelper
import app.adapters.PagedBookAdapter
import app.collection.ui.BaseFragment
import app.databinding.BookDetailsBinding
import app.di.BookViewModelFactory
import app.listeners.BookClickListener
import app.resources.StringResources
import book.BookInjector
import com.squareup.picasso.Picasso
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.PlayButtonTracker
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.shared.ImageType
import com.zenvivex.mirelia.ui.MainActivity
import common.EventTracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import network.NetworkHelper

/**
 * Book details: cover, title, people, duration, favourite button, description, the play (or read)
 * button, and rows of the same-type recommendations and of the books in the other format.
 */
@AndroidEntryPoint
class BookDetailsFragment : BaseFragment(), EventTracker {
    /**
     * Passed to both row adapters.
     */
    @Inject lateinit var booksManager: ProgressSync

    @Inject lateinit var prefUtils: PrefUtils

    @Inject lateinit var promoPrompter: PromoPrompter

    @Inject lateinit var viewModelFactory: BookViewModelFactory

    @Inject lateinit var user: User

    @Inject lateinit var purchaseManager: PurchaseManager

    @Inject lateinit var firebaseAnalyticsHelper: FirebaseAnalyticsHelper

    @Inject lateinit var adsManager: AdsManager

    @Inject lateinit var networkHelper: NetworkHelper

    @Inject lateinit var playButtonTracker: PlayButtonTracker

    @Inject lateinit var currentBookHelper: CurrentBookHelper

    @Inject lateinit var trackingUtils: TrackingUtils

    @Inject lateinit var remoteConfigManager: RemoteConfigManager

    @Inject lateinit var router: AppNavigator

    @Inject lateinit var configHelper: AdsConfigManager

    /**
     * The book shown; AppNavigator compares it to tell whether this screen is already open.
     */
    var book: Book? = null
        /**
         * Set only inside this class: in onCreate from the bundle, and again by each non-null book
         * that booksFlow delivers.
         */
        private set

    /**
     * Non-null only between onCreateView and onDestroyView, and every use goes through a null
     * check.
     */
    private var binding: BookDetailsBinding? = null

    /**
     * A tap on a book in either row goes to router.openPlayerForBook, not to another details
     * screen.
     */
    private val clickListener = object : BookClickListener {
        override fun onBookClick(book: Book) {
            router.openPlayerForBook(book)
        }
    }

    /**
     * Lazy, so the adapter is built on first use, in setUpRow or by a row emission, and then kept
     * across view recreations while each new RecyclerView is handed the same instance.
     */
    private val similarAdapter by lazy { PagedBookAdapter(clickListener, booksManager) }

    private val recommendationsAdapter by lazy { PagedBookAdapter(clickListener, booksManager) }

    /**
     * First used in onCreate, after book is read from the arguments or the saved state.
     */
    private val viewModel: BookViewModel by viewModels { BookViewModel.Factory(viewModelFactory, book!!) }

    /**
     * BaseFragment calls this once on attach, and the cast fails if the component does not
     * implement BookInjector.
     */
    override fun injectMembers(component: Any) = (component as BookInjector).inject(this)

    override fun getTitle(): String? = book?.title

    /**
     * With no book, the id logged is 0.
     */
    override fun trackScreen(eventName: String, count: Int) {
        trackingUtils.logEventWithCount(eventName, "book", "book_id", book?.id ?: 0, count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments, so a book replaced by booksFlow and
        // saved in onSaveInstanceState is the one restored. If neither bundle holds the key,
        // onCreate throws.
        book = (savedInstanceState ?: arguments)?.getString(BOOK)?.let { Book.fromJson(it) }
            ?: throw IllegalArgumentException("Missing book argument")

        // repeatOnLifecycle starts collecting on each resume and cancels on pause, so no emission
        // reaches the view while the fragment is paused.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // null means the book could not be loaded; the book passed in stays on screen.
                viewModel.booksFlow.collect { loaded -> loaded?.let { book = it; showBook(it) } }
            }
        }
        // bookFlow fills the row whose header shows the other-format label set in onCreateView.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bookFlow.collect { showRow(binding?.similarHolder, similarAdapter, it) }
            }
        }
        // relatedBooksFlow fills the recommendations row.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.relatedBooksFlow.collect { showRow(binding?.recommendationsHolder, recommendationsAdapter, it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = BookDetailsBinding.inflate(inflater, container, false)
        this.binding = binding
        // showBook fills the description with setCurrentText, which needs views from this factory.
        binding.description.setFactory { TextView(inflater.context) }
        // The series row is always hidden here. The two book rows stay hidden until showRow gets a
        // non-empty list.
        binding.seriesHolder.visibility = View.GONE
        binding.similarHolder.visibility = View.GONE
        binding.recommendationsHolder.visibility = View.GONE
        binding.similarHeaderLabel.setText(StringResources.book_other_format)
        binding.recommendationsHeaderLabel.setText(StringResources.book_recommendations)
        setUpRow(binding.similarRecycleView, similarAdapter)
        setUpRow(binding.recommendationsRecycleView, recommendationsAdapter)
        // Opens the first person whose role abbreviation is "author". With no such person, or no
        // book, the tap does nothing.
        binding.author.setOnClickListener {
            book?.authors?.firstOrNull { it.role?.abbr == "author" }?.let { router.openAuthorInfo(it) }
        }
        binding.floatingPlayButton.setOnClickListener {
            // Outside MainActivity the tap is ignored. Otherwise the view model syncs the book
            // before the router opens it.
            val activity = activity as? MainActivity ?: return@setOnClickListener
            viewModel.syncBook()
            book?.let { router.openBookChecked(it, true, activity, false, false) }
        }
        // Draws the current book at once; binding was assigned just above, so showBook does not
        // return early. A later booksFlow value redraws it.
        book?.let { showBook(it) }
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super, so later showBook or showRow calls skip the dead view. The
        // adapters are kept.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the latest book, which may be the one booksFlow loaded, under the key that
        // onCreate reads first.
        book?.let { outState.putString(BOOK, it.toJson()) }
        super.onSaveInstanceState(outState)
    }

    private fun setUpRow(recyclerView: RecyclerView, adapter: PagedBookAdapter) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    private fun showRow(holder: View?, adapter: PagedBookAdapter, books: List<Book>) {
        // The adapter gets the list even when holder is null, so it is current when onCreateView
        // attaches it again.
        adapter.setBooks(books, true)
        // An empty list hides the row: no recommendations leaves recommendationsHolder GONE.
        holder?.visibility = if (books.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showBook(book: Book) {
        // Without a view there is nothing to draw, though the field already holds the new book.
        val binding = binding ?: return
        val context = binding.root.context
        binding.bookTitle.text = book.title
        binding.author.text = book.getAuthorNames(context)
        binding.publisher.text = book.getPublisher()
        binding.readers.text = book.getReaderText(false, context)
        // Non-positive durations blank the label. For example, duration 0 gives null text, while
        // 3600 is widened to Long and formatted by AppUtils.formatDuration.
        binding.duration.text = if (book.duration > 0) AppUtils.formatDuration(book.duration.toLong()) else null
        binding.description.setCurrentText(book.getDescription())
        binding.favorite.setBook(book)
        // EBOOKS gets the read label, and every other product type gets play.
        binding.floatingPlayButton.setText(
            if (book.productType == ProductType.EBOOKS) StringResources.book_read else StringResources.book_play
        )
        // Without a LargeSquare image Picasso is not called and the ImageView keeps what it
        // showed. fit() with centerCrop() scales the image to the view's measured size.
        ImageUtils.findImageByType(book.images, ImageType.LargeSquare)?.let {
            Picasso.get().load(it.url).fit().centerCrop().into(binding.bookImage)
        }
    }

    companion object FACTORY {
        /**
         * Key of the book JSON, used in both the arguments and the saved state.
         */
        private const val BOOK = "book"

        /**
         * Puts the book in the arguments bundle, without which onCreate throws.
         */
        fun newInstance(book: Book) = BookDetailsFragment().apply {
            arguments = Bundle().apply { putString(BOOK, book.toJson()) }
        }
    }
}
