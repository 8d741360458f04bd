/*
 * Shows one collection's items as a paged, vertical list. newInstance stores the collection id and
 * product type in fields, and the view model factory reads them when viewModel is first used.
 * Paged data is collected from onCreate while the fragment is resumed and handed to a single
 * adapter. That adapter is attached to each new view in onViewCreated and detached in
 * onDestroyView.
 */
package app.collection.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collection.CollectionInjector2
import app.di.CollectionsViewModelAssistedFactory
import app.adapters.CollectionsPagingAdapter
import app.databinding.RecyclerFragmentBinding
import app.resources.DimenRes
import app.resources.StringRes
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.CollectionDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CollectionsFragment : BaseFragment(), EventTracker {

    companion object {
        /**
         * Call this before viewModel is first used, because the factory lambda captures
         * collectionId and productType only at that moment.
         */
        fun newInstance(collectionId: Int, productType: ProductType): CollectionsFragment {
            val fragment = CollectionsFragment()
            fragment.collectionId = collectionId
            fragment.productType = productType
            return fragment
        }
    }

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var viewModelFactory: CollectionsViewModelAssistedFactory

    /**
     * Stays -1 unless newInstance sets it.
     */
    private var collectionId: Int = -1
    private var productType: ProductType = ProductType.AUDIOBOOKS

    /**
     * One adapter lasts for the whole fragment, so it outlives each view and is attached again in
     * onViewCreated.
     */
    private val adapter by lazy { CollectionsPagingAdapter(router, CollectionDiffCallback) }
    private var binding: RecyclerFragmentBinding? = null

    private val viewModel: CollectionsViewModel by viewModels {
        CollectionsViewModel.Factory(viewModelFactory, collectionId, productType)
    }

    override fun getTitle(): String = getString(StringRes.title_activity_collections)

    override fun trackScreen(eventName: String, id: Int) {
        trackingUtils.logEventLimited(eventName, "collections", id)
    }

    /**
     * Any component that is not a CollectionInjector2 makes this cast throw.
     */
    override fun injectMembers(component: Any) = (component as CollectionInjector2).inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        binding?.recycleView?.layoutManager = LinearLayoutManager(inflater.context, RecyclerView.VERTICAL, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so detaching it here keeps it from holding the destroyed
        // RecyclerView.
        binding?.recycleView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity?)?.supportActionBar?.elevation =
            resources.getDimensionPixelSize(DimenRes.headerbar_elevation).toFloat()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recycleView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collecting in onCreate's lifecycleScope survives view recreation. RESUMED cancels
        // collection on pause and restarts it on resume, and cachedIn replays the cached pages
        // rather than reloading them.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.pagedItems.collect { adapter.submitData(it) }
            }
        }
    }
}
