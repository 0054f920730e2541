/*
 * A password field built in code. The layout adds its own edit text and clears its error on each
 * edit through ErrorClearingWatcher. isValid sets the error it finds or clears it.
 */
package co.uk.zaltevel.android.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.watchers.ErrorClearingWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The password field of the registration form, with its rule: at least 8 characters, holding
 * both letters and digits.
 */
class PasswordInput(context: Context, attrs: AttributeSet?) : TextInputLayout(context, attrs) {
    private val input = TextInputEditText(getContext()).apply {
        // Combining the text class with the password variation masks the characters as they are
        // typed.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    init {
        addView(input)
        // The watcher gets this layout, so the error that isValid set goes away as soon as the
        // user types again.
        input.addTextChangedListener(ErrorClearingWatcher(this))
    }

    /**
     * An edit text with no Editable yet reads as an empty string, so isValid treats it as empty.
     */
    fun getText(): String = input.text?.toString().orEmpty()

    fun isValid(): Boolean {
        val text = getText()
        error = when {
            text.isEmpty() -> context.getString(R.string.error_field_required)
            // For example, "abcdefgh" has no digit and "abc12" has only 5 characters, so both get
            // the invalid message; "abcd1234" passes.
            text.length < 8 || text.none { it.isLetter() } || text.none { it.isDigit() } ->
                context.getString(R.string.invalid_password)
            else -> null
        }
        return error == null
    }
}
