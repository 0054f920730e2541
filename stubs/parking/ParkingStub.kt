// Stands in for the parking REST backend that the app's ZalteVelApiService calls: a small HTTP
// server on loopback that keeps users, sessions and verification codes in memory, seeded from
// parking-data.json. The SMS it "sends" land in an inbox, read at GET /sms?to=<number>.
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
        /** Reasons a user may give for deleting the account, by country code. */
        val deleteReasons: Map<String, List<JsonObject>> = emptyMap(),
        /** The online terms in force by country code: their `version` and the `paths` of their pages. */
        val onlineTerms: Map<String, JsonObject> = emptyMap(),
    )

    class Sms(val to: String, val text: String)

    private class Code(val value: String, var sentAt: Long, var sent: Int, var attempts: Int = 0)

    private class Reply(val status: Int, val body: Any)

    private val gson = Gson()
    private val random = SecureRandom()
    private val codes = HashMap<String, Code>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val inbox = CopyOnWriteArrayList<Sms>()
    /** Deleted accounts: the user's number and the reason given. */
    val deletions = CopyOnWriteArrayList<Pair<String?, String?>>()
    val users: List<User> get() = data.users
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Seconds before a second code may be sent to the same number. */
    var codeResendSeconds: Int by data::codeResendSeconds

    init {
        server.createContext("/") { exchange -> respond(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.reader().readText()
            val json = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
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
            "GET /user/vehicles" -> signedIn(user) { ok("vehicles" to it.vehicles) }
            "GET /user/paymentmethods" -> signedIn(user) { ok("cards" to it.cards) }
            "GET /delete-account/reasons" -> signedIn(user) {
                data.deleteReasons[query["CountryCode"]]?.let { ok("reasons" to it) }
                    ?: Reply(404, failure(404, "No reasons for ${query["CountryCode"]}."))
            }
            "POST /delete-account" -> signedIn(user) { deleteAccount(it, json.text("reason")) }
            "POST /user/onlineterms" -> signedIn(user) { acceptTerms(it, json.text("countryCode")) }
            // Paths that end in an id ("{id}" below) are matched after the fixed ones.
            else -> when ("$method ${path.substringBeforeLast('/')}/{id}") {
                "GET /operator/{id}" -> data.operators[id]?.let { ok("operatorDetails" to it) }
                    ?: Reply(404, failure(404, "No operator $id."))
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

    private fun findUser(identifier: String?): User? = identifier?.let { id ->
        data.users.firstOrNull { it.email.equals(id.trim(), ignoreCase = true) || (digits(id).isNotEmpty() && it.phoneNumber == digits(id)) }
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
