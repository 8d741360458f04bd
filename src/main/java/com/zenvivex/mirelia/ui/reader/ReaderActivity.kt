package com.zenvivex.mirelia.ui.reader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import app.resources.StringResources

class ReaderActivity {
    class PageLoader(private val activity: ReaderActivity) {
        suspend operator fun invoke(): Int {
            val key = "page_" + activity.book.id
            // The key is per book; a book with no saved page gets 0.
            return activity.readerProgressStorage.getIntOrZero(key)
        }
    }

    class ReaderSetupAction(private val activity: ReaderActivity) {
        suspend operator fun invoke() {
            activity.showPurchaseDialogForBridge()
        }
    }

    class AdTokenHandler(
        private val success: Boolean,
        private val onSuccess: () -> Unit,
        private val activity: ReaderActivity
    ) {
        /**
         * On failure an error is shown and onSuccess is never called.
         */
        suspend operator fun invoke() {
            if (success) {
                onSuccess()
            } else {
                activity.showErrorForBridge(StringResources.failed_to_get_ad_token)
            }
        }
    }

    class ProgressLoader(private val activity: ReaderActivity) {
        suspend operator fun invoke(): Double {
            val key = "progress_" + activity.book.id
            // Progress is stored as an int scaled by 1,000,000, so 250000 becomes 0.25; no saved
            // value gives 0.0.
            return activity.readerProgressStorage.getIntOrZero(key).toDouble() / 1000000
        }
    }

    class AdDismissListener(private val finishButton: FrameLayout?) : AdsManager.RewardedCallbacks {
        override fun isReady(): Boolean = true;

        override fun onRewardedClosed() {
            finishButton?.visibility = View.GONE
        }
    }

    class HideOnEndListener(private val interactionsContainer: ConstraintLayout) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The container stays visible while the animation runs and is hidden only when it
            // ends.
            interactionsContainer.visibility = View.GONE
        }
    }

    class ReaderResetTask(private val activity: ReaderActivity) : Runnable {
        override fun run() {
            activity.setAdsPaused(false)
            activity.hideAdsTimerForBridge()
        }
    }

    class LoadReaderPageTask(
        private val itemView: View,
        private val activity: ReaderActivity
    ) : Runnable {
        override fun run() {
            activity.getWebView()?.loadUrl("http://reader.zip/index.html")
        }
    }
}
