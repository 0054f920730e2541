/*
 * Stores both entity collections and joins the one chosen by type into a comma-separated string,
 * or null when that collection is unset.
 */
package com.welrolix.nanoengine.bot

class BotEntities(var missingEntities: Array<String>? = null,
                  var initializationEntities: Map<String, String>? = null) {

    private fun getEntities(): String? {
        return initializationEntities?.map { "${it.key}:${it.value}" }?.joinToString(",")
    }

    private fun joinMissingEntities(): String? {
        return missingEntities?.joinToString(",")
    }

    fun joinToString(entitiesType: String): String? {

        return when(entitiesType) {
            // Only this key selects the array; every other key falls through to the map.
            BotConfig.MissingEntities -> joinMissingEntities()
            else -> getEntities()
        }
    }
}
