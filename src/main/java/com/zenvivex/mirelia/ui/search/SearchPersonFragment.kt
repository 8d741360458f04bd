/*
 * Shows author search results in a RecyclerView: a grid on tablets, and a linear list with
 * dividers otherwise. Authors arrive through onPeopleLoaded, which stores them, fills the adapter
 * once injection is done, and then calls showLoadResult to update progress and empty state and log
 * a load event. onActivityCreated sends stored results through onPeopleLoaded again once the
 * listener and tracking label are set. The view rebuild in onViewCreated restores the list and
 * empty state from the stored results.
 */
package com.zenvivex.mirelia.ui.search

import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import app.adapters.AuthorListAdapter
import app.adapters.SearchResultsListener
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.FragmentSearchItemBinding
import decorations.ListDividerDecoration
import javax.inject.Inject
import network.NetworkHelper

@AndroidEntryPoint
class SearchPersonFragment : SearchResultsHiltBase(), SearchResultsListener {
    private var results: List<Author>? = null
    private var binding: FragmentSearchItemBinding? = null
    @Inject lateinit var router: AppNavigator
    @Inject lateinit var networkHelper: NetworkHelper
    @Inject lateinit var booksManager: ProgressSync

    /**
     * Lazy because its three dependencies are injected only once the fragment is attached;
     * building it earlier would read uninitialized lateinit fields and throw.
     */
    private val adapter: AuthorListAdapter by lazy { AuthorListAdapter(router, networkHelper, booksManager) }

    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        return if (resources.getBoolean(com.zenvivex.mirelia.R.bool.is_tablet)) {
            // On tablets the value from AppUtils.getOrientationCode is used as the grid's span
            // count.
            val orientation = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(context, orientation, RecyclerView.VERTICAL, false)
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentSearchItemBinding.inflate(inflater, container, false)
        // The non-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped, so the adapter, which outlives
        // the view, does not keep the old RecyclerView reachable.
        binding?.searchRecycleView?.recyclerView?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycleView: RecyclerView? = binding?.searchRecycleView?.recyclerView

        if (recycleView != null) {
            recycleView.layoutManager = createLayoutManager(resources.configuration)
        }
        recycleView?.setHasFixedSize(true)
        if (!resources.getBoolean(R.bool.is_tablet)) {
            val mDividerItemDecoration = ListDividerDecoration(
                    ResourcesCompat.getDrawable(resources, R.drawable.divider, null))
            recycleView?.addItemDecoration(mDividerItemDecoration)
        }
        recycleView?.adapter = adapter

        // Refills the adapter from the stored results, so a rebuilt view shows the last search
        // without loading it again.
        adapter.setAuthors(results)
        binding?.searchRecycleView?.showEmptyMessage("", R.drawable.search_empty, 0)

        // Three outcomes: with items, progress and empty state are hidden; with a known but empty
        // list, nothing found is shown; while results is still null, the progress stays visible.
        if (adapterItemCount > 0) {
            binding?.searchRecycleView?.hideProgress()
            binding?.searchRecycleView?.hideEmptyState()
        } else if (results != null) {
            binding?.searchRecycleView?.showEmptyState(R.string.nothing_found, R.drawable.search_empty, 0)
        }
    }

    override fun setVisibleToUser(isVisibleToUser: Boolean) {
        super.setVisibleToUser(isVisibleToUser)

        if (isVisibleToUser) {
            // Reports 0 when no authors have arrived yet.
            trackEvent("screen", results?.size ?: 0)
        }
    }

    override fun onBooksLoaded(books: List<Book>?) {}

    override fun onPeopleLoaded(people: List<Author>?) {
        results = people
        // Results can arrive before injection, when touching the lazy adapter would throw; in that
        // case they are only stored until the view or activity setup applies them.
        if (::router.isInitialized) {
            adapter.setAuthors(people)
        }
        // A null list counts as 0, so it shows nothing found and logs a load event with value 0.
        showLoadResult(people?.size ?: 0)
    }

    override fun showLoadResult(resultsCount: Int) {
        // Does nothing once the view is gone, because the binding is null by then.
        if (view == null) {
            return
        }
        binding?.searchRecycleView?.hideProgress()
        // The empty state is switched on or off explicitly here, so a later non-empty load clears
        // an earlier nothing found message.
        if (resultsCount == 0) {
            binding?.searchRecycleView?.showEmptyState(R.string.nothing_found, R.drawable.search_empty, 0)
        } else {
            binding?.searchRecycleView?.hideEmptyState()
        }
        trackEvent("load", resultsCount)
    }

    val adapterItemCount: Int
        get() = adapter.itemCount

    @SuppressWarnings("RestrictTo")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only tablets rebuild the layout manager, because the span count depends on the
        // configuration; every item is then reported as changed so it rebinds.
        if (resources.getBoolean(com.zenvivex.mirelia.R.bool.is_tablet)) {
            val recycleView = binding?.searchRecycleView?.recyclerView
            recycleView?.layoutManager = createLayoutManager(newConfig)
            adapter.notifyItemRangesDiff(0, adapter.itemCount, adapter.itemCount)
        }
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
        adapter.setListener(this)
        setTrackingLabel("search_person")
        // Runs after setTrackingLabel, so the load event from the replay is not dropped for lack
        // of a label; when results is still null, nothing is replayed.
        results?.let { onPeopleLoaded(it) }
    }
}
