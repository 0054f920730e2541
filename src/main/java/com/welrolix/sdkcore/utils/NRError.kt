/*
 * Models an SDK error as a category code plus an optional reason, description and attached data.
 * It can be built directly, from an exception, or from a parsed server body whose "error" field
 * fills description. The companion's string constants serve as both codes and reasons, so the
 * classifier methods compare several fields against them rather than errorCode alone.
 */
package com.welrolix.sdkcore.utils

import com.google.gson.annotations.SerializedName

/**
 * Class representing an error model
 */
class NRError @JvmOverloads constructor(var errorCode: String = GeneralError,
              var reason: String? = Unknown,
              @SerializedName("error")
              var description: String? = null,
              var data: Any? = null
) {

    /**
     * With three positional arguments the second one goes to description and reason is left null,
     * unlike the primary constructor, where the second argument is reason.
     */
    constructor(errorCode: String,
                description: String?,
                data: Any? = null): this(errorCode, null, description, data)

    /**
     * Copies code, reason and description from another error but replaces its data.
     */
    constructor(error: NRError, data: Any?): this(error.errorCode, error.reason, error.description, data)

    /**
     * The exception's message becomes reason, and description stays null.
     */
    constructor(exception: Exception): this(ExceptionError, reason = exception.message)

    /**
     * Sets additional data to the NRError object
     * @param data Any? The data to set
     * @return NRError The updated NRError object
     */
    fun data(data: Any? = null): NRError {
        // Mutates this instance and returns it, so calls can be chained; calling with no argument
        // clears data.
        this.data = data
        return this
    }

    fun isConnectionError(): Boolean {
        // Matches either a timeout or a connection failure, whether it was stored as the code or
        // as the reason.
        return (errorCode == ConnectionException || reason == ConnectionException ||
                errorCode == TimeOutError || reason == TimeOutError)
    }

    fun isConversationError(): Boolean {
        // Through the extension below, a null description or reason counts as no match.
        return errorCode.isConversationErrorCode() || description.isConversationErrorCode() || reason.isConversationErrorCode()
    }

    fun isServerConnectionNotAvailable(): Boolean {
        // && binds tighter than ||, so this is true for code Connection_exception with reason
        // connection_not_available_error, or for reason Connection_exception with description
        // connection_not_available_error.
        return (errorCode == ConnectionException && reason == NotAvailable || reason == ConnectionException && description == NotAvailable)
    }

    /**
     * data is left out of the text.
     */
    override fun toString() = "errorCode: [${errorCode}], reason: [${reason}], description: [${description}]"

    companion object {
        const val EmptyResponse          = "Empty response"
        const val Unknown                = "Unknown"
        const val GeneralError           = "general_error"
        const val ClientError            = "client_error"
        const val ServerError            = "server_error"
        const val ForbiddenError         = "forbidden_error"
        const val FormSubmissionError    = "form_submission_error"
        const val TimeOutError           = "timeout_error"

        const val EmptyError             = "empty_response_error"
        const val MissingRequestParamsError   = "missing_params_error"
        const val SizeExceedsLimitError  = "413"
        const val TrackingError          = "tracking_error"
        const val FeedbackError          = "feedback_error"
        const val ArticleError           = "article_error"
        const val ExceptionError         = "exception_error"

        const val ConversationCreationError = "conversation_creation_error"
        const val ConversationNotFound   = "Conversation_not_found"

        const val Canceled               = "Canceled"
        const val AccessControlError     = "access_control_error"
        const val StatementError         = "statement_error"
        const val UploadError            = "upload_error"

        const val OutOfMemoryError       = "OutOfMemoryError"
        const val LiveStatementError     = "live_statement_error"

        const val ConnectionException   = "Connection_exception"
        const val NotEnabled            = "ServiceUnavailable"
        const val NotAvailable          = "connection_not_available_error"
        const val LanguageChangeError    = "language_change_error"

        const val ConfigurationsError = "configuration_error"
        const val MalformedAccessKey = "malformed_access_key_error"
        const val IllegalStateError = "illegal_state_error"
        const val NotFoundError = "not_found_error"

        /**
         * Returns a new instance on each call, with reason Unknown and no description.
         */
        @JvmStatic
        fun emptyError() = NRError(EmptyError)

        @JvmStatic
        fun String?.isConversationErrorCode(): Boolean = this?.let { this == ConversationCreationError || this == ConversationNotFound } ?: false
    }

}
