package co.uk.zaltevel.android.findmycar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.findmycar.FindMyCarViewModel
import co.uk.zaltevel.android.time.ElapsedTimeFormatter
import co.uk.zaltevel.android.utils.ZoneUtils
import co.uk.zaltevel.android.widgets.SessionChronometerView

/**
 * The view page: the session's zone, where the car was left and the session's time left.
 */
class FindMyCarViewFragment : Fragment() {
    private val viewModel: FindMyCarViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.findmycar_view, container, false)
        viewModel.zoneLiveData.value?.let {
            view.findViewById<TextView>(R.id.zone_label).text = ZoneUtils().zoneLabel(requireContext(), it)
        }
        view.findViewById<TextView>(R.id.car_location).text = viewModel.carLiveData.value?.location
        viewModel.sessionLiveData.value?.endTime?.let {
            view.findViewById<SessionChronometerView>(R.id.session_time_left).run {
                elapsedTimeFormatter = ElapsedTimeFormatter(it)
                startTicking()
            }
        }
        view.findViewById<View>(R.id.edit_location_button).setOnClickListener {
            findNavController().navigate(R.id.action_viewPage_to_setPage)
        }
        return view
    }
}
