/*
 * Shows one author's page in a single list: a header, then a row of audiobooks and a row of
 * ebooks. onCreate reads the author as JSON from the saved state or the arguments, and must do so
 * before anything touches the view model, which is built from that author. Three collectors,
 * active only while RESUMED, push the view model's streams into one adapter. That adapter is a
 * fragment property, so it survives view recreation, and each new view just reattaches it.
 */
package com.zenvivex.mirelia.ui.author.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.AuthorDetailsAdapter
import app.databinding.RecyclerFragmentBinding
import app.di.AuthorInfoViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import common.EventTracker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Author page: the author header, then a row of audiobooks and a row of ebooks; a row opens the
 * author's full list of that type.
 */
@AndroidEntryPoint
class AuthorInfoFragment : InfoFragmentBase(), EventTracker {
    @Inject lateinit var booksManager: ProgressSync

    @Inject lateinit var router: AppNavigator

    @Inject lateinit var trackingUtils: TrackingUtils

    @Inject lateinit var viewModelFactory: AuthorInfoViewModelAssistedFactory

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: RecyclerFragmentBinding? = null

    private var author: Author? = null

    /**
     * Created on first use and kept across views, so rows already loaded reappear as soon as a
     * recreated view attaches it.
     */
    private val adapter by lazy { AuthorDetailsAdapter(router, booksManager) }

    /**
     * First used in onCreate, after author is read from the arguments or the saved state.
     */
    private val viewModel: AuthorInfoViewModel by viewModels {
        // Throws NullPointerException if the view model is first touched before onCreate has set
        // author.
        AuthorInfoViewModel.Factory(viewModelFactory, author!!)
    }

    /**
     * Null until onCreate has read the author.
     */
    override fun getTitle(): String? = author?.fullName

    override fun trackScreen(eventName: String, count: Int) {
        // Logs author id 0 when no author has been read yet.
        trackingUtils.logEventWithCount(eventName, "author", "author_id", author?.authorId ?: 0, count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, and both use the same key. If the bundle is missing,
        // the key is missing, or the value is null, creation fails with IllegalArgumentException.
        author = (savedInstanceState ?: arguments)?.getString(AUTHOR)?.let { Author.fromJson(it) }
            ?: throw IllegalArgumentException("Missing author argument")

        // Each stream has its own coroutine, so each row updates independently. All three stop
        // below RESUMED and restart on resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.authorDetails.collect { adapter.setAuthor(it) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.audiobooks.collect { adapter.setAudiobooks(it.first, it.second) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.ebooks.collect { adapter.setEbooks(it.first, it.second) }
            }
        }
        // The view model survives configuration changes, so a recreated fragment calls loadAll
        // again on the same instance. The collectors above only start collecting once the fragment
        // reaches RESUMED.
        viewModel.loadAll()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        // The header shows the known name until the details arrive.
        adapter.setAuthor(author)
        binding?.recycleView?.layoutManager = LinearLayoutManager(inflater.context)
        binding?.recycleView?.adapter = adapter
        return binding?.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached to release the old RecyclerView.
        binding?.recycleView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the key onCreate checks first.
        author?.let { outState.putString(AUTHOR, it.toJson()) }
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val AUTHOR = "author"

        /**
         * Arguments survive recreation, so a recreated fragment can always find the author.
         */
        fun newInstance(author: Author) = AuthorInfoFragment().apply {
            arguments = Bundle().apply { putString(AUTHOR, author.toJson()) }
        }
    }
}
