/*
 * Wraps DataManager so callers get one plain function for images. Success and failure both reach
 * that function on the main thread.
 */
package com.welrolix.sdkcore.utils.data

import android.graphics.Bitmap
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkRequest
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse

/**
 * Downloads images through DataManager; the bitmap, or the error, reaches the callback on the
 * main thread.
 */
class ImageDownloader private constructor() {

    /**
     * The request's isImage flag decides whether DataManager decodes the body into a Bitmap.
     */
    fun downloadImage(request: NetworkRequest, onReady: (NetworkResponse<Bitmap>?) -> Unit) =
        DataManager.getInstance().fetchData(request, object : OnDataResponse<Bitmap> {
            // A successful response is passed on as it is.
            override fun onResponse(response: NetworkResponse<Bitmap>) = onReady(response)

            // An error is wrapped in a response with null data, so onReady handles both outcomes.
            override fun onError(error: NRError) = onReady(NetworkResponse(null, error))
        })

    companion object {
        // A single shared instance.
        private val instance = ImageDownloader()

        @JvmStatic
        fun getInstance(): ImageDownloader = instance
    }
}
