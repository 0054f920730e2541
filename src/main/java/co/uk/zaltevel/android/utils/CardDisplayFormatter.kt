package co.uk.zaltevel.android.utils

import android.content.Context
import co.uk.zaltevel.android.R
import zaltevel.rest.api.models.data.PaymentCard

/**
 * The text of a card in a list: its type, last digits and expiry as MM/yy
 * ("VISA ending 4242, expires 09/27").
 */
class CardDisplayFormatter {
    fun format(context: Context, card: PaymentCard): String {
        val expiry = CardExpiry(card.expiryDate, '-')
        val expiryText = if (expiry.isValid) String.format("%02d/%02d", expiry.getMonth(), expiry.getYear() % 100) else card.expiryDate
        return context.getString(R.string.card_list_text, card.cardType.orEmpty(), card.lastDigits.orEmpty(), expiryText)
    }
}
