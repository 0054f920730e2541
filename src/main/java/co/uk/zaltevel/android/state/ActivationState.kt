package co.uk.zaltevel.android.state

/**
 * The state of a call a screen waits on: LOADING, SUCCESS or an error with the message to show.
 * An error may carry a [code]: 1 when the user cancelled the 3-D Secure challenge, 2 when the
 * card issuer refused it. States compare by kind, so any error equals [ERROR].
 */
class ActivationState private constructor(private val kind: Int, val code: Int, private val message: String?) {

    fun message(): String? = message

    override fun equals(other: Any?): Boolean = other is ActivationState && other.kind == kind

    override fun hashCode(): Int = kind

    companion object {
        @JvmField
        val LOADING = ActivationState(0, 0, null)

        @JvmField
        val SUCCESS = ActivationState(1, 0, null)

        @JvmField
        val ERROR = ActivationState(2, 0, null)

        @JvmStatic
        fun error(message: String?) = ActivationState(2, 0, message)

        @JvmStatic
        fun fromCode(code: Int, message: String?) = ActivationState(2, code, message)
    }
}
