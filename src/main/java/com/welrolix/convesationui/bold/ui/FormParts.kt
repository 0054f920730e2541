package com.welrolix.convesationui.bold.ui

import android.view.View
import com.welrolix.sdkcore.utils.hideKeyboard

/**
 * A form screen: builds its views from the form data and submits the form.
 */
internal interface FormPresenter {
    fun build()
    fun submit()
}

/**
 * A field's view as the form reads it: the value entered and its check, which shows the error.
 */
internal interface FormComponent {
    val data: String?
    fun validate(): Boolean
}

/**
 * Told of each option chosen in a selection field.
 */
internal interface SelectionListener {
    fun onSelectedOption(selectionSpec: SelectionSpec)
}

/**
 * Focus reaching the submit button from the last field hides the keyboard, so the button shows.
 */
internal class SubmitFocusListener(private val button: View) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) hideKeyboard(button.context, button)
    }
}
