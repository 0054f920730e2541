package com.welrolix.sdkcore.utils.network

/**
 * An HTTP request: its url, an id naming it, the method and headers; an image request's body is
 * decoded as a Bitmap, any other's parsed from JSON.
 */
class NetworkRequest(
    val url: String,
    val id: String = url,
    val isImage: Boolean = false,
    val method: String = "GET",
    val headers: Map<String, String> = emptyMap()
)
