// Stands in for the parking REST backend that the app's ZalteVelApiService calls: a small HTTP
// server on loopback that keeps users, sessions and verification codes in memory, seeded from
// parking-data.json. The SMS it "sends" land in an inbox, read at GET /sms?to=<number>.
// It also plays the payment side that autopay needs: the payment OAuth service (MIT auth), the
// card data service's zero auth, and the card issuer's 3-D Secure access control server (/acs).
// Run standalone with `main` (port as argument, default 8080), or in-process with ParkingStub.start().
package stubs.parking

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class ParkingStub private constructor(private val data: Data, port: Int) {

    class User(
        var phoneNumber: String? = null,
        var email: String? = null,
        var password: String? = null,
        var token: String? = null,
        var deviceId: String? = null,
        /** The fields `GET user` answers with, as the app's models name them. */
        var details: JsonObject = JsonObject(),
        val vehicles: MutableList<JsonObject> = mutableListOf(),
        val cards: MutableList<JsonObject> = mutableListOf(),
        /** Autopay, one an operator: operatorId, vrms and the paying card's paymentMethodId. */
        val registrations: MutableList<JsonObject> = mutableListOf(),
        /** Parking sessions as the app's ParkingSession names their fields, with their `sessionType`. */
        val sessions: MutableList<JsonObject> = mutableListOf(),
    )

    class Data(
        val users: MutableList<User> = mutableListOf(),
        val landlinePrefixes: List<String> = emptyList(),
        val unverifiablePrefixes: List<String> = emptyList(),
        var codeResendSeconds: Int = 30,
        val maxCodesPerNumber: Int = 3,
        val maxCodeAttempts: Int = 3,
        /** Parking operators by id, each as `GET /operator/{id}` answers it. */
        val operators: Map<String, JsonObject> = emptyMap(),
        /** The makes, models, colours and vehicle types that `GET vehicleinfo` offers. */
        val vehicleInfo: JsonObject = JsonObject(),
        /** Merchant accounts allowed MIT auth, with their client secrets. */
        val merchants: Map<String, String> = emptyMap(),
        /** Zones as the app's VehicleSummary names their fields, each with its `latLng`. */
        val zones: List<JsonObject> = emptyList(),
        /** Places that `/suggestions` offers, as the app's SearchObject names their fields. */
        val places: List<JsonObject> = emptyList(),
        /** Reasons a user may give for deleting the account. */
        val deleteReasons: List<JsonObject> = emptyList(),
        /** The online terms in force by country code: their `version` and the `paths` of their pages. */
        val onlineTerms: Map<String, JsonObject> = emptyMap(),
        /** The personal titles a user can choose from. */
        val titles: List<String> = emptyList(),
    )

    class Sms(val to: String, val text: String)

    private class Code(val value: String, var sentAt: Long, var sent: Int, var attempts: Int = 0)

    private class Reply(val status: Int, val body: Any)

    private val gson = Gson()
    private val random = SecureRandom()
    private val codes = HashMap<String, Code>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val mitTokens = HashSet<String>()
    private val threeDsSessions = HashSet<String>()
    /** Cards (paymentMethodId) that passed a zero auth. */
    private val checkedCards = HashSet<String>()
    /** Open 3-D Secure challenges by paRequest, and the authentication values the ACS gave, by card. */
    private val challenges = HashMap<String, JsonObject>()
    private val authentications = HashMap<String, String>()

    val inbox = CopyOnWriteArrayList<Sms>()
    /** Deleted accounts: the user's number and the reason given. */
    val deletions = CopyOnWriteArrayList<Pair<String?, String?>>()
    /** Enquiries sent: the user's number and the message. */
    val enquiries = CopyOnWriteArrayList<Pair<String?, String>>()
    val users: List<User> get() = data.users
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Seconds before a second code may be sent to the same number. */
    var codeResendSeconds: Int by data::codeResendSeconds

    init {
        // A seeded session ends `minutesLeft` after the stub starts, and started `minutesAgo` before.
        data.users.flatMap { it.sessions }.forEach { session ->
            session.remove("minutesLeft")?.let { session.addProperty("endTime", System.currentTimeMillis() + it.asLong * 60_000) }
            session.remove("minutesAgo")?.let { session.addProperty("startTime", System.currentTimeMillis() - it.asLong * 60_000) }
        }
        server.createContext("/") { exchange -> respond(exchange) }
        server.start()
        data.users.forEach(::relink)
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.reader().readText()
            val form = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val json = if (body.isBlank()) JsonObject() else if (form) formFields(body) else gson.fromJson(body, JsonObject::class.java)
            val user = exchange.requestHeaders.getFirst("Authorization")?.let { token -> data.users.firstOrNull { it.token == token } }
            synchronized(this) { route(exchange.requestMethod, exchange.requestURI.path.trimEnd('/'), query(exchange), json, user) }
        } catch (exception: Exception) {
            Reply(500, failure(500, exception.toString()))
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Answers a call; [user] is the one whose session token came in the Authorization header. */
    private fun route(method: String, path: String, query: Map<String, String>, json: JsonObject, user: User?): Reply {
        val id = path.substringAfterLast('/')
        return when ("$method $path") {
            "POST /identifier/availability" -> ok("isAvailable" to (findUser(json.text("identifier")) == null))
            "POST /mobile/verificationcode" -> sendCode(json.text("phoneNumber"), json.text("smsHash"))
            "POST /user" -> register(json)
            "GET /sms" -> Reply(200, inbox.filter { it.to == digits(query["to"]) })
            "GET /user" -> signedIn(user) { ok(it.details) }
            "GET /user/vehicles" -> signedIn(user, ::vehicles)
            "GET /user/paymentmethods" -> signedIn(user) { ok("cards" to it.cards) }
            "POST /user/vehicles" -> signedIn(user) { saveVehicle(it, JsonObject(), json) }
            "GET /vehicleinfo" -> signedIn(user) { ok(data.vehicleInfo) }
            "GET /autopay/registrations" -> signedIn(user) { account ->
                ok("registrations" to account.registrations.filter { query["operatorId"] in listOf(null, it.text("operatorId")) }.map { registration(account, it) })
            }
            "POST /autopay/registrations" -> signedIn(user) { createRegistration(it, json) }
            "POST /auth/v1/credentials" -> mitAuth(json)
            "GET /payment/3ds/setup-tokens/global" -> signedIn(user) { ok("sessionId" to UUID.randomUUID().toString().also(threeDsSessions::add)) }
            "POST /payment/zeroauth" -> signedIn(user) { zeroAuth(it, json) }
            "POST /acs" -> acs(json)
            "GET /zones" -> searchZones(query)
            "GET /zone" -> data.zones.firstOrNull { it.text("zoneNumber") == query["ZoneNumber"] }?.let { ok("zone" to it) }
                ?: ok(false, 1040, "No zone ${query["ZoneNumber"]}.")
            "GET /suggestions" -> suggestions(query)
            "GET /delete-account/reasons" -> signedIn(user) { ok("reasons" to data.deleteReasons) }
            "POST /delete-account" -> signedIn(user) { deleteAccount(it, json.text("reason")) }
            "POST /user/onlineterms" -> signedIn(user) { acceptTerms(it, json.text("countryCode")) }
            "PUT /user" -> signedIn(user) { updateName(it, json.getAsJsonObject("name") ?: JsonObject()) }
            "GET /title" -> signedIn(user) { ok("titles" to data.titles) }
            "POST /enquiry" -> signedIn(user) { enquiry(it, json.text("message").orEmpty()) }
            // Paths that end in an id ("{id}" below) are matched after the fixed ones.
            else -> when ("$method ${path.substringBeforeLast('/')}/{id}") {
                "GET /operator/{id}" -> data.operators[id]?.let { ok("operatorDetails" to it) }
                    ?: Reply(404, failure(404, "No operator $id."))
                "PUT /user/vehicles/{id}" -> signedIn(user) { account ->
                    account.vehicles.firstOrNull { it.text("id") == id }?.let { saveVehicle(account, it, json) } ?: noVehicle(id)
                }
                "DELETE /user/vehicles/{id}" -> signedIn(user) { account ->
                    if (account.vehicles.removeIf { it.text("id") == id }) vehicles(account) else noVehicle(id)
                }
                "PUT /user/paymentcards/{id}" -> signedIn(user) { updateCard(it, id, json) }
                "DELETE /user/paymentcards/{id}" -> signedIn(user) { account ->
                    if (account.cards.removeIf { it.text("cardId") == id }) ok() else Reply(404, failure(404, "No card $id."))
                }
                "PUT /autopay/registrations/{id}" -> signedIn(user) { account ->
                    account.registrations.firstOrNull { it.text("operatorId") == id }?.let { saveRegistration(account, it, json) }
                        ?: Reply(404, failure(404, "No autopay with operator $id."))
                }
                "GET /user/sessions/{id}" -> signedIn(user) { account ->
                    ok("sessions" to account.sessions.filter { it.text("sessionType") == id }.take(query["MaxResults"]?.toInt() ?: Int.MAX_VALUE))
                }
                "GET /onlineterms/{id}" -> data.onlineTerms[id]?.let { terms -> ok("urls" to terms["paths"].asJsonArray.map { url + it.asString }) }
                    ?: Reply(404, failure(404, "No terms for $id."))
                else -> Reply(404, failure(404, "No such endpoint: $method $path"))
            }
        }
    }

    /** Runs [answer] for the signed-in user; without a session the call is refused with 401. */
    private fun signedIn(user: User?, answer: (User) -> Reply): Reply =
        user?.let(answer) ?: Reply(401, failure(401, "Sign in first."))

    private fun sendCode(phoneNumber: String?, smsHash: String?): Reply {
        val number = digits(phoneNumber)
        refusal(phoneNumber)?.let { return it }
        val code = codes[number]
        val now = System.currentTimeMillis()
        if (code != null && now - code.sentAt < data.codeResendSeconds * 1000L) {
            return Reply(400, failure(1005, "A code was sent to this number less than ${data.codeResendSeconds} seconds ago."))
        }
        if (code != null && code.sent >= data.maxCodesPerNumber) {
            return Reply(400, failure(1020, "Too many codes have been sent to this number."))
        }
        val value = String.format("%06d", random.nextInt(1_000_000))
        codes[number] = Code(value, now, (code?.sent ?: 0) + 1)
        inbox.add(Sms(number, "Your ZalteVel code is $value. ${smsHash.orEmpty()}".trim()))
        return ok("message" to "We sent a new code to $phoneNumber.")
    }

    private fun register(json: JsonObject): Reply {
        val phoneNumber = json.text("phoneNumber")
        val email = json.text("email")
        val number = digits(phoneNumber)
        if (number.isEmpty() || email.isNullOrBlank() || json.text("password").isNullOrBlank()) {
            return Reply(400, failure(1000, "Mobile number, email and password are required."))
        }
        if (findUser(phoneNumber) != null || findUser(email) != null) {
            return Reply(400, failure(1001, "An account with these details already exists."))
        }
        refusal(phoneNumber)?.let { if (it.body.errorCode() != 1022) return it }
        if (data.unverifiablePrefixes.none { phoneNumber!!.startsWith(it) }) {
            val code = codes[number] ?: return ok(false, 1019, "Ask for a verification code first.")
            if (code.attempts >= data.maxCodeAttempts) return ok(false, 1021, "Too many incorrect codes. Ask for a new code.")
            if (json.text("verificationCode") != code.value) {
                code.attempts++
                return if (code.attempts >= data.maxCodeAttempts) ok(false, 1021, "Too many incorrect codes. Ask for a new code.")
                else ok(false, 1019, "The code is not correct.")
            }
            codes.remove(number)
        }
        val user = User(number, email, json.text("password"), UUID.randomUUID().toString(), UUID.randomUUID().toString())
        data.users.add(user)
        return ok("token" to user.token, "device" to mapOf("id" to user.deviceId))
    }

    /** Why a code can't go to [phoneNumber]: a landline (1035), or a number codes can't reach (1022). */
    private fun refusal(phoneNumber: String?): Reply? = when {
        phoneNumber == null || digits(phoneNumber).length < 10 -> Reply(400, failure(1000, "Enter a mobile number."))
        data.landlinePrefixes.any { phoneNumber.startsWith(it) } ->
            Reply(400, failure(1035, "$phoneNumber is a landline. Please use a mobile number."))
        data.unverifiablePrefixes.any { phoneNumber.startsWith(it) } ->
            Reply(400, failure(1022, "Codes can't be sent to this number; it is registered without one."))
        else -> null
    }

    /** Sets a card's expiry ("MM-yyyy"). */
    private fun updateCard(user: User, id: String, json: JsonObject): Reply {
        val card = user.cards.firstOrNull { it.text("cardId") == id } ?: return Reply(404, failure(404, "No card $id."))
        card.addProperty("expiryDate", json.text("expiry"))
        return ok("paymentCard" to card)
    }

    /** MIT auth: a merchant account with its client secret gets a token for zero auths. */
    private fun mitAuth(json: JsonObject): Reply {
        val merchant = json.text("client_id")
        if (merchant == null || data.merchants[merchant] != json.text("client_secret")) return Reply(401, failure(401, "Unknown merchant."))
        return ok("accessToken" to UUID.randomUUID().toString().also(mitTokens::add))
    }

    /**
     * Checks the user's card of [json]'s token with a zero-value payment. A card whose issuer
     * wants 3-D Secure (its "threeDs" field) gets a challenge first, unless [json] brings the
     * authentication value the ACS gave for it.
     */
    private fun zeroAuth(user: User, json: JsonObject): Reply {
        val card = user.cards.firstOrNull { it.text("token") == json.text("token") } ?: return ok(false, 1100, "No such card.")
        if (json.text("mitAuthToken") !in mitTokens) return ok(false, 1101, "The merchant isn't authorised for autopay payments.")
        val method = card.text("paymentMethodId")!!
        if (card.has("threeDs") && json.text("threeDsResult")?.let(authentications::remove) != method) {
            val paRequest = UUID.randomUUID().toString()
            challenges[paRequest] = card
            return ok("threeDs" to mapOf("version" to "2.2.0", "acs" to mapOf("url" to "${url}acs"), "paRequest" to paRequest))
        }
        checkedCards.add(method)
        return ok()
    }

    /** The card issuer's ACS: authenticates the card of a challenge ("Y"), or refuses it ("N") where its issuer fails it. */
    private fun acs(json: JsonObject): Reply {
        val card = challenges.remove(json.text("paRequest")) ?: return ok(false, 1110, "No such challenge.")
        if (json.text("session") !in threeDsSessions) return ok(false, 1111, "No 3-D Secure session.")
        if (card.text("threeDs") == "fail") return ok("transStatus" to "N")
        return ok("transStatus" to "Y", "authenticationValue" to UUID.randomUUID().toString().also { authentications[it] = card.text("paymentMethodId")!! })
    }

    private fun createRegistration(user: User, json: JsonObject): Reply {
        val operatorId = json.text("operatorId")
        if (data.operators[operatorId]?.get("autopay")?.asBoolean != true) return ok(false, 1120, "This operator has no autopay.")
        if (user.registrations.any { it.text("operatorId") == operatorId }) return ok(false, 1121, "Autopay is already on with this operator.")
        return saveRegistration(user, JsonObject().apply { addProperty("operatorId", operatorId!!.toInt()) }, json)
    }

    /** Sets the card of [registration] and adds [json]'s VRMs to it: a checked card, the user's own vehicles. */
    private fun saveRegistration(user: User, registration: JsonObject, json: JsonObject): Reply {
        val method = json.text("paymentMethodId") ?: registration.text("paymentMethodId")
        if (method !in checkedCards && user.registrations.none { it.text("paymentMethodId") == method }) {
            return ok(false, 1122, "This card hasn't been checked.")
        }
        val vrms = (vrms(registration) + vrms(json)).distinct()
        if (vrms.isEmpty()) return ok(false, 1123, "Choose at least one vehicle.")
        if (vrms.any { vrm -> user.vehicles.none { it.text("vrm") == vrm } }) return ok(false, 1124, "Only your own vehicles can use autopay.")
        registration.addProperty("paymentMethodId", method)
        registration.add("vrms", gson.toJsonTree(vrms))
        if (registration !in user.registrations) user.registrations.add(registration)
        relink(user)
        return ok()
    }

    private fun vrms(json: JsonObject): List<String> = json.getAsJsonArray("vrms")?.map { it.asString }.orEmpty()

    /** A registration as the app's AutopayRegistration names its fields, with its card where [withCard]. */
    private fun registration(user: User, registration: JsonObject, withCard: Boolean = true) = mapOf(
        "operatorId" to registration.get("operatorId").asInt,
        "vehicles" to vrms(registration).map { vrm -> user.vehicles.firstOrNull { it.text("vrm") == vrm } ?: mapOf("vrm" to vrm) },
        "paymentCard" to user.cards.firstOrNull { withCard && it.text("paymentMethodId") == registration.text("paymentMethodId") }
            ?.deepCopy()?.apply { remove("autoPayRegistrations") },
    )

    /** Marks each of the user's cards with the autopay registrations it pays. */
    private fun relink(user: User) = user.cards.forEach { card ->
        val paid = user.registrations.filter { it.text("paymentMethodId") == card.text("paymentMethodId") }
        card.add("autoPayRegistrations", gson.toJsonTree(paid.map { registration(user, it, withCard = false) }))
        card.addProperty("isAutoPayEnabled", paid.isNotEmpty())
    }

    private fun formFields(body: String): JsonObject = JsonObject().apply {
        body.split("&").filter { "=" in it }.forEach { addProperty(it.substringBefore("="), URLDecoder.decode(it.substringAfter("="), "UTF-8")) }
    }

    private fun findUser(identifier: String?): User? = identifier?.let { id ->
        data.users.firstOrNull { it.email.equals(id.trim(), ignoreCase = true) || (digits(id).isNotEmpty() && it.phoneNumber == digits(id)) }
    }

    /** The user's vehicles and the id of the default one. */
    private fun vehicles(user: User): Reply =
        ok("vehicles" to user.vehicles, "defaultVehicleId" to user.vehicles.firstOrNull { it.isDefault() }?.text("id"))

    /**
     * Adds a vehicle (a new [vehicle]) or updates one with the fields [json] sends; a VRN that
     * another of the user's vehicles has is refused with 463, a new vehicle without one with 464.
     * One vehicle at most is the default.
     */
    private fun saveVehicle(user: User, vehicle: JsonObject, json: JsonObject): Reply {
        val vrn = json.text("vrm")?.let(::plate)
        if (!vehicle.has("id") && vrn.isNullOrEmpty()) return ok(false, 464, "Enter a registration number.")
        if (vrn != null && user.vehicles.any { it !== vehicle && it.text("vrm")?.let(::plate) == vrn }) {
            return ok(false, 463, "You already have a vehicle with the registration ${json.text("vrm")}.")
        }
        json.entrySet().filter { it.key != "id" }.forEach { vehicle.add(it.key, it.value) }
        if (!vehicle.has("id")) {
            vehicle.addProperty("id", UUID.randomUUID().toString())
            user.vehicles.add(vehicle)
        }
        if (vehicle.isDefault()) user.vehicles.filter { it !== vehicle }.forEach { it.addProperty("isDefault", false) }
        return ok("vehicle" to vehicle)
    }

    private fun noVehicle(id: String) = Reply(404, failure(404, "No vehicle $id."))

    private fun JsonObject.isDefault() = get("isDefault")?.takeUnless { it.isJsonNull }?.asBoolean == true

    private fun plate(vrn: String) = vrn.uppercase().filterNot { it.isWhitespace() }
    /** Zones whose number, name or location holds `query`, the exact number first, then nearest first. */
    private fun searchZones(query: Map<String, String>): Reply {
        val text = query["query"].orEmpty().trim()
        val zones = data.zones
            .filter { zone -> listOf("zoneNumber", "zoneName", "zoneLocation").any { zone.text(it).orEmpty().contains(text, ignoreCase = true) } }
            .sortedWith(compareBy({ it.text("zoneNumber") != text }, { distance(it, query) }))
        return ok("zones" to zones.take(query["maxresults"]?.toInt() ?: zones.size))
    }

    /** Places whose name holds `q`, nearest first. */
    private fun suggestions(query: Map<String, String>): Reply {
        val text = query["q"].orEmpty().trim()
        return ok("results" to data.places.filter { text.isNotEmpty() && it.text("displayText")!!.contains(text, ignoreCase = true) }
            .sortedBy { distance(it, query) })
    }

    /** How far [item]'s `latLng` is from the `lat`/`long` of [query], in degrees; 0 without them. */
    private fun distance(item: JsonObject, query: Map<String, String>): Double {
        val latLng = item.getAsJsonObject("latLng") ?: return 0.0
        val lat = query["lat"]?.toDouble() ?: return 0.0
        val long = query["long"]?.toDouble() ?: return 0.0
        return Math.hypot(latLng["latitude"].asDouble - lat, (latLng["longitude"].asDouble - long) * Math.cos(Math.toRadians(lat)))
    }

    private fun ok(vararg fields: Pair<String, Any?>) = Reply(200, mapOf("isSuccess" to true, *fields))

    private fun ok(fields: JsonObject) = Reply(200, fields.deepCopy().apply { addProperty("isSuccess", true) })

    private fun ok(success: Boolean, code: Int, message: String) =
        Reply(200, mapOf("isSuccess" to success, "errors" to listOf(mapOf("code" to code, "message" to message))))

    private fun failure(code: Int, message: String) =
        mapOf("isSuccess" to false, "errors" to listOf(mapOf("code" to code, "message" to message)))

    @Suppress("UNCHECKED_CAST")
    private fun Any.errorCode(): Int? =
        ((this as Map<String, Any>)["errors"] as List<Map<String, Any>>).first()["code"] as Int?

    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun digits(text: String?) = text.orEmpty().filter { it.isDigit() }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    /** Deletes [user]'s account: the user is gone afterwards. */
    private fun deleteAccount(user: User, reason: String?): Reply {
        data.users.remove(user)
        deletions.add(user.phoneNumber to reason)
        return ok()
    }

    /** Records that [user] accepted the terms now in force in [countryCode]. */
    private fun acceptTerms(user: User, countryCode: String?): Reply {
        val terms = data.onlineTerms[countryCode] ?: return Reply(404, failure(404, "No terms for $countryCode."))
        user.details.add("acceptedTermsVersion", terms["version"])
        return ok()
    }

    /** Stores [name] in [user]'s details: a first and last name, and a title of `/title` where one is given. */
    private fun updateName(user: User, name: JsonObject): Reply {
        if (name.text("firstName").isNullOrBlank() || name.text("lastName").isNullOrBlank()) return ok(false, 1200, "Enter your first and last name.")
        if (name.text("title").let { !it.isNullOrEmpty() && it !in data.titles }) return ok(false, 1201, "Choose a title from the list.")
        user.details.add("name", name)
        return ok()
    }

    /** Records [user]'s enquiry; one with no message is refused. */
    private fun enquiry(user: User, message: String): Reply {
        if (message.isBlank()) return Reply(400, failure(1210, "Write your message first."))
        enquiries.add(user.phoneNumber to message)
        return ok()
    }

    companion object {
        fun start(port: Int = 0, data: File = File("stubs/parking/parking-data.json")) =
            ParkingStub(Gson().fromJson(data.readText(), Data::class.java), port)

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Parking stub listening at ${stub.url}")
        }
    }
}
