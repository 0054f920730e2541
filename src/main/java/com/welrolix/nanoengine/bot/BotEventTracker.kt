/*
 * Gives bot tracking its event catalogue: an EventTracker whose events map starts from a fixed
 * table of bot and live-chat events.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.model.BaseTrackParams
import com.welrolix.sdkcore.model.EventTracker
import com.welrolix.sdkcore.model.TrackEvent

internal class BotEventTracker(baseTrackParams: BaseTrackParams) : EventTracker(baseTrackParams) {
    /**
     * toMutableMap makes a fresh copy for each instance, so changing events here never alters
     * botEvents or other trackers.
     */
    override var events: MutableMap<String, TrackEvent> = botEvents.toMutableMap()

    companion object BotEventsMap {
        // Each key equals its TrackEvent's name; only the two KEY - First entries set repeatable
        // to false, the rest keep the default.
        val botEvents: Map<String, TrackEvent> = mapOf(
            "KEY - First Query to Bot Sent" to TrackEvent("KEY - First Query to Bot Sent", repeatable = false),
            "KEY - First Message to Agent Sent" to TrackEvent("KEY - First Message to Agent Sent", repeatable = false),
            "KEY - Channeled" to TrackEvent("KEY - Channeled"),
            "LIVECHAT - In Queue" to TrackEvent("LIVECHAT - In Queue"),
            "MESSAGE - Bot Query" to TrackEvent("MESSAGE - Bot Query"),
            "LIVECHAT - Pre-Chat Presented" to TrackEvent("LIVECHAT - Pre-Chat Presented"),
            "LIVECHAT - Pre-Chat Submitted" to TrackEvent("LIVECHAT - Pre-Chat Submitted"),
            "LIVECHAT - Post-Chat Presented" to TrackEvent("LIVECHAT - Post-Chat Presented"),
            "LIVECHAT - Post-Chat Submitted" to TrackEvent("LIVECHAT - Post-Chat Submitted"),
            "LIVECHAT - Unavailable" to TrackEvent("LIVECHAT - Unavailable"),
            "LIVECHAT - Agent Accepted" to TrackEvent("LIVECHAT - Agent Accepted")
        )
    }
}
