package co.uk.zaltevel.android.common

/**
 * The emission schemes a zone can be in, by the code the API gives them.
 */
enum class EmissionType(val value: String) {
    ULEZ("ULEZ")
}
