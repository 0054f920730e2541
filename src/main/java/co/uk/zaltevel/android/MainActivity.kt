package co.uk.zaltevel.android

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.activity.viewModels
import co.uk.zaltevel.android.alarm.AlarmScheduler
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.findmycar.CrashlyticsOnErrorConsumer
import co.uk.zaltevel.android.roomdb.AuditLinkRepository
import co.uk.zaltevel.android.viewModels.FeatureToggleViewModel
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.VehicleSummary
import zaltevel.rest.api.models.data.enums.SessionType

/**
 * The main screen. Its map is a plain stand-in: a zone shown on it is its number and name. Its
 * menu offers the centres and live chat that the feature toggles turn on. Here the app learns of
 * the user's active sessions.
 */
class MainActivity : BaseActivity() {
    private val featureToggles: FeatureToggleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        showZone(intent)
        loadSessions()
    }

    /** Keeps the audit links of the user's active sessions and sets the alarm for the first. */
    private fun loadSessions() {
        val repository = AuditLinkRepository(this)
        val service = ZalteVelApiClient.service(this)
        ZalteVelApiClient.call(service.getSessionsByType(ZalteVelApiClient.authorization(this), SessionType.ACTIVE, null, null, null, null))
            .subscribeOn(Schedulers.io())
            .doOnNext { response ->
                response.sessions?.forEach { session ->
                    val operatorId = session.operatorId ?: return@forEach
                    session.auditLink?.let { repository.save(it, operatorId) }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ AlarmScheduler.schedule(this, it.sessions) }, CrashlyticsOnErrorConsumer(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showZone(intent)
    }

    private fun showZone(intent: Intent) {
        val zone = intent.getSerializableExtra("ShowZoneOnMap") as? VehicleSummary ?: return
        findViewById<TextView>(R.id.map).text = getString(R.string.map_zone, zone.zoneNumber, zone.zoneName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        menu.findItem(R.id.fines_centre).isVisible = featureToggles.isFinesCentreEnabled()
        menu.findItem(R.id.refund_centre).isVisible = featureToggles.isRefundCentreEnabled()
        menu.findItem(R.id.live_chat).isVisible = featureToggles.isLiveChatEnabled()
        menu.findItem(R.id.discovery_centre).isVisible = featureToggles.isDiscoveryCentreEnabled()
        return true
    }
}
