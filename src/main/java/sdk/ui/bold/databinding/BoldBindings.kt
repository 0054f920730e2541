/*
 * Looks up the views of two inflated layouts by id once, at construction, so callers reach them as
 * fields. Each binding is made only through inflate, which inflates the layout into parent and
 * wraps what the inflater returns. When attachToParent is true, LayoutInflater returns the parent
 * itself, so root is then the parent and the lookups search it. The form binding also serves as a
 * ViewBinding through its root.
 */
package sdk.ui.bold.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welrolix.convesationui.fragments.ViewBinding
import sdk.ui.bold.R

/**
 * The views of layout `bold_form`: a live-chat form.
 */
class BoldFormBinding private constructor(override val root: View) : ViewBinding {
    /**
     * The fields are declared non-null, so a layout lacking one of these ids fails construction
     * here rather than at first use.
     */
    val formTitle: TextView = root.findViewById(R.id.form_title)
    val formFieldsContainer: LinearLayout = root.findViewById(R.id.form_fields_container)
    val formSubmitButton: Button = root.findViewById(R.id.form_submit_button)
    val inProgress: View = root.findViewById(R.id.in_progress)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BoldFormBinding(inflater.inflate(R.layout.bold_form, parent, attachToParent))
    }
}

/**
 * The views of layout `email_form`: the e-mail form dialog.
 */
class EmailFormBinding private constructor(val root: View) {
    val emailLabel: TextView = root.findViewById(R.id.email_label)
    val emailEdit: EditText = root.findViewById(R.id.email_edit)
    val okBtn: Button = root.findViewById(R.id.ok_btn)
    val cancelBtn: Button = root.findViewById(R.id.cancel_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            EmailFormBinding(inflater.inflate(R.layout.email_form, parent, attachToParent))
    }
}
