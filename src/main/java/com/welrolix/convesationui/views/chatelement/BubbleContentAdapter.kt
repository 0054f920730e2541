/*
 * A vertical LinearLayout that builds a chat bubble from three children: the text, a hidden "read
 * more" link and a column of option buttons. It implements both the bubble and the read-more
 * adapter interfaces, so stylers and the article provider's readmoreConfig set the look on these
 * children. IncomingViewHolder writes into textView and refills optionsView on each bind.
 */
package com.welrolix.convesationui.views.chatelement

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import com.welrolix.convesationui.R
import com.welrolix.convesationui.views.adapters.ExtendedBubbleContentUIAdapter
import com.welrolix.convesationui.views.adapters.ReadmoreAdapter
import com.welrolix.convesationui.views.applyTextStyle
import com.welrolix.nanoengine.model.configuration.TextStyle
import com.welrolix.sdkcore.utils.toPx

/**
 * A chat bubble: its text, the "read more" link (hidden, styled by the article UI provider) and
 * the option buttons under them.
 */
open class BubbleContentAdapter(context: Context) : LinearLayout(context), ExtendedBubbleContentUIAdapter, ReadmoreAdapter {

    val textView = TextView(context)
    /**
     * The link starts GONE, and none of the ReadmoreAdapter methods below change its visibility;
     * they only style it.
     */
    val readmoreView = TextView(context).apply {
        setText(R.string.read_more)
        visibility = GONE
    }
    /**
     * IncomingViewHolder empties this column and refills it with option buttons on each bind.
     */
    val optionsView = LinearLayout(context).apply { orientation = VERTICAL }

    /**
     * The order of the addView calls fixes the layout from top to bottom: text, read-more link,
     * options.
     */
    init {
        orientation = VERTICAL
        addView(textView)
        addView(readmoreView)
        addView(optionsView)
    }

    override val uiContext: Context get() = context

    override fun setTextStyle(style: TextStyle) = textView.applyTextStyle(style)

    override fun setTextAlignment(alignment: Int, gravity: Int) {
        textView.textAlignment = alignment
        textView.gravity = gravity
    }

    override fun setTextBackground(background: Drawable?) {
        textView.background = background
    }

    /**
     * The padding values are used as pixels, unlike the read-more margins, which are converted
     * from dp.
     */
    override fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) = textView.setPadding(left, top, right, bottom)

    /**
     * This pads the whole bubble, while setTextPadding pads only the text view inside it.
     */
    override fun setBubblePadding(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

    override fun setReadmoreStyle(style: TextStyle) = readmoreView.applyTextStyle(style)

    override fun alignReadmore(gravity: Int) {
        readmoreView.gravity = gravity
    }

    override fun setReadmoreMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // The dp margins go through toPx, and the new full-width params replace any set earlier.
        readmoreView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            .apply { setMargins(left.toPx(), top.toPx(), right.toPx(), bottom.toPx()) }
    }

    override fun setReadmoreBackground(background: Drawable?) {
        readmoreView.background = background
    }
}
