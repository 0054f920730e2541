package sdk.engine.data

import com.welrolix.sdkcore.model.ChatScope
import com.welrolix.sdkcore.utils.Event

/**
 * "state": a chat state change ("created", "started", "paused", "resumed", "ended", or a form's
 * "accepted"/"canceled"), with its chat scope and data.
 */
class FormSubmission(val state: String, val scope: ChatScope? = null, data: Any? = null) : Event("state", data)
