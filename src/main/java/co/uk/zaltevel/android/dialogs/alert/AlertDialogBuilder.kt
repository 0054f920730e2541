/*
 * Collects a dialog's title, message, cancel rule and three buttons in fields, then hands them all
 * to the AppCompat AlertDialog.Builder in build; show builds and shows at once. The public fields
 * can be set directly, while the string-resource setters resolve their text through the context
 * first.
 */
package co.uk.zaltevel.android.dialogs.alert

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Builds the app's dialogs: a title, a message and up to three buttons.
 */
class AlertDialogBuilder(private val context: Context) {
    @JvmField
    var title: CharSequence? = null

    @JvmField
    var message: CharSequence? = null

    /**
     * Passed to setCancelable; when false, the back key and touches outside don't close the
     * dialog.
     */
    @JvmField
    var isCancelable: Boolean = true

    @JvmField
    var positiveButtonText: CharSequence? = null

    @JvmField
    var positiveButtonListener: DialogInterface.OnClickListener? = null

    /**
     * Negative and neutral buttons are set only through their setters, which resolve a string
     * resource.
     */
    private var negativeButtonText: CharSequence? = null
    private var negativeButtonListener: DialogInterface.OnClickListener? = null
    private var neutralButtonText: CharSequence? = null
    private var neutralButtonListener: DialogInterface.OnClickListener? = null

    fun setTitle(@StringRes title: Int) {
        this.title = context.getString(title)
    }

    fun setMessage(@StringRes message: Int) {
        this.message = context.getString(message)
    }

    fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) {
        positiveButtonText = context.getString(text)
        positiveButtonListener = listener
    }

    fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) {
        negativeButtonText = context.getString(text)
        negativeButtonListener = listener
    }

    fun setNeutralButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) {
        neutralButtonText = context.getString(text)
        neutralButtonListener = listener
    }

    /**
     * Returns the dialog after showing it, so callers can attach a dismiss listener, as
     * ErrorDialog does.
     */
    fun show(): AlertDialog = build().apply { show() }

    /** The dialog, not yet shown (a dialog fragment shows it). */
    fun build(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(isCancelable)
        .setPositiveButton(positiveButtonText, positiveButtonListener)
        .setNegativeButton(negativeButtonText, negativeButtonListener)
        .setNeutralButton(neutralButtonText, neutralButtonListener)
        .create()
}
