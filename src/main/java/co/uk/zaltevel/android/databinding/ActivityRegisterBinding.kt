/*
 * Looks up the registration layout's views once, in field initialisers that run against root when
 * the object is built, so a screen inflates through inflate and then reads fields instead of
 * calling findViewById. The private constructor leaves inflate as the one way to get an instance.
 */
package co.uk.zaltevel.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.widgets.PasswordInput
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of layout `activity_register`.
 */
class ActivityRegisterBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val registerMobileNumberLayout: TextInputLayout = root.findViewById(R.id.register_mobile_number_layout)
    val registerMobileNumberInput: TextInputEditText = root.findViewById(R.id.register_mobile_number_input)
    val registerEmailLayout: TextInputLayout = root.findViewById(R.id.register_email_layout)
    val registerEmailInput: TextInputEditText = root.findViewById(R.id.register_email_input)
    val passwordInput: PasswordInput = root.findViewById(R.id.password_input)
    val marketingCheckbox: CheckBox = root.findViewById(R.id.marketing_checkbox)
    /**
     * Typed as a CheckBox, so the view with this id must be one, or building the binding fails
     * with a ClassCastException.
     */
    val productUpdatesText: CheckBox = root.findViewById(R.id.product_updates_text)
    val tosCheckbox: CheckBox = root.findViewById(R.id.tos_checkbox)
    val privacyText: TextView = root.findViewById(R.id.privacy_text)
    val tosPrivacyCheckboxError: TextView = root.findViewById(R.id.tos_privacy_checkbox_error)
    val submitButton: Button = root.findViewById(R.id.submit_button)
    val progressStatus: View = root.findViewById(R.id.progress_status)

    companion object {
        // Inflates with no parent and without attaching, so root's layout_* attributes get no
        // container to apply to; the caller must put root on screen itself, e.g. with
        // setContentView(binding.root).
        fun inflate(inflater: LayoutInflater) =
            ActivityRegisterBinding(inflater.inflate(R.layout.activity_register, null, false))
    }
}
