package co.uk.zaltevel.android.utils

import android.util.Patterns
import com.google.android.material.textfield.TextInputLayout

/**
 * Validates text fields and shows their errors.
 */
object TextInputLayoutValidationUtils {
    private val MOBILE = Regex("^\\+?[0-9]{10,13}$")

    /**
     * Shows [errorMissing] for an empty field and [errorInvalid] for one [validator] refuses;
     * clears the error and returns true for a valid one.
     */
    fun validate(
        inputLayout: TextInputLayout,
        errorInvalid: String,
        errorMissing: String,
        validator: (String) -> Boolean,
    ): Boolean {
        val text = inputLayout.editText?.text?.toString()?.trim().orEmpty()
        inputLayout.error = when {
            text.isEmpty() -> errorMissing
            !validator(text) -> errorInvalid
            else -> null
        }
        return inputLayout.error == null
    }

    /** A phone number: 10 to 13 digits, spaces aside, with an optional leading +. */
    fun validateMobile(text: String): Boolean = MOBILE.matches(text.replace(" ", ""))

    fun validateEmailField(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
