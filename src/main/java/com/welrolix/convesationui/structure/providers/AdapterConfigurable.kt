package com.welrolix.convesationui.structure.providers

abstract class AdapterConfigurable<Factory, Adapter, DataElement> {

    open var customize: ((Adapter, DataElement?) -> Adapter)? = null

    /**
     * Identity by default; subclasses replace it, as OutgoingBubbleUIProvider does in init.
     */
    protected var baseConfig: (Adapter) -> Adapter = { it }

    // the base configuration is always applied, the custom one only when it was replaced
    open var configure: (Adapter) -> Adapter = baseConfig
        get() = { adapter ->

            baseConfig(adapter)

            if (baseConfig != field) field(adapter)

            adapter
        }

    /**
     * Runs configure again only when customize is set; otherwise the adapter is left as it is.
     */
    internal fun revertChanges(adapter: Adapter) {
        if (customize != null) configure(adapter)
    }

    abstract var overrideFactory: Factory
}
