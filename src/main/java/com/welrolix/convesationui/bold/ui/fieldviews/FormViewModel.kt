package com.welrolix.convesationui.bold.ui.fieldviews

import android.widget.TextView

/**
 * The views of an option row, kept in the row's tag.
 */
internal class FormViewModel(val name: TextView?, val availableLabel: TextView?)
