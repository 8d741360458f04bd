/*
 * Shows a dismissible alert dialog built from a custom layout, whose message is formatted with the
 * app name and whose OK button closes it. Callers create it through newInstance, which sets a
 * source label that is written to the saved-instance bundle and read back from it on restore.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.StringResources
import app.resources.StyleIds
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class EnergySavingDialog : HiltDialogFragment2() {
    companion object {
        val TAG: String = EnergySavingDialog::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        /**
         * A null or empty source becomes "Unknown", so source always holds a non-empty string; it
         * is set straight on the field, not passed through fragment arguments.
         */
        fun newInstance(source: String?): EnergySavingDialog {
            val f = EnergySavingDialog()
            val argSource = if (source == null || source.length == 0) "Unknown" else source
            f.source = argSource
            return f
        }
    }

    private var source = "Unknown"

    @Inject
    lateinit var trackingUtils: TrackingUtils

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("source", source)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle and a missing key both give "Unknown".
        source = savedInstanceState?.getString("source", "Unknown") ?: "Unknown"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), StyleIds.AdsDialog)

        val inflater = getLayoutInflater()
        // Inflated with no parent because the AlertDialog supplies the container once setView
        // attaches it.
        val dialogView = inflater.inflate(LayoutRes.samsung_energy_saving_dialog, null)
        val messageLabel = dialogView.findViewById<TextView>(IdRes.message_label)
        // add application name
        messageLabel.setText(
            getString(
                StringResources.energy_saving_dialog_message,
                getString(StringResources.app_name)
            )
        )
        builder.setView(dialogView)

        // add clicks
        dialogView.findViewById<View>(IdRes.ok).setOnClickListener { b -> onOkClicked(b) }

        val dialog = builder.create()
        // A tap outside the dialog closes it too, not only the OK button.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    private fun onOkClicked(view: View?) {
        dismiss()
    }
}
