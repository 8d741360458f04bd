/*
 * Shows one genre's books and collections in a RecyclerView, using a CatalogViewModel2 built for
 * the genreId and productType that newInstance sets. Two collectors started in onCreate push the
 * view model's books and collections into a lazily built BookListAdapter, but only while the
 * fragment is resumed. The adapter sends book clicks to the player and collection clicks to the
 * collection or book-list screens, and sends sort changes and load-more requests back to the view
 * model. Tablets get a grid whose column count follows orientation and is rebuilt on configuration
 * change; phones get a divided linear list.
 */
package app.catalog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentRecyclerViewBinding
import decorations.ListDividerDecoration
import app.di.CatalogViewModel2AssistedFactory
import app.listeners.BookClickListener
import app.listeners.SortListener
import app.resources.BoolRes
import app.resources.ColorRes
import app.resources.DrawableIds
import app.resources.StringRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Genre books list fragment
 */
@AndroidEntryPoint
class GenreFragment2 : HiltFragmentB() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every later use goes through safe
     * calls; other classes can read it but only this fragment assigns it.
     */
    var binding: FragmentRecyclerViewBinding? = null
        private set
    private var genreId: Int = 0

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var viewModelFactory: CatalogViewModel2AssistedFactory

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var booksManager: ProgressSync

    private var productType: ProductType = ProductType.AUDIOBOOKS

    /**
     * The viewModels delegate is lazy, so genreId and productType are read on first access; they
     * must already hold their final values by then, which newInstance ensures by setting them at
     * construction.
     */
    private val viewModel: CatalogViewModel2 by viewModels {
        CatalogViewModel2.Factory(viewModelFactory, genreId, productType)
    }

    /**
     * Built on first use and kept for the fragment's whole life, across view recreation;
     * requireContext means that first use must happen while the fragment is attached.
     */
    private val adapter: BookListAdapter by lazy {
        BookListAdapter(requireContext(), booksManager, productType) { collection ->
            onCollectionClick(collection)
        }.apply {
            setBookClickListener(object : BookClickListener {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            })
            setSortListener(SortListener { viewModel.changeMode(it) })
            setLoadMoreListener(object : BookListAdapter.LoadMoreListener {
                override fun onLoadMore() = viewModel.loadMore()
            })
        }
    }

    private fun onCollectionClick(collection: Collection) {
        // An id of -1 does not open a collection; it opens the full book list for this genre and
        // product type instead.
        if (collection.id != -1) {
            router.openCollection(collection)
        } else {
            router.openBookList(genreId, productType)
        }
    }

    private fun createLayoutManager(configuration: Configuration): LinearLayoutManager {
        return if (resources.getBoolean(BoolRes.is_tablet)) {
            // The orientation code becomes the grid's column count, and the span lookup below
            // reuses it as the full-row width.
            val orientation = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(context, orientation, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Items of view type 2 take one column each; every other type spans the
                        // full row.
                        return if (adapter.getItemViewType(position) == 2) 1 else orientation
                    }
                }
            }
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Logs under category "genre" with genre_id as the parameter key, so every event from this
     * screen carries the current genreId.
     */
    private fun trackGenre(eventName: String, count: Int) {
        trackingUtils.logEventWithCount(eventName, "genre", "genre_id", genreId, count)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRecyclerViewBinding.inflate(inflater, container, false).apply {
            // Pull-to-refresh is turned off here, so the refresh spinner is only ever cleared,
            // never started by the user.
            swipeLayout.isEnabled = false
        }
        return binding?.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached first; otherwise it would keep a link
        // to the destroyed RecyclerView.
        binding?.statefulRecycleView?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.statefulRecycleView?.apply {
            hideProgress()
            recyclerView?.apply {
                setHasFixedSize(true)
                // Dividers are added only on phones; the tablet grid has none.
                if (!resources.getBoolean(BoolRes.is_tablet)) {
                    addItemDecoration(
                        ListDividerDecoration(
                            ResourcesCompat.getDrawable(resources, DrawableIds.divider, null)
                        ))
                }
                // Uses the current configuration; onConfigurationChanged swaps the manager later
                // on tablets.
                layoutManager = createLayoutManager(resources.configuration)
                adapter = this@GenreFragment2.adapter
            }
        }

        binding?.swipeLayout?.setColorSchemeResources(ColorRes.primary_color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on the fragment's lifecycleScope, not the view's, and repeatOnLifecycle cancels
        // collection on pause and restarts it on each resume, so a replaying flow re-delivers its
        // list and logs "load" again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // books
                viewModel.books.collect { books ->
                    binding?.statefulRecycleView?.hideProgress()
                    binding?.swipeLayout?.isRefreshing = false
                    // An empty list shows the empty state but is still passed to the adapter
                    // below, which clears any rows already shown.
                    if (books.isEmpty()) {
                        binding?.statefulRecycleView?.showEmptyState(
                            StringRes.nothing_found,
                            DrawableIds.search_empty,
                            0
                        )
                    } else {
                        binding?.statefulRecycleView?.hideEmptyState()
                        binding?.statefulRecycleView?.hideErrorState()
                    }
                    // The sort order is set before the books so the adapter draws the new list
                    // under the view model's current mode.
                    adapter.setSortOrder(viewModel.mode)
                    adapter.setBooks(books, viewModel.isLoadedAll())
                    try {
                        // parentFragmentManager throws IllegalStateException when the fragment has
                        // no manager; in that case the event is skipped and the list update still
                        // stands.
                        trackGenre("load", parentFragmentManager.backStackEntryCount)
                    } catch (_: IllegalStateException) {
                    }
                }
            }
        }
        // A separate collector lets collections arrive on their own schedule; the pair's two parts
        // are passed to setCollections in order.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collections
                viewModel.collections.collect { collections ->
                    adapter.setCollections(
                        collections.first, collections.second)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets depend on orientation for their layout, so phones keep their existing
        // manager.
        if (resources.getBoolean(BoolRes.is_tablet)) {
            binding?.statefulRecycleView?.recyclerView?.layoutManager =
                createLayoutManager(newConfig)
            // Starting at 0 and passing the full item count for both counts covers every current
            // item, so rows are redrawn under the new manager.
            adapter.notifyItemRangesDiff(
                0, adapter.itemCount,
                adapter.itemCount)
        }
    }

    companion object {
        /**
         * Create instance of [GenreFragment2] with passed arguments
         *
         * @param genreId id of the genre to show books for
         * @return instance of new [GenreFragment2]
         */
        fun newInstance(genreId: Int, productType: ProductType): GenreFragment2 {
            // The values are stored in plain fields rather than arguments; they must be set before
            // the view model or adapter is first created, since both read them once.
            val fragment = GenreFragment2()
            fragment.genreId = genreId
            fragment.productType = productType

            return fragment
        }
    }
}
