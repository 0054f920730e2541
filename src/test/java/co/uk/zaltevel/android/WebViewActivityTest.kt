/*
 * Tests WebViewActivity opened with Title, URL and Token extras. When Token is true, the URL loads
 * with the session token as its Authorization header; when it is false, no extra headers are
 * passed. The progress bar follows the WebChromeClient's progress and hides at 100. A load error
 * while offline shows an internet-unavailable dialog that leaves the activity open.
 */
package co.uk.zaltevel.android

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zaltevel.rest.api.core.manager.SessionManager

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun start(token: Boolean) = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(context, WebViewActivity::class.java)
            .putExtra("Title", "Terms")
            .putExtra("URL", "http://127.0.0.1/terms")
            .putExtra("Token", token)
    ).setup().get()

    @Test
    fun showsTitleAndLoadsUrlWithTokenHeaderAndProgress() {
        // Set before start so the token is present when the activity loads its URL.
        SessionManager.getInstance(context).setToken("abc123")
        val activity = start(token = true)

        assertEquals("Terms", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val webView = activity.findViewById<WebView>(R.id.webView1)
        val shadow = shadowOf(webView)
        assertEquals("http://127.0.0.1/terms", shadow.lastLoadedUrl)
        assertEquals("abc123", shadow.lastAdditionalHttpHeaders["Authorization"])

        val progress = activity.findViewById<ProgressBar>(R.id.pB1)
        // Calls the chrome client directly, as the WebView would during a load.
        shadow.webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(40, progress.progress)
        shadow.webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun loadsWithoutHeaderWhenNotAskedAndShowsOfflineError() {
        SessionManager.getInstance(context).setToken("abc123")
        val activity = start(token = false)
        val webView = activity.findViewById<WebView>(R.id.webView1)
        // Null rather than an empty map: no header map was passed at all.
        assertNull(shadowOf(webView).lastAdditionalHttpHeaders)

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the device counts as offline when the error arrives.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR", "http://127.0.0.1/terms")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            activity.getString(R.string.internet_unavailable_error),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        dialog.dismiss()
        // Dismissing the offline dialog does not finish the activity.
        assertFalse(activity.isFinishing)
    }
}
