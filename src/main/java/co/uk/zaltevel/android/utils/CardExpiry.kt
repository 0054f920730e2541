package co.uk.zaltevel.android.utils

import android.content.Context
import co.uk.zaltevel.android.R
import java.util.Calendar

/**
 * A card expiry written as two-digit month, [separator] and four-digit year ("03/2027" as typed,
 * "03-2027" as stored): its month and year, and the id of the message that tells what is wrong
 * with it (0 when nothing is).
 */
class CardExpiry(text: String?, separator: Char) {
    private val month: Int
    private val year: Int
    private val errorResId: Int

    /** Whether the text is a month and a year at all, expired or not. */
    val isValid: Boolean

    init {
        val parts = text.orEmpty().trim().split(separator)
        val parsedMonth = parts.takeIf { it.size == 2 && it[0].length == 2 }?.get(0)?.toIntOrNull()?.takeIf { it in 1..12 }
        val parsedYear = parts.takeIf { it.size == 2 && it[1].length == 4 }?.get(1)?.toIntOrNull()
        isValid = parsedMonth != null && parsedYear != null
        month = parsedMonth ?: 0
        year = parsedYear ?: 0
        val now = Calendar.getInstance()
        val thisMonth = now[Calendar.YEAR] * 12 + now[Calendar.MONTH] + 1
        errorResId = when {
            !isValid -> R.string.card_expiry_invalid
            year * 12 + month < thisMonth -> R.string.card_expiry_in_the_past
            else -> 0
        }
    }

    fun getMonth(): Int = month

    fun getYear(): Int = year

    fun getErrorResId(): Int = errorResId

    fun hasError(): Boolean = errorResId != 0

    fun getErrorMessage(context: Context): String? = if (hasError()) context.getString(errorResId) else null
}
