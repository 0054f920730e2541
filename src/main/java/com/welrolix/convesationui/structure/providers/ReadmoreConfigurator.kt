/*
 * Styles an adapter's read-more element with colors from the given context: a 16-size light
 * sans-serif style in the dark text color, start alignment, fixed margins and a solid
 * incoming-color background.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.views.adapters.ReadmoreAdapter
import com.welrolix.nanoengine.model.configuration.TextStyle
import sdk.ui.res.R

internal class ReadmoreConfigurator(private val context: Context): (ReadmoreAdapter) -> ReadmoreAdapter {

    override fun invoke(adapter: ReadmoreAdapter): ReadmoreAdapter {


        adapter.setReadmoreStyle(TextStyle(16,
            ContextCompat.getColor(context, R.color.colorTextDark),
            Typeface.create("sans-serif-light", Typeface.NORMAL)))
        adapter.alignReadmore(Gravity.START)
        // These margins are raw numbers, unlike the toPx values used by the bubble configurators.
        adapter.setReadmoreMargin(10, 6, 0, 12)
        adapter.setReadmoreBackground(ColorDrawable(ContextCompat.getColor(context, R.color.incoming_back)) )

        return adapter
    }
}
