package co.uk.zaltevel.android.common

/**
 * The outcome of loading something: success, or an error with its code and message.
 */
sealed class Resource {
    object Success : Resource()

    class Error(val code: Int, val message: String) : Resource()

    companion object {
        fun create(code: Int, message: String): Resource = Error(code, message)
    }
}
