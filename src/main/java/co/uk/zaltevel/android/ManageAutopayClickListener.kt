package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface
import co.uk.zaltevel.android.autopay.AutoPayActivity
import zaltevel.rest.api.models.data.PaymentCard

/**
 * Opens the autopay screen of the operator that [card] pays for, for request 3, so the user can
 * move the autopay to another card.
 */
class ManageAutopayClickListener(private val activity: Activity, private val card: PaymentCard) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val operatorId = card.autoPayRegistrations?.firstOrNull()?.operatorId ?: return
        activity.startActivityForResult(AutoPayActivity.createIntent(activity, operatorId), 3)
    }
}
