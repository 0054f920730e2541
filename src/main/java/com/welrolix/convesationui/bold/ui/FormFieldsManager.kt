/*
 * Builds one field view per form field inside a container, links the views into a focus chain, and
 * later copies each view's data back into the form fields. `createFields` must run first, because
 * it stores the container that `saveFilledValues`, `validate` and `setNextFocusForward` read.
 * Before that, those calls do nothing, and `saveFilledValues` returns true. Each field view is
 * tagged with its index in `formData.fields`, and that tag is how saved data finds its field.
 * Selection views report through a fixed wrapper listener, so the listener passed to
 * `setOptionSelectionListener` can be set or replaced after the views exist.
 */
package com.welrolix.convesationui.bold.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import com.welrolix.convesationui.bold.ui.fieldviews.FormFieldView
import com.welrolix.convesationui.bold.ui.fieldviews.FormFieldsAdapter
import com.welrolix.convesationui.bold.ui.fieldviews.RatingFieldView
import com.welrolix.convesationui.bold.ui.fieldviews.TextInputFieldView
import com.welrolix.sdkcore.utils.LateinitVal
import com.welrolix.sdkcore.utils.children
import sdk.engine.chat.bold.forms.FormData
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.databinding.FormRatingCmpBinding
import sdk.ui.chat.databinding.FormSelectionCmpBinding
import sdk.ui.chat.databinding.FormTextCmpBinding

internal class FormFieldsManager(var formData: FormData,
                                 context: Context?) {

    var formConfiguration: FormConfiguration by LateinitVal { FormConfiguration(context) }
    private var fieldsContainer: ViewGroup? = null
    private var innerSelectionListener: SelectionListener? = null

    /**
     * The selection views get this wrapper when they are created. It reads
     * `innerSelectionListener` only when an event arrives, so a listener set later still receives
     * events, and a null listener drops them.
     */
    private val selectionListener = object: SelectionListener {
        override fun onSelectedOption(selectionSpec: SelectionSpec) {
            innerSelectionListener?.onSelectedOption(selectionSpec)
        }
    }

    /**
     * This is the last child of the container, whatever added it, and not only views created by
     * `createFields`.
     */
    private val lastView: View?
        get() = fieldsContainer?.children()?.lastOrNull()

    /**
     * When this lookup returns null, the field views keep their own `requiredText`.
     */
    val errorMessage: String?
        get() = formData.getString("api#chat#required_error")

    private fun getRatingView(context: Context, formField: FormField, formConfiguration: FormConfiguration) : FormFieldView<FormRatingCmpBinding> {
        return RatingFieldView(context, formField, formConfiguration)
    }

    private fun getSelectionView(context: Context, formField: FormField, formConfiguration: FormConfiguration) : FormFieldView<FormSelectionCmpBinding> {
        return FormFieldsAdapter(context, formField, formConfiguration).apply {
            setSelectionChangeListener(selectionListener)
        }
    }

    private fun getTextInputView(context: Context, formField: FormField, formConfiguration: FormConfiguration): FormFieldView<FormTextCmpBinding>  {
        return TextInputFieldView(context, formField, formConfiguration)
    }

    fun createFields(context: Context, container: ViewGroup, nextFocusId:Int) {

        this.fieldsContainer = container

        // This local shadows the `lastView` property and tracks only the views added in this call.
        var lastView:View? = null

        // A null field list adds no views, but the focus exit below is still applied to the
        // container's last child.
        formData.fields?.forEachIndexed { index, formField ->

            formData.values[formField.valueKey]?.let { formField.value = it }
            formData.values[formField.labelKey]?.let { formField.label = it }

            // Email and phone fields reuse the text input view. A null or unmapped type yields no
            // view, but the index still advances, so tags stay equal to positions in
            // `formData.fields`.
            val fieldView : FormFieldView<*>? = formField.type?.let {
                when (it) {
                    FormField.Type._selectionMulti,
                    FormField.Type._selectionSingle -> getSelectionView(context, formField, formConfiguration)
                    FormField.Type._text -> getTextInputView(context, formField, formConfiguration)
                    FormField.Type._rating -> getRatingView(context, formField, formConfiguration)
                    FormField.Type._email_address,
                    FormField.Type._phone_number -> getTextInputView(context, formField, formConfiguration)
                    else -> null
                }
            }

            if (fieldView != null) {
                errorMessage?.let { fieldView.requiredText = it }
                // A generated id is needed so the previous view can name this one as its focus
                // target.
                fieldView.id = ViewCompat.generateViewId()
                fieldView.tag = index
                // Links the previous view to this one. For text, rating, text, the first text
                // moves focus to the rating, and the rating moves it to the second text.
                lastView?.nextFocusDownId = fieldView.id
                lastView?.nextFocusForwardId = fieldView.id

                (lastView as? TextInputFieldView)?.setImeOptions(EditorInfo.IME_ACTION_NEXT)

                // Margin and padding are applied only when the view's params are
                // `MarginLayoutParams`; otherwise the view is added with its params unchanged.
                container.let {
                    val layoutParams = fieldView.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = formConfiguration.fieldsGap
                        fieldView.setPadding(formConfiguration.fieldPadding,
                                formConfiguration.fieldPadding,
                                formConfiguration.fieldPadding,
                                formConfiguration.fieldPadding)
                    }
                    container.addView(fieldView, layoutParams)
                }
                lastView = fieldView
            }
        }

        // Sends forward and down focus from the container's last child to `nextFocusId`, so focus
        // leaves the form after its last field.
        setNextFocusForward(nextFocusId)
        fieldsContainer?.invalidate()
    }

    /**
     * Walks the container's children in order. If a precondition is given and fails for a
     * component, this returns false at once: components before it have been saved, and later ones
     * have not.
     */
    fun saveFilledValues(precondition : ((FormComponent) -> Boolean)? = null) : Boolean {
        fieldsContainer?.let {
            for (i in 0 until it.childCount) {
                val childAt = it.getChildAt(i)
                if (childAt is FormComponent) {
                    precondition.let { condition ->
                        if (condition != null && !condition(childAt)) {
                            return false
                        }
                    }
                    // The child's tag must be the Int index set in `createFields`; the component's
                    // data is written to the field at that index.
                    formData.fields?.get(childAt.tag as Int)?.data = childAt.data
                }
            }
        }
        return true
    }

    fun setNextFocusForward(id: Int) {
        lastView?.apply {
            nextFocusForwardId = id
            nextFocusDownId = id
        }
    }

    fun setOptionSelectionListener(selectionListener: SelectionListener?) {
        this.innerSelectionListener = selectionListener
    }

    /**
     * Runs each component's own validation in order, saving the data of each one that passes until
     * the first failure.
     */
    fun validate() : Boolean {
        return saveFilledValues { cmp -> cmp.validate() }
    }

}
