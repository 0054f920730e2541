package co.uk.zaltevel.android.utils

/**
 * Checks that a verification code holds only digits.
 */
class CodeValidator {
    fun isValid(code: String): Boolean = code.isNotEmpty() && code.all { it in '0'..'9' }
}
