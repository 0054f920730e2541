package zaltevel.rest.api.models.data.enums

/**
 * The scheme of a payment card, as a card's type string names it.
 */
enum class CardType {
    VISA, MASTERCARD, MASTERCARD_1, DEBIT, AMEX, DIS_COVER, NCP;

    companion object {
        /** The type named by [name], ignoring case; null for an unknown or missing name. */
        fun getCardType(name: String?): CardType? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
