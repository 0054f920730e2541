package zaltevel.rest.api.models.response

import android.content.Context
import co.uk.zaltevel.android.R

/**
 * The envelope every API response shares.
 */
open class GenericResponse {
    var isSuccess: Boolean = false
    var message: String? = null
    var errors: List<ApiError>? = null

    /** The first error's message, or the generic error text. */
    fun getErrorMessage(context: Context): String =
        errors?.firstOrNull()?.message ?: context.getString(R.string.generic_sorry_error)
}
