/*
 * Shows a two-page swipeable view with tabs, where page 0 lists a book's chapters at a given
 * position and page 1 shows its bookmarks. The book, chapter list and index come in through the
 * companion factory. They are written to the saved-state bundle as JSON strings and read back in
 * both onCreate and onViewCreated. The pager adapter builds each page from those fields, and a tab
 * mediator labels the tabs from a string array resource.
 */
package com.zenvivex.mirelia.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.databinding.PagerFragmentBinding
import app.resources.ArrayRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ContentsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not hold the view
     * after it is destroyed.
     */
    private var binding: PagerFragmentBinding? = null

    private var chapters: ChaptersListResponse? = null
    private var book: Book? = null
    private var index: Int = 0

    /**
     * Fills book and chapters only while they are still null, so values set by the factory take
     * precedence over the bundle, while index is overwritten whenever a bundle is present. Missing
     * keys leave book and chapters null.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (book == null && savedInstanceState != null)
            book = savedInstanceState.getString("book")?.let { Book.fromJson(it) }
        if (chapters == null && savedInstanceState != null)
            chapters = savedInstanceState.getString("chapters")?.let { ChaptersListResponse.fromJson(it) }
        if (savedInstanceState != null)
            index = savedInstanceState.getInt("index")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =  PagerFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (chapters != null) {
            outState.putString("chapters", chapters!!.toJson())
        }
        if (book != null) {
            outState.putString("book", book!!.toJson())
        }
        // The index is always saved, even when book and chapters are null and are not written.
        outState.putInt("index", index)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        restoreState(savedInstanceState)

        // Pages are created lazily when shown, so book must be non-null by then or the double-bang
        // throws. Any position other than 0 or 1 also throws.
        binding?.pager?.adapter = object: FragmentStateAdapter(this@ContentsFragment) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                when (position) {
                    0 -> {
                        return ChaptersFragment.create(book!!, chapters, index)
                    }
                    1 -> {
                        return BookmarksFragment.newInstance(book!!)
                    }
                    else -> throw RuntimeException("Unsupported type")
                }
            }
        }

        TabLayoutMediator(binding!!.tabLayout, binding!!.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Tab titles are picked by position, so the array needs at least two entries.
        val tabs = resources.getStringArray(ArrayRes.contents_tabs)
        tab.text = tabs[position]
    }

    /**
     * The factory assigns plain fields rather than fragment arguments, so after recreation these
     * values come back only from what onSaveInstanceState wrote.
     */
    companion object ContentsFragmentFactory {
        fun newInstance(chapters: ChaptersListResponse?, book: Book, index: Int) = ContentsFragment().apply {
            this.chapters = chapters
            this.book = book
            this.index = index
        }
    }
}
