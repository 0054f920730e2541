/*
 * Builds the fragment's dialog with the given title and message and an OK button without a
 * listener, so a tap only closes it.
 */
package co.uk.zaltevel.android.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder

/**
 * An information dialog: [title], [message] and an OK button that closes it.
 */
class InfoDialogFragment(private val title: String?, private val message: String?) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialogBuilder(requireContext()).apply {
        // Qualified to take the fragment's values, not the builder's same-named fields.
        title = this@InfoDialogFragment.title
        message = this@InfoDialogFragment.message
        positiveButtonText = getString(R.string.ok)
    }.build()
}
