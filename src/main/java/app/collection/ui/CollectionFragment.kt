/*
 * Shows the books of one collection in a RecyclerView. onCreate rebuilds the collection from JSON
 * in the saved state or the arguments, and this must happen before the view model is first
 * touched, because the view model factory reads the collection id. Two flows from the view model
 * feed the adapter while the fragment is resumed: one sets the title and description, the other
 * sets the book pages. The adapter's load-more callback asks the view model for the next page.
 * Tablets get a grid whose span count depends on orientation, and phones get a divided linear
 * list.
 */
package app.collection.ui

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
import collection.CollectionInjector
import app.adapters.BookCollectionAdapter
import decorations.ListDividerDecoration
import app.databinding.RecyclerFragmentBinding
import app.di.CollectionViewModelAssistedFactory
import app.resources.BoolRes
import app.resources.DimenRes
import app.resources.DrawableIds
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CollectionFragment : BaseFragment(), EventTracker {

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var trackingUtils: com.zenvivex.mirelia.infrastructure.utils.TrackingUtils

    @Inject
    lateinit var viewModelFactory: CollectionViewModelAssistedFactory

    @Inject
    lateinit var booksManager: ProgressSync

    private var binding: RecyclerFragmentBinding? = null

    private var collection: Collection? = null

    override fun getTitle(): String? = collection?.name

    /**
     * Created lazily on first access, so collection must already be set by onCreate or the !!
     * throws.
     */
    private val viewModel: CollectionViewModel by viewModels { CollectionViewModel.Factory(viewModelFactory, collection!!.id) }

    override fun injectMembers(component: Any) = (component as CollectionInjector).inject(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Held only between onCreateView and onDestroyView, so every use goes through a null-safe
        // call.
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)

        val isTablet = resources.getBoolean(BoolRes.is_tablet)
        // The divider decoration is added only for the linear phone list, not for the tablet grid.
        if (!isTablet) {
            binding?.recycleView?.addItemDecoration(
                ListDividerDecoration(
                    ResourcesCompat.getDrawable(
                        resources,
                        DrawableIds.divider,
                        null
                    )
                )
            )
        }

        binding?.recycleView?.layoutManager = createLayoutManager(resources.configuration)
        binding?.recycleView?.adapter = adapter
        return binding?.root
    }

    override fun onDestroyView() {
        // Detaches the long-lived adapter so it does not keep a reference to the destroyed
        // RecyclerView.
        binding?.recycleView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar ?: return
        // The dimension is read in whole pixels and then widened to the Float that elevation
        // expects.
        actionBar.elevation =
            resources.getDimensionPixelSize(DimenRes.headerbar_elevation) * 1f
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the collection JSON under the same key as the arguments, so onCreate can restore
        // it from either bundle.
        collection?.let { outState.putAll(createArgs(it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the collection details first, then the first page of books, which arrives
        // through the books flow collected in onCreate.
        viewModel.loadCollection()
        viewModel.loadNextPage()
    }

    /**
     * A fragment property rather than a view property, so the adapter and its loaded books survive
     * view recreation. The span lookup also reads it.
     */
    val adapter by lazy {
        BookCollectionAdapter(booksManager, object : BookCollectionAdapter.CollectionCallback {
            override fun onBookClick(book: Book) {
                router.openPlayerForBook(book)
            }

            override fun onBookLongClick(book: Book) {}

            // Fired by the adapter when more items are wanted, and each call requests one more
            // page.
            override fun onLoadMore() {
                viewModel.loadNextPage()
            }

        })
    }

    override fun trackScreen(eventName: String, count: Int) {
        // Depends on collection having been set in onCreate.
        trackingUtils.logEventWithCount(eventName, "collection", "collection_id", collection!!.id, count)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isTablet = resources.getBoolean(BoolRes.is_tablet)
        // Phones keep their linear manager, so only tablets rebuild the grid for the new
        // orientation.
        if (!isTablet) return

        val lm = createLayoutManager(newConfig)
        binding?.recycleView?.layoutManager = lm
        // Forces a rebind so items are laid out again under the new span count.
        adapter.notifyDataSetChanged()
    }

    private fun createLayoutManager(config: Configuration): RecyclerView.LayoutManager {
        val isTablet = resources.getBoolean(BoolRes.is_tablet)
        val lm = if (!isTablet) LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        else {
            val orientation = AppUtils.getOrientationCode(config)
            val glm = GridLayoutManager(context, orientation, GridLayoutManager.VERTICAL, false)
            // View type 0 takes one cell, and types 1 and 2 fill a whole row. For example, if the
            // orientation code is 2, two type-0 books sit side by side while a type-1 item spans
            // both cells.
            glm.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItemViewType(position)) {
                        0 -> 1
                        1, 2 -> orientation
                        else -> 0
                    }
                }
            }
            glm
        }
        return lm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over the original arguments. Both use the COLLECTION key, and
        // a missing or absent bundle throws.
        val args = savedInstanceState ?: arguments
        collection = args?.getString(COLLECTION)?.let { Collection.fromJson(it) }
            ?: throw IllegalArgumentException("Missing collection argument")

        lifecycleScope.launch {
            // Collection stops when the fragment leaves RESUMED and starts again on the next
            // resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.collections.collect {
                    adapter.setTitleAndDescription(it.name, it.description)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.books.collect {
                    adapter.setBooks(it, viewModel.hasAllBooks)
                    // The load event is tracked only for the first page, with the back-stack depth
                    // as its count.
                    if (viewModel.isFirstPage) {
                        try {
                            // parentFragmentManager throws IllegalStateException when the fragment
                            // is not attached, so tracking is skipped in that case.
                            trackScreen("load", parentFragmentManager.backStackEntryCount)
                        } catch (ignored: IllegalStateException) {
                            // Not attached to a fragment manager
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val COLLECTION = "collection"

        /**
         * Stores the collection as a JSON string, which is what onCreate parses back with
         * Collection.fromJson.
         */
        private fun createArgs(collection: Collection): Bundle {
            val args = Bundle()
            args.putString(COLLECTION, collection.toJson())
            return args
        }

        /**
         * Builds the fragment with its required collection argument.
         */
        fun newInstance(collection: Collection): CollectionFragment {
            val fragment = CollectionFragment()
            fragment.arguments = createArgs(collection)
            return fragment
        }
    }
}
