/*
 * Builds a readout of the prefix, then the body, each passed through orEmptyTrim and followed by a
 * line break.
 */
package com.welrolix.convesationui.bot

interface ReadoutOption {
    var prefix : String?
    var body : String?
    var kind : String?

    fun toReadout() : String {

        val readout = StringBuilder()

        val prefix = prefix.orEmptyTrim()

        readout.append(prefix)

        readout.appendln()

        readout.append(body.orEmptyTrim())

        readout.appendln()

        return readout.toString()
    }

}
