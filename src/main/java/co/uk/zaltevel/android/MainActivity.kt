package co.uk.zaltevel.android

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.uk.zaltevel.android.base.BaseActivity
import zaltevel.rest.api.models.data.VehicleSummary

/**
 * The main screen. Its map is a plain stand-in: a zone shown on it is its number and name.
 */
class MainActivity : BaseActivity() {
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
}
