/*
 * Shows search results in a tabbed pager, driven by a search field in the options menu. Each
 * keystroke or submit is trimmed and passed to performSearch. That method stores the query,
 * updates the pager adapter, logs the search and asks the view model to search. Four view-model
 * flows are collected while the fragment is resumed, and each feeds its matching adapter setter.
 * The binding and adapter exist only between onCreateView and onDestroyView, so results that
 * arrive with no view are dropped through the safe calls.
 */
package com.zenvivex.mirelia.ui.search

import app.adapters.SearchPagerAdapter
import analytics.FirebaseAnalyticsHelper
import android.app.SearchManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.zenvivex.mirelia.R
import app.databinding.PagerFragmentBinding
import com.zenvivex.mirelia.infrastructure.utils.hideKeyboard
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import common.EventTracker

@AndroidEntryPoint
class SearchFragment : SearchFragmentHiltBase(), EventTracker {
    companion object {
        val TAG: String = SearchFragment::class.java.simpleName
    }

    /**
     * Firebase helper.
     */
    @Inject
    lateinit var firebaseAnalyticsHelper: FirebaseAnalyticsHelper

    private val viewModel: SearchViewModel by viewModels()
    private var binding: PagerFragmentBinding? = null
    private var adapter: SearchPagerAdapter? = null
    private var searchView: SearchView? = null
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Last non-empty query; it outlives the view, so the recreated menu can put it back into the
     * search field.
     */
    private var query: String? = null

    /**
     * Lazy, so the same callback instance is registered in onCreateView and unregistered in
     * onDestroyView; it tells the adapter which page is showing.
     */
    private val pageChangeListener by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter?.setSelectedPosition(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection starts on each resume and is cancelled on pause; the scope belongs to the
        // fragment, not its view, which is why the adapter is reached through a safe call.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.audiobooks.collect { books ->
                    adapter?.setAudiobooks(books)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.ebooks.collect { books ->
                    adapter?.setEbooks(books)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.authors.collect { books ->
                    adapter?.setAuthors(books)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.readers.collect { books ->
                    adapter?.setReaders(books)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PagerFragmentBinding.inflate(inflater, container, false)
        // Bound to viewLifecycleOwner at RESUMED, so the menu is added when the view resumes and
        // removed when it drops below that state.
        activity?.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(
                    menu: Menu,
                    menuInflater: MenuInflater,
                ) {
                    // inflate menu
                    menuInflater.inflate(R.menu.search_advanced, menu)

                    // setup search
                    val searchManager =
                        ContextCompat.getSystemService(requireContext(), SearchManager::class.java)
                    val searchMenuItem: MenuItem = menu.findItem(R.id.action_search)
                    val sv = searchMenuItem.actionView as SearchView
                    with(sv) {
                        // Maximum width and a non-iconified state keep the field expanded across
                        // the whole action bar.
                        setMaxWidth(Int.MAX_VALUE)
                        isIconified = false
                        setIconifiedByDefault(false)
                        queryHint = this@SearchFragment.resources.getString(R.string.search_hint)
                        setSearchableInfo(searchManager?.getSearchableInfo(activity?.getComponentName()))
                        // Restores the saved query without submitting it, so no new search fires.
                        setQuery(this@SearchFragment.query, false)
                        setOnQueryTextListener(
                            object : SearchView.OnQueryTextListener {
                                override fun onQueryTextSubmit(query: String): Boolean {
                                    // Trimming by it <= ' ' strips spaces and control characters
                                    // at both ends, for example "  tolkien\n" becomes "tolkien"; a
                                    // submit passes selectable false, which also clears focus.
                                    performSearch(query.trim { it <= ' ' }, false)
                                    return true
                                }

                                override fun onQueryTextChange(query: String): Boolean {
                                    // Every text change searches with selectable true, so results
                                    // update while typing and the field keeps focus.
                                    performSearch(query.trim { it <= ' ' }, true)
                                    return true
                                }
                            },
                        )
                    }

                    // With a restored query, focus is dropped so the keyboard does not open over
                    // existing results.
                    if (query?.isNotEmpty() == true) {
                        sv.clearFocus()
                    }
                    searchView = sv
                }

                // Consumes only the search item; any other item returns false and is left to other
                // handlers.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = menuItem.itemId == R.id.action_search
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )

        adapter =
            SearchPagerAdapter(this)
        binding?.pager?.adapter = adapter
        binding?.pager?.registerOnPageChangeCallback(pageChangeListener)
        return binding?.root
    }

    /**
     * The mediator is detached and the page callback removed before the pager loses its adapter,
     * so the pager no longer calls into a cleared adapter.
     */
    override fun onDestroyView() {
        tabMediator?.detach()
        tabMediator = null
        binding?.pager?.unregisterOnPageChangeCallback(pageChangeListener)
        binding?.pager?.adapter = null
        binding = null
        adapter?.unregisterCallbacks()
        adapter = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // the search view may request focus and bring up the keyboard,
        // so it is hidden explicitly.
        binding?.root?.let {
            it.hideKeyboard()
        }
    }

    override fun onStart() {
        super.onStart()

        // reset the action bar elevation
        val activity = activity as AppCompatActivity?
        val actionBar = activity?.supportActionBar
        // Zero elevation removes the action bar shadow above the tabs.
        actionBar?.elevation = 0f
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null assertions rely on onCreateView having assigned binding, which runs before this
        // method.
        tabMediator =
            TabLayoutMediator(
                binding!!.tabLayout,
                binding!!.pager,
            ) { tab, pos -> setTabTitle(tab, pos) }
        tabMediator?.attach()
        // Swiping is disabled, so pages change only by tapping a tab.
        binding?.pager?.isUserInputEnabled = false
    }

    override fun getTitle(): String = getString(R.string.menu_search)

    private fun setTabTitle(
        tab: TabLayout.Tab,
        pos: Int,
    ) {
        val titles = resources.getStringArray(R.array.search_page_titles)
        // The title is looked up by page index, so the array needs at least as many entries as the
        // adapter has pages.
        tab.text = titles[pos]
    }

    private fun performSearch(
        query: String?,
        selectable: Boolean,
    ) {
        // Focus is cleared before the empty check, so even a blank submit hides the keyboard.
        if (!selectable) {
            searchView?.clearFocus()
        }
        // A blank query leaves the previous query and results in place.
        if (query.isNullOrEmpty()) {
            return
        }
        this.query = query
        adapter?.setSelectable(selectable)
        adapter?.setQuery(this.query)
        firebaseAnalyticsHelper.logSearch(query)
        // The adapter is updated before the view model is asked to search, so the query and mode
        // are set before results arrive through the collectors.
        viewModel.search(query, selectable)
    }

    /**
     * Screen tracking does nothing here.
     */
    override fun trackScreen(
        eventName: String,
        value: Int,
    ) {
    }
}
