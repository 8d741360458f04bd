/*
 * Lists the user's books of one product type, as a single column or as a grid on tablets, and
 * opens the player when a book is tapped. The product type defaults to AUDIOBOOKS and can be
 * passed to the secondary constructor. It is saved as its ordinal under "type" so it survives
 * recreation. The view model is built from the injected assisted factory and that type. While the
 * fragment is resumed, every list emitted on events is wrapped in PagingData and submitted to the
 * adapter, and each new view asks the view model to refresh the books.
 */
package com.zenvivex.mirelia.ui.profile

import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BooksPagingAdapter
import app.databinding.RecyclerFragmentBinding
import di.PurchasedBooksViewModelAssistedFactory
import app.listeners.BookClickListener2
import app.resources.BoolRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookDiffCallback
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProfileBooksFragment() : HiltProfileFragmentBaseC() {
    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var booksManager: ProgressSync

    @Inject
    lateinit var purchasedBooksViewModelAssistedFactory: PurchasedBooksViewModelAssistedFactory

    private var binding: RecyclerFragmentBinding? = null

    private var productType: ProductType = ProductType.AUDIOBOOKS

    /**
     * The factory reads productType only when the view model is first created. The first access
     * comes after onCreate has run readProductType, so a restored type is the one passed in.
     */
    private val viewModel: PurchasedBooksViewModel by viewModels { PurchasedBooksViewModel.Factory(this.purchasedBooksViewModelAssistedFactory, this.productType) }

    /**
     * Used when the fragment is created in code. A system recreation goes through the empty
     * constructor, and the type then comes back from the saved state.
     */
    constructor(productType: ProductType) : this() {
        this.productType = productType
    }

    /**
     * Built on first use, in onViewCreated or later, by which point the injected booksManager and
     * router are set.
     */
    private val adapter: BooksPagingAdapter by lazy {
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

    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        // Tablets get a grid whose span count is AppUtils.getOrientationCode for the given
        // configuration. Other devices get a single column.
        return if (resources.getBoolean(BoolRes.is_tablet)) {
            GridLayoutManager(
                requireContext(),
                AppUtils.getOrientationCode(configuration)
            )
        } else {
            LinearLayoutManager(requireContext())
        }
    }

    private fun readProductType(savedInstanceState: Bundle?) {
        // Overrides productType only when the bundle holds a saved "type".
        if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
            productType = ProductType.fromOrdinal(savedInstanceState.getInt("type"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        readProductType(savedInstanceState)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recycleView?.let { it.layoutManager = createLayoutManager(resources.configuration) }
        binding?.recycleView?.adapter = this.adapter

        // Runs for every newly created view, so coming back to the fragment reloads the books.
        this.viewModel.refreshBooks()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets use a grid whose span count depends on orientation, so only they rebuild
        // the layout manager and redraw the items across the whole adapter range.
        if (resources.getBoolean(BoolRes.is_tablet)) {
            binding?.recycleView?.let { it.layoutManager = createLayoutManager(newConfig) }
            this.adapter.notifyItemRangesDiff(0, this.adapter.itemCount, this.adapter.itemCount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readProductType(savedInstanceState)

        lifecycleScope.launch {
            // Collection stops when the fragment leaves the resumed state and starts again on the
            // next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.events
                    .collect {
                        this@ProfileBooksFragment.adapter
                            .submitData(PagingData.from(it))
                    }
            }
        }
    }

    companion object
}
