/*
 * Styles a queue component adapter with the system-message background, 12-size light text and
 * padding of 12 horizontally and 5 vertically, then places it on top. As a function from adapter
 * to adapter it returns the same adapter it was given.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.R
import com.welrolix.convesationui.views.QueueCmpAdapter
import com.welrolix.nanoengine.model.configuration.TextStyle

internal class QueueCmpStyler(private val context: Context) : (QueueCmpAdapter) -> QueueCmpAdapter {

    override fun invoke(adapter: QueueCmpAdapter): QueueCmpAdapter =

            adapter.apply {
                setBackground(ColorDrawable(ContextCompat.getColor(context, R.color.system_message_back)))

                setTextStyle(TextStyle(12, ContextCompat.getColor(context, R.color.colorTextLight)))
                setPadding(12,5,12,5)
                locateOnTop()
            }
}
