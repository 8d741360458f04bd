/*
 * Shows the user's remote book shelves for one product type as a single vertical list, with an
 * option to move a book to another shelf. Four view-model streams (books, listened, favorites,
 * viewed) are each collected while the fragment is resumed; each emission hides the progress and
 * empty states and is pushed into one shared shelf adapter. The adapter's callbacks lead back into
 * the view model (paging, moving a book) or into the navigator. The product type and search query
 * are written to saved state and read back in onCreate and onViewStateRestored.
 */
package com.zenvivex.mirelia.ui.mybooks

import app.adapters.BookShelfAdapter
import app.adapters.FavoritesAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RemoteBooksFragmentBinding
import decorations.ListDividerDecoration
import di.RemoteBooksViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.listeners.BookClickListener
import app.resources.ArrayRes
import app.resources.DrawableIds

@AndroidEntryPoint
class RemoteBooksFragment : MyBooksDetailsFragmentHiltBase() {
    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var viewModelFactory: RemoteBooksViewModelFactory

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var booksManager: ProgressSync

    /**
     * Exists only between onCreateView and onDestroyView; every use goes through a safe call, so
     * emissions arriving without a view only update the adapter.
     */
    var binding: RemoteBooksFragmentBinding? = null
        private set

    /**
     * Set by newInstance as a plain field rather than as arguments, so after the system recreates
     * the fragment it comes back only through the saved "product_type" entry.
     */
    private var productType = ProductType.AUDIOBOOKS

    /**
     * Lazy, so productType is read once, on first access (normally in onViewCreated); later
     * changes to productType do not reach an adapter that already exists.
     */
    val adapter by lazy {
        BookShelfAdapter(
            productType,
            FavoritesAdapter.LoadMoreListener { viewModel.loadNextPage() },
            booksManager,
            object : BookActionListener {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }

                override fun onEditRequested(book: Book, shelf: BookShelfAdapter.ShelfType) {
                    // The fragment may already be detached when the adapter calls back; in that
                    // case no dialog is shown.
                    val activity = activity ?: return
                    AlertDialog.Builder(activity)
                        .setTitle(book.title)
                        .setItems(ArrayRes.cloud_books_edit_dialog_items) { _: DialogInterface?, which: Int ->
                            if (which == 0) {
                                viewModel.moveBook(book, shelf)
                            }
                        }
                        .show()
                }
            },
            { router.openMyBooksList(productType) }
        ) { router.openMyBooksTab(productType) }
    }

    /**
     * The factory runs on first access, so productType must already hold its final value by then;
     * this is why readArguments restores the type before the query.
     */
    private val viewModel by viewModels<RemoteBooksViewModel> {
        RemoteBooksViewModel.Factory(viewModelFactory, productType)
    }

    /**
     * Reading or writing this creates the view model if it does not exist yet.
     */
    var searchQuery: String?
        get() = viewModel.searchQuery
        set(query) {
            viewModel.setSearchQuery(query)
        }

    companion object {
        fun newInstance(productType: ProductType) = RemoteBooksFragment()
            .apply { this.productType = productType }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RemoteBooksFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        binding?.run {
            // The adapter outlives the view, so it is detached from the RecyclerView before the
            // binding is dropped.
            remoteBooksStatefulLayout?.recyclerView?.adapter = null
        }

        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null query is not saved, so on restore the view model's query is left unchanged.
        searchQuery?.let { outState.putString("query", it) }
        // Stored as an ordinal, so reordering ProductType entries breaks restoring previously saved
        // state.
        outState.putInt("product_type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.remoteBooksStatefulLayout?.recyclerView?.run {
            layoutManager = LinearLayoutManager(this@RemoteBooksFragment.context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                ListDividerDecoration(
                    ResourcesCompat.getDrawable(this@RemoteBooksFragment.resources, DrawableIds.divider, null)
                )
            )
            adapter = this@RemoteBooksFragment.adapter
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Receives the same bundle as onCreate, so this applies the saved type and query a second
        // time.
        readArguments(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(savedInstanceState)

        lifecycleScope.launch {
            // Collection stops on pause and starts again on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.books.collect { books ->
                    binding?.run {
                        remoteBooksStatefulLayout?.hideProgress()
                        remoteBooksStatefulLayout?.hideEmptyState()
                    }
                    adapter.updateBooks(books)
                    try {
                        // The tab value is the parent's back-stack depth. parentFragmentManager
                        // throws IllegalStateException when the fragment is not attached; the
                        // exception is swallowed so tracking never blocks the list update.
                        trackLoad("load", parentFragmentManager.backStackEntryCount)
                    } catch (ignore: IllegalStateException) {
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.listenedBooks.collect { books ->
                    binding?.run {
                        remoteBooksStatefulLayout?.hideProgress()
                        remoteBooksStatefulLayout?.hideEmptyState()
                    }
                    // The listened stream fills the adapter's favorites section, along with
                    // whether favorites have finished loading.
                    adapter.setFavorites(books, viewModel.isFavoritesLoaded())
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.favorites.collect { books ->
                    binding?.run {
                        remoteBooksStatefulLayout?.hideProgress()
                        remoteBooksStatefulLayout?.hideEmptyState()
                    }
                    // The favorites stream fills the adapter's recommendations section.
                    adapter.setRecommendations(books)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.viewedBooks.collect { books ->
                    binding?.run {
                        remoteBooksStatefulLayout?.hideProgress()
                        remoteBooksStatefulLayout?.hideEmptyState()
                    }
                    adapter.setViewedBooks(books)
                }
            }
        }
    }

    private fun trackLoad(action: String, tab: Int) {
        // Every load event goes under the fixed "my_books_cloud" name.
        trackingUtils.logEventLimited(action, "my_books_cloud", tab)
    }

    private fun readArguments(extras: Bundle?) {
        // The bundle is null on first creation, so the type set by newInstance is kept.
        if (extras == null) return

        // The type comes first: setting the query builds the view model, which takes the type.
        if (extras.containsKey("product_type")) {
            // Reverses the ordinal written in onSaveInstanceState.
            productType = ProductType.fromOrdinal(extras.getInt("product_type"))
        }

        if (extras.containsKey("query")) {
            searchQuery = extras.getString("query")
        }
    }

    /**
     * Extends the click callback with an edit request that carries the book's shelf; the edit
     * dialog passes that shelf on to moveBook.
     */
    interface BookActionListener : BookClickListener {
        fun onEditRequested(book: Book, shelf: BookShelfAdapter.ShelfType)
    }
}
