package com.welrolix.nanoengine.nonbot

import com.welrolix.nanoengine.MissingEntities
import com.welrolix.nanoengine.MissingEntity
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.sdkcore.utils.Completion

/**
 * Implemented by the app: gives the values the bot asks for.
 */
interface EntitiesProvider {

    /**
     * Fills in the values of [missingEntities] and completes with them.
     */
    fun provide(missingEntities: MissingEntities, completion: Completion<ArrayList<MissingEntity>>)

    /**
     * Answers a {{method(arguments)}} placeholder with its replacement text.
     */
    fun provide(request: PersonalInfoRequest, callback: PersonalInfoRequest.Callback)
}
