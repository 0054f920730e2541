package co.uk.zaltevel.android.findmycar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.findmycar.FindMyCarViewModel
import co.uk.zaltevel.android.roomdb.ZoneEntity
import co.uk.zaltevel.android.roomdb.ZoneRepository

/**
 * The set page: the user notes where the car is, stored for the session, then sees it.
 */
class FindMyCarSetFragment : Fragment() {
    private val viewModel: FindMyCarViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.findmycar_set, container, false)
        val input = view.findViewById<EditText>(R.id.car_location_input)
        input.setText(viewModel.carLiveData.value?.location)
        view.findViewById<Button>(R.id.save_location_button).setOnClickListener {
            val session = viewModel.sessionLiveData.value ?: return@setOnClickListener
            val zone = ZoneEntity(session.sessionId!!, session.zoneNumber, input.text.toString().trim())
            ZoneRepository(requireContext()).saveZone(zone)
            viewModel.carLiveData.value = zone
            findNavController().navigate(R.id.action_setPage_to_viewPage)
        }
        return view
    }
}
