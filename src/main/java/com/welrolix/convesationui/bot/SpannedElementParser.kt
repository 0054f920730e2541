/*
 * Builds numbered plain-text listings for option and carousel elements: the element's
 * length-limited text on the first line, then one line per option or item, counting from 1.
 */
package com.welrolix.convesationui.bot

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.OptionsElement

object SpannedElementParser {

    fun parseIncoming(element: OptionsElement, limitLength: Int = -1) : Spanned {

        val messageText =
            SpannableStringBuilder(
                element.getLimitedText(limitLength).toString() + "\n"
            )

        // Options are listed only when hasPersistentOptions is true and the list is non-null.
        if (element.hasPersistentOptions()) {
            //Invoked when the element's persistent options should be listed

            element.persistentOptions?.let { options ->

                options.forEachIndexed { index, option ->
                    messageText.appendLine("${index+1}. " + option.text)
                }
            }
        }
        return SpannableString.valueOf(messageText)
    }

    fun parseCarousel(carousel: CarouselElement, limitLength: Int=-1): Spanned {

        val productsText = SpannableStringBuilder(carousel.getLimitedText(limitLength).toString() + '\n')
        // Each item becomes a line such as "1. Title-Subtitle", and an empty carousel leaves just
        // the text line.
        carousel.items.forEachIndexed { index, item ->
            productsText.appendLine("${index+1}. ${item.title}-${item.subtitle}")
        }

        return SpannableString.valueOf(productsText)
    }

}
