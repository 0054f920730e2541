package zaltevel.rest.api.models.response

import android.content.Context
import co.uk.zaltevel.android.utils.CardImageHelper

/**
 * The envelope every API response shares.
 */
open class GenericResponse {
    var isSuccess: Boolean = false
    var message: String? = null
    var errors: List<ApiError>? = null

    /** The first error's message, or the generic error text. */
    fun getErrorMessage(context: Context): String =
        errors?.firstOrNull()?.message ?: CardImageHelper.genericErrorMessage(context)
}
