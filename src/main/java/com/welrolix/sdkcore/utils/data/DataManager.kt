/*
 * Runs each request on a background coroutine and delivers the result on the main thread.
 * Exceptions and HTTP failures become NRErrors. An image body is decoded into a Bitmap; any other
 * body is parsed with Gson into the callback's type. One shared instance serves all callers.
 */
package com.welrolix.sdkcore.utils.data

import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.welrolix.nanoengine.TaskRunner
import com.welrolix.sdkcore.utils.getError
import com.welrolix.sdkcore.utils.network.NetworkRequest
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.runMain
import com.welrolix.sdkcore.utils.toNRError
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/**
 * Runs HTTP requests in the background; each answer reaches its callback on the main thread, its
 * body parsed into the callback's type (an image's decoded), HTTP failures and exceptions as
 * NRErrors.
 */
class DataManager private constructor() {

    /**
     * Takes a request that is already built.
     */
    fun <T> fetchData(request: NetworkRequest, callback: OnDataResponse<T>?) = fetchData(callback) { request }

    /**
     * As above, with the request built in the background, so a failure to build it reaches
     * [callback] too.
     */
    internal fun <T> fetchData(callback: OnDataResponse<T>?, request: () -> NetworkRequest) {
        // Runs with no delay, off the main thread.
        TaskRunner.Exec.executeRunnable(Runnable {
            val response: NetworkResponse<T> = try {
                // With no callback, or no callback type, the body is read but not parsed.
                fetch(request(), callback?.type)
            } catch (exception: Exception) {
                NetworkResponse(null, exception.toNRError())
            }
            callback?.let {
                // An error goes to onError only. onResponse is called only when there is no error.
                runMain(it) { callback -> response.error?.let { error -> callback.onError(error) } ?: callback.onResponse(response) }
            }
        }, 0, false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> fetch(request: NetworkRequest, type: Type?): NetworkResponse<T> {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            // The connection times out after 10 seconds, and reading after 30 seconds.
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            // A POST sends an empty body; its data travels in the query string.
            if (request.method == "POST") {
                connection.doOutput = true
                connection.outputStream.close()
            }
            // A failure reported by getError ends the request without reading the body.
            connection.getError()?.let { return NetworkResponse(null, it) }
            val body = connection.inputStream.use { it.readBytes() }
            // Undecodable bytes give null data with no error.
            if (request.isImage) return NetworkResponse(BitmapFactory.decodeByteArray(body, 0, body.size) as T?)
            val text = body.toString(Charsets.UTF_8)
            // A blank body, or no type, gives null data.
            return NetworkResponse(type?.takeIf { text.isNotBlank() }?.let { Gson().fromJson<T>(text, it) })
        } finally {
            // Runs on every path, including early returns and exceptions.
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Created once and shared by every caller.
         */
        private val instance = DataManager()

        @JvmStatic
        fun getInstance(): DataManager = instance
    }
}
