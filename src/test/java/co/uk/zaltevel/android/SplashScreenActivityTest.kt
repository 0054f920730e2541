package co.uk.zaltevel.android

import android.content.Intent
import android.widget.TextView
import co.uk.zaltevel.android.managers.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.models.data.VehicleSummary

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    private fun next(): String {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun aNewUserIsSentToRegistrationAndARegisteredOneToTheMainScreen() {
        assertEquals(RegisterActivity::class.java.name, next())

        UserPreferences(RuntimeEnvironment.getApplication()).editor.putString("Phone", "07700900001").commit()
        assertEquals(MainActivity::class.java.name, next())
    }

    @Test
    fun theMainScreenShowsTheZoneItIsAskedToShow() {
        val zone = VehicleSummary().apply { zoneNumber = "4021"; zoneName = "High Street" }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("ShowZoneOnMap", zone)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("Zone 4021: High Street", main.findViewById<TextView>(R.id.map)!!.text.toString())
    }
}
