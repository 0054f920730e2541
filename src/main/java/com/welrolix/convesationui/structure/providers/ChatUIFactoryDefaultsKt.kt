/*
 * Default auto-scroller UI info for the factory, using the scroll-button layout.
 */
package com.welrolix.convesationui.structure.providers

import sdk.ui.res.R

internal fun ChatUIProvider.ChatUIFactory.autoScrollerInfo() = UIInfo(R.layout.scroll_button)
