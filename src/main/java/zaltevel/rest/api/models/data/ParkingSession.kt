package zaltevel.rest.api.models.data

class ParkingSession
