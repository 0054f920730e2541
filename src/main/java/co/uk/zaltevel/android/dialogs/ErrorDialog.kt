package co.uk.zaltevel.android.dialogs

import android.content.Context
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import rx.Observable
import rx.subjects.PublishSubject

/**
 * An error dialog with [message] and an OK button, which tells when it is dismissed.
 */
class ErrorDialog(private val context: Context, private val message: String?) {
    private val dismissEvent = PublishSubject.create<Unit>()

    fun getDismissEvent(): Observable<Unit> = dismissEvent

    fun show() {
        AlertDialogBuilder(context).apply {
            title = context.getString(R.string.error)
            message = this@ErrorDialog.message
            positiveButtonText = context.getString(R.string.ok)
        }.show().setOnDismissListener { dismissEvent.onNext(Unit) }
    }
}
