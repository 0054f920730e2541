/*
 * The reply to a verification code request, carrying only the shared envelope fields.
 */
package zaltevel.rest.api.models.response

class MobileVerificationResponse : GenericResponse()
