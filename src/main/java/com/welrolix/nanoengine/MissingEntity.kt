package com.welrolix.nanoengine

/**
 * An entity the bot needs to answer a statement; the app fills in its [value].
 */
class MissingEntity(val name: String, var value: String? = null)

/**
 * The entities a bot answer asks for.
 */
class MissingEntities : ArrayList<MissingEntity>()
