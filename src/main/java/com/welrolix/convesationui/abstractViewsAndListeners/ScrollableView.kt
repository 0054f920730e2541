package com.welrolix.convesationui.abstractViewsAndListeners

/**
 * A view whose content can be scrolled to its end.
 */
interface ScrollableView {
    fun scrollToEnd()
}
