/*
 * The title, first and last name held in a registration's name field.
 */
package zaltevel.rest.api.models.request

class UserNameBody {
    var title: String? = null
    var firstName: String? = null
    var lastName: String? = null
}
