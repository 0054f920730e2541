/*
 * Hosts the find-my-car navigation graph for one ParkingSession passed as the "session" extra, and
 * closes at once when that extra is missing. On start it asks the shared FindMyCarViewModel to
 * load the stored car location for the session. A destination listener retitles the toolbar for
 * each page. Up and back both go through navigateBackOrFinish, which steps back only from the set
 * page when a location already exists.
 */
package co.uk.zaltevel.android.findmycar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.BaseActivity
import zaltevel.rest.api.models.data.ParkingSession

class FindMyCarActivity : BaseActivity() {
  @Keep
  companion object {

    /**
     * The "session" key must match the reads in onCreate and in FindMyCarCheckFragment.
     */
    fun createIntent(context: Context, session: ParkingSession): Intent {
      val intent = Intent(context, FindMyCarActivity::class.java)
      intent.putExtra("session", session)
      return intent
    }
  }
  private val viewModel: FindMyCarViewModel by viewModels()
  private lateinit var navController: NavController

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_findmycar)
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    val session = intent.getParcelableExtra<ParkingSession>("session")

    // The load starts before navigation so carLiveData can be filled for the title and back logic.
    if (session != null) {
      viewModel.loadZoneForSession(session)
      navController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
          .navController
      navController.addOnDestinationChangedListener(DestinationChangedListener(this))
    } else {
      finish()
    }
  }

  private fun navigateBackOrFinish() {
    when {
      // Editing an existing location returns to the previous page, while setting a first one, or
      // leaving any other page, closes the activity.
      navController.currentDestination?.id == R.id.findMyCarSetFragment &&
        viewModel.carLiveData.value != null -> {
        navController.navigateUp()
      }
      else -> finish()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      navigateBackOrFinish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() = navigateBackOrFinish()

  private inner class DestinationChangedListener(val context: Context) :
    NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
      controller: NavController,
      destination: NavDestination,
      arguments: Bundle?
    ) {
      // carLiveData is read only when the destination changes, so a location that loads later does
      // not switch the set page between set and edit wording.
      val titleRes = when {
        destination.id == R.id.findMyCarSetFragment ->
          when {
            viewModel.carLiveData.value == null -> R.string.find_my_car_set_location
            else -> R.string.find_my_car_edit_location_title
          }
        destination.id == R.id.findMyCarViewFragment -> R.string.find_my_car_find_my_vehicle
        else -> R.string.find_my_car_loading
      }

      title = context.getString(titleRes)
    }
  }
}
