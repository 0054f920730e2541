/*
 * Runs the app interactively from a test runner. It points the API client at a freshly started
 * parking stub, opens the splash screen and then loops over commands read from standard input.
 * Screens are kept on a stack of activity controllers: settle pushes screens the app starts and
 * pops finished ones, handing their results back. Each turn of the loop settles the app, prints
 * the top screen and any showing dialog as text, then runs one command. Views are addressed by
 * their id name or, for clickable texts and links, by their words.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.uk.zaltevel.android.managers.UserPreferences
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.parking.ParkingStub
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.core.manager.SessionManager
import zaltevel.rest.api.models.data.ParkingSession
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.data.enums.SessionType

/**
 * The app's start for a person at a terminal (see README): starts the parking stub, launches
 * SplashScreenActivity under Robolectric, prints each screen's texts and takes typed commands.
 */
@RunWith(RobolectricTestRunner::class)
class AppConsole {
    /**
     * The last entry is the current screen. Its intent is the one to answer with a result when
     * that screen finishes, and it is null for screens the console opened itself.
     */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent?>>()
    /**
     * The stack never empties: start only adds to it, and settle pops only while more than one
     * entry remains.
     */
    private val current get() = stack.last().first.get()

    @Test
    fun run() {
        // The stub is started and baseUrl is set before the splash screen is built, so the app's
        // first calls already use the stub's address.
        val stub = ParkingStub.start()
        ZalteVelApiClient.baseUrl = stub.url
        println("Parking stub at ${stub.url}")
        println("Commands: signin <mobile> | start <screen> [args] | type <field> <text> | click <id or text> | sms | back | quit")
        start(Robolectric.buildActivity(SplashScreenActivity::class.java), null)
        val input = System.`in`.bufferedReader()
        while (true) {
            settle()
            printScreen()
            print("> ")
            // readLine gives null at the end of input, which ends the loop the same way quit does.
            val line = input.readLine()?.trim() ?: break
            println(line)
            // Splits off the first word. A line without a space gives an empty rest, for example
            // "sms" gives the pair ("sms", "").
            val (command, rest) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // type takes the field key and then the text, which may hold spaces. start takes a
            // screen's simple class name and then space-separated arguments.
            when (command) {
                "quit" -> break
                "type" -> rest.split(" ", limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
                "click" -> click(rest)
                "sms" -> stub.inbox.forEach { println("SMS to ${it.to}: ${it.text}") }
                "signin" -> signIn(stub, rest)
                "start" -> rest.split(" ").let { startScreen(it[0], it.drop(1)) }
                "back" -> current.onBackPressed()
                else -> println("Unknown command: $command")
            }
        }
        stub.stop()
    }

    /**
     * The controller is pushed before setup, so the new screen is already current while
     * Robolectric takes it through create, start and resume.
     */
    private fun start(controller: ActivityController<out Activity>, request: Intent?) {
        stack.add(controller to request)
        controller.setup()
    }

    /** Stores the stub user's session as registration stores it, so the app starts signed in. */
    private fun signIn(stub: ParkingStub, mobile: String) {
        // Compares digits only, so spaces or signs in the typed number are ignored. An unknown
        // number prints a message and stores nothing.
        val user = stub.users.firstOrNull { it.phoneNumber == mobile.filter(Char::isDigit) } ?: return println("No user $mobile")
        SessionManager.getInstance(current).token = user.token
        UserPreferences(current).run {
            setRegistered(true)
            // commit writes the phone number synchronously, unlike apply.
            editor.putString("Phone", user.phoneNumber).commit()
        }
        println("Signed in as ${user.phoneNumber}")
    }

    /**
     * What a screen's `createIntent` takes besides the context and typed values: the signed-in
     * user's first one, fetched from the stub.
     */
    private val objects = mapOf<Class<*>, () -> Any?>(
        PaymentCard::class.java to {
            // Fetches through the same service the app uses and blocks until the stub answers.
            // firstOrNull gives null when the user has no card, which startScreen reports.
            val app = current.application
            ZalteVelApiClient.service(app).getPaymentMethods(ZalteVelApiClient.authorization(app), null, null, null, null, null, null, 1, 1)
                .toBlocking().first().cards.firstOrNull()
        },
        ParkingSession::class.java to {
            // Gives the first active session, or null when the list is empty or absent.
            ZalteVelApiClient.service(current).getSessionsByType(ZalteVelApiClient.authorization(current), SessionType.ACTIVE, null, null, null, null)
                .toBlocking().first().sessions?.firstOrNull()
        },
    )

    /** Starts a screen of the manifest by its intent: its `createIntent` where it has one. */
    private fun startScreen(name: String, args: List<String>) {
        val app = current.application
        // Matches the manifest's activities by simple class name, and the first match wins.
        val screen = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
            .firstOrNull { it.name.substringAfterLast('.') == name } ?: return println("No screen $name")
        val type = Class.forName(screen.name).asSubclass(Activity::class.java)
        // A Kotlin companion object is the static field Companion. Without one, createIntent is
        // looked for on the class itself and invoked with a null receiver, as a static method.
        val companion = type.declaredFields.firstOrNull { it.name == "Companion" }?.get(null)
        // Picks the first createIntent whose count of String, Boolean and Int parameters equals
        // the number of arguments. For example, "start AutoPayActivity 2" matches
        // createIntent(Context, Int). When nothing matches, the screen gets a plain intent.
        val intent = (companion?.javaClass ?: type).methods
            .filter { it.name == "createIntent" }
            .firstOrNull { method -> method.parameterTypes.count { it in typed } == args.size }
            ?.let { method ->
                val values = args.iterator()
                // Maps each parameter in order: a Context gets the application, typed ones take
                // the next argument, and others come from objects. Each return prints why and
                // leaves startScreen without starting anything.
                val parameters = method.parameterTypes.map { parameter ->
                    when {
                        Context::class.java.isAssignableFrom(parameter) -> app
                        parameter in typed -> typed.getValue(parameter)(values.next())
                        else -> (objects[parameter] ?: return println("Can't start $name: no ${parameter.simpleName}"))()
                            ?: return println("Can't start $name: the user has no ${parameter.simpleName}")
                    }
                }
                // The receiver is the companion, or null when createIntent is static on the class.
                method.invoke(companion, *parameters.toTypedArray()) as Intent
            } ?: Intent(app, type)
        // The request stored here is null, so this screen's result goes nowhere when it finishes.
        start(Robolectric.buildActivity(type, intent), null)
    }

    /**
     * Int::class.java and Boolean::class.java are the primitive classes that createIntent's
     * parameters report. toInt throws on text such as "two", and toBoolean is true only for "true"
     * in any case.
     */
    private val typed = mapOf<Class<*>, (String) -> Any>(
        String::class.java to { text: String -> text }, Boolean::class.java to String::toBoolean, Int::class.java to String::toInt
    )

    /** Runs the app until it rests: calls to the stub answered, started screens shown. */
    private fun settle() {
        // Twenty rounds of idling plus a 50 ms sleep give at least a second for stub calls on
        // other threads to answer and post back.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            // Takes at most one started activity per round, from the screen or else from the
            // application. An intent without a component, such as a link, is only printed.
            val started = shadowOf(current).nextStartedActivity
                ?: shadowOf(current.application).nextStartedActivity
            if (started?.component != null) {
                val type = Class.forName(started.component!!.className).asSubclass(Activity::class.java)
                start(Robolectric.buildActivity(type, started), started)
            } else if (started != null) {
                println("(opens ${started.action} ${started.data ?: ""})")
            }
            // Pops only while another screen lies below it, so there is always a current screen.
            if (current.isFinishing && stack.size > 1) {
                val (finished, request) = stack.removeAt(stack.size - 1)
                val activity = finished.get()
                // After removeAt, current is the screen below, and it receives the finished
                // screen's result only when that screen was started for a result.
                if (request != null) shadowOf(current).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                // Ends the popped screen's lifecycle so it stops running.
                finished.pause().stop().destroy()
            }
            Thread.sleep(50)
        }
    }

