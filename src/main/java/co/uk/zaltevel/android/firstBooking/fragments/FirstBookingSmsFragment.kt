package co.uk.zaltevel.android.firstBooking.fragments

import android.os.Bundle
import android.view.View
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.LiveDataUtils

/**
 * The SMS section: each SMS setting (parking started, expiry reminder, parking stopped) on or off.
 */
class FirstBookingSmsFragment : FirstBookingOptionFragment(R.layout.fragment_first_booking_sms) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LiveDataUtils.observeOnce(viewModel.smsSettings(), viewLifecycleOwner) { settings ->
            bindSmsChoice(view.findViewById(R.id.sms_start), settings.startParking) { startParking = it }
            bindSmsChoice(view.findViewById(R.id.sms_expiry), settings.expiryReminder) { expiryReminder = it }
            bindSmsChoice(view.findViewById(R.id.sms_stop), settings.stopParking) { stopParking = it }
            onPageLoaded()
        }
    }
}
