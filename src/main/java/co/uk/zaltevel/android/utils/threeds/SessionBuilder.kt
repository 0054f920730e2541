package co.uk.zaltevel.android.utils.threeds

import android.content.Context

/**
 * Holds the 3-D Secure session that a zero auth and its challenge run in: the session id of the
 * setup token the server issued for this device, fetched with [context].
 */
class SessionBuilder {
    var context: Context? = null
    var session: String? = null
}
