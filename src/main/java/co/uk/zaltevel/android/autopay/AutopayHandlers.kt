package co.uk.zaltevel.android.autopay

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.booking.ThreeDsCancelThrowable
import co.uk.zaltevel.android.booking.ThreeDsFailedThrowable
import co.uk.zaltevel.android.state.ActivationState
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.functions.Action1
import zaltevel.rest.api.models.response.GenericResponse

/** Hands the answer to adding a vehicle to an autopay registration on to [viewModel]. */
class VehicleAddSuccessHandler(
    private val result: MutableLiveData<ActivationState>,
    private val viewModel: AutoPayViewModel,
) : Action1<GenericResponse> {
    override fun call(response: GenericResponse) = viewModel.onRegistrationUpdated(result, response)
}

/**
 * Turns a failed autopay change into the error state of [result]: codes 1 and 2 for a cancelled
 * and a failed 3-D Secure challenge, else the API's message.
 */
class ActivationErrorHandler(private val result: MutableLiveData<ActivationState>) : Action1<Throwable> {
    override fun call(error: Throwable) {
        result.value = when (error) {
            is ThreeDsCancelThrowable -> ActivationState.fromCode(1, null)
            is ThreeDsFailedThrowable -> ActivationState.fromCode(2, null)
            else -> ActivationState.error(CardImageHelper.errorMessageOf(error))
        }
    }
}

/** A tap on a vehicle row ticks or unticks the vehicle. */
class VehicleRowClickListener(
    private val vehicle: AutoPayVehicle,
    private val holder: AutopayVehicleAdapter.VehicleViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        vehicle.selected = !vehicle.selected
        holder.selectedCheckBox.isChecked = vehicle.selected
    }
}

/** A tap on a vehicle's checkbox keeps the vehicle's choice in step with it. */
class VehicleSelectClickListener(private val vehicle: AutoPayVehicle) : View.OnClickListener {
    override fun onClick(view: View) {
        vehicle.selected = (view as CheckBox).isChecked
    }
}
