/*
 * Binds the views of a selection option's row and of three form field components. The option row
 * binding either inflates its layout with no parent or wraps an existing view through bind. The
 * rating, selection and text bindings instead inflate their layout into the given parent and then
 * look their views up in that parent. The inflated views become the parent's children alongside
 * any it already holds.
 */
package sdk.ui.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import sdk.ui.chat.R

/**
 * The views of layout `form_option_item`: a selection option's row.
 */
class FormOptionItemBinding private constructor(val root: View) {
    val optionName: TextView = root.findViewById(R.id.option_name)
    val optionAvailableLabel: TextView = root.findViewById(R.id.option_available_label)

    companion object {
        // Inflating with no parent leaves the layout's root layout parameters unapplied until the
        // row is added to a container.
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.form_option_item, null, false))

        fun bind(view: View) = FormOptionItemBinding(view)
    }
}

/**
 * The views of layout `form_rating_cmp`, merged into a rating field.
 */
class FormRatingCmpBinding private constructor(parent: ViewGroup) {
    val bcFormRatingTitle: TextView = parent.findViewById(R.id.bc_form_rating_title)
    val bcFormRating: RatingBar = parent.findViewById(R.id.bc_form_rating)

    companion object {
        // A second inflate into the same parent adds another copy of the layout, and the lookups
        // then return the first match found in the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            FormRatingCmpBinding(parent.also { inflater.inflate(R.layout.form_rating_cmp, it) })
    }
}

/**
 * The views of layout `form_selection_cmp`, merged into a selection field.
 */
class FormSelectionCmpBinding private constructor(parent: ViewGroup) {
    val formSelectionTitle: TextView = parent.findViewById(R.id.form_selection_title)
    val formSelection: Spinner = parent.findViewById(R.id.form_selection)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            FormSelectionCmpBinding(parent.also { inflater.inflate(R.layout.form_selection_cmp, it) })
    }
}

/**
 * The views of layout `form_text_cmp`, merged into a text field.
 */
class FormTextCmpBinding private constructor(parent: ViewGroup) {
    val formTextLayout: TextInputLayout = parent.findViewById(R.id.form_text_layout)
    val formTextEdit: TextInputEditText = parent.findViewById(R.id.form_text_edit)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            FormTextCmpBinding(parent.also { inflater.inflate(R.layout.form_text_cmp, it) })
    }
}
