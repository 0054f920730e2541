package co.uk.zaltevel.android.dialogs

import android.content.Context
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder

/**
 * Tells the user what parking in an Ultra Low Emission Zone means for their vehicle.
 */
class UlezDialog(private val context: Context) {

    fun show() {
        AlertDialogBuilder(context).apply {
            setTitle(R.string.ulez_dialog_title)
            setMessage(R.string.ulez_dialog_message)
            setPositiveButton(R.string.ok, null)
        }.show()
    }
}
