package zaltevel.rest.api.models.response

/**
 * The choices offered when a vehicle is added or edited.
 */
class VehicleInfoResponse : GenericResponse() {
    var makes: ArrayList<String>? = null
    var models: ArrayList<String>? = null
    var colours: ArrayList<String>? = null
    var vehicleTypes: ArrayList<String>? = null
}
