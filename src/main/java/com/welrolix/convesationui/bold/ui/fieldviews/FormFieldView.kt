package com.welrolix.convesationui.bold.ui.fieldviews

import android.content.Context
import android.widget.LinearLayout
import com.welrolix.convesationui.bold.ui.FormComponent
import com.welrolix.convesationui.bold.ui.FormConfiguration
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.R

/**
 * The view of one form field, holding the views of its layout ([binding]), full width.
 * [requiredText] is the error its checks show.
 */
internal abstract class FormFieldView<B>(context: Context,
                                         protected val formField: FormField,
                                         protected val formConfiguration: FormConfiguration?) : LinearLayout(context), FormComponent {

    var requiredText: String? = context.getString(R.string.form_required_error)

    /** Inflates the field's layout into this view; read once, through [binding]. */
    protected abstract val viewBinding: B

    protected val binding: B by lazy { viewBinding }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    abstract fun onError(errorType: String)
}
