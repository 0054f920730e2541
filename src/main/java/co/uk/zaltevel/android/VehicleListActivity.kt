package co.uk.zaltevel.android

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.viewModels.VehicleSelectionViewModel
import zaltevel.rest.api.models.data.Vehicle

/**
 * The user's vehicles, the default one ticked: a tick makes a vehicle the default (or no longer
 * the default), Edit opens its details and Add vehicle opens empty ones.
 */
class VehicleListActivity : BaseActivity() {
    private val viewModel: VehicleSelectionViewModel by viewModels()

    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        list = findViewById(R.id.vehicle_list)
        findViewById<View>(R.id.add_vehicle_button).setOnClickListener(VehicleDetailsClickListener(this))

        val selectCallback = VehicleSelectCallback(this)
        viewModel.vehicles.observe(this) { showVehicles(it.orEmpty(), selectCallback) }
        viewModel.errorMessage.observe(this) { showErrorMessage(it ?: CardImageHelper.genericErrorMessage(this), false) }
        // A default that the server refused is shown as the server has it.
        viewModel.updateResult.observe(this) { if (!it.first) viewModel.loadVehicles() }
        viewModel.loadVehicles()
    }

    private fun showVehicles(vehicles: List<Vehicle>, selectCallback: VehicleSelectCallback) {
        list.removeAllViews()
        vehicles.forEach { vehicle ->
            val row = layoutInflater.inflate(R.layout.item_vehicle, list, false)
            row.findViewById<CheckBox>(R.id.vehicle_default).apply {
                text = vehicle.vrm
                isChecked = vehicle.isDefault == true
                setOnClickListener { viewModel.toggleDefaultVehicle(vehicle) }
            }
            row.findViewById<TextView>(R.id.vehicle_description).text =
                listOf(vehicle.nickname, vehicle.make, vehicle.model).filterNot { it.isNullOrBlank() }.joinToString(" · ")
            row.findViewById<Button>(R.id.vehicle_edit).apply {
                text = getString(R.string.edit_vehicle, vehicle.vrm)
                setOnClickListener { selectCallback.call(vehicle) }
            }
            list.addView(row)
        }
    }

    /** Results of the details screen: 1 added, 2 updated, 3 deleted; each reloads the list. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode in 1..3) {
            viewModel.loadVehicles()
        }
    }
}
