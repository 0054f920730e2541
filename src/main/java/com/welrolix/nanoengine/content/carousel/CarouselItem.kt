package com.welrolix.nanoengine.content.carousel

import com.welrolix.nanoengine.model.conversation.statement.StatementOption

/**
 * An item of a carousel answer: its title, subtitle and the options under it.
 */
class CarouselItem(val title: String = "", val subtitle: String = "", val persistentOptions: List<StatementOption>? = null)
