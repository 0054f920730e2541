/*
 * Carries one selection event: the field key, the new and previous options, and a callback that
 * takes a flag and an optional message.
 */
package com.welrolix.convesationui.bold.ui

import sdk.engine.chat.bold.model.forms.FieldOption

internal class SelectionSpec(val fieldKey: String,
                             val selectedOption: FieldOption,
                             val prevOption: FieldOption?,
                             val onVerified:(Boolean, String?) -> Unit)
