package co.uk.zaltevel.android

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.activity.viewModels
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.viewModels.FeatureToggleViewModel
import zaltevel.rest.api.models.data.VehicleSummary

/**
 * The main screen. Its map is a plain stand-in: a zone shown on it is its number and name. Its
 * menu offers the centres and live chat that the feature toggles turn on.
 */
class MainActivity : BaseActivity() {
    private val featureToggles: FeatureToggleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        showZone(intent)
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
