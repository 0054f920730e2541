package co.uk.zaltevel.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import co.uk.zaltevel.android.exceptions.UnsuccessfulResponseException
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import zaltevel.rest.api.exception.ZalteVelApiException
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.data.enums.CardType
import zaltevel.rest.api.models.response.GenericResponse

/**
 * The app's UI helper: dialogs, messages and window settings shared by the screens.
 */
object CardImageHelper {

    /**
     * Shows a dialog with [title] and [message]; with [finish] the activity closes when it is
     * dismissed.
     */
    @JvmStatic
    fun showMessageDialog(activity: Activity, title: String?, message: String?, finish: Boolean) {
        AlertDialogBuilder(activity).apply {
            this.title = title
            this.message = message
            positiveButtonText = activity.getString(R.string.ok)
        }.show().setOnDismissListener { if (finish) activity.finish() }
    }

    /**
     * Shows the error dialog for [error]: the API's own message, the offline message, or the
     * generic one.
     */
    @JvmStatic
    fun showError(activity: Activity, error: Throwable?, finish: Boolean) {
        val message = errorMessageOf(error)
            ?: if (error is IOException) activity.getString(R.string.internet_unavailable_error) else genericErrorMessage(activity)
        showMessageDialog(activity, activity.getString(R.string.error), message, finish)
    }

    /** The API's own message for [error], if it carries one. */
    @JvmStatic
    fun errorMessageOf(error: Throwable?): String? = (error as? UnsuccessfulResponseException)?.errorDescription()
        ?: (error as? ZalteVelApiException)?.let {
            runCatching { it.getErrorResponse(GenericResponse::class.java).errors?.firstOrNull()?.message }.getOrNull()
        }

    /** The picture of [card]'s type; the generic card for a type not known. */
    @JvmStatic
    fun getCardImage(card: PaymentCard): Int = when (CardType.getCardType(card.cardType)) {
        CardType.VISA -> R.drawable.card_visa
        CardType.MASTERCARD -> R.drawable.card_mastercard
        CardType.MASTERCARD_1 -> R.drawable.card_maestro
        CardType.DEBIT -> R.drawable.card_electron
        CardType.AMEX -> R.drawable.card_amex
        CardType.DIS_COVER -> R.drawable.card_discover
        CardType.NCP -> R.drawable.card_ncp
        else -> R.drawable.card_generic_small
    }

    /** The picture of a vehicle type ("Car", "Motorcycle", "Van", ...); a car for a type not known. */
    @JvmStatic
    fun getVehicleTypeImage(vehicleType: String): Int =
        if (vehicleType.equals("Motorcycle", ignoreCase = true)) R.drawable.vehicle_motorcycle else R.drawable.vehicle_car

    /** The text shown when nothing more is known of an error. */
    @JvmStatic
    fun genericErrorMessage(context: Context): String = context.getString(R.string.generic_sorry_error)

    @JvmStatic
    fun showSnackbar(view: View, message: String, duration: Int, anchor: View?) {
        Snackbar.make(view, message, duration).setAnchorView(anchor).show()
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val focus = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /**
     * Lets the window draw its status bar; [colored] gives it the app's dark primary colour,
     * otherwise it is left transparent.
     */
    @JvmStatic
    fun applyWindowFlags(window: Window, context: Context, colored: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor =
            if (colored) ContextCompat.getColor(context, R.color.primary_dark) else Color.TRANSPARENT
    }
}
