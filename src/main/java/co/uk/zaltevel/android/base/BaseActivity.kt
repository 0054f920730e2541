package co.uk.zaltevel.android.base

import androidx.appcompat.app.AppCompatActivity
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.managers.UserPreferences
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.LoadingHelper

/**
 * The base of the app's screens.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Shows [message] in an error dialog; with [finish] the screen closes when it is dismissed.
     */
    fun showErrorMessage(message: String?, finish: Boolean) {
        CardImageHelper.showMessageDialog(this, getString(R.string.error), message, finish)
    }

    /** Shows [message] in a dialog; with [finish] the screen closes when it is dismissed. */
    fun showMessage(message: String?, finish: Boolean) {
        CardImageHelper.showMessageDialog(this, null, message, finish)
    }

    /** The fragment manager that the screen's dialogs are shown with. */
    fun getDialogFragmentManager() = supportFragmentManager

    /** The user's details kept on the device. */
    fun getUserPreferences() = UserPreferences(this)

    /** Shows or hides the screen's progress overlay (layout `progress_block`). */
    fun showLoading(loading: Boolean) = LoadingHelper().show(this, loading)
}
