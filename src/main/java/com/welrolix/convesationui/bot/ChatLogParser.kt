/*
 * Turns a list of stored chat elements into one plain-text transcript, with one speaker-labelled
 * entry per element. Carousels and option lists are labelled with the bot name and rendered by
 * SpannedElementParser. Plain incoming and outgoing messages are labelled by their element type
 * and truncated through getLimitedText. Other element kinds are skipped, and the prefix is
 * prepended only when the transcript has visible text.
 */
package com.welrolix.convesationui.bot

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.welrolix.convesationui.structure.controller.StorableElementParser
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.IncomingElement
import com.welrolix.convesationui.structure.elements.OptionsElement
import com.welrolix.convesationui.structure.elements.OutgoingElement
import com.welrolix.convesationui.structure.elements.StorableChatElement

/**
 * A limitLength of zero or less means text is not truncated.
 */
class ChatLogParser(var prefix: String = "", var limitLength: Int = -1) :
    StorableElementParser<Spanned> {

    companion object {
        const val botName = "Bot"
        const val botSystem = "System"
        const val visitorName = "Visitor"
    }

    /**
     * Element types 1 and 5 are labelled as the visitor, 4 as the system, and every other type as
     * the bot.
     */
    private fun getLogger(element: StorableChatElement): String {

        return when (element.type) {
            1, 5 -> visitorName
            4 -> botSystem
            else -> botName
        }
    }

    private fun parseCarousel(loggerName: String, carousel: CarouselElement): Spanned {
        return SpannableString.valueOf(
            SpannableStringBuilder("$loggerName: " + SpannedElementParser.parseCarousel(carousel, limitLength))
        )
    }

    private fun parseIncoming(loggerName: String, optionsChatElement: OptionsElement): Spanned {
        return SpannableString.valueOf(
            SpannableStringBuilder("$loggerName: " + SpannedElementParser.parseIncoming(optionsChatElement, limitLength))
        )
    }

    override fun parse(elements: List<StorableChatElement>): Spanned {

        val elementsText = SpannableStringBuilder()

        elements.forEach { element ->


            when (element) {
                is CarouselElement -> {
                    //Invoked when element is Carousel type
                    elementsText.appendLine(parseCarousel(botName,element))
                }
                is OptionsElement -> {
                    //Invoked when element is Options List type
                    elementsText.appendLine(parseIncoming(botName,element))

                }
                is IncomingElement,
                is OutgoingElement -> {
                    val elementText = element.getLimitedText(limitLength)
                        .toString()
                    elementsText.appendLine("${getLogger(element)}: $elementText\n")
                }
                else -> {
                }
            }
        }

        // A blank transcript is returned as it is, so an empty list never yields just the prefix.
        return if (elementsText.isBlank()) elementsText else SpannableString.valueOf("$prefix$elementsText")
    }
}
