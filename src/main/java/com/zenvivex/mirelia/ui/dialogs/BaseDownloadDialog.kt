/*
 * Holds the shared state and setup for full-screen download dialogs: the book, a description
 * string, a confirm/cancel listener, a purchase flag, and the injected user and purchase services.
 * While resumed, it listens for the local "user.profile_updated" broadcast and dismisses itself if
 * the user has become anonymous. The receiver is registered in onResume and removed in onPause, so
 * it only fires while the dialog is in the foreground. showDialog builds a fresh DownloadDialog,
 * copies this dialog's listener, description and book onto it, and shows it under the tag that
 * DownloadDialog reports.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.StyleIds
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
abstract class BaseDownloadDialog : SupportDialogFragmentBase() {
    var description: String? = null
    var book: Book? = null

    /**
     * Anyone can read this, but only this class or its subclasses can change it; purchase
     * callbacks set it to true.
     */
    var purchaseCompleted: Boolean = false
        protected set

    @Inject
    lateinit var user: User

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var prefUtils: PrefUtils

    @Inject
    lateinit var inAppHelper: PurchaseManager

    var listener: DialogListener? = null

    /**
     * Used as the fragment tag when showDialog adds the dialog to a FragmentManager.
     */
    abstract fun getDialogTag(): String

    private val profileUpdateReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (user.isAnonymous) {
                    dismiss()
                }
            }
        }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(profileUpdateReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            profileUpdateReceiver,
            IntentFilter("user.profile_updated")
        )
    }

    /**
     * Creates a new instance instead of re-showing this one, so the caller may pass a manager that
     * outlives the current dialog.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        val dialog = DownloadDialog()
        dialog.listener = listener
        dialog.description = description
        dialog.book = book

        // show can throw IllegalStateException, for example once the manager has saved its state;
        // the exception is ignored and no dialog appears.
        try {
            dialog.show(fragmentManager, dialog.getDialogTag())
        } catch (ex: IllegalStateException) {
            // noop
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog is built, so it has no title and uses the
        // full-screen style.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            StyleIds.FullScreenDialogStyle
        )
    }

    interface DialogListener {
        fun onConfirm()

        fun onCancel()
    }
}
