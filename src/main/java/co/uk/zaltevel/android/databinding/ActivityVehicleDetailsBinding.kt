/*
 * Resolves the vehicle-details layout's views once, when built from its inflated root; inflate is
 * the only way in, as the constructor is private. The progress overlay is wrapped in its own
 * ProgressOverlayBinding, so its message text is reached through progressBar rather than through a
 * field here.
 */
package co.uk.zaltevel.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.zaltevel.android.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of layout `activity_vehicle_details`.
 */
class ActivityVehicleDetailsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val vehicleDetailsContent: View = root.findViewById(R.id.vehicle_details_content)
    /**
     * progress_status must be an overlay that itself holds progress_status_message, since
     * ProgressOverlayBinding looks that child up as soon as it is built.
     */
    val progressBar = ProgressOverlayBinding(root.findViewById(R.id.progress_status))
    val vrnLayout: TextInputLayout = root.findViewById(R.id.vrn_layout)
    val vrnInput: TextInputEditText = root.findViewById(R.id.vrn_input)
    val makeLayout: TextInputLayout = root.findViewById(R.id.make_layout)
    val modelLayout: TextInputLayout = root.findViewById(R.id.model_layout)
    val colourInput: TextInputEditText = root.findViewById(R.id.colour_input)
    val vehicleTypeLayout: TextInputLayout = root.findViewById(R.id.vehicle_type_layout)
    val nicknameLayout: TextInputLayout = root.findViewById(R.id.nickname_layout)
    val nicknameInput: TextInputEditText = root.findViewById(R.id.nickname_input)
    val optionRow: View = root.findViewById(R.id.option_row)
    val optionCheckBox: CheckBox = root.findViewById(R.id.option_check_box)
    val flaggedNotice: TextView = root.findViewById(R.id.flagged_notice)
    val saveButton: Button = root.findViewById(R.id.save_button)

    companion object {
        // Inflated without a parent and not attached; the caller puts root on screen.
        fun inflate(inflater: LayoutInflater) =
            ActivityVehicleDetailsBinding(inflater.inflate(R.layout.activity_vehicle_details, null, false))
    }
}
