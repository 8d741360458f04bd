/*
 * Presents a bottom sheet with three tappable layouts, each of which reports a choice to the
 * listener and then closes the sheet. qrLayout calls onLogout, requestLoginCodeLayout calls onEdit
 * and sendToEmailLayout calls onDelete. With no listener set, a tap only dismisses the sheet.
 */
package com.zenvivex.mirelia.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LoginWithCodeSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ActionSheetFragment : BottomSheetDialogFragment() {

    var listener: Listener? = null
    private var binding: LoginWithCodeSheetBinding? = null

    interface Listener {
        fun onLogout()
        fun onEdit()
        fun onDelete()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginWithCodeSheetBinding.inflate(inflater, container, false)

        binding?.qrLayout?.setOnClickListener {
            listener?.onLogout()
            this@ActionSheetFragment.dismiss()
        }

        binding?.requestLoginCodeLayout?.setOnClickListener {
            listener?.onEdit()
            this@ActionSheetFragment.dismiss()
        }

        binding?.sendToEmailLayout?.setOnClickListener {
            listener?.onDelete()
            this@ActionSheetFragment.dismiss()
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is destroyed stops the fragment from holding views it
        // no longer shows.
        binding = null
    }

    companion object {
        val TAG: String = ActionSheetFragment::class.java.simpleName
    }
}
