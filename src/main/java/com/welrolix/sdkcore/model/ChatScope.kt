package com.welrolix.sdkcore.model

/**
 * The kind of chat a statement or handler belongs to.
 */
interface ChatScope

enum class StatementScope : ChatScope {
    NanoBotScope
}
