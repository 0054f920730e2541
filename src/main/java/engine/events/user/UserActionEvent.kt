package engine.events.user

import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.Event

/**
 * A visitor's action on a statement in the chat ([action], such as "quick_option_selection"), with
 * what it acted on as [data] (the chosen option).
 */
class UserActionEvent(val statement: BotStatement, val action: String, data: Any? = null) : Event("user_action", data)
