/*
 * Shared bot event parameters; each property is stored through the getParamsDelegate that
 * TrackParams supplies.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.model.TrackParams

internal open class BotTrackParams(trackKey: String): TrackParams(trackKey) {

    var kbLanguage by getParamsDelegate<String?>()
    var contextsNumber by getParamsDelegate<String?>()
    var from by getParamsDelegate<String?>()
    var to  by getParamsDelegate<String?>()
}
