/*
 * Hands the field's full text to the verify screen's validateCode after every edit; the two other
 * callbacks do nothing.
 */
package co.uk.zaltevel.android

import android.text.Editable
import android.text.TextWatcher

/**
 * Checks the verification code as it is typed.
 */
class CodeTextWatcher(private val activity: VerifyMobileActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        activity.validateCode(s.toString())
    }
}
