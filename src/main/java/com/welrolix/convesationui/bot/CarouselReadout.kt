/*
 * Turns a carousel chat element into a readout whose persistent options hold one readout element
 * per carousel item, each read as its title and subtitle joined by a hyphen.
 */
package com.welrolix.convesationui.bot

import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.nanoengine.content.carousel.CarouselItem

class CarouselReadout (chatElement: ChatElement? = null) : ReadoutElement(chatElement){

    private fun createItems(carouselItems: List<CarouselItem>) : List<ReadoutElement> {

        return carouselItems.map { item ->

            CarouselItemOption(item)

        }.toList()
    }

    /**
     * Only a CarouselElement with non-null items replaces persistentOptions; any other element
     * leaves the current options unchanged.
     */
    override fun parsePersistent(element: ChatElement) {

        (element as? CarouselElement)?.items?.let {carouselItems ->
            persistentOptions = createItems(carouselItems)
        }

    }

    /**
     * Call after parsing: with no options set this does nothing, and options that are not a
     * ReadoutElement are skipped.
     */
    fun setPrefixToItemsOptions(prefix: String?) {
        this.persistentOptions?.forEach { option ->
            (option as? ReadoutElement)?.setPersistentPrefix(prefix)
        }
    }


    private class CarouselItemOption(private val item : CarouselItem) : ReadoutElement(){

        override var prefix: String? = carouseItemPrefix
        override var body: String? = (item.title + "-" + item.subtitle)
        override var kind: String? = "other"

        override var persistentOptions: List<ReadoutOption>? =
            item.persistentOptions?.parseOptions(persistentItemPrefix)

        override var quickOptions: List<ReadoutOption>? = listOf()
    }

}
