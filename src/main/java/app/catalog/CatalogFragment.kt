/*
 * Shows the genres of one product type as a grid with pull-to-refresh, and logs a screen event
 * after each load. The view model is built for this fragment's productType. In onActivityCreated,
 * its genre flow is collected while the fragment is resumed, and each list goes to showList.
 * showList hides progress, shows or hides the empty state, stops the refresh spinner and gives the
 * list to the adapter. A swipe calls onRefresh, which asks the view model to fetch again, and the
 * new result arrives through the same flow.
 */
package app.catalog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.FragmentRecyclerViewBinding
import decorations.SpaceItemDecoration
import app.di.CatalogViewModelAssistedFactory
import app.resources.BoolRes
import app.resources.ColorRes
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.StringRes
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CatalogFragment : HiltFragmentA(), SwipeRefreshLayout.OnRefreshListener, EventTracker {
    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var viewModelFactory: CatalogViewModelAssistedFactory

    /**
     * The view model factory and the lazy adapter both read this value on their first use, so it
     * must be set before then; newInstance sets it right after construction.
     */
    private var productType = ProductType.AUDIOBOOKS

    /**
     * This lambda runs on the first access of viewModel, so the productType held at that moment
     * decides which view model is created.
     */
    private val viewModel: CatalogViewModel by viewModels {
        CatalogViewModel.Factory(viewModelFactory, productType)
    }

    /**
     * The binding is non-null only between onCreateView and onDestroyView, which is why every
     * access uses a null-safe call.
     */
    private var binding: FragmentRecyclerViewBinding? = null

    /**
     * The adapter is lazy so that router is injected and productType is set before the adapter is
     * built; it lives as long as the fragment, not the view.
     */
    private val adapter by lazy { GenreAdapter(router, productType) }

    companion object {
        fun newInstance(productType: ProductType) = CatalogFragment().apply {
            this.productType = productType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRecyclerViewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it is detached here before the binding is dropped,
        // releasing the recycler view's hold on it.
        binding?.statefulRecycleView?.recyclerView?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.statefulRecycleView?.hideProgress()

        val margin = resources.getDimensionPixelSize(DimenRes.space_item_decoration)

        binding?.statefulRecycleView?.recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = createLayoutManager(recyclerView.resources.configuration)
            // Half the margin is used as padding on each side, so a margin of 16 px gives 8 px of
            // padding all round; with clipping off, items can scroll into that padding.
            recyclerView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2)
            recyclerView.clipToPadding = false

            recyclerView.addItemDecoration(SpaceItemDecoration(margin))
            recyclerView.adapter = adapter
        }

        binding?.swipeLayout?.run {
            setOnRefreshListener(this@CatalogFragment)
            setColorSchemeResources(ColorRes.primary_color)
            // The spinner shows until the first list reaches showList, which turns it off.
            isRefreshing = true
        }
    }

    override fun onRefresh() {
        viewModel.fetchGenres()
    }

    override fun getTitle(): String = getString(StringRes.menu_catalog)

    override fun trackScreen(eventName: String, count: Int) {
        trackingUtils.logEventLimited(eventName, "catalog", count)
    }

    /**
     * Only tablets rebuild the grid here, because createLayoutManager gives 3 columns on other
     * devices whatever the orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(BoolRes.is_tablet)) {
            binding?.statefulRecycleView?.recyclerView?.layoutManager =
                createLayoutManager(newConfig)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        lifecycleScope.launch {
            // Collection starts on each resume and is cancelled on pause; because the flow replays
            // its latest list, that list is shown again on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getGenres().collect { showList(it) }
            }
        }
    }

    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        // A tablet in landscape gets 5 columns; every other case, such as a tablet in portrait or
        // a phone in landscape, gets 3.
        val columnCount = if (resources.getBoolean(BoolRes.is_tablet) &&
            configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            5
        } else {
            3
        }
        return GridLayoutManager(requireContext(), columnCount, RecyclerView.VERTICAL, false)
    }

    private fun showList(list: List<Genre>) {
        binding?.statefulRecycleView?.hideProgress()
        // An empty list also arrives when the fetch fails, since the view model emits an empty
        // list on failure.
        if (list.isEmpty()) {
            binding?.statefulRecycleView?.showEmptyState(StringRes.nothing_found, DrawableIds.search_empty, 0)
        } else {
            binding?.statefulRecycleView?.hideEmptyState()
        }
        binding?.swipeLayout?.isRefreshing = false
        adapter.setGenres(list)
        // parentFragmentManager throws IllegalStateException when the fragment is not attached;
        // the back stack entry count is passed on as the event count.
        try {
            trackScreen("load", parentFragmentManager.backStackEntryCount)
        } catch (e: IllegalStateException) {
            // The event is skipped when the fragment manager is unavailable.
        }
    }
}
