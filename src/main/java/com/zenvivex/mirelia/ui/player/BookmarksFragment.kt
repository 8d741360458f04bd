/*
 * Lists one book's bookmarks and lets the user act on them. A tap broadcasts a seek command to the
 * player and closes the hosting activity, and a long press offers to remove the bookmark. The book
 * comes from newInstance, or from saved state after recreation, and must be set before the view
 * model is first used, because the view model is built from it. Bookmarks are collected per view
 * while the view is at least STARTED.
 */
package com.zenvivex.mirelia.ui.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerFragmentBinding
import app.di.BookmarksViewModelFactory
import app.resources.ArrayRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import kotlinx.coroutines.launch

/**
 * The bookmarks tab of the contents screen: a tap seeks the player to the bookmark and closes the
 * screen, a long press offers to remove it.
 */
class BookmarksFragment : HiltFragmentBase(), BookmarkAdapter.OnBookmarkClickListener {
    lateinit var viewModelFactory: BookmarksViewModelFactory

    /**
     * newInstance sets this directly rather than through arguments, so after recreation only
     * onSaveInstanceState's "book" entry brings it back.
     */
    private var book: Book? = null
    private var binding: RecyclerFragmentBinding? = null
    /**
     * Created with the fragment, so it survives view recreation. The fragment itself receives its
     * clicks.
     */
    private val adapter = BookmarkAdapter(this)
    /**
     * First accessed by the collector in onViewCreated. If book is still null then, this throws
     * NullPointerException.
     */
    private val viewModel: BookmarksViewModel by viewModels { BookmarksViewModel.Factory(viewModelFactory, book!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when the field is unset, so a book given to newInstance is kept. If there
        // is neither a field value nor a saved entry, book stays null.
        if (book == null) book = savedInstanceState?.getString("book")?.let { Book.fromJson(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recycleView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recycleView?.adapter = adapter
        // Tied to the view lifecycle, so collection ends with the view and a new view starts a
        // fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.bookmarks.collect { adapter.setBookmarks(it.toMutableList()) }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        book?.let { outState.putString("book", it.toJson()) }
        super.onSaveInstanceState(outState)
    }

    override fun onBookmarkClick(bookmark: Bookmark) {
        val activity = activity ?: return
        // The same string is the broadcast action and the "player.command" extra key. The extras
        // carry the book as JSON and the bookmark progress as whole seconds.
        val intent = Intent("player.command")
        intent.putExtra("player.command", "player.seek")
        intent.putExtra("book", book!!.toJson())
        intent.putExtra("seconds", bookmark.getProgress().toLong())
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        activity.finish()
    }

    override fun onBookmarkLongClick(bookmark: Bookmark) {
        // The clicked index is ignored, so choosing any dialog item removes the bookmark.
        AlertDialog.Builder(requireContext())
            .setItems(ArrayRes.remove_bookmark_dialog_items) { _, _ -> viewModel.removeBookmark(bookmark) }
            .show()
    }

    companion object {
        fun newInstance(book: Book) = BookmarksFragment().apply { this.book = book }
    }
}
