/*
 * Adapts a form field's options for a dropdown list, with an extra row at position 0 that shows
 * the field label. Each option sits one position later, at its index plus one. `getView` inflates
 * or rebinds a row, caches its text views in the view tag, and fills the name and an optional HTML
 * description. It then styles the row from the configuration. Dropdown rows give the header its
 * own background and the configured padding.
 */
package com.welrolix.convesationui.bold.ui.fieldviews

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.bold.ui.FormConfiguration
import com.welrolix.sdkcore.utils.HtmlUtils
import sdk.engine.chat.bold.model.forms.FieldOption
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.R
import sdk.ui.chat.databinding.FormOptionItemBinding

internal class OptionsAdapter(private val formField: FormField,
                     private val label: CharSequence,
                     private val formConfiguration: FormConfiguration?,
                     val context: Context

) : BaseAdapter() {

    override fun getCount(): Int {
        // For example, 3 options give 4 rows. Null options give 1, the header alone.
        return formField.options?.size?.let { it + 1 } ?: 1
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Only the header reuses `convertView`. It also has its background replaced, by the
        // configured drawable or else the `incoming_back` color. Other rows pass null, so a
        // recycled header view is never reused for an option.
        val view = if (position == 0)
            super.getDropDownView(position, convertView, parent).apply {
            background = formConfiguration?.selectionDropdownTitleBackground ?:
            ColorDrawable(ContextCompat.getColor(context, R.color.incoming_back))
        } else super.getDropDownView(position, null, parent)

        formConfiguration?.let {
            view.setPadding(it.optionItemPadding, it.optionItemPadding, it.optionItemPadding, it.optionItemPadding)
        }

        return view
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
        val binding =
            if (itemView == null) FormOptionItemBinding.inflate(LayoutInflater.from(context))
            else FormOptionItemBinding.bind(itemView)

        val view = binding.root
        val item = getItem(position)
        // The holder is cached in the view tag, so a rebound row does not create it again.
        var optionItemHolder = view.tag as? FormViewModel
        if (optionItemHolder == null) {
            optionItemHolder = FormViewModel(binding.optionName, binding.optionAvailableLabel).also {
                view.tag = it
            }
        }

        // Position 0 shows the field label; other rows show the option label, or an empty string
        // when the label is null.
        optionItemHolder.name?.text = if (item == null && position == 0) label else item?.label ?: ""

        optionItemHolder.availableLabel?.let { textView ->
            if (item?.availableLabel.isNullOrEmpty() || !formField.isHtml) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                HtmlUtils.getSpannedHtml(item!!.availableLabel).let{
                    textView.text = it
                }
            }
        }


        applyConfiguration(optionItemHolder, item)

        return view
    }

    /**
     * Without a configuration, rows keep the layout's styles. The description color follows the
     * option's availability; the header row, with a null option, gets no color change.
     */
    private fun applyConfiguration(optionItemHolder: FormViewModel, option: FieldOption?) {
        formConfiguration ?: return

        val textStyle = formConfiguration.fieldMainTextStyle
        val descriptionStyle = formConfiguration.fieldSubTextStyle

        optionItemHolder.name?.apply {
            textStyle.size?.let { textSize = it.toFloat() }
            textStyle.font?.let { typeface = it }
            textStyle.color?.let { setTextColor(it) }
        }

        optionItemHolder.availableLabel?.apply {

            descriptionStyle.size?.let { textSize = it.toFloat() }
            descriptionStyle.font?.let { typeface = it }
            option?.apply {
                if (isAvailable)
                    setTextColor(formConfiguration.availableForeground)
                else setTextColor(formConfiguration.unavailableForeground)
            }
        }
    }

    override fun getItem(position: Int): FieldOption? {
        // `options!!` is reached only for positions above 0, which exist only when options are
        // non-null, because `getCount` returns 1 otherwise.
        return if (position == 0) null else formField.options!![position - 1]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
