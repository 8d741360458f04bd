/*
 * Shows a full-screen promotional dialog with subscribe and close buttons and reports its
 * lifecycle to the listener passed to newInstance. The listener hears onShown when the view is
 * built and onClicked when subscribe is tapped. It hears onDismissed whenever the dialog goes
 * away.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.resources.StyleIds
import app.databinding.CustomInterstitialAdsDialogBinding

@AndroidEntryPoint
class ChannelPromoDialog: BaseDialogFragment() {
    @Inject lateinit var user: User
    @Inject lateinit var remoteConfigManager: RemoteConfigManager
    @Inject lateinit var router: AppNavigator

    private var binding: CustomInterstitialAdsDialogBinding? = null
    /**
     * Set only through newInstance and kept in memory rather than in fragment arguments. Every
     * callback is skipped while it is null.
     */
    private var listener: CustomAdCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleIds.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomInterstitialAdsDialogBinding.inflate(inflater, container, false)

        binding?.subscribeButton?.setOnClickListener {
            openChannel(it)
        }
        binding?.closeButton?.setOnClickListener {
            dismissDialog(it)
        }

        listener?.onShown()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to the destroyed view tree so the fragment does not hold them.
        binding = null
    }

    companion object {
        val TAG: String = ChannelPromoDialog::class.java.simpleName

        fun newInstance(listener: CustomAdCallbacks): ChannelPromoDialog {
            val adDialog = ChannelPromoDialog()
            adDialog.setListener(listener)
            return adDialog
        }

        private fun ChannelPromoDialog.setListener(listener: CustomAdCallbacks) {
            this.listener = listener
        }

        private fun ChannelPromoDialog.notifyClose() {
            listener?.onClicked()
        }

        /**
         * The listener is notified before the link opens. The dialog itself stays open afterward.
         */
        private fun ChannelPromoDialog.openChannel(view: View) {
            notifyClose()
            AppUtils.openUrl("https://www.youtube.com/@examplechannel",
                view.context
            )
        }

        /**
         * Only closes the dialog. A close tap therefore yields onDismissed, through onDismiss,
         * without onClicked.
         */
        private fun ChannelPromoDialog.dismissDialog(view: View) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal, whether from the close button or from the system.
        listener?.onDismissed()

        super.onDismiss(dialog)
    }
}
