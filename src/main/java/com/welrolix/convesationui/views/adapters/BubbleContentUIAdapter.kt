package com.welrolix.convesationui.views.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import com.welrolix.nanoengine.model.configuration.TextStyle

/**
 * The look of a chat bubble, as its stylers set it.
 */
interface BubbleContentUIAdapter {
    val uiContext: Context
    fun setBackground(background: Drawable?)
    fun setTextStyle(style: TextStyle)

    /**
     * The text's alignment (a View.TEXT_ALIGNMENT_ value) and gravity.
     */
    fun setTextAlignment(alignment: Int, gravity: Int)
}

/**
 * The look of a bubble whose text has its own background, above its options.
 */
interface ExtendedBubbleContentUIAdapter : BubbleContentUIAdapter {
    fun setTextBackground(background: Drawable?)
    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun setBubblePadding(left: Int, top: Int, right: Int, bottom: Int)
}

/**
 * The look of the "read more" link under a long answer.
 */
interface ReadmoreAdapter {
    fun setReadmoreStyle(style: TextStyle)
    fun alignReadmore(gravity: Int)

    /**
     * In dp.
     */
    fun setReadmoreMargin(left: Int, top: Int, right: Int, bottom: Int)
    fun setReadmoreBackground(background: Drawable?)
}
