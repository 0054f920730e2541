/*
 * Base handler bound to a scrollable view: a button click scrolls it to the end, while subclasses
 * handle scroll events and visibility.
 */
package com.welrolix.convesationui.abstractViewsAndListeners

import android.view.View

abstract class ScrollableViewHandler(val scrollable: ScrollableView) {
    protected var clickableView: View? = null
    protected var delta: Int = 3

    open fun onButtonClicked() {
        scrollable.scrollToEnd()
    }

    abstract fun onScrolled(scrollableView: View, x: Int, y: Int)

    abstract fun setVisibility(state: Int)
}
