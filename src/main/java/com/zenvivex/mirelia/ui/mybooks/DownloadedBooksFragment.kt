/*
 * Shows the downloaded books of one product type from the view model's book updates. When there
 * are books it shows them in a paging adapter, as a grid on tablets; when there are none it swaps
 * in a recommendations adapter. onCreate restores the type from saved state before its collectors
 * first touch the lazily created view model, whose factory reads that type. The collectors run
 * only while the fragment is resumed, and each update also logs a tracking event. A long click on
 * an editable book opens a dialog whose item at selectedPosition saves the book through the view
 * model.
 */
package com.zenvivex.mirelia.ui.mybooks

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BooksPagingAdapter
import app.adapters.HomeListAdapter
import app.databinding.RecyclerFragmentBinding
import app.di.DownloadedBooksViewModelAssistedFactory
import app.listeners.BookClickListener
import app.listeners.BookClickListener2
import app.resources.R
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DownloadedBooksFragment: MyBooksPageFragmentHiltBase() {

    private var binding: RecyclerFragmentBinding? = null

    /**
     * Dialog item index that saves the book; nothing in this class changes it from 0.
     */
    private var selectedPosition: Int = 0

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var viewModelFactory: DownloadedBooksViewModelAssistedFactory

    @Inject
    lateinit var prefUtils: PrefUtils

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var booksManager: ProgressSync

    /**
     * Tablets get a vertical grid whose span count comes from AppUtils.getOrientationCode for the
     * given configuration; phones get a plain vertical list.
     */
    private fun createLayoutManager(configuration: Configuration) =
        if (resources.getBoolean(app.resources.R.bool.is_tablet))
            GridLayoutManager(
                requireContext(),
                AppUtils.getOrientationCode(configuration),
                RecyclerView.VERTICAL, false
            )
        else
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    /**
     * The load path passes the parent fragment manager's back-stack size as the count.
     */
    private fun trackDownloadEvent(source: String, count: Int) {
        trackingUtils.logEventLimited(
            source,
            "my_books_downloaded",
            count
        )
    }

    /**
     * Only a bundle holding "type" overrides the current value, so a fresh start keeps the type
     * newInstance set, or AUDIOBOOKS by default.
     */
    private fun restoreProductType(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
            productType = ProductType.fromOrdinal(savedInstanceState.getInt("type"))
        }
    }

    companion object {
        /**
         * The type is set on the instance, not in arguments, so after the system recreates the
         * fragment it comes back only through the "type" saved in onSaveInstanceState.
         */
        fun newInstance(productType: ProductType): DownloadedBooksFragment {
            val f = DownloadedBooksFragment()
            f.productType = productType
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        restoreProductType(savedInstanceState)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The collectors started in onCreate reach the list only through safe calls, so they skip
        // view work while this is null.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The enum is stored by ordinal and read back with ProductType.fromOrdinal, so reordering
        // ProductType changes the meaning of saved state.
        outState.putInt("type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        restoreProductType(savedInstanceState)

        // A view recreated while booksAdapter still holds books shows them at once rather than
        // waiting for the next update.
        if (booksAdapter.itemCount > 0) {
            binding?.recycleView?.adapter = booksAdapter
            binding?.recycleView?.layoutManager = createLayoutManager(resources.configuration)
        } else {
            binding?.recycleView?.adapter = emptyAdapter
            binding?.recycleView?.layoutManager = LinearLayoutManager(
                requireContext(), RecyclerView.VERTICAL, false
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the tablet grid depends on the configuration; rebuilding the layout manager and
        // rebinding every item picks up the new span count.
        if (resources.getBoolean(app.resources.R.bool.is_tablet) &&
            binding?.recycleView?.adapter == booksAdapter) {
            binding?.recycleView?.layoutManager = createLayoutManager(newConfig)
            booksAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the collectors, since their first touch of viewModel runs its factory
        // with productType.
        restoreProductType(savedInstanceState)

        lifecycleScope.launch {
            // Collection runs only while the fragment is resumed and starts again on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bookUpdates.collect { books ->
                    if (books.isEmpty()) {
                        // Adapters and layout managers are swapped only when emptiness changes, so
                        // repeated updates of the same kind leave the layout alone.
                        if (binding?.recycleView?.adapter != emptyAdapter) {
                            binding?.recycleView?.layoutManager = LinearLayoutManager(
                                requireContext(),
                                RecyclerView.VERTICAL,
                                false
                            )
                            binding?.recycleView?.adapter = emptyAdapter
                        }
                    } else {
                        if (binding?.recycleView?.adapter != booksAdapter) {
                            val configuration = resources.configuration
                            binding?.recycleView?.layoutManager = createLayoutManager(configuration)
                            binding?.recycleView?.adapter = booksAdapter
                        }
                        // The whole list is wrapped as one static page for the paging adapter.
                        booksAdapter.submitData(PagingData.from(books))
                    }

                    // parentFragmentManager throws IllegalStateException when the fragment has no
                    // manager; the event is then skipped.
                    try {
                        trackDownloadEvent("load", parentFragmentManager.backStackEntryCount)
                    } catch (ex: IllegalStateException) {}
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Recommendations fill the empty-state adapter even while the books adapter is
                // shown, so it already holds them when the list empties.
                viewModel.recommendations.collect { recommended ->
                    emptyAdapter.setBooks(recommended)
                }
            }
        }
    }

    private val bookActionListener: BookClickListener =
        object: BookClickListener {
            override fun onBookClick(book: Book) {
                router.openPlayerForBook(book)
            }
            override fun onBookLongClick(book: Book) {
                val myContext = activity
                // A purchased book that isn't available offline gets no dialog; books that aren't
                // purchased, and purchased ones available offline, do.
                if (myContext != null) {
                    /* non-local books can't be edited */
                    if (book.isPurchased && !book.isAvailableOffline(myContext, booksManager, prefUtils)) {
                        return
                    }

                    val dialogBuilder = AlertDialog.Builder(myContext)
                    dialogBuilder.setTitle(book.title)
                        .setItems(
                            R.array.local_books_edit_dialog_items,
                            BookEditClickListener(book)
                        )
                    dialogBuilder.show()
                }
            }
        }

    private val booksAdapter: BooksPagingAdapter by lazy {
        BooksPagingAdapter(booksManager, bookActionListener, BookDiffCallback)
    }

    private val emptyAdapter: HomeListAdapter by lazy {
        HomeListAdapter(booksManager, object: BookClickListener2() {
            override fun onBookClick(book: Book) {
                router.openPlayerForBook(book)
            }
        })
    }

    /**
     * Decides which books the view model loads; it is read only when viewModel is first created,
     * so later changes don't reach an existing view model.
     */
    private var productType: ProductType = ProductType.AUDIOBOOKS

    /**
     * Scoped to this fragment; the factory hands productType to the injected assisted factory.
     */
    private val viewModel: DownloadedBooksViewModel
        by viewModels(ownerProducer = { this }, factoryProducer = {
            DownloadedBooksViewModel.Factory(
                viewModelFactory,
                productType
            )
        })

    private inner class BookEditClickListener(private val book: Book) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Only the item at selectedPosition saves the book; any other item leaves it
            // unchanged.
            when (which) {
                selectedPosition -> viewModel.saveBook(book)
            }
        }
    }

}
