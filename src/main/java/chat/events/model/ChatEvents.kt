package chat.events.model

import com.welrolix.nanoengine.AccountInfo
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.NRError

/**
 * "account": the chat's account, once its conversation is created.
 */
class AccountEvent(val account: AccountInfo) : Event("account", account)

/**
 * "error": a statement or request that failed.
 */
class ErrorEvent(val error: NRError) : Event("error", error)

/**
 * "message": a bot answer.
 */
class MessageEvent(val response: StatementResponse, data: Any?) : Event("message", data)

/**
 * "statement_status": the post status of a statement ([status] 2: sent, -1: no conversation),
 * by the statement's timestamp [id].
 */
class StatementStatusEvent(val id: String, val status: Int, val statement: StatementRequest) :
    Event("statement_status", statement)
