// Stands in for the 3-D Secure SDK's challenge page, a device/SDK service: a plain dialog on which
// the user completes or cancels the card issuer's check. On "Complete" it sends the challenge to
// the issuer's access control server (ACS, the parking stub's /acs) as the SDK would, and hands
// back the ACS's answer; on "Cancel" it hands back a cancellation.
package stubs.services

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object ThreeDsChallengePage {

    /** The end of a challenge: cancelled by the user, or the ACS's transaction status ("Y" authenticated). */
    class Result(val cancelled: Boolean, val transStatus: String? = null, val authenticationValue: String? = null)

    fun show(activity: Activity, session: String?, acsUrl: String?, paRequest: String?, version: String?, onResult: (Result) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Your bank: 3-D Secure $version")
            .setMessage("Confirm that it's you adding this card.")
            .setPositiveButton("Complete") { _, _ ->
                Thread {
                    val answer = runCatching { askAcs(acsUrl!!, session, paRequest) }.getOrNull()
                    activity.runOnUiThread {
                        onResult(Result(false, answer?.get("transStatus")?.asString ?: "U", answer?.get("authenticationValue")?.asString))
                    }
                }.start()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { onResult(Result(true)) }
            .show()
    }

    private fun askAcs(acsUrl: String, session: String?, paRequest: String?): JsonObject {
        val body = Gson().toJson(mapOf("session" to session, "paRequest" to paRequest))
        val request = Request.Builder().url(acsUrl)
            .post(RequestBody.create(MediaType.get("application/json"), body)).build()
        OkHttpClient().newCall(request).execute().use { response ->
            return Gson().fromJson(response.body()!!.string(), JsonObject::class.java)
        }
    }
}
