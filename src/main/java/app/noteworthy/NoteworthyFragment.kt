/*
 * Shows a scrolling list of recommendations, audiobooks, ebooks and collections for one product
 * type, with HomeAdapter rendering rows and NoteworthyViewModel supplying data. In onCreate the
 * fragment wires flows both ways: adapter visibility and click flows trigger lazy loads in the
 * view model or navigation, and the view model's data flows fill the adapter. Each data event
 * calls onLoadComplete, which counts down pendingRequests and tracks the screen load once it
 * reaches zero. Pull-to-refresh resets that counter, clears the adapter and reloads. Tablets get a
 * grid whose span count depends on orientation, and phones get a divided linear list.
 */
package app.noteworthy

import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.HomeAdapter
import app.collection.ui.BaseFragment
import app.databinding.NoteworthyFragmentBinding
import decorations.ListDividerDecoration
import app.di.ComponentFactory
import app.resources.BoolRes
import app.resources.ColorRes
import app.resources.DrawableIds
import app.resources.StringResources
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import network.NetworkHelper
import noteworthy.NoteworthyInjector

@AndroidEntryPoint
class NoteworthyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, EventTracker {

    @Inject
    lateinit var viewModelFactory: ComponentFactory

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var networkHelper: NetworkHelper

    @Inject
    lateinit var booksManager: ProgressSync

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through a safe call.
     */
    var binding: NoteworthyFragmentBinding? = null
        private set
    private val screenName = "Noteworthy"
    /**
     * Countdown of data events still awaited before the load event is tracked; set to 2 in
     * onViewCreated and onRefresh.
     */
    private var pendingRequests = 0
    /**
     * Must be set by newInstance before the lazy adapter and view model are first touched, because
     * both read it once when created.
     */
    private var collectionType: ProductType = ProductType.AUDIOBOOKS

    /**
     * Created on first access in onCreate and kept across view recreations; onDestroyView only
     * detaches it from the RecyclerView.
     */
    private val adapter: HomeAdapter by lazy {
        HomeAdapter(router, collectionType, booksManager, appContext)
    }

    /**
     * The factory receives collectionType, so the view model loads content for the same product
     * type as the adapter.
     */
    private val viewModel: NoteworthyViewModel by viewModels {
        NoteworthyViewModel.Factory(viewModelFactory, collectionType)
    }

