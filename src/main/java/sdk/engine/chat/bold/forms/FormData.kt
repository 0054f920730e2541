package sdk.engine.chat.bold.forms

import sdk.engine.chat.bold.model.forms.FormField

/**
 * A live-chat form: its [title], the text of its submit button, its [fields] and its [values]: the
 * fields' prefilled values and labels (by [FormField.valueKey] and [FormField.labelKey]) and the
 * form's texts (e.g. "api#chat#required_error", "api#email#error").
 */
class FormData(val title: String = "",
               val submitText: String? = null,
               val fields: List<FormField>? = null,
               val values: Map<String, String> = emptyMap()) {

    fun getString(key: String): String? = values[key]

    /** The fields by key, as an accepted submission carries them; null when the form has none. */
    val fieldMap: FieldMap? get() = fields?.let(::FieldMap)

    class FieldMap(fields: List<FormField>) : LinkedHashMap<String, FormField>(fields.associateBy { it.key }) {
        fun getField(key: String): FormField? = get(key)
    }
}
