/*
 * Adapts DataManager's generic callback to statements: it names StatementResponse as the type to
 * parse, and passes parsed data to the simpler onResponse.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import java.lang.reflect.Type

/**
 * Receives the bot's answer to a statement, as a [StatementResponse].
 */
interface OnStatementResponse : OnDataResponse<StatementResponse> {

    /**
     * DataManager parses the body into this type.
     */
    override val type: Type?
        get() = StatementResponse::class.java

    fun onResponse(response: StatementResponse) {}

    override fun onResponse(response: NetworkResponse<StatementResponse>) {
        // A response with neither data nor an error still reaches onError, as an empty error.
        response.data?.let { onResponse(it) } ?: onError(response.error ?: NRError.emptyError())
    }

    abstract class StatementResponseCallback : OnStatementResponse
}
