package com.zenvivex.mirelia.ui.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.ads.AdsManager

class PlayerFragment : Fragment() {

    /**
     * collect suspends until the flow completes, so each collector needs its own coroutine.
     */
    private suspend fun collectPlaybackState() {
        callGetPlayerViewModel().playingState.collect { isPlaying ->
            if (isPlaying) {
                onPlayStateChanged(StringResources.pause, "pause")
            } else {
                onPlayStateChanged(StringResources.play, "play")
            }
        }
    }

    private suspend fun collectTitle() {
        callGetPlayerViewModel().chapterState.collect { chapterInfo ->
            if (chapterInfo.isForced || !isTrackingTouch) {
                setChapterIndex(chapterInfo.chapterIndex)
                binding?.currentChapterLabel?.text = chapterInfo.title
            }
        }
    }

    private suspend fun collectTrackInfo() {
        callGetPlayerViewModel().playbackRequest.collect { response ->
            val isNew = response.isNew
            val resumePlay = response.resumePlay
            val trackInfo = response.trackInfo

            callHandlePlayResult(isNew, resumePlay, trackInfo)
        }
    }

    private suspend fun collectChapters() {
        callGetPlayerViewModel().chapters.collect { response ->
            onChaptersLoaded(response)
        }
    }

    private suspend fun collectBook() {
        callGetPlayerViewModel().book.collect { book ->

            getInAppHelper().updateBook(book)
            setBook(book)
        }
    }

    private suspend fun collectLoadingState() {
        // Download states other than these three leave the button unchanged.
        callGetPlayerViewModel().downloadState.collect { state ->
            if (state is PlayerViewModel.Downloading) {
                binding?.downloadButton?.updateProgress(state.progress)
            } else if (state is PlayerViewModel.DownloadCompleted) {
                binding?.downloadButton?.updateState(2)
            } else if (state is PlayerViewModel.DownloadStopped) {
                binding?.downloadButton?.updateState(0)
            }
        }
    }

    private suspend fun collectProgress() {
        callGetPlayerViewModel().progressState.collect { pos ->
            if (!isTrackingTouch) {
                callUpdateProgress(pos.position, pos.duration, true)
            }
        }
    }

    private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }

    private class ViewModelStoreOwnerProvider(
        private val provider: () -> Any?,
    ) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            // Throws ClassCastException when the provider returns null or a non-owner.
            return provider() as ViewModelStoreOwner
        }
    }

    private class ViewModelStoreProvider(
        private val lazy: Lazy<ViewModelStoreOwner>,
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            // The owner is resolved on first invocation, not when this provider is built.
            return lazy.value.viewModelStore
        }
    }

    private class ViewModelCreationExtrasProvider(
        private val provider: (() -> CreationExtras?)?,
        private val lazy: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        /**
         * Explicit extras win only when they are non-null; otherwise the owner's default extras
         * are used, and Empty if the owner has none.
         */
        override fun invoke(): CreationExtras {
            provider?.let {
                val incendedCreationExtras = it.invoke()
                if (incendedCreationExtras != null) return incendedCreationExtras
            }

            val owner = lazy.value
            return (owner as? HasDefaultViewModelProviderFactory)?.run {
                defaultViewModelCreationExtras
            } ?: CreationExtras.Empty
        }
    }

    private inner class AmazonAdsRefreshTask(private val view: View) : Runnable {
        override fun run() {
            getAmazonAdsView()?.load()
        }
    }

    private class HideViewOnAnimationEnd(
        private val layout: ConstraintLayout
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Hidden only after the animation ends, so the animation stays visible while it runs.
            layout.visibility = View.GONE
        }
    }

    private class AdDismissListener(
        private val view: View?
    ) : AdsManager.RewardedCallbacks {
        override fun isReady() = true
        override fun onRewardedClosed() {
            // With a null view, closing the ad changes nothing.
            view?.visibility = View.GONE
        }
    }
}
