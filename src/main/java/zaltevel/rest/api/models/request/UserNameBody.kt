package zaltevel.rest.api.models.request

class UserNameBody {
    var firstName: String? = null
    var lastName: String? = null
}
