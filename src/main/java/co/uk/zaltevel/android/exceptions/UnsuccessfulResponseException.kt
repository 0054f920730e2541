/*
 * Carries a failed GenericResponse and builds the message from it: the first error's message, else
 * an ErrorResponse description, else the class name.
 */
package co.uk.zaltevel.android.exceptions

import androidx.annotation.Keep
import zaltevel.rest.api.models.response.ErrorResponse
import zaltevel.rest.api.models.response.GenericResponse

class UnsuccessfulResponseException(private val response: GenericResponse) :
  Exception("UnsuccessfulResponseException") {

  fun errorDescription(): String? =
    if (!response.isSuccess && !response.errors.isNullOrEmpty())
      response.errors?.firstOrNull()?.message
    else if (response is ErrorResponse)
      response.description
    else
      null

  override val message: String?
    get() = errorDescription() ?: "UnsuccessfulResponseException"

  @Keep
  companion object
}
