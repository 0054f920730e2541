package co.uk.zaltevel.android.firstBooking

import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.NavHostActivity

/**
 * The first booking: choosing the card and the SMS settings, then the check page.
 */
class FirstBookingActivity : NavHostActivity(R.xml.first_booking_graph)
