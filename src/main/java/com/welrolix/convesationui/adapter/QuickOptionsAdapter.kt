/*
 * Shows a bot statement's quick options in a RecyclerView, one holder per option, with the
 * option's channel type as its view type. Every holder reports selections to the shared
 * optionActionListener. That listener refreshes the list, emits a "user_action" event carrying the
 * statement and option, and then passes the selection on to listeners registered through
 * addOptionSelectedListener.
 */
package com.welrolix.convesationui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.convesationui.structure.providers.QuickOptionUIProvider
import com.welrolix.convesationui.views.OptionActionListener
import com.welrolix.nanoengine.model.conversation.statement.StatementOption
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.weakRef
import engine.events.user.UserActionEvent
import java.lang.ref.WeakReference

internal class QuickOptionsAdapter(quickOptions:List<StatementOption>?,
                                   protected val chatStatement: BotStatement,
                                   protected val quickOptionUIProvider: QuickOptionUIProvider,
                                   private val eventListener: EventListener): RecyclerView.Adapter<OptionViewHolder>() {

    protected var quickOptions:List<StatementOption>? = quickOptions

    /**
     * Created on first registration. Listeners are held weakly, and cleared references are skipped
     * when notifying rather than removed.
     */
    private var actionListeners: ArrayList<WeakReference<OptionActionListener>>? = null

    val optionActionListener = object : OptionActionListener {
        override fun onSelected(option: StatementOption, position: Int) {
            notifyDataSetChanged()
            eventListener.handleEvent("user_action", UserActionEvent(chatStatement, "quick_option_selection", option))
            actionListeners?.forEach {
                it.get()?.onSelected(option, position)
            }
        }
    }

    fun addOptionSelectedListener(listener: OptionActionListener){
        if (actionListeners == null)
            actionListeners = ArrayList()

        actionListeners?.add(listener.weakRef())
    }

    override fun getItemCount(): Int = if (quickOptions?.isNotEmpty() != true) 0 else quickOptions!!.size

    /**
     * Options without a channel or a channel type get view type 0.
     */
    override fun getItemViewType(position: Int): Int = quickOptions?.get(position)?.NRchannel?.channelType?: 0

    fun setItems(quickOptions: List<StatementOption>?){
        // A null list is replaced by an empty one, so later reads see no options.
        this.quickOptions = quickOptions?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        quickOptions?.let { options ->

            val size = options.size
            if (position in 0..size) {
                holder.bind(options[position], getItemViewType(position))
            }

            // Set on every bind because holders are reused: the first option takes startMargin and
            // later ones take optionsMargin, but only for margin layout params.
            holder.itemView.layoutParams?.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.leftMargin =  if (position == 0) quickOptionUIProvider.startMargin else quickOptionUIProvider.optionsMargin
                }
            }
        }
    }

    /**
     * Each holder gets the override factory's layout and active view id, the view type and the
     * factory's default channel image generator.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val overrideFactory = quickOptionUIProvider.overrideFactory
        return OptionViewHolder(inflater.inflate(overrideFactory.info().layoutRes, parent, false),
                overrideFactory.info().innerActiveViewId,
                viewType,
                overrideFactory::generateDefaultChannelImage).apply { listener(optionActionListener) }
    }
}