    private fun printScreen() {
        val activity = current
        // Prefers the action bar title and falls back to the activity title.
        println("=== ${activity.javaClass.simpleName}: ${(activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title}")
        printViews(activity.window.decorView)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog?.isShowing == true) {
            println("--- dialog")
            printViews(dialog.window!!.decorView)
        }
    }

    private fun printViews(view: View) {
        // A hidden view and everything inside it are skipped.
        if (!view.isShown) return
        // Order matters here: CompoundButton comes before Button, and both come before EditText
        // and TextView, because each of these extends the next.
        when (view) {
            is TextInputLayout -> println("[${name(view)}] ${view.hint}: ${view.editText?.text}" + (view.error?.let { "  ! $it" } ?: ""))
            is WebView -> println("(web page ${shadowOf(view).lastLoadedUrl})")
            is CompoundButton -> println("(${if (view.isChecked) "x" else " "}) ${name(view)}: ${view.text}")
            is Button -> println("<${name(view)}> ${view.text}" + if (view.isEnabled) "" else " (disabled)")
            is EditText -> if (view.parent !is TextInputLayout && view.parent?.parent !is TextInputLayout) println("[${name(view)}] ${view.text}")
            is TextView -> if (view.text.isNotBlank() && view.parent?.parent !is TextInputLayout) println(view.text)
        }
        // A TextInputLayout's children are not walked, because its own line already shows the
        // hint, the text and the error.
        if (view is ViewGroup && view !is TextInputLayout) (0 until view.childCount).forEach { printViews(view.getChildAt(it)) }
    }

    /** The view's id name; "-" for none, or for one made at run time (a radio button's in its group). */
    private fun name(view: View) =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) "-" else view.resources.getResourceEntryName(view.id)

    /**
     * The showing dialog comes first, so it is searched before the screen under it.
     */
    private fun roots(): List<View> = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, current.window.decorView
    )

    private fun find(key: String): View? = roots().firstNotNullOfOrNull { find(it, key) }

    /**
     * A view matches by its id name, or, if it is a tappable text that is not an edit field, by
     * its words in any case. The first match in depth-first order wins.
     */
    private fun find(view: View, key: String): View? {
        if (view.isShown && ((view.id != View.NO_ID && name(view) == key) ||
                (view is TextView && view !is EditText && clickTarget(view) != null &&
                    view.text.toString().equals(key, ignoreCase = true)))) return view
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), key) } }
    }

    /** The view that takes a tap on [view]: itself, or the list row or other clickable view holding it. */
    private fun clickTarget(view: View): View? = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }

    /**
     * The key may name the TextInputLayout or the edit text itself, and anything else only prints
     * a message.
     */
    private fun type(field: String, text: String) {
        when (val view = find(field)) {
            is TextInputLayout -> view.editText?.setText(text)
            is EditText -> view.setText(text)
            else -> println("No field $field")
        }
    }

    private fun click(key: String) {
        // Tries a view by id or words first and taps its clickable holder. Failing that, it
        // follows a link whose words match. A disabled view prints a message and is not tapped,
        // and no link is tried then.
        find(key)?.let { clickTarget(it) ?: it }?.let { view -> if (view.isEnabled) view.performClick() else println("$key is disabled") }
            ?: roots().firstNotNullOfOrNull { link(it, key) }?.let { (view, span) -> span.onClick(view) }
            ?: println("Nothing to click: $key")
    }

    /** The link whose words are [key] in a shown text, as a tap on those words follows it. */
    private fun link(view: View, key: String): Pair<View, ClickableSpan>? {
        // Only a Spanned text can hold links, and the span's own words must equal the key in any
        // case.
        val text = (view as? TextView)?.text as? Spanned
        text?.getSpans(0, text.length, ClickableSpan::class.java)
            ?.firstOrNull { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).equals(key, ignoreCase = true) }
            ?.let { if (view.isShown) return view to it }
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { link(group.getChildAt(it), key) } }
    }
}
