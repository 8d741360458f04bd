/*
 * Shows a book's chapter list, highlights the chapter being played and lets the user jump to a
 * chapter. The create factory fills book, chapters and the current index. onCreate builds the
 * adapter from them, and onViewCreated attaches it and starts listening for playerPositionChanged
 * broadcasts. Each broadcast maps its seconds value to a chapter index and moves the highlight. A
 * tap sends a player.seek command with the book as JSON and the chapter start in seconds, then
 * closes the activity.
 */
package com.zenvivex.mirelia.ui.player

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.ListFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.ColorRes
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Chapter
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.utils.TimeFormatter
import java.util.concurrent.TimeUnit

class ChaptersFragment : ListFragment() {
    private var book: Book? = null
    private var chapters: ChaptersListResponse? = null
    private var adapter: ChapterAdapter? = null

    /**
     * Index of the highlighted chapter, compared with each incoming position so the list is
     * redrawn only when the chapter actually changes.
     */
    private var currentIndex = 0

    // Moves the highlight to the chapter that contains the reported playback position
    private val positionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Does nothing while the chapter list is null or empty. Example: seconds=90 becomes 90000
        // ms for findChapterIndex. A result of -1 is ignored, and the adapter is updated only when
        // the index differs from currentIndex.
        override fun onReceive(context: Context, intent: Intent) {
            if (chapters == null || chapters!!.chapters.isNullOrEmpty()) {
                return
            }
            val position = intent.getLongExtra("seconds", 0)
            val index = chapters!!.findChapterIndex(TimeUnit.SECONDS.toMillis(position))
            if (index != -1 && currentIndex != index) {
                currentIndex = index
                adapter?.update(chapters!!, index)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(positionReceiver)
    }

    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        super.onListItemClick(listView, view, position, id)
        // Returns quietly when there is no activity, when the tapped row holds no Chapter, or when
        // no book was given.
        val activity: Activity = getActivity() ?: return
        val chapter = (getListAdapter()?.getItem(position) as? Chapter) ?: return
        if (book == null) return
        val intent = Intent("player.command")
        intent.putExtra("player.command", "player.seek")
        intent.putExtra("book", book!!.toJson())
        // Milliseconds are truncated to whole seconds, so a chapter starting at 125400 ms seeks to
        // 125.
        intent.putExtra("seconds", TimeUnit.MILLISECONDS.toSeconds(chapter.timecodeMillis))
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        // Closes the chapter screen right after the seek command is broadcast.
        activity.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(getString(StringRes.no_toc))
        // The adapter was already built in onCreate, which runs before this, so it is only
        // attached here.
        setListAdapter(adapter)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            this.positionReceiver, IntentFilter(
                "playerPositionChanged"
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the fields set by create, so those assignments must happen before the fragment
        // reaches onCreate. A null chapters value gives an adapter with no rows.
        adapter = ChapterAdapter(requireActivity(), chapters?.chapters, currentIndex)
    }

    /**
     * Keeps its own chapter list and highlighted index, which update replaces together.
     */
    private class ChapterAdapter(
        context: Context,
        private var chapters: List<Chapter>?,
        private var currentIndex: Int
    ) : BaseAdapter() {
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItem(position: Int): Chapter? {
            return chapters?.get(position)
        }

        /**
         * Swaps in the new list and index, then redraws all rows.
         */
        fun update(chapters: ChaptersListResponse, currentIndex: Int) {
            this.currentIndex = currentIndex
            this.chapters = chapters.chapters
            notifyDataSetChanged()
        }

        /**
         * The row position serves as the id.
         */
        override fun getItemId(index: Int): Long {
            return index.toLong()
        }

        override fun getCount(): Int {
            return chapters?.count() ?: 0
        }

        override fun getView(index: Int, view: View?, parent: ViewGroup): View {
            // Reuses the recycled row when one is passed in, otherwise inflates item_chapter.
            val chapterView = view ?: inflater.inflate(LayoutRes.item_chapter, parent, false)
            // A missing chapter leaves the title null and shows the time formatted from 0.
            val chapter = chapters?.get(index)
            (chapterView.findViewById<View>(IdRes.label_title) as TextView).text = chapter?.name
            (chapterView.findViewById<View>(IdRes.label_time) as TextView).text =
                TimeFormatter.formatDuration(chapter?.timecodeMillis ?: 0L)
            val currentChapter = chapters?.get(currentIndex)

            // A row is highlighted when its chapter equals the one at currentIndex. Both branches
            // set the colours because a recycled row keeps the colour of the chapter it showed
            // before.
            if (chapter == currentChapter)
            {
                val highlightColor = ResourcesCompat.getColor(
                    chapterView.resources,
                    ColorRes.link_color,
                    null
                )
                (chapterView.findViewById<View>(IdRes.label_title) as TextView).setTextColor(
                    highlightColor
                )
                (chapterView.findViewById<View>(IdRes.label_time) as TextView).setTextColor(
                    highlightColor
                )
            }
            else
            {
                val regularColor = ResourcesCompat.getColor(
                    chapterView.resources,
                    ColorRes.text_primary,
                    null
                )
                (chapterView.findViewById<View>(IdRes.label_title) as TextView).setTextColor(
                    regularColor
                )
                (chapterView.findViewById<View>(IdRes.label_time) as TextView).setTextColor(
                    regularColor
                )
            }
            // Stores the row index in the view's tag.
            chapterView.tag = index;
            return chapterView
        }
    }

    companion object {
        /**
         * Sets the fields directly on a new instance rather than storing them in fragment
         * arguments.
         */
        fun create(book: Book, chapters: ChaptersListResponse?, currentIndex: Int): ChaptersFragment {
            val fragment = ChaptersFragment()
            fragment.book = book
            fragment.chapters = chapters
            fragment.currentIndex = currentIndex
            return fragment
        }
    }
}
