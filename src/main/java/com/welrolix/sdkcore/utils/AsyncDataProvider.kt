package com.welrolix.sdkcore.utils

/**
 * Marks a provider of data of type [T], built from a source of type [S], that may answer later.
 */
interface AsyncDataProvider<S, T>
