/*
 * Contract for rewriting a read request, with the answer delivered through the callback.
 */
package com.welrolix.convesationui.structure.components

interface TTSReadAlterProvider {
    fun alter(readRequest: ReadRequest, callback: (ReadRequest) -> Unit)
}
