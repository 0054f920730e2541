package co.uk.zaltevel.android.termsOfService

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.WebViewActivity

/**
 * The link to the parking tariffs in the terms: opens the page of [span] in the app's web view.
 */
class TariffLinkSpan(private val activity: Activity, private val span: URLSpan, private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra("Title", context.getString(R.string.parking_tariffs))
                .putExtra("URL", span.url)
        )
    }
}
