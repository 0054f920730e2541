/*
 * Shows a spinner while the session's zone number is looked up, then routes to the view or set
 * page. The lookup result passes through FindMyCarViewModel.onZoneLookupResult into a local
 * LookupStatus LiveData, seeded as Loading. That LiveData's observer drives the spinner, an error
 * dialog or navigation. Navigation also waits on sessionLiveData, which is filled by the
 * activity's loadZoneForSession call.
 */
package co.uk.zaltevel.android.findmycar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.chooseLocation.ZoneNumberLookup
import co.uk.zaltevel.android.findmycar.FindMyCarViewModel
import co.uk.zaltevel.android.findmycar.FormViewModel
import co.uk.zaltevel.android.status.LookupStatus
import co.uk.zaltevel.android.utils.CardImageHelper
import zaltevel.rest.api.models.data.ParkingSession
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FindMyCarCheckFragment : Fragment() {
  private lateinit var progressBar: ProgressBar
  private val viewModel: FindMyCarViewModel by activityViewModels()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.findmycar_loading, container, false)
    progressBar = view.findViewById(R.id.progress_bar)
    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    val session = activity?.intent?.getParcelableExtra<ParkingSession>("session")

    // Without a session or zone number the method returns before any lookup or observer is set up.
    val zoneNumber = session?.zoneNumber ?: return

    // Starting at Loading means the observer shows the spinner as soon as it attaches.
    val loadingStatus = MutableLiveData<LookupStatus>().apply {
      value = LookupStatus.Loading
    }

    ZoneNumberLookup(
      application = viewModel.getApplication(),
      zoneNumber = zoneNumber
    )
      .lookup()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        viewModel.onZoneLookupResult(loadingStatus, it)
      }, FormViewModel(loadingStatus))

    // Observing after subscribing still catches the result, because observeOn posts it to the main
    // thread later and LiveData hands the latest value to a new observer.
    loadingStatus.observe(
      viewLifecycleOwner,
      {
        when (it) {
          LookupStatus.Loading -> {
            progressBar.visibility = View.VISIBLE
          }

          // The dialog shows the message carried by the Error status; the spinner is hidden and no
          // navigation happens.
          LookupStatus.Error -> {
            progressBar.visibility = View.GONE
            activity?.run {
              CardImageHelper.showMessageDialog(this, getString(R.string.info), it.message, true)
            }
          }

          LookupStatus.Success -> {
            progressBar.visibility = View.GONE
            // A stored location goes to the view page, otherwise to the set page. hasZone is known
            // once the session is published, which may come after the lookup succeeds.
            viewModel.sessionLiveData.observe(viewLifecycleOwner) { loaded ->
              findNavController()
                .navigate(
                  if (loaded.hasZone!!) R.id.action_checkPage_to_viewPage
                  else R.id.action_checkPage_to_setPage
                )
            }
          }
        }
      }
    )
  }
}
