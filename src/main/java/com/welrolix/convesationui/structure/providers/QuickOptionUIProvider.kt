/*
 * Supplies the container and the per-option views for a statement's quick options.
 * getQuickOptionsViewHolder takes a container from overrideFactory, runs it through configure and
 * wraps it with the controller in a QuickOptionsViewHolder. The factory interface has default
 * bodies for the container, for inflating one option from the layout and view id given by info(),
 * and for a channel image. DefaultQuickOptionsFactory therefore needs no members, and a custom
 * factory can override any of them.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrolix.convesationui.R
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.viewholders.QuickOptionsViewHolder
import com.welrolix.convesationui.views.chatelement.ChatElementOptionsAdapter
import com.welrolix.convesationui.views.chatelement.ChatElementOptionsContainer
import com.welrolix.sdkcore.model.Statement
import com.welrolix.sdkcore.utils.getDrawableResource
import com.welrolix.sdkcore.utils.toPx

/**
 * The QuickOptionUIProvider class represents the provider for layout definition and style definition of chat statment quick options element
 */
class QuickOptionUIProvider :
        AdapterConfigurable<QuickOptionUIProvider.QuickOptionsFactory,
                ChatElementOptionsAdapter, List<Statement>>() {

    /**
     * Holds the toPx result of 18, computed when the provider is created; later assignments are
     * stored as given, without conversion.
     */
    var startMargin: Int = 18.toPx()

    var optionsMargin: Int = 5.toPx()

    override var overrideFactory: QuickOptionsFactory = QuickOptionsFactory.DefaultQuickOptionsFactory()


    fun getQuickOptionsViewHolder(context: Context, uiElementController: UIElementController): QuickOptionsViewHolder =
            QuickOptionsViewHolder(configure(overrideFactory.createContainer(context)), uiElementController)


    /**
     * The QuickOptionsFactory for creating UI for Quick options,
     * such as container element, layout and ui element to represent an element
     */
    interface QuickOptionsFactory : UIInfoFactory {

        fun createContainer(context: Context): ChatElementOptionsAdapter {
            return ChatElementOptionsContainer(context).apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = 10.toPx()
                }
            }
        }

        fun create(context: Context, parent: ViewGroup): View {

            // attachToRoot is false, so parent only supplies layout params and the caller must add
            // the returned view itself.
            return LayoutInflater.from(context)
                    .inflate(info().layoutRes, parent, false)
        }

        fun generateDefaultChannelImage(context: Context, channelType: Int): Drawable?{

            // Channel types other than 1, 3 and 5 give null, and that null is still handed to
            // getDrawableResource.
            val channelImageResource = when(channelType){

                1 /*EMAIL*/ ->  "R.drawable.email_channel"
                3 /*CHAT*/ ->  "R.drawable.chat_channel"
                5 /*CALL*/ ->  "R.drawable.call_channel"
                else -> null
            }

            return getDrawableResource(context, channelImageResource)
        }

        override fun info(): ElementInfo = ElementInfo(R.layout.incoming_quick_options, R.id.option_button)


        class DefaultQuickOptionsFactory : QuickOptionsFactory
    }
}
