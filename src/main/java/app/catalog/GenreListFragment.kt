package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.GenreAdapter
import app.adapters.GenreItemAdapter
import app.adapters.SubGenreAdapter
import app.databinding.SubgenreListFragmentBinding
import app.listeners.BookClickListener
import app.listeners.BookClickListener2
import app.resources.ColorRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GenreListFragment : HiltFragmentC(), ToggleListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Sets genreId and productType on the new instance before it is attached; the view model
         * factory reads both only when viewModel is first accessed, so they must be in place by
         * then.
         */
        fun newInstance(genreId: Int, productType: ProductType): GenreListFragment {
            val fragment = GenreListFragment()
            fragment.genreId = genreId
            fragment.productType = productType

            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    var binding: SubgenreListFragmentBinding? = null
        private set

    /**
     * Built lazily by getAdapter and replaced by onToggle; the list view shows whichever instance
     * was last assigned.
     */
    private var adapter: GenreItemAdapter? = null

    private var genreId = 0

    private var productType = ProductType.AUDIOBOOKS

    lateinit var router: AppNavigator

    lateinit var trackingUtils: TrackingUtils

    lateinit var viewModelFactory: SubgenreListViewModelAssistedFactory

    lateinit var booksManager: ProgressSync

    /**
     * The factory captures genreId and productType lazily, so the model is keyed to the values set
     * by newInstance.
     */
    private val viewModel: SubgenreListViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { SubgenreListViewModel.Factory(viewModelFactory, genreId, productType) }
    )

    private val bookClickListener: BookClickListener = object : BookClickListener2() {
        override fun onBookClick(book: Book) {
            router.openPlayerForBook(book)
        }
    }

    /**
     * A true toggle gives the book-aware SubGenreAdapter, which opens the player on a book click;
     * false gives the plain GenreAdapter.
     */
    private fun createAdapter(toggleable: Boolean): GenreItemAdapter {
        return if (toggleable) {
            SubGenreAdapter(router, genreId, productType, booksManager, bookClickListener)
        } else {
            GenreAdapter(genreId)
        }
    }

    // Requests the next page once the end of the list is close to being visible
    private val scrollListener: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {
        override fun onScroll(
            absListView: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            if (visibleItemCount == 0) {
                return
            }

            // This is one past the last visible index. For example, with first=10, visible=9 and
            // total=20 it is 19, which is at least 20-1, so a page is requested.
            val lastVisibleItem = firstVisibleItem + visibleItemCount
            if (lastVisibleItem >= (totalItemCount - 1)) {
                viewModel.requestNextPage()
            }
        }

        override fun onScrollStateChanged(absListView: AbsListView, i: Int) {
        }
    }

    private fun trackGenreEvent(eventName: String, loadedGenresNumber: Int) {
        trackingUtils.logEventWithCount(eventName, "genre", "genre_id", genreId, loadedGenresNumber)
    }

    /**
     * Falls back to the non-toggled adapter the first time it is called, so callers before any
     * toggle get a GenreAdapter.
     */
    fun getAdapter(): GenreItemAdapter? {
        if (adapter == null) {
            adapter = createAdapter(false)
        }
        return adapter
    }

    override fun onToggle(toggleState: Boolean) {
        // Items are read before the adapter is replaced so that the new adapter shows the same
        // data without waiting for the next page.
        val items = getAdapter()?.items
        adapter = createAdapter(toggleState)
        adapter?.items = items
        // Reassigning the adapter makes the list view redraw with the new row style.
        binding?.listView?.adapter = getAdapter()
    }

    override fun onRefresh() {
        viewModel.reset()
    }

    private val itemClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onGenreItemClick(parent, view, position, id) }

    private fun onGenreItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The cast assumes every row the adapter returns is a Genre.
        val genre = parent.getItemAtPosition(position) as Genre
        router.openGenre(genre, productType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SubgenreListFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.swipeLayout?.setOnRefreshListener(this)
        binding?.swipeLayout?.setColorSchemeResources(ColorRes.primary_color)
        binding?.listView?.adapter = getAdapter()
        binding?.listView?.setOnScrollListener(scrollListener)
        binding?.listView?.onItemClickListener = itemClickListener
        // The spinner is shown before the first load; the pageFlow collector in onCreate hides it
        // when a page arrives.
        binding?.swipeLayout?.isRefreshing = true
        viewModel.loadNextPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle starts collecting each time the fragment reaches RESUMED and cancels
        // when it drops below. Page data is therefore applied only while resumed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.pageFlow.collect { pageItems ->
                    getAdapter()?.items = pageItems
                    binding?.swipeLayout?.isRefreshing = false
                    try {
                        // parentFragmentManager throws IllegalStateException when the fragment is
                        // not attached to a manager, which the catch below absorbs.
                        trackGenreEvent("load", parentFragmentManager.backStackEntryCount)
                    } catch (e: IllegalStateException) {
                        // tracking is skipped if the count cannot be read
                    }
                }
            }
        }
    }
}
