package zaltevel.rest.api.models.response

/** The answer to a zero-value card check; [threeDs] is set when a 3-D Secure challenge is needed. */
class ZeroAuthResponse : GenericResponse() {
    var threeDs: ThreeDs? = null

    class ThreeDs {
        var version: String? = null
        var acs: Acs = Acs()
        var paRequest: String? = null
    }

    /** The card issuer's access control server that runs the challenge. */
    class Acs {
        var url: String? = null
    }
}
