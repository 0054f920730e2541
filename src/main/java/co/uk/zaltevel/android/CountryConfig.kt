package co.uk.zaltevel.android

/**
 * The country this build of the app serves.
 */
object CountryConfig {
    val countryCode: String = "GB"
}
