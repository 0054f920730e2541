package co.uk.zaltevel.android.firstBooking.fragments

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.LiveDataUtils

/**
 * The payment section: the user's cards, one to pay with.
 */
class FirstBookingPaymentOptionsFragment : FirstBookingOptionFragment(R.layout.fragment_first_booking_payment_options) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val group = view.findViewById<RadioGroup>(R.id.payment_cards)
        LiveDataUtils.observeOnce(viewModel.cards, viewLifecycleOwner) { cards ->
            for (card in cards) {
                group.addView(RadioButton(context).apply {
                    id = View.generateViewId()
                    text = getString(R.string.payment_card_label, card.cardType, card.lastDigits)
                    isChecked = card.cardId == viewModel.selectedCard.value?.cardId
                    setOnClickListener { viewModel.selectedCard.value = card }
                })
            }
            view.findViewById<View>(R.id.no_payment_cards).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
            onPageLoaded()
        }
    }
}
