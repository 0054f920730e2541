/*
 * Helpers that turn chat elements into text or readout objects: a null-safe trim, HTML text
 * limited to a length, and a mapping to the readout for each element kind.
 */
package com.welrolix.convesationui.bot

import android.text.Html
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.IncomingElement
import com.welrolix.convesationui.structure.elements.ItemsListElement
import com.welrolix.convesationui.structure.elements.StorableChatElement

internal fun String?.orEmptyTrim() : String {
    return (this ?: "").trim()
}

internal fun StorableChatElement.getLimitedText(limitLength: Int) : CharSequence {

    val formattedText = Html.fromHtml(text)

    // Only a positive limit truncates. For example, "Hello world" with limit 5 becomes "Hello...",
    // while untruncated text loses one trailing newline.
    var middleText: CharSequence = if (limitLength > 0) {
        formattedText.subSequence(0, minOf(limitLength, formattedText.length))
    } else formattedText

    if (middleText.length < formattedText.length) {
        middleText = middleText.padEnd(middleText.length + 3, '.')
    } else {
        middleText = middleText.removeSuffix("\n")
    }

    return middleText
}


internal fun ChatElement.toReadoutElement() : ReadoutElement? {
    return when (this) {
        is CarouselElement -> {
            CarouselReadout(this)
        }
        is ItemsListElement -> {
            // items lists have no readout
            null
        }
        is IncomingElement -> {
            ReadoutElement(this)
        }
        else -> {
            null
        }
    }
}
