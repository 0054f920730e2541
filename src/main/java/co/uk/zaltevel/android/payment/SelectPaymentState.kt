package co.uk.zaltevel.android.payment

/**
 * How loading the user's payment cards ended.
 */
enum class SelectPaymentState {
    LOADED,
    ERROR,
}
