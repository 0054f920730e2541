package zaltevel.rest.api.models.request

/** Deletes the signed-in user's account, for the [reason] the user chose. */
class DeleteAccountBody(val reason: String?)
