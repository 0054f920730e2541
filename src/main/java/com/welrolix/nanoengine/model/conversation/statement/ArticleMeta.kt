package com.welrolix.nanoengine.model.conversation.statement

/**
 * Where an article may be shown: [visibility] holds one bit for each place.
 */
class ArticleMeta(val visibility: Int = 0) {

    fun hasVisibility(flag: Int): Boolean = hasVisibility(visibility, flag)

    companion object {
        fun hasVisibility(visibility: Int, flag: Int): Boolean = (visibility and flag) != 0
    }
}
