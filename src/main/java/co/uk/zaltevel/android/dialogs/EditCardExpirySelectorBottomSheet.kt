/*
 * Sets up two number pickers, month 1 to 12 and year from this year to twenty years on, starting
 * at the parsed expiry or, if it does not parse, at the current month and year. Done formats the
 * two values with card_expiry_format, passes the string to the callback and closes the sheet.
 */
package co.uk.zaltevel.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.CardExpiry
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar

/**
 * Lets the user pick a card's expiry month and year, starting at [expiryDate] ("MM/yyyy"); Done
 * hands the choice to [onExpirySelected] written as "MM/yyyy".
 */
class EditCardExpirySelectorBottomSheet(
    private val expiryDate: String,
    private val appContext: Context,
    private val onExpirySelected: (String) -> Unit,
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_card_expiry, container, false)
        val current = CardExpiry(expiryDate, '/')
        // Read once, so the year range and the fallback value agree.
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        val month = view.findViewById<NumberPicker>(R.id.expiry_month).apply {
            minValue = 1
            maxValue = 12
            // Calendar.MONTH counts from 0, hence the +1; e.g. March gives 2, shown as 3.
            value = if (current.isValid) current.getMonth() else Calendar.getInstance()[Calendar.MONTH] + 1
        }
        val year = view.findViewById<NumberPicker>(R.id.expiry_year).apply {
            minValue = thisYear
            maxValue = thisYear + YEARS_AHEAD
            value = if (current.isValid) current.getYear() else thisYear
        }
        view.findViewById<View>(R.id.expiry_done).setOnClickListener {
            onExpirySelected(appContext.getString(R.string.card_expiry_format, month.value, year.value))
            dismiss()
        }
        return view
    }

    private companion object {
        /**
         * Years beyond the current one, giving 21 choices in the year picker.
         */
        const val YEARS_AHEAD = 20
    }
}
