/*
 * Builds a selection field as a spinner over the field's options, with the label as an extra first
 * row, and tracks the chosen option in selected. Each user choice goes to the SelectionListener as
 * a SelectionSpec holding the field key, the new option and the previous one. If the callback
 * reports it unverified, selected and the spinner go back to the previous option. data and
 * validate read selected, so a required field with nothing chosen fails.
 */
package com.welrolix.convesationui.bold.ui.fieldviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import com.welrolix.convesationui.bold.ui.FormConfiguration
import com.welrolix.convesationui.bold.ui.SelectionListener
import com.welrolix.convesationui.bold.ui.SelectionSpec
import sdk.engine.chat.bold.model.forms.FieldOption
import sdk.engine.chat.bold.model.forms.FormField
import sdk.ui.chat.databinding.FormSelectionCmpBinding

/**
 * A selection field: its description above a spinner of its options ([OptionsAdapter], the label
 * first), preselected with the option of its value. Each option chosen goes to the listener with
 * the one before; a choice it does not verify goes back to that one.
 */
internal class FormFieldsAdapter(context: Context, formField: FormField, formConfiguration: FormConfiguration?) : FormFieldView<FormSelectionCmpBinding>(context, formField, formConfiguration), AdapterView.OnItemSelectedListener {

    private var selectionListener: SelectionListener? = null

    /**
     * Starts as the option whose value equals the field's value, or null when none matches.
     */
    private var selected: FieldOption? = formField.options?.firstOrNull { it.value == formField.value }

    override val viewBinding: FormSelectionCmpBinding
        get() = FormSelectionCmpBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        binding.formSelectionTitle.text = formField.description
        binding.formSelection.adapter = OptionsAdapter(formField, formField.label ?: "", formConfiguration, context)
        show(selected)
        // The listener is set after show, and the calls this triggers for the current option
        // return early in onItemSelected because it equals selected.
        binding.formSelection.onItemSelectedListener = this
        formConfiguration?.also {
            background = it.fieldBackground
            binding.formSelection.setPopupBackgroundDrawable(it.selectionDropdownBackground)
        }
    }

    fun setSelectionChangeListener(listener: SelectionListener) {
        selectionListener = listener
    }

    /**
     * The position is the option's index plus one because row 0 is the label. With no match,
     * indexOfFirst gives -1, so the spinner shows the label. For example, the option at index 2 is
     * shown at position 3.
     */
    private fun show(option: FieldOption?) =
        binding.formSelection.setSelection(formField.options.orEmpty().indexOfFirst { it == option } + 1)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val option = binding.formSelection.adapter.getItem(position) as FieldOption?
        val prevOption = selected
        // The revert in show triggers this method again with prevOption, and it returns here
        // because selected was already set back to it.
        if (option == prevOption) return
        selected = option
        // A null item clears selected but is not passed to the listener.
        option ?: return
        selectionListener?.onSelectedOption(SelectionSpec(formField.key, option, prevOption) { verified, _ ->
            if (!verified) {
                // selected is set back before show, so the selection event that show causes
                // matches it and is ignored.
                selected = prevOption
                show(prevOption)
            }
        })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override val data: String?
        get() = selected?.value

    override fun onError(errorType: String) {
        binding.formSelectionTitle.error = requiredText
    }

    /**
     * Valid when an option is chosen or the field is optional; otherwise the title shows
     * requiredText.
     */
    override fun validate(): Boolean = (selected != null || !formField.isRequired).also { if (!it) onError("requiredField") }
}
