package co.uk.zaltevel.android

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import co.uk.zaltevel.android.managers.UserPreferences
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.parking.ParkingStub
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.core.manager.SessionManager

/** The first view under [root] whose text starts with [text]. */
fun findText(root: View, text: String): TextView? = when {
    root is TextView && root.text.startsWith(text) -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the list row (or other clickable view) that shows [text]. */
fun ParkingStubSupport.tap(activity: Activity, text: String) {
    waitUntil { findText(activity.window.decorView, text) != null }
    generateSequence<View>(findText(activity.window.decorView, text)) { it.parent as? View }.first { it.isClickable }.performClick()
}

/**
 * Starts the parking stub for each test and points the app's REST client at it.
 */
abstract class ParkingStubSupport {
    lateinit var stub: ParkingStub

    @Before
    fun startStub() {
        stub = ParkingStub.start()
        ZalteVelApiClient.baseUrl = stub.url
    }

    /**
     * Forgets the view model factory that lifecycle keeps for the whole process: it holds the first
     * test's Application, which each AndroidViewModel of a later test would otherwise be given.
     */
    @Before
    fun forgetViewModelFactory() {
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    /** Stores the seed user's session and number as registration stores them. */
    fun signIn() {
        val context = RuntimeEnvironment.getApplication()
        SessionManager.getInstance(context).token = "seed-token-1"
        UserPreferences(context).editor.putString("Phone", "07700900001").commit()
    }

    @After
    fun stopStub() {
        ZalteVelApiClient.baseUrl = null
        stub.stop()
    }

    /** Runs the main looper until [condition] holds, while the app's calls reach the stub. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun Dialog.message(): String = findViewById<TextView>(android.R.id.message)!!.text.toString()
}
