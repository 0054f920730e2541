/*
 * Holds the visual settings for form fields: text styles, colours, backgrounds, hint style and
 * spacing. The no-argument constructor keeps the hard-coded defaults below. The Context
 * constructor delegates to this(), so those property initializers run first, and its body then
 * overwrites them from the bold UI resources. A null context leaves every default in place. The
 * class is open and all properties are mutable, so callers can adjust or subclass it.
 */
package com.welrolix.convesationui.bold.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.welrolix.nanoengine.model.configuration.TextStyle
import com.welrolix.sdkcore.utils.toPx
import sdk.ui.bold.R

open class FormConfiguration  {

    constructor()

    constructor(context: Context?): this(){

        context?.also {

            // The first TextStyle argument comes from an integer resource in place of the 12
            // default; the colour comes from a colour resource, and the typeface stays at the
            // default.
            fieldMainTextStyle = TextStyle(
                context.resources.getInteger(R.integer.form_main_text_style),
                ContextCompat.getColor(it, R.color.form_field_main_text),
                Typeface.DEFAULT
            )

            fieldSubTextStyle = TextStyle(
                context.resources.getInteger(R.integer.form_sub_text_style),
                ContextCompat.getColor(it, R.color.form_field_sub_text),
                Typeface.DEFAULT
            )

            // getDimensionPixelSize returns whole pixels, replacing the toPx() defaults.
            optionItemPadding = it.resources.getDimensionPixelSize(R.dimen.form_option_item_padding)
            fieldPadding = it.resources.getDimensionPixelSize(R.dimen.form_field_padding)
            fieldsGap = it.resources.getDimensionPixelSize(R.dimen.form_fields_gap)

            availableForeground = ContextCompat.getColor(it, R.color.form_field_available)
            unavailableForeground = ContextCompat.getColor(it, R.color.form_field_unavailable)

            fieldBackground = ColorDrawable(ContextCompat.getColor(it, R.color.form_field_background))

            ratingFieldBackground = ColorDrawable( ContextCompat.getColor(it, R.color.form_rating_field_background ))


            // Stores only the style resource id; it is not resolved here.
            fieldHintStyleRes = R.style.FormHintTextAppearance

            selectionDropdownBackground = ColorDrawable( ContextCompat.getColor(it, R.color.form_selection_dropdown_background ))


            selectionDropdownTitleBackground = ColorDrawable( ContextCompat.getColor(it, R.color.form_selection_dropdown_title_background ))
        }

    }

    var fieldMainTextStyle = TextStyle( 12, Color.BLACK, Typeface.DEFAULT)
    var fieldSubTextStyle = TextStyle( 10, Color.BLACK, Typeface.DEFAULT)

    var selectionDropdownBackground: Drawable? = ColorDrawable(Color.WHITE)
    var selectionDropdownTitleBackground: Drawable? = ColorDrawable(Color.WHITE)

    var availableForeground: Int = Color.BLUE
    var unavailableForeground: Int = Color.DKGRAY

    /**
     * These stay null unless the Context constructor or a caller sets them.
     */
    var fieldBackground: Drawable? = null
    var ratingFieldBackground: Drawable? = null

    var fieldHintStyleRes: Int? = null

    var optionItemPadding = 3.toPx()
    var fieldPadding = 4.toPx()
    var fieldsGap = 2.toPx()
}
