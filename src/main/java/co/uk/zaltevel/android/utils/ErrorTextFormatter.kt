package co.uk.zaltevel.android.utils

/**
 * Names a throwable in the analytics events: its class and, where it has one, its message.
 */
class ErrorTextFormatter {
    fun format(throwable: Throwable): String =
        listOfNotNull(throwable.javaClass.simpleName, throwable.message).joinToString(": ")
}
