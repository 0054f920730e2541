package com.welrolix.convesationui.structure.providers

import android.content.Context
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.viewholders.IncomingViewHolder
import com.welrolix.convesationui.views.ComponentTextView
import com.welrolix.convesationui.views.QueueCmpAdapter
import com.welrolix.convesationui.views.TypingUIAdapter
import com.welrolix.convesationui.views.UploadsCmpAdapter
import com.welrolix.convesationui.views.adapters.BubbleContentUIAdapter
import com.welrolix.convesationui.views.adapters.ExtendedBubbleContentUIAdapter
import com.welrolix.convesationui.views.adapters.ReadmoreAdapter
import com.welrolix.convesationui.views.chatelement.BubbleContentAdapter
import com.welrolix.convesationui.views.chatelement.BubbleCustomization

/**
 * The UI providers of a chat screen: of its list's elements, its articles and its component bars.
 */
class ChatUIProvider(context: Context) {

    var chatElementsUIProvider = ChatElementsUIProvider(context)
    var articleUIProvider = ArticleUIProvider(context)
    var queueCmpUIProvider: QueueCmpUIProvider = CmpUIProvider(QueueCmpStyler(context), ::ComponentTextView)
    var typingUIProvider = CmpUIProvider<TypingUIAdapter>(TypingStyler(context), ::ComponentTextView)
    var uploadsCmpUIProvider = CmpUIProvider<UploadsCmpAdapter>(UploadsbarCmpStyler(context), ::ComponentTextView)

    /**
     * Makes the chat screen's own views.
     */
    interface ChatUIFactory
}

/**
 * The UI providers of the chat list's elements.
 */
class ChatElementsUIProvider(context: Context) {
    var incomingUIProvider = IncomingElementUIProvider()
    var outgoingUIProvider: OutgoingElementUIProvider = OutgoingBubbleUIProvider()
    var systemUIProvider = SystemElementUIProvider(context)
    var quickOptionsUIProvider = QuickOptionUIProvider()
}

/**
 * The bot's answers: a bubble made by [overrideFactory], styled by BubbleContentConfigurator, with
 * its persistent options (feedback choices among them) from [feedbackUIProvider]'s layout.
 */
class IncomingElementUIProvider : AdapterConfigurable<(Context) -> BubbleContentAdapter, ExtendedBubbleContentUIAdapter, Unit>() {

    init {
        baseConfig = { BubbleContentConfigurator(it) ?: it }
    }

    override var overrideFactory: (Context) -> BubbleContentAdapter = ::BubbleContentAdapter

    var feedbackUIProvider: UIInfoFactory = PersistentOptionInfoFactory()

    internal fun getIncomingViewHolder(context: Context, controller: UIElementController) =
        IncomingViewHolder((configure(overrideFactory(context)) as BubbleContentAdapter)
            .also { controller.chatUIProvider.articleUIProvider.readmoreConfig(it) }, controller)
}

/**
 * The articles' look: the "read more" link under an answer.
 */
class ArticleUIProvider(context: Context) {
    var readmoreConfig: (ReadmoreAdapter) -> ReadmoreAdapter = ReadmoreConfigurator(context)
}

/**
 * A chat component bar: made by [overrideFactory], styled by its styler, then by the custom
 * configuration.
 */
class CmpUIProvider<Adapter>(styler: (Adapter) -> Adapter, override var overrideFactory: (Context) -> Adapter) :
    AdapterConfigurable<(Context) -> Adapter, Adapter, Unit>() {

    init {
        baseConfig = styler
    }

    fun create(context: Context): Adapter = configure(overrideFactory(context))
}

typealias QueueCmpUIProvider = CmpUIProvider<QueueCmpAdapter>

/**
 * The SDK's outgoing bubble look.
 */
internal class OutgoingStyler : (BubbleContentUIAdapter) -> BubbleContentUIAdapter {
    override fun invoke(adapter: BubbleContentUIAdapter) = BubbleCustomization.applySDKOutgoingCustomization(adapter)
}
