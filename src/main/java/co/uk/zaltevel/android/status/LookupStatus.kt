package co.uk.zaltevel.android.status

/**
 * Where a lookup stands: loading, done, or failed with the [message] to show.
 */
sealed class LookupStatus {
    var message: String? = null

    object Loading : LookupStatus()

    object Success : LookupStatus()

    object Error : LookupStatus() {
        fun withMessage(message: String?): Error = apply { this.message = message }
    }
}
