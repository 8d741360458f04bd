/*
 * Supplies the four pages of a search screen to a ViewPager2 and pushes results, query and
 * selection state into whichever page fragments are alive. Live fragments are tracked weakly in a
 * SparseArray keyed by page index, kept current by a fragment transaction callback registered in
 * init and detached by unregisterCallbacks. Each setter stores its value and forwards it to the
 * live page; createFragment replays all stored values, so results that arrive before a page exists
 * still reach it once it is built.
 */
package app.adapters

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.ui.search.SearchBooksFragment
import com.zenvivex.mirelia.ui.search.SearchPersonFragment
import com.zenvivex.mirelia.ui.search.TrackedSearchFragment
import java.lang.ref.WeakReference

class SearchPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Weak references leave the fragment manager free to drop pages without this map holding them.
     */
    private val fragments = SparseArray<WeakReference<Fragment>>()
    private var selectedPosition = 0
    private var readers: List<Author>? = null
    private var authors: List<Author>? = null
    private var ebooks: List<Book>? = null
    private var audiobooks: List<Book>? = null
    private var query: String? = null
    private var isSelectable = true

    /**
     * Keeps the map in step with fragments the fragment manager adds, updates or removes itself,
     * not only those built in createFragment.
     */
    private val callback = object : FragmentTransactionCallback() {
        override fun onFragmentMaxLifecyclePreUpdated(
            fragment: Fragment,
            maxLifecycleState: Lifecycle.State
        ): OnPostEventListener {
            if (fragment is TrackedSearchFragment) {
                // The page index is recovered from resultCount, which createFragment sets to
                // position * ITEMS_PER_PAGE, e.g. readers page 3 gets 96 and 96 / 32 = 3.
                fragments.put(
                    fragment.resultCount / ITEMS_PER_PAGE,
                    WeakReference(fragment)
                )
            }
            return super.onFragmentMaxLifecyclePreUpdated(fragment, maxLifecycleState)
        }

        override fun onFragmentPreAdded(fragment: Fragment): OnPostEventListener {
            if (fragment is TrackedSearchFragment) {
                fragments.put(
                    fragment.resultCount / ITEMS_PER_PAGE,
                    WeakReference(fragment)
                )
            }
            return super.onFragmentPreAdded(fragment)
        }

        override fun onFragmentPreRemoved(fragment: Fragment): OnPostEventListener {
            if (fragment is TrackedSearchFragment) {
                // Dropping the entry keeps setters from reaching a fragment that is leaving.
                fragments.remove(fragment.resultCount / ITEMS_PER_PAGE)
            }
            return super.onFragmentPreRemoved(fragment)
        }
    }

    init {
        registerFragmentTransactionCallback(callback)
    }

    /**
     * Stored first, so a page created later still gets the list in createFragment.
     */
    fun setAudiobooks(books: List<Book>?) {
        audiobooks = books
        (fragments[AUDIOBOOKS_POSITION]?.get() as TrackedSearchFragment?)?.onBooksLoaded(books)
    }

    /**
     * The authors and readers pages are person pages, so their lists go through onPeopleLoaded.
     */
    fun setAuthors(books: List<Author>?) {
        authors = books
        (fragments[AUTHORS_POSITION]?.get() as TrackedSearchFragment?)?.onPeopleLoaded(books)
    }

    fun setEbooks(books: List<Book>?) {
        ebooks = books
        (fragments[EBOOKS_POSITION]?.get() as TrackedSearchFragment?)?.onBooksLoaded(books)
    }

    /**
     * Applies the flag to every tracked page and keeps it for pages created later.
     */
    fun setSelectable(isSelectable: Boolean) {
        this.isSelectable = isSelectable
        for (i in 0 until fragments.size()) {
            val key = fragments.keyAt(i)
            val pageFragment = fragments[key].get() as TrackedSearchFragment?
            pageFragment?.setEventsSuppressed(this.isSelectable)
        }
    }

    /**
     * The query is kept for later pages and sent to every tracked one now.
     */
    fun setQuery(query: String?) {
        this.query = query
        for (i in 0 until fragments.size()) {
            val key = fragments.keyAt(i)
            val pageFragment = fragments[key].get() as TrackedSearchFragment?
            pageFragment?.setScreenName(
                query
            )
        }
    }

    fun setReaders(books: List<Author>?) {
        readers = books
        (fragments[READERS_POSITION]?.get() as TrackedSearchFragment?)?.onPeopleLoaded(books)
    }

    /**
     * Reuses a still-reachable fragment for this page, otherwise builds one and records it; either
     * way the stored query, flag and this page's list are pushed again before returning.
     */
    override fun createFragment(position: Int): Fragment {
        var fragment: TrackedSearchFragment? = null
        val reference = fragments[position]
        if (reference != null) {
            fragment = reference.get() as TrackedSearchFragment?
        }

        if (fragment == null) {
            fragment = when (position) {
                EBOOKS_POSITION, AUDIOBOOKS_POSITION -> SearchBooksFragment()
                AUTHORS_POSITION, READERS_POSITION -> SearchPersonFragment()
                else -> SearchBooksFragment()
            }
            // Encodes the page index so the transaction callback can find the key again.
            fragment.resultCount = position * ITEMS_PER_PAGE
            fragments.put(position, WeakReference(fragment))
        }

        fragment.setScreenName(query)
        fragment.setEventsSuppressed(isSelectable)
        when (position) {
            AUDIOBOOKS_POSITION -> fragment.onBooksLoaded(audiobooks)
            EBOOKS_POSITION -> fragment.onBooksLoaded(ebooks)
            AUTHORS_POSITION -> fragment.onPeopleLoaded(authors)
            READERS_POSITION -> fragment.onPeopleLoaded(readers)
        }

        return fragment
    }

    /**
     * Fixed at four pages, matching the position constants 0 to 3.
     */
    override fun getItemCount() = 4

    /**
     * The owner has to call this to detach the callback registered in init.
     */
    fun unregisterCallbacks() {
        unregisterFragmentTransactionCallback(callback)
    }

    /**
     * Only pages already tracked are told; createFragment does not pass visibility to new pages.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition

        // Notify fragments about visibility
        for (i in 0 until fragments.size()) {
            // Exactly one tracked page, the one whose key equals the selection, is marked visible.
            val key = fragments.keyAt(i)
            (fragments[key].get() as TrackedSearchFragment?)?.setVisibleToUser(
                key == this.selectedPosition
            )
        }
    }

    companion object {
        const val AUDIOBOOKS_POSITION = 0
        const val EBOOKS_POSITION = 1
        const val AUTHORS_POSITION = 2
        const val READERS_POSITION = 3
        private const val ITEMS_PER_PAGE = 32
    }
}
