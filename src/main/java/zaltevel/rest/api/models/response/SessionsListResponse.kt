package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.Session

class SessionsListResponse : GenericResponse() {
    var sessions: List<Session>? = null
}
