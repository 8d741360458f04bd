/*
 * Builds an alert dialog with an energy-saving message that names the app; it closes through its
 * OK button or a tap outside. newInstance records a source label, which onSaveInstanceState writes
 * to the bundle and onViewStateRestored reads back, so the label survives re-creation.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SamsungEnergySavingDialog : Hilt_SamsungEnergySavingDialog() {
    companion object {
        private val TAG = SamsungEnergySavingDialog::class.java.simpleName

        private const val DEFAULT_SOURCE = "Unknown"

        private const val SOURCE = "source"

        /**
         * A null or empty source is stored as Unknown.
         */
        fun newInstance(source: String?): SamsungEnergySavingDialog {
            val dialog = SamsungEnergySavingDialog()
            dialog.source = if (source.isNullOrEmpty()) DEFAULT_SOURCE else source
            return dialog
        }

        /**
         * Returns the class's simple name, for use as the fragment tag.
         */
        fun getTag(): String {
            return TAG
        }
    }

    @Inject
    lateinit var trackingUtils: TrackingUtils

    /**
     * Holds Unknown until newInstance or a state restore replaces it.
     */
    private var source: String = DEFAULT_SOURCE

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AdsDialog)
        // Inflated with a null parent because the builder attaches the view itself through
        // setView.
        val contentView: View = layoutInflater.inflate(R.layout.samsung_energy_saving_dialog, null)

        val messageLabel = contentView.findViewById<TextView>(R.id.message_label)
        messageLabel.text =
            getString(R.string.energy_saving_dialog_message, getString(R.string.app_name))
        builder.setView(contentView)

        contentView.findViewById<View>(R.id.ok).setOnClickListener {
            dismiss()
        }

        val dialog = builder.create()
        // A tap outside cancels the dialog as well as the OK button closing it.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SOURCE, source)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Falls back to Unknown both when there is no bundle and when the key is missing.
        source = savedInstanceState?.getString(SOURCE, DEFAULT_SOURCE) ?: DEFAULT_SOURCE
    }
}
