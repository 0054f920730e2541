/*
 * Shows one page of the online terms in a web view: onCreate takes the title and page index that
 * createIntent put on the intent, fetches the terms for the app's country on an IO thread, and
 * loads the URL at that index on the main thread. A failed call shows the error dialog and closes
 * the screen once it is dismissed.
 */
package co.uk.zaltevel.android.termsOfService

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import co.uk.zaltevel.android.CountryConfig
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.UserProperties

/**
 * A page of the online terms in force in the app's country: 0 the terms of service, 1 the privacy
 * policy.
 */
class TermsOfServiceWebPageActivity : BaseActivity() {
    /**
     * Kept so onDestroy can unsubscribe, and a late answer then does not touch a destroyed screen.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById(R.id.toolbar))
        title = intent.getStringExtra(EXTRA_TITLE)
        val webView = findViewById<WebView>(R.id.webView1)
        // A missing extra means page 0; the value indexes the answer's urls list, so 1 picks the
        // second URL.
        val page = intent.getIntExtra(EXTRA_PAGE, 0)
        subscription = ZalteVelApiClient.call(
            ZalteVelApiClient.service(this).getOnlineTerms(ZalteVelApiClient.authorization(this), CountryConfig.countryCode)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ webView.loadUrl(it.urls[page]) }, { CardImageHelper.showError(this, it, true) })
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "Title"
        private const val EXTRA_PAGE = "Page"

        fun createIntent(context: Context, title: String, page: Int, userProperties: UserProperties?): Intent =
            Intent(context, TermsOfServiceWebPageActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PAGE, page)
    }
}
