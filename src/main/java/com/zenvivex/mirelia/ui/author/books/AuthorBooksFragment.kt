/*
 * Shows a paged list of one author's books of one product type, filling an adapter from the view
 * model's paging flow in a vertical list on phones or a grid on tablets. The author and type come
 * in through the secondary constructor and are written to the saved-state bundle under "type" and
 * "author". They are read back in onCreate, onCreateView and onViewCreated, so they survive
 * recreation. The view model is built lazily from those two values, and its pages are collected
 * only while the screen is resumed. Tapping a book opens the player through the router.
 */
package com.zenvivex.mirelia.ui.author.books

import app.adapters.BooksPagingAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RecyclerFragmentBinding
import app.di.AuthorBooksViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.listeners.BookClickListener2
import common.EventTracker
import app.resources.BoolRes
import app.resources.DimenRes
import app.resources.StringResources

@AndroidEntryPoint
class AuthorBooksFragment() : BooksFragmentBase(), EventTracker {
    /**
     * Cleared in onDestroyView and again in onDestroy, and every use goes through ?., so calls
     * made after the view is gone do nothing.
     */
    private var binding: RecyclerFragmentBinding? = null

    // arguments:
    private var author: Author? = null
    /**
     * AUDIOBOOKS stays in effect when neither the constructor nor a saved bundle supplies a type.
     */
    private var productType: ProductType = ProductType.AUDIOBOOKS

    @Inject lateinit var viewModelFactory: AuthorBooksViewModelFactory

    @Inject lateinit var booksManager: ProgressSync

    @Inject lateinit var router: AppNavigator

    @Inject lateinit var trackingUtils: TrackingUtils

    /**
     * Result is the ebooks or audiobooks string, a colon, then the author's full name; a null
     * author puts the text "null" there through the string template.
     */
    override fun getTitle(): String {
        val t = if (productType == ProductType.EBOOKS) StringResources.ebooks else StringResources.audiobooks
        return "${getString(t)}: ${author?.fullName}"
    }

    /**
     * Only sets fields and puts nothing into fragment arguments, so after recreation these values
     * come back solely from the bundle written in onSaveInstanceState.
     */
    constructor(
        author: Author,
        productType: ProductType,
    ) : this() {
        this.author = author
        this.productType = productType
    }

    /**
     * Lazy, so the injected booksManager and router are first read when the adapter is first used,
     * after injection has run.
     */
    private val adapter: BooksPagingAdapter by lazy {
        BooksPagingAdapter(
            booksManager,
            object : BookClickListener2() {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            },
            BookDiffCallback,
        )
    }

    override fun trackScreen(
        eventName: String,
        bookCount: Int,
    ) {
        // With no author the event is logged with id 0.
        trackingUtils.logEventWithCount(eventName, "author", "author_id", author?.authorId ?: 0, bookCount)
    }

    /**
     * The factory lambda runs on first access, which is inside onCreate's collector, so author
     * must already be set by then or author!! throws. The created view model is retained across
     * configuration changes and keeps the author it was built with.
     */
    private val viewModel: AuthorBooksViewModel by viewModels {
        AuthorBooksViewModel.Factory(viewModelFactory, author!!, productType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        // The same bundle is also applied in onCreate and onViewCreated; applying it again only
        // rewrites the same values.
        restoreArguments(savedInstanceState)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity?)?.supportActionBar?.let {
            // Runs on every resume, so the action bar gets the header elevation each time this
            // screen comes back to the foreground.
            val elevation = resources.getDimensionPixelSize(DimenRes.headerbar_elevation)
            it.elevation = elevation.toFloat()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored as an ordinal and turned back with ProductType.fromOrdinal, so reordering the
        // enum constants would map saved states to a different type.
        outState.putInt("type", productType.ordinal)
        // Written only when an author is present; if the key is absent, restoreArguments leaves
        // the current author in place.
        author?.let { outState.putString("author", it.toJson()) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        restoreArguments(savedInstanceState)
        binding?.recycleView?.layoutManager = createLayoutManager(resources.configuration)
        binding?.recycleView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreArguments(savedInstanceState)
        // repeatOnLifecycle starts collecting on each resume and cancels on pause; because the
        // flow is cached in the view model, collecting again replays the loaded pages rather than
        // starting from page 0.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.books.collect {
                    adapter.submitData(it)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets rebuild the layout manager, because the grid's span count depends on the
        // configuration, and notifyDataSetChanged rebinds the items for the new grid; phones keep
        // their linear list.
        if (resources.getBoolean(BoolRes.is_tablet)) {
            binding?.recycleView?.layoutManager = createLayoutManager(newConfig)
            adapter.notifyDataSetChanged()
        }
    }

    private fun createLayoutManager(config: Configuration): RecyclerView.LayoutManager {
        return if (resources.getBoolean(BoolRes.is_tablet)) {
            // The value from AppUtils.getOrientationCode(config) is passed as the grid's span
            // count.
            GridLayoutManager(context, AppUtils.getOrientationCode(config), GridLayoutManager.VERTICAL, false)
        } else {
            LinearLayoutManager(context)
        }
    }

    /**
     * A null bundle changes nothing, and each key is applied only when it is present; a stored
     * author key with a null string sets author to null.
     */
    private fun restoreArguments(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (it.containsKey("type")) {
                productType = ProductType.fromOrdinal(it.getInt("type"))
            }
            if (it.containsKey("author")) {
                author = it.getString("author")?.let { a -> Author.fromJson(a) }
            }
        }
    }

    companion object
}
