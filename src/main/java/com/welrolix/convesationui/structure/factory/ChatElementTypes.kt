package com.welrolix.convesationui.structure.factory

import com.google.gson.Gson
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.convesationui.structure.elements.SystemChatElement

/**
 * The element class a stored element's type is restored to: 1 and 5 visitor, 3 carousel,
 * 4 system, any other a bot answer.
 */
internal object ChatElementTypes {
    fun typeToChatElementClass(element: StorableChatElement): Class<out ChatElement> = when (element.type) {
        1, 5 -> OutgoingChatElement::class.java
        3 -> CarouselElement::class.java
        4 -> SystemChatElement::class.java
        else -> ResponseElement::class.java
    }
}

/**
 * Builds the Gson that restores stored elements.
 */
internal object ChatElementGsonInitializer : () -> Gson {
    override fun invoke(): Gson = Gson()
}
