package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * A vehicle of the user's account; [vrm] is its registration mark.
 */
class Vehicle : Serializable {
    var id: String? = null
    var vrm: String? = null
    var make: String? = null
    var model: String? = null
    var colour: String? = null
    var vehicleType: String? = null
    var year: String? = null
    var description: String? = null
    var nickname: String? = null
    var countryCode: String? = null
    var isDefault: Boolean? = null
    var hasCorpAccount: Boolean? = null
    var optionEnabled: Boolean? = null
    var flagged: Boolean? = null
}
