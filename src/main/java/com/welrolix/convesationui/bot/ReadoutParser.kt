/*
 * Converts a chat element to a readout element or null; each new parser first passes its context
 * to ReadoutElement.setDefaults.
 */
package com.welrolix.convesationui.bot

import android.content.Context
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.sdkcore.model.Parser

class ReadoutParser(context: Context) : Parser<ChatElement, ReadoutElement?> {

    init {
        ReadoutElement.setDefaults(context)
    }

    override fun parse(data: ChatElement): ReadoutElement? = data.toReadoutElement()
}
