/*
 * Helpers for attaching chat components to view groups and for running an action over every
 * component in a map.
 */
package com.welrolix.convesationui.structure.components

import android.view.ViewGroup
import com.welrolix.convesationui.views.ChatLinearLayout

internal fun ViewGroup.addView(component: ChatComponent<*>?) {

    component?.let {
        // A ChatLinearLayout receives the whole component; other groups add only its view, and a
        // null view adds nothing.
        if (this is ChatLinearLayout) {
            addCmpView(it)
        } else {
            it.view?.let(::addView)
        }
    }
}

internal fun Map<String, ChatComponent<*>>.forAll(action: (ChatComponent<*>) -> Unit) =
    values.forEach(action)
