/*
 * Shows book search results in a RecyclerView: a grid on tablets, and a linear list with dividers
 * otherwise. Results arrive through onBooksLoaded and are kept in results, so they can be handed
 * to the adapter again whenever the view is rebuilt. Progress and empty-state display is set in
 * onViewCreated from the adapter count and in showLoadResult from the reported count. Screen and
 * load events are sent through trackEvent from the tracking base class.
 */
package com.zenvivex.mirelia.ui.search

import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import app.adapters.BookListAdapter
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

@AndroidEntryPoint
class SearchBooksFragment : SearchDetailHiltBase(), SearchResultsListener {

    private var results: List<Book>? = null
    private var binding: FragmentSearchItemBinding? = null
    @Inject lateinit var router: AppNavigator
    @Inject lateinit var booksManager: ProgressSync

    /**
     * Lazy because router and booksManager are injected only once the fragment is attached;
     * building the adapter earlier would read uninitialized lateinit fields and throw.
     */
    private val adapter: BookListAdapter by lazy { BookListAdapter(router, booksManager) }

    private fun createLayoutManager(configuration: Configuration): RecyclerView.LayoutManager {
        // On tablets the value from AppUtils.getOrientationCode is used as the grid's span count,
        // so the number of columns follows the configuration.
        return if (resources.getBoolean(com.zenvivex.mirelia.R.bool.is_tablet)) {
            val orientation = AppUtils.getOrientationCode(configuration)
            GridLayoutManager(context, orientation, RecyclerView.VERTICAL, false)
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentSearchItemBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it is detached from the RecyclerView before the
        // binding is dropped, and the old view is not kept reachable through it.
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
        adapter.setBooks(results)
        // An empty message is set first; the branches below decide whether it is shown.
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
            // Reports 0 when no results have arrived yet.
            trackEvent("screen", results?.size ?: 0)
        }
    }

    override fun onBooksLoaded(books: List<Book>?) {
        results = books
        // Results can arrive before injection. Touching the lazy adapter then would throw, so they
        // are only stored, and onViewCreated or onActivityCreated applies them later.
        if (::router.isInitialized) {
            adapter.setBooks(books)
        }
    }

    override fun onPeopleLoaded(people: List<Author>?) {}

    override fun showLoadResult(resultsCount: Int) {
        // Does nothing once the view is gone, because the binding is null by then.
        if (view == null) {
            return
        }
        binding?.searchRecycleView?.hideProgress()
        binding?.searchRecycleView?.hideEmptyState()
        // A count of 0 turns the empty state that was just hidden back on, showing nothing found.
        if (resultsCount == 0) {
            binding?.searchRecycleView?.showEmptyState(R.string.nothing_found, R.drawable.search_empty, 0)
        }
        trackEvent("load", resultsCount)
    }

    val adapterItemCount: Int
        get() = adapter.itemCount

    @SuppressWarnings("RestrictTo")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only tablets rebuild the layout manager, because the span count depends on the
        // configuration. Every item is then reported as changed so it rebinds in the new grid.
        if (resources.getBoolean(com.zenvivex.mirelia.R.bool.is_tablet)) {
            val recycleView = binding?.searchRecycleView?.recyclerView
            recycleView?.layoutManager = createLayoutManager(newConfig)
            adapter.notifyItemRangesDiff(0, adapter.itemCount, adapter.itemCount)
        }
    }

    override fun onActivityCreated(arg0: Bundle?) {
        super.onActivityCreated(arg0)
        setTrackingLabel("search_books")
        adapter.setListener(this)

        // Gives the adapter any results stored before this point, after the listener is set.
        adapter.setBooks(results)
    }
}
