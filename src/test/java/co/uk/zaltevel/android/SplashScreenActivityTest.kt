/*
 * Checks the splash screen's routing: with no stored phone number it starts registration, and once
 * a number is stored it starts the main screen.
 */
package co.uk.zaltevel.android

import co.uk.zaltevel.android.managers.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    /**
     * Builds a fresh splash screen and returns the class name of the activity it starts.
     */
    private fun next(): String {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun aNewUserIsSentToRegistrationAndARegisteredOneToTheMainScreen() {
        // Preferences start empty in each test, so the first splash sees a new user.
        assertEquals(RegisterActivity::class.java.name, next())

        // Only a phone under the Phone key is stored, with no session token, and that is enough to
        // reach the main screen.
        UserPreferences(RuntimeEnvironment.getApplication()).editor.putString("Phone", "07700900001").commit()
        assertEquals(MainActivity::class.java.name, next())
    }
}