    /**
     * On tablets the span count comes from AppUtils.getOrientationCode, and view type 0 takes one
     * cell while every other type spans the full row; with spanCount 3, three type-0 items share a
     * row and any other row stands alone.
     */
    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager =
        if (this.resources.getBoolean(BoolRes.is_tablet)) {
            val spanCount = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (adapter.getItemViewType(position) == 0)
                            1
                        else
                            spanCount
                    }
                }
            }
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

    /**
     * The component must implement NoteworthyInjector, otherwise the cast throws
     * ClassCastException.
     */
    override fun injectMembers(component: Any) = (component as NoteworthyInjector).inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NoteworthyFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Unhooking the long-lived adapter keeps the destroyed RecyclerView from staying attached
        // to it.
        binding?.noteworthyRecycleView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Layout manager scroll state is stored under "lms" and read back in onViewStateRestored.
        binding?.noteworthyRecycleView?.layoutManager?.onSaveInstanceState()?.let { outState.putParcelable("lms", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The counter starts at 2, so the second data event to arrive brings it to zero. Later
        // events push it below zero, and the equality check in onLoadComplete does not fire again.
        pendingRequests = 2

        binding?.swipeLayout?.setOnRefreshListener(this)
        binding?.swipeLayout?.setColorSchemeResources(ColorRes.primary_color)

        binding?.noteworthyRecycleView?.layoutManager = createLayoutManager(resources.configuration)

        // Dividers are only for the phone list; the tablet grid gets none.
        if (!this.resources.getBoolean(BoolRes.is_tablet)) {
            val itemDecoration = ListDividerDecoration(ResourcesCompat.getDrawable(resources, DrawableIds.divider, null))
            binding?.noteworthyRecycleView?.addItemDecoration(itemDecoration)
        }

        binding?.noteworthyRecycleView?.adapter = adapter
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // API 33 and above use the typed getParcelable, while older versions cast the untyped
        // result. GridLayoutManager extends LinearLayoutManager, so the same saved state type
        // works for both layouts.
        val savedRecyclerLayoutState = if (Build.VERSION.SDK_INT >= 33)
            savedInstanceState?.getParcelable("lms", LinearLayoutManager.SavedState::class.java)
        else
            savedInstanceState?.getParcelable<Parcelable>("lms") as? LinearLayoutManager.SavedState

        if (savedRecyclerLayoutState != null) {
            binding?.noteworthyRecycleView?.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each collector runs only while the fragment is resumed and starts again on every resume,
        // so events are not handled in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // An item with id -1 opens the book list for collectionType; any other id opens
                // that collection.
                adapter.collectionsFlow.collect { item ->
                    (if (item.id != -1)
                        router.openCollection(item)
                    else
                        router.openBookList(-1, collectionType))
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Visibility events only ask the view model to load, and the IfNeeded calls decide
                // whether a request is made.
                adapter.visibilityFlow.collect {
                    viewModel.loadRecommendationsIfNeeded()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                adapter.listeningFlow.collect {
                    viewModel.loadAudiobooksIfNeeded()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                adapter.readingFlow.collect {
                    viewModel.loadEbooksIfNeeded()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.recommendationEvents.collect {
                    // Only the recommendations stream stops the refresh spinner, so the spinner
                    // stays visible until recommendations arrive.
                    adapter.setBooks(it.first, it.second)
                    binding?.swipeLayout?.isRefreshing = false
                    onLoadComplete()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.audiobookEvents.collect {
                    adapter.setListeningItems(it.first, it.second)
                    onLoadComplete()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.ebookEvents.collect {
                    adapter.setReadingItems(it.first, it.second)
                    onLoadComplete()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                 viewModel.collectionEvents.collect {
                     // The second value of the pair is converted to Int before it is passed to the
                     // adapter.
                     adapter.setCollections(it.first, it.second.toInt())
                     onLoadComplete()
                 }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.errorEvents.collect {
                    // Errors are dropped silently when NetworkHelper reports no connection.
                    if (!networkHelper.isConnected(true)) return@collect

                    context?.let { context ->
                        val message = if (it.isNotEmpty()) {
                            context.getString(StringResources.failed_to_load_data) + ": $it"
                        } else {
                            context.getString(StringResources.stub_unknown_network_error)
                        }

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Logs the load event once the pending content requests have finished
    @Synchronized
    fun onLoadComplete() {
        // @Synchronized keeps the decrement and the zero check together as one step.
        pendingRequests -= 1
        if (pendingRequests == 0) {
            // parentFragmentManager throws IllegalStateException if the fragment is no longer
            // attached to a manager, and in that case the load event is skipped.
            try {
                trackScreen("load", parentFragmentManager.backStackEntryCount)
            } catch (e: IllegalStateException) {
            }
        }
    }

    companion object Factory {
        /**
         * Sets collectionType directly on the new instance rather than through arguments.
         */
        fun newInstance(type: ProductType): NoteworthyFragment {
            val fragment = NoteworthyFragment()
            fragment.collectionType = type
            return fragment
        }
    }

    override fun onRefresh() {
        // The counter is reset before reload, so the refresh's own data events count it down again
        // to zero.
        pendingRequests = 2
        adapter.clear()
        viewModel.reload()
    }

    override fun getTitle(): String = getString(StringResources.menu_noteworthy)

    override fun trackScreen(eventName: String, count: Int) {
        // The event is ignored while requests are still pending, which stops early trackScreen
        // calls from logging a partial load.
        if (pendingRequests > 0) return
        trackingUtils.logEventLimited(eventName, "noteworthy", count)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets need a new layout manager, because their span count follows orientation.
        // All items are then notified from position 0 so that span sizes are recomputed.
        if (this.resources.getBoolean(BoolRes.is_tablet)) {
            binding?.noteworthyRecycleView?.layoutManager = createLayoutManager(newConfig)
            adapter.notifyItemRangesDiff(0, adapter.getItemCount(), adapter.getItemCount())
        }
    }
}
