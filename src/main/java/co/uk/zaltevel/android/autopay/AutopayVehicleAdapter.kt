/*
 * Lists vehicles with a type icon, registration, description and a selection checkbox. The
 * checkbox state is read from each AutoPayVehicle's selected flag. The row and checkbox listeners
 * are handed that same object, so selection lives in the list items rather than in the views.
 */
package co.uk.zaltevel.android.autopay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.CardImageHelper

class AutopayVehicleAdapter : RecyclerView.Adapter<AutopayVehicleAdapter.VehicleViewHolder>() {

    override fun getItemCount(): Int = vehicles.size

    class VehicleViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val typeImage: ImageView = view.findViewById(R.id.vehicle_type_image)
        val vrmText: TextView = view.findViewById(R.id.vehicleVrm)
        val descriptionText: TextView = view.findViewById(R.id.vehicleDescription)
        val selectedCheckBox: CheckBox = view.findViewById(R.id.vehicleSelected)
    }

    /**
     * Assigning a new list redraws every row; changing the existing list in place does not notify
     * the RecyclerView.
     */
    var vehicles: ArrayList<AutoPayVehicle> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val autoPayVehicle = vehicles[position]
        val vrm = autoPayVehicle.vehicle.vrm
        val description = autoPayVehicle.vehicle.description

        autoPayVehicle.vehicle.vehicleType?.let {
            holder.typeImage.setImageResource(CardImageHelper.getVehicleTypeImage(it))
        }
        holder.descriptionText.text = description
        holder.vrmText.text = vrm

        // Set on every bind because holders are reused and would otherwise show another vehicle's
        // state.
        holder.selectedCheckBox.isChecked = autoPayVehicle.selected

        // Listeners are recreated on each bind so they refer to the vehicle now shown in this
        // holder.
        holder.view.setOnClickListener(VehicleRowClickListener(autoPayVehicle, holder))
        holder.selectedCheckBox.setOnClickListener(VehicleSelectClickListener(autoPayVehicle))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.autopay_vehicle_item, parent, false)
        return VehicleViewHolder(view)
    }
}
