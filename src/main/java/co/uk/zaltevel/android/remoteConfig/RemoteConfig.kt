package co.uk.zaltevel.android.remoteConfig

import co.uk.zaltevel.android.AppGlobals

/**
 * The app's feature switches and settings, with the in-app defaults for each key it reads.
 */
class RemoteConfig {
    private val defaults: Map<String, Any> = mapOf(
        "use_mobile_verification_on_register" to true,
        "mit_auth_psp" to "zaltevel-pay",
        "mit_auth_oos_flag" to "N",
        "mit_auth_merchant_account" to "ZALTEVEL-AUTOPAY",
        "mit_auth_client_secret" to "autopay-secret",
    )

    fun getBoolean(key: String): Boolean = defaults[key] as? Boolean ?: false

    fun getString(key: String): String = defaults[key] as? String ?: ""

    companion object {
        @JvmStatic
        fun getInstance(): RemoteConfig = AppGlobals.instance.remoteConfig
    }
}
