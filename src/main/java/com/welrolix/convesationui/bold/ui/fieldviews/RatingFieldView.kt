/*
 * Shows a rating field as a horizontal row: a title, filled from the field description when empty,
 * with the rating bar at the end. The row is focusable. A touch takes focus, and gaining focus
 * hides the keyboard. Listeners and styling are applied on attach, and the listeners are removed
 * on detach. `data` and `validate` both read the bar's rating, so a required field left at 0 fails
 * validation.
 */
package com.welrolix.convesationui.bold.ui.fieldviews

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.welrolix.convesationui.bold.ui.FormConfiguration
import com.welrolix.sdkcore.utils.hideKeyboard
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.R
import sdk.ui.chat.databinding.FormRatingCmpBinding

internal class RatingFieldView(context: Context, formField: FormField, formConfiguration: FormConfiguration?) : FormFieldView<FormRatingCmpBinding>(context, formField, formConfiguration) {

    /**
     * The rating takes no typed input, so any open keyboard is hidden once this view gains focus.
     */
    private val myFocusChangeListener = OnFocusChangeListener { _: View?, hasFocus: Boolean ->
        if (hasFocus) {
            hideKeyboard(context, this)
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so default handling still runs after focus is
     * requested.
     */
    private val myTouchListener = OnTouchListener { _: View?, _: MotionEvent? ->
        requestFocus()
        false
    }

    /**
     * Each read of this getter inflates a new copy of the rating layout, with this view as its
     * parent.
     */
    override val viewBinding: FormRatingCmpBinding
        get() = FormRatingCmpBinding.inflate(LayoutInflater.from(context),
                this)

    init {
        // Default params are set only when none were given.
        layoutParams ?: let {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        // `createFields` later replaces this id with a generated one.
        id = R.id.rating_field
        orientation = HORIZONTAL
        isFocusable = true
        isFocusableInTouchMode = true

        gravity = Gravity.CENTER_VERTICAL
        setOnTouchListener(myTouchListener)
    }

    private fun applyConfiguration() {
        // The title takes the description only when the title is empty and the description is
        // non-empty. Centering likewise applies only to an empty title.
        binding.bcFormRatingTitle.takeIf { it.text.isEmpty() }?.let { title ->
            formField.description?.let { description ->
                title.takeIf { description.isNotEmpty() }?.let {
                    title.text = description
                }
            }

            title.gravity = Gravity.CENTER_VERTICAL
        }

        binding.bcFormRating.let { rating ->
            rating.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }

        formConfiguration?.also { conf ->
            background = conf.ratingFieldBackground

            conf.fieldMainTextStyle.also { textStyle ->
                textStyle.size?.let { binding.bcFormRatingTitle.textSize = it.toFloat() }
                textStyle.color?.let { binding.bcFormRatingTitle.setTextColor(it) }
                textStyle.font?.let { binding.bcFormRatingTitle.typeface = it }
            }
        }
    }

    override val data: String?
        get() {
            // Truncates the rating, so 3.5 becomes 3.
            val rating = binding.bcFormRating.rating.toInt()

            // A required field always returns the number, even "0". An optional field returns null
            // at 0 and "2" at 2.
            return (formField.isRequired || rating > 0).let { isValid ->
                if (isValid) rating.toString() else null
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyConfiguration()
        onFocusChangeListener = myFocusChangeListener
        setOnTouchListener(myTouchListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onFocusChangeListener = null
        setOnTouchListener(null)
    }

    /**
     * The error type is ignored; the title always shows `requiredText`.
     */
    override fun onError(errorType: String) {
        binding.bcFormRatingTitle.error = requiredText
    }

    override fun validate(): Boolean {
        return when {
            // A required field fails only when its rating is exactly 0. Any non-zero rating
            // passes.
            formField.isRequired && binding.bcFormRating.rating == 0f -> {
                onError("requiredField")
                false
            }
            else -> true
        }
    }
}
