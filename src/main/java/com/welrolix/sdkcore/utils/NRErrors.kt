/*
 * Turns failed HTTP responses and thrown exceptions into NRError values. getError maps the status
 * code to a category and reads the error body. When the body is present it is parsed as JSON into
 * an NRError whose code and reason are then overwritten. toNRError maps throwables to connection,
 * memory or general errors.
 */
package com.welrolix.sdkcore.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.welrolix.sdkcore.utils.NRError.Companion.ConnectionException
import com.welrolix.sdkcore.utils.NRError.Companion.GeneralError
import com.welrolix.sdkcore.utils.NRError.Companion.NotAvailable
import com.welrolix.sdkcore.utils.NRError.Companion.OutOfMemoryError
import com.welrolix.sdkcore.utils.NRError.Companion.TimeOutError
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

internal fun HttpURLConnection.getError(): NRError? {

    val httpStatus = responseCode
    // Order matters: 403 and 404 are tested before the 400..451 range, and 504 before 500..510;
    // any other status, such as 200 or 511, gives null and the body is never read.
    val type =
        if (httpStatus == HttpURLConnection.HTTP_FORBIDDEN) NRError.ForbiddenError
        else if (httpStatus == HttpURLConnection.HTTP_NOT_FOUND) NRError.NotFoundError
        else if (httpStatus in 400..451) NRError.ClientError
        else if (httpStatus == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) NRError.TimeOutError // timeout error
        else if (httpStatus in 500..510) NRError.ServerError
        else null

    var result: NRError? = null

    type?.let {
        val byteStream = ByteArrayOutputStream()
        try {
            val dataBuffer = ByteArray(1024)
            var readBytes = 0
            // Reads the error stream in 1024-byte chunks until read returns -1.
            while (readBytes != -1) {
                readBytes = errorStream.read(dataBuffer, 0, dataBuffer.size)
                if (readBytes != -1)
                    byteStream.write(dataBuffer, 0, readBytes)
            }

            if (byteStream.size() > 0) {
                val data = byteStream.toByteArray()

                val jsonData = JsonParser.parseString(String(data, Charsets.UTF_8))
                // The body's "error" field fills description; errorCode becomes the status
                // category and reason the HTTP status message, whatever the body held.
                result = Gson().fromJson(jsonData, NRError::class.java).apply {
                    errorCode = type
                    reason = responseMessage
                }
            } else result =
                NRError(
                    errorCode = type,
                    reason = httpStatus.toString(),
                    description = "something went wrong"
                )
        } catch (exception: Exception) {
            // Any failure while reading or parsing, such as a body that is not JSON, falls back to
            // the status category with the status message as description.
            result = NRError(
                errorCode = type,
                description = responseMessage
            )
        } finally {
            byteStream.flush()
            errorStream?.close()
        }
    }

    return result
}

internal fun Throwable.toNRError(): NRError {
    return when (this) {
        is SocketTimeoutException -> {
            // SocketTimeoutException is an IOException, so it must be tested before the
            // IOException branch to keep its timeout reason.
            NRError(ConnectionException, TimeOutError, "Connection with destination failed due to timeout error")
        }
        is IOException -> { //ConnectException, UnknownHostException, UnknownServiceException
            NRError(ConnectionException, NotAvailable, "connection can't be established with destination")
        }
        is OutOfMemoryError -> {
            NRError(OutOfMemoryError, this.localizedMessage)
        }
        else -> {
            NRError(GeneralError, this.message)
        }
    }
}
