package zaltevel.rest.api.models.data

/**
 * A vehicle of the user's account.
 */
class Vehicle
