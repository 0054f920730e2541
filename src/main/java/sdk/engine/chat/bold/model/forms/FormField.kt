package sdk.engine.chat.bold.model.forms

/**
 * A live-chat form's field: its [key], [type] and [label], whether it [isRequired], a [description]
 * (a rating's title), its [options] (a selection's, labels in HTML when [isHtml]) and its [value],
 * prefilled from the form's values under [valueKey] (the label under [labelKey]), then the one
 * entered ([data]).
 */
class FormField(val key: String,
                val type: Type?,
                var label: String? = null,
                val isRequired: Boolean = false,
                val description: String? = null,
                val options: List<FieldOption>? = null,
                val isHtml: Boolean = false,
                var value: String? = null) {

    enum class Type { _selectionSingle, _selectionMulti, _text, _email_address, _phone_number, _rating }

    val valueKey: String get() = key

    val labelKey: String get() = "$key#label"

    /** The entered value: the field's [value] under the name the form's views write it. */
    var data: String? by ::value
}

/**
 * An option of a selection field: its [value], [label] and an availability text ([availableLabel],
 * HTML) shown in the colour of [isAvailable].
 */
class FieldOption(val value: String,
                  val label: String? = value,
                  val availableLabel: String? = null,
                  val isAvailable: Boolean = true)
