/*
 * Describes how system messages are laid out. Its factory reports either the regular or the
 * removable system-message layout. getSystemViewHolder wraps an already inflated view with the
 * controller in a SystemViewHolder.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welrolix.convesationui.R
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.viewholders.SystemViewHolder

class SystemElementUIProvider(context: Context): AdapterConfigurable<SystemElementUIProvider.SystemFactory, TextView, Unit>() {


    override var overrideFactory: SystemFactory = SystemFactory.DefaultSystemFactory()

    fun getSystemViewHolder(view: View, controller: UIElementController): BaseViewHolder {
        return SystemViewHolder(view, controller)
    }

    interface SystemFactory : UIInfoFactory {

        override fun info(): ElementInfo = ElementInfo(R.layout.system_message_regular,
                R.id.message_textview)

        /**
         * Uses the same text view id as info(), so code that reads the message text works with
         * either layout.
         */
        fun removableSystemInfo(): ElementInfo = ElementInfo(R.layout.system_message_removable,
                R.id.message_textview)

        class DefaultSystemFactory : SystemFactory
    }
}
