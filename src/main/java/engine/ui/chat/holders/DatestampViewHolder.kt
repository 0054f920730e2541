/*
 * Shows a chat element's content as the text of a day-header row, in the view whose id comes from
 * the controller's datestamp format factory.
 */
package engine.ui.chat.holders

import android.view.View
import android.widget.TextView
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController

/**
 * A day header of the chat list: its date text.
 */
class DatestampViewHolder(itemView: View, controller: UIElementController) : BaseViewHolder(itemView, controller) {

    /**
     * Null when the row's layout has no view with that id; bind then sets nothing and text reads
     * null.
     */
    private val textView: TextView? = itemView.findViewById(controller.datestampFormatFactory.info().innerActiveViewId)

    val text: CharSequence? get() = textView?.text

    override fun bind(element: ChatElement) {
        textView?.text = element.content
    }
}
