/*
 * One reason a user may give for deleting the account, as text.
 */
package zaltevel.rest.api.models.data

class DeleteReasonItem {
    var description: String? = null
}
