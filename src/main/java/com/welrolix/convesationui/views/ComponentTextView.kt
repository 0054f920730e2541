package com.welrolix.convesationui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.welrolix.convesationui.structure.components.ChatComponent
import com.welrolix.nanoengine.model.configuration.TextStyle
import com.welrolix.sdkcore.utils.toPx

/**
 * The look of a chat component bar, as its styler sets it.
 */
interface CmpAdapter {
    fun setBackground(background: Drawable?)
    fun setTextStyle(style: TextStyle)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}

/** The bar that shows the visitor's place in the queue. */
interface QueueCmpAdapter : CmpAdapter {
    fun locateOnTop()
}

/** The bar that shows the files being uploaded. */
interface UploadsCmpAdapter : CmpAdapter {
    fun gravity(gravity: Int)
    fun layoutGravity(gravity: Int)
    fun setPositionInChat(position: Int)
    fun setShowNotifications(show: Boolean)
}

/** The indicator shown while the agent types. */
interface TypingUIAdapter {
    fun setDrawable(indicator: TypingIndicator)
    fun setText(text: String)
    fun setTextStyle(style: TextStyle)

    /**
     * In dp.
     */
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int)
}

/**
 * The typing indicator's image and the space between it and the text.
 */
class TypingIndicator(val drawable: Drawable?) {
    var compoundDrawablesPadding: Int = 0
}

/**
 * The text bar of a chat component: the queue, the uploads bar or the typing indicator.
 */
class ComponentTextView(context: Context) : AppCompatTextView(context), QueueCmpAdapter, UploadsCmpAdapter, TypingUIAdapter {

    var onTop = false
        private set
    var chatPosition = 0
        private set

    override fun setTextStyle(style: TextStyle) = applyTextStyle(style)

    override fun locateOnTop() {
        onTop = true
    }

    override fun gravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun layoutGravity(gravity: Int) {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { this.gravity = gravity }
    }

    override fun setPositionInChat(position: Int) {
        chatPosition = position
    }

    /** The text bar shows no notifications of its own. */
    override fun setShowNotifications(show: Boolean) {}

    override fun setDrawable(indicator: TypingIndicator) {
        setCompoundDrawablesWithIntrinsicBounds(indicator.drawable, null, null, null)
        compoundDrawablePadding = indicator.compoundDrawablesPadding
    }

    override fun setText(text: String) {
        this.text = text
    }

    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(left.toPx(), top.toPx(), right.toPx(), bottom.toPx()) }
    }
}

/**
 * The chat screen's column of component views; a component located on top goes first.
 */
open class ChatLinearLayout(context: Context) : LinearLayout(context) {

    fun addCmpView(component: ChatComponent<*>) {
        component.view?.let { addView(it, if ((it as? ComponentTextView)?.onTop == true) 0 else childCount) }
    }
}

internal fun TextView.applyTextStyle(style: TextStyle) {
    style.size?.let { textSize = it.toFloat() }
    style.color?.let { setTextColor(it) }
    style.font?.let { typeface = it }
}
