package com.welrolix.convesationui.structure.providers

/**
 * The layout of a chat view and the id of its active view inside it (0: none).
 */
open class UIInfo(val layoutRes: Int, val innerActiveViewId: Int = 0)

class ElementInfo(layoutRes: Int, innerActiveViewId: Int) : UIInfo(layoutRes, innerActiveViewId)

/**
 * Gives the layout a chat view is made from.
 */
interface UIInfoFactory {
    fun info(): UIInfo
}
