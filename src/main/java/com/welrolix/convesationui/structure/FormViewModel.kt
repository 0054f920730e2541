package com.welrolix.convesationui.structure

/**
 * What a chat component's listener is given: the SDK's in-app notification sender.
 */
typealias FormViewModel = com.welrolix.sdkcore.utils.FormViewModel
