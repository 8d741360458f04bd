/*
 * Shows the user's favorite books of one product type as a paged list, and tapping a book opens
 * the player for it. The product type comes from the constructor or from saved state under "type".
 * It must be settled before the view model is first read, because the view model factory captures
 * it. Paging data flows from the view model's pagedFlow into the adapter only while the fragment
 * is resumed, and each emission also logs a screen event. Tablets get a grid whose column count
 * follows the orientation; phones get a divided vertical list.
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
import app.listeners.BookClickListener2
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RecyclerFragmentBinding
import decorations.ListDividerDecoration
import app.di.FavoritesViewModelAssistedFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.resources.BoolRes
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.StringResources

@AndroidEntryPoint
class FavoritesFragment : MyBooksFragmentHiltBase, EventTracker {
    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is set back to null
     * afterwards so the destroyed view is not retained; this is why every use goes through safe
     * calls.
     */
    private var binding: RecyclerFragmentBinding? = null

    /**
     * Stays AUDIOBOOKS when neither the constructor nor saved state supplies a type.
     */
    private var productType: ProductType = ProductType.AUDIOBOOKS

    @Inject
    lateinit var booksManager: ProgressSync

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var viewModelFactory: FavoritesViewModelAssistedFactory

    @Inject
    lateinit var trackingUtils: TrackingUtils

    /**
     * Lazy, so it is built on first use in onCreateView, once the injected booksManager and router
     * are available; the span lookup also reads its view types.
     */
    private val booksAdapter: BooksPagingAdapter by lazy {
        BooksPagingAdapter(
            booksManager,
            object : BookClickListener2() {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            },
            BookDiffCallback
        )
    }

    /**
     * The factory reads productType only when the view model is first created, which happens on
     * the first resume, after restoreProductType has already run in onCreate.
     */
    private val viewModel: FavoritesViewModel by viewModels {
        FavoritesViewModel.Factory(viewModelFactory, productType)
    }

    override fun getTitle(): String = getString(StringResources.my_favorites)

    /**
     * Creates layout manager for RecyclerView according to orientation and device type
     */
    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        // Phones skip the grid, so their layout does not depend on orientation.
        return if (resources.getBoolean(BoolRes.is_tablet)) {
            val numColumns: Int = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(requireContext(), numColumns, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With numColumns 3, a type 0 item fills one of three cells, while types 1
                        // and 2 span the whole row.
                        return when (booksAdapter.getItemViewType(position)) {
                            0 -> 1
                            1 -> numColumns
                            2 -> numColumns
                            else -> 0
                        }
                    }
                }
            }
        } else {
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets rebuild the layout manager, since only their column count depends on the
        // new configuration.
        if (resources.getBoolean(BoolRes.is_tablet)) {
            binding?.recycleView?.layoutManager = createLayoutManager(newConfig)
            // Refresh all items for the new span count
            booksAdapter.notifyItemRangesDiff(0, booksAdapter.itemCount, booksAdapter.itemCount)
        }
    }

    /**
     * Loads saved product type
     */
    private fun restoreProductType(bundle: Bundle?) {
        // Without a saved "type", productType keeps its constructor or default value.
        bundle?.let {
            if (bundle.containsKey("type")) {
                val typeCode = bundle.getInt("type")
                productType = ProductType.fromOrdinal(typeCode)
            }
        }
    }

    constructor() : super()
    /**
     * Android recreates fragments through the no-argument constructor, so this value survives
     * recreation only through the "type" entry written in onSaveInstanceState.
     */
    constructor(productType: ProductType) : super() {
        this.productType = productType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        // Restored here as well as in onCreate; both calls read the same bundle, so they agree.
        restoreProductType(savedInstanceState)

        // Dividers are added only to the phone list; grid cells are drawn without them.
        if (!resources.getBoolean(BoolRes.is_tablet)) {
            binding?.recycleView?.addItemDecoration(
                ListDividerDecoration(
                    ResourcesCompat.getDrawable(resources, DrawableIds.divider, null)
                )
            )
        }
        binding?.recycleView?.layoutManager = createLayoutManager(resources.configuration)
        binding?.recycleView?.adapter = booksAdapter

        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreProductType(savedInstanceState)

        // Collect books paged data flow
        lifecycleScope.launch {
            // Collection runs only while resumed; it is cancelled on pause and restarted on the
            // next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.pagedFlow.collect {
                    booksAdapter.submitData(it)
                    try {
                        // parentFragmentManager throws IllegalStateException when the fragment is
                        // not associated with a manager, and the back-stack depth is passed as the
                        // position.
                        trackScreen("load", parentFragmentManager.backStackEntryCount)
                    } catch (e: IllegalStateException) {
                        // Tracking failures are ignored
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each resume resets the action bar elevation; the host must be an AppCompatActivity or the
     * cast throws.
     */
    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar?.elevation =
            resources.getDimensionPixelSize(DimenRes.headerbar_elevation).toFloat()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored as an ordinal, so reordering ProductType constants would restore a different type.
        outState.putInt("type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun trackScreen(eventName: String, position: Int) {
        // Events are logged under the "favorites" screen name.
        trackingUtils.logEventLimited(eventName, "favorites", position)
    }

    companion object
}
