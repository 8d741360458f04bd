/*
 * Shows a paged list of recommended books for one product type and opens the player when a book is
 * tapped. In onCreate the type is restored from saved state. A coroutine then collects the view
 * model's paging flow while the fragment is resumed and hands each PagingData to the lazily built
 * adapter. onViewCreated attaches a grid on tablets or a list with dividers on phones, and
 * configuration changes rebuild the tablet grid.
 */
package com.zenvivex.mirelia.ui.mybooks

import app.adapters.BooksPagingAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RecyclerFragmentBinding
import decorations.ListDividerDecoration
import di.RecommendationsAssistedFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.listeners.BookClickListener
import common.EventTracker

@AndroidEntryPoint
class RecommendationsFragment : MyBooksDetailsHiltBase, EventTracker {
    @Inject
    lateinit var booksManager: ProgressSync

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var viewModelFactory: RecommendationsAssistedFactory

    /**
     * Defaults to audiobooks. It is set either by the one-argument constructor or from saved state
     * in onCreate, and it is read when the view model is first created.
     */
    private var productType: ProductType = ProductType.AUDIOBOOKS
    /**
     * Holds the inflated binding, which is null before onCreateView and after onDestroy, so later
     * uses go through safe calls.
     */
    private var binding: RecyclerFragmentBinding? = null

    /**
     * The factory lambda reads productType only when the view model is first requested. That
     * happens inside the coroutine started after restoreProductType, so a restored type reaches a
     * newly created view model.
     */
    private val viewModel: RecommendationsViewModel by viewModels {
        RecommendationsViewModel.Factory(viewModelFactory, productType)
    }

    /**
     * Built on first access; each click hands the book to the router, which opens the player.
     */
    private val adapter: BooksPagingAdapter by lazy {
        BooksPagingAdapter(
            booksManager,
            object : BookClickListener {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            },
            BookDiffCallback,
        )
    }

    /**
     * On tablets the span count comes from AppUtils.getOrientationCode for the given
     * configuration, so it follows that configuration; phones get a plain vertical list.
     */
    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        return if (resources.getBoolean(R.bool.is_tablet)) {
            val span = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(
                context,
                span,
                RecyclerView.VERTICAL,
                false,
            ).apply {
                spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        // Maps view types to column widths: type 0 takes one column, types 1, 4
                        // and 5 fill the whole row, and any other type gets 0. For example, with a
                        // span of 3, three type-0 items share a row while a type-1 item sits
                        // alone.
                        override fun getSpanSize(position: Int): Int {
                            return when (adapter.getItemViewType(position)) {
                                0 -> 1
                                1, 4, 5 -> span
                                else -> 0
                            }
                        }
                    }
            }
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Overrides productType only when the bundle holds the type key; a null bundle, as on first
     * creation, keeps the value from the constructor.
     */
    private fun restoreProductType(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey("type")) {
                productType = ProductType.fromOrdinal(it.getInt("type"))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Sets the action bar elevation on every resume, using the headerbar_elevation dimension
     * converted to pixels.
     */
    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.setElevation(
            resources.getDimensionPixelSize(R.dimen.headerbar_elevation).toFloat(),
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This stores the ordinal, so reordering ProductType entries changes what a saved state
        // restores to.
        outState.putInt("type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recycleView?.layoutManager = createLayoutManager(resources.configuration)
        // The divider decoration is added only on phones, where items sit in a single column.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            binding?.recycleView?.addItemDecoration(
                ListDividerDecoration(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.divider,
                        null,
                    ),
                ),
            )
        }
        binding?.recycleView?.adapter = adapter
    }

    override fun getTitle(): String = getString(R.string.you_may_like)

    /**
     * Every tracked event uses the fixed label recommendations together with the given position.
     */
    override fun trackScreen(
        eventName: String,
        position: Int,
    ) {
        trackingUtils.logEventLimited(eventName, "recommendations", position)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets need a new layout manager, because their span count depends on the
        // configuration. The extension is then given the whole range, starting at 0 with the
        // current item count, so every item is covered.
        if (resources.getBoolean(R.bool.is_tablet)) {
            binding?.recycleView?.layoutManager = createLayoutManager(newConfig)
            adapter.notifyItemRangesDiff(0, adapter.itemCount, adapter.itemCount)
        }
    }

    companion object {}

    /**
     * The system uses this constructor when it recreates the fragment; the type then comes from
     * saved state or stays at the default.
     */
    constructor()

    constructor(productType: ProductType) : this() {
        this.productType = productType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreProductType(savedInstanceState)

        lifecycleScope.launch {
            // Collection starts on each resume and is cancelled on pause. Because the flow is
            // cached in the view model, each restart receives the already loaded data again rather
            // than loading from scratch.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Наблюдаем за потоком PagingData из ViewModel
                viewModel.pagingData.collect { pagingData ->
                    // Submit the data to the adapter.
                    adapter.submitData(pagingData)
                }
            }
        }
    }
}
