/*
 * Holds one optional style string, compared and copied by value as a data class.
 */
package com.welrolix.sdkcore.utils

data class NStyle(val data: String?)
