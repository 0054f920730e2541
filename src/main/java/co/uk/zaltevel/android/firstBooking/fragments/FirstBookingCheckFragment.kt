package co.uk.zaltevel.android.firstBooking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.firstBooking.FirstBookingViewModel

/**
 * The first booking's check page, after the payment and SMS page: the card chosen to pay with.
 */
class FirstBookingCheckFragment : Fragment() {
    private val viewModel: FirstBookingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val card = viewModel.selectedCard.value
        return TextView(context).apply {
            text = getString(R.string.first_booking_check, card?.cardType, card?.lastDigits)
            setPadding(48, 48, 48, 48)
        }
    }
}
