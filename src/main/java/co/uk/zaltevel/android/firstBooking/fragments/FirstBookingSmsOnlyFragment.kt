package co.uk.zaltevel.android.firstBooking.fragments

import android.os.Bundle
import android.view.View
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.LiveDataUtils

/**
 * The short SMS section: one choice turns every SMS setting on or off.
 */
class FirstBookingSmsOnlyFragment : FirstBookingOptionFragment(R.layout.fragment_first_booking_sms_only) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LiveDataUtils.observeOnce(viewModel.smsSettings(), viewLifecycleOwner) { settings ->
            val all = setOf(settings.startParking, settings.expiryReminder, settings.stopParking).singleOrNull()
            bindSmsChoice(view.findViewById(R.id.sms_all), all) {
                startParking = it
                expiryReminder = it
                stopParking = it
            }
            onPageLoaded()
        }
    }
}
