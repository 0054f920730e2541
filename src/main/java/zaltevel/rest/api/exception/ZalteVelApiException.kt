package zaltevel.rest.api.exception

import com.google.gson.Gson
import retrofit2.HttpException

/**
 * An API call answered with an HTTP error status; the body holds the API's errors.
 */
class ZalteVelApiException(error: HttpException) : Exception(error.message(), error) {
    val code: Int = error.code()
    private val body: String? = error.response()?.errorBody()?.string()

    /** The error body read as [type]. */
    fun <T> getErrorResponse(type: Class<T>): T = Gson().fromJson(body, type)
}
