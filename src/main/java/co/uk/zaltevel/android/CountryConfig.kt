package co.uk.zaltevel.android

import zaltevel.rest.api.ZalteVelApiClient

/**
 * The country this build of the app serves.
 */
object CountryConfig {
    val countryCode: String = "GB"

    /** The page of parking tariffs by location, on the API's host. */
    val parkingLocatorURL: String get() = ZalteVelApiClient.url(AppGlobals.instance) + "parkinglocator"
}
