/*
 * Holds one statement option row whose text view shows the option text and forwards taps to an
 * OptionActionListener with the option and adapter position. A channel type and drawable factory
 * passed through the secondary constructor let bind add an icon for channel options.
 */
package com.welrolix.convesationui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.welrolix.convesationui.views.OptionActionListener
import com.welrolix.nanoengine.model.conversation.statement.StatementOption

class OptionViewHolder(itemView: View, optionActionId: Int): BaseOptionViewHolder(itemView){

    val textView: TextView
    private var option: StatementOption? = null
    private var optionChannelType = 0
    private var listener: OptionActionListener? = null
    private var getDrawableFun: ((Context, Int) -> Drawable?)? = null

    /**
     * Runs after the primary constructor and its init block, so the factory is set only in time
     * for later bind calls.
     */
    constructor(itemView: View, optionActionId: Int, optionChannelType: Int, getDrawable: ((Context, Int) -> Drawable?)? = null) : this(itemView,optionActionId){
        this.optionChannelType = optionChannelType
        this.getDrawableFun = getDrawable
    }

    init {

        textView = itemView.findViewById<TextView>(optionActionId).apply {

            // The listener and option are read at tap time, so ones set after construction are
            // used; a tap before bind does nothing.
            setOnClickListener { listener()?.run {
                option?.let { onSelected(it, adapterPosition) }
            }}
        }
    }

    fun listener(): OptionActionListener? = listener

    fun listener(listener: OptionActionListener?){
        this.listener = listener
    }

    fun bind(quickOption: StatementOption, optionChannelType: Int){
        option = quickOption

        val text = quickOption.text ?: ""

        textView.run { setText(text)

            // A channel type of 0 skips the icon; any other value loads it from the option's
            // channel icon.
            if (optionChannelType != 0){

                applyOptionIcon(getDrawableFun, optionChannelType, quickOption.NRchannel.icon, textView)
            }
        }
    }
}
