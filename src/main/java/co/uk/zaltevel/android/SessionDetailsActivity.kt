/*
 * Reads the session from its intent extra and fills the zone and the start and expiry times in the
 * device's time format. When the session has an audit link, it asks AuditLinkViewModel for the
 * operator. The operator line is filled later from that view model's result.
 */
package co.uk.zaltevel.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.SessionDateUtil
import co.uk.zaltevel.android.viewModels.AuditLinkViewModel
import zaltevel.rest.api.models.data.ParkingSession

/**
 * A parking session: its zone, when it started and when it ends, the operator of its zone where
 * the app keeps its audit link, and what a pre-authorisation is.
 */
class SessionDetailsActivity : BaseActivity() {
    private val audit: AuditLinkViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Without the extra the screen finishes, and onCreate returns before any view is filled.
        val session = intent.getParcelableExtra<ParkingSession>("session") ?: return finish()
        val dates = SessionDateUtil()
        val time = DateFormat.getTimeFormat(this)
        findViewById<TextView>(R.id.session_zone).text = getString(R.string.session_zone, session.zoneNumber)
        findViewById<TextView>(R.id.session_times).text = getString(
            R.string.session_times, dates.getSessionDate(session)?.let(time::format), dates.getExpiryDate(session)?.let(time::format)
        )
        findViewById<View>(R.id.preauth_info).setOnClickListener(PreauthDialogClickListener(this))

        val operator = findViewById<TextView>(R.id.session_operator)
        audit.auditResult.observe(this) { operator.text = getString(R.string.session_operator, it.name) }
        // Any failure shows the generic message, not the error's own text.
        audit.error.observe(this) { showErrorMessage(CardImageHelper.genericErrorMessage(this), false) }
        // With no audit link nothing is requested, and the operator line keeps its layout text.
        session.auditLink?.let(audit::requestAudit)
    }

    companion object {
        /**
         * The extra key must stay "session", the key onCreate reads.
         */
        fun createIntent(context: Context, session: ParkingSession): Intent =
            Intent(context, SessionDetailsActivity::class.java).putExtra("session", session)
    }
}
