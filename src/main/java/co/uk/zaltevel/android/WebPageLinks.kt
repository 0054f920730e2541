package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes
import zaltevel.rest.api.ZalteVelApiClient

/**
 * Links from the registration screen to the service's web pages, opened in [WebViewActivity].
 */
internal fun openWebPage(activity: Activity, @StringRes title: Int, path: String, msisdn: String? = null) {
    var url = Uri.parse(ZalteVelApiClient.url(activity)).buildUpon().appendEncodedPath(path)
    if (msisdn != null) url = url.appendQueryParameter("msisdn", msisdn)
    activity.startActivity(
        Intent(activity, WebViewActivity::class.java)
            .putExtra("Title", activity.getString(title))
            .putExtra("URL", url.build().toString())
    )
}

/** The terms of service link. */
class TermsSpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) = openWebPage(activity, R.string.terms_of_service, "terms")
}

/** The privacy policy link. */
class PrivacySpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) = openWebPage(activity, R.string.privacy_policy, "privacy")
}

/** Sends a user who already has an account to log in with [msisdn]. */
class LoginClickListener(private val activity: Activity, private val msisdn: String?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) =
        openWebPage(activity, R.string.dialog_cli_in_use_btn_login, "login", msisdn)
}

/** Sends a user who already has an account to reset the password of [msisdn]. */
class ResetPasswordClickListener(private val activity: Activity, private val msisdn: String?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) =
        openWebPage(activity, R.string.pr_reset_password_title, "resetpassword", msisdn)
}
