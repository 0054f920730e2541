package co.uk.zaltevel.android.state

/**
 * Where loading the reasons for deleting an account is.
 */
enum class DeleteReasonState {
    LOADING,
    SUCCESS,
    ERROR;

    /** The API's message for the error that stopped loading, when it gave one. */
    var errorMessage: String? = null
}
