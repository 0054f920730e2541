/*
 * Builds a text field from a form field. The label becomes the hint, the field type picks the
 * keyboard, the value is prefilled, and the configuration's background and text styles are
 * applied. data gives the typed text, or null when it is empty. validate checks that text and
 * shows a required or e-mail error on the layout, or clears the error.
 */
package com.welrolix.convesationui.bold.ui.fieldviews

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import com.welrolix.convesationui.bold.ui.FormConfiguration
import com.welrolix.sdkcore.utils.isEmail
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.R
import sdk.ui.chat.databinding.FormTextCmpBinding

/**
 * A text, e-mail or phone field: its label as the hint, prefilled with its value. A required one
 * must be filled, an e-mail one must hold an address.
 */
internal class TextInputFieldView(context: Context, formField: FormField, formConfiguration: FormConfiguration?) : FormFieldView<FormTextCmpBinding>(context, formField, formConfiguration) {

    override val viewBinding: FormTextCmpBinding
        get() = FormTextCmpBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.formTextLayout.hint = formField.label
        // Phone fields get the phone keyboard, and any type other than e-mail or phone gets plain
        // text.
        binding.formTextEdit.inputType = when (formField.type) {
            FormField.Type._email_address -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            FormField.Type._phone_number -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        binding.formTextEdit.setText(formField.value)
        formConfiguration?.also { conf ->
            background = conf.fieldBackground
            conf.fieldHintStyleRes?.let { binding.formTextLayout.setHintTextAppearance(it) }
            conf.fieldMainTextStyle.color?.let { binding.formTextEdit.setTextColor(it) }
        }
    }

    fun setImeOptions(imeOptions: Int) {
        binding.formTextEdit.imeOptions = imeOptions
    }

    /**
     * Empty text reads as null, so validate treats an empty field as not filled.
     */
    override val data: String?
        get() = binding.formTextEdit.text?.toString()?.takeIf { it.isNotEmpty() }

    override fun onError(errorType: String) {
        // Any error type other than "email" shows requiredText.
        binding.formTextLayout.error = if (errorType == "email") context.getString(R.string.form_email_error) else requiredText
    }

    override fun validate(): Boolean {
        val text = data
        return when {
            // A required field left empty fails before the e-mail rule is checked.
            text == null && formField.isRequired -> false.also { onError("requiredField") }
            // An optional e-mail field left empty passes, since isEmail checks only text that is
            // not null.
            text != null && formField.type == FormField.Type._email_address && !text.isEmail() -> false.also { onError("email") }
            else -> true.also { binding.formTextLayout.error = null }
        }
    }
}
