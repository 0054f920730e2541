package zaltevel.rest.api.models.request

/**
 * An enquiry to the support team: the user's [message].
 */
class EnquiryBody(val message: String?)
