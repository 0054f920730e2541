/*
 * Each feature flag is true only when the brand check passes and the remote config boolean under
 * that feature's key is true. Because of &&, the remote config is not read when the brand check
 * fails.
 */
package co.uk.zaltevel.android.viewModels

import androidx.lifecycle.ViewModel
import co.uk.zaltevel.android.remoteConfig.RemoteConfig

class FeatureToggleViewModel : ViewModel() {

    // Compares the build's brand with the brand these features belong to
    private fun isMainBrand() = "brandtwo" == "brandone"

    fun isFinesCentreEnabled(): Boolean =
        isMainBrand() && RemoteConfig.getInstance().getBoolean("use_fines_centre")

    fun isRefundCentreEnabled(): Boolean =
        isMainBrand() && RemoteConfig.getInstance().getBoolean("use_refund_centre")

    fun isLiveChatEnabled(): Boolean =
        isMainBrand() && RemoteConfig.getInstance().getBoolean("use_live_chat")

    fun isDiscoveryCentreEnabled(): Boolean =
        isMainBrand() && RemoteConfig.getInstance().getBoolean("use_discovery_centre")
}
