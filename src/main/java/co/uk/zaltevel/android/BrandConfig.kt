package co.uk.zaltevel.android

/**
 * The brand this build of the app is for.
 */
class BrandConfig {
    companion object {
        /** The brand's id at the API. */
        @JvmStatic
        val providerId: Int = 1
    }
}
