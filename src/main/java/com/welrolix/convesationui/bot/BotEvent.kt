/*
 * Event subclass for bot events, forwarding type and data to Event.
 */
package com.welrolix.convesationui.bot

import com.welrolix.sdkcore.utils.Event

class BotEvent(type:String, data: Any?) : Event(type, data)
