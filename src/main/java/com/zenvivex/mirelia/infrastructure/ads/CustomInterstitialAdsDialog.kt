/*
 * A full-screen dialog fragment shows a custom ad and reports shown, clicked and dismissed events
 * to an optional listener. newInstance stores the listener on the instance. onCreate sets the
 * style, and onCreateView inflates the binding, wires both buttons and reports onShown. onDismiss
 * reports dismissal, and onDestroyView drops the binding.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.DialogCustomInterstitialAdsBinding
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CustomInterstitialAdsDialog : Hilt_CustomInterstitialAdsDialog() {
    @Inject
    lateinit var user: User

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var firebaseHelper: RemoteConfigManager

    /**
     * Every callback uses a safe call, so a null listener means no events are reported.
     */
    private var listener: CustomInterstitialAdsListener? = null
    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var binding: DialogCustomInterstitialAdsBinding? = null

    companion object {
        fun newInstance(listener: CustomInterstitialAdsListener?): CustomInterstitialAdsDialog {
            return CustomInterstitialAdsDialog().apply {
                this.listener = listener
            }
        }

        val TAG: String = CustomInterstitialAdsDialog::class.java.simpleName
    }


    private fun onAdsClick() {
        listener?.onAdsClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the no-title full-screen style applies.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCustomInterstitialAdsBinding.inflate(inflater, container, false)
        // The click is reported to the listener before the external page opens, using the button's
        // own context.
        binding?.subscribeButton?.setOnClickListener {
            onAdsClick()
            val context = it.context
            AppUtils.openUrl("https://www.youtube.com/@examplechannel", context)
        }

        binding?.closeButton?.setOnClickListener {
            // Dismissing runs onDismiss, so the listener also receives onDismissed.
            this.dismiss()
        }

        listener?.onShown()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is notified before the superclass handles the dismissal.
        listener?.onDismissed()
        super.onDismiss(dialog)
    }
}
