/*
 * Tests the card details screen against the parking stub, with the seed user signed in. Each test
 * loads a card from the stub through the API service, opens the screen with it, and then checks
 * both the screen and the stub's stored card. The cases are saving an expiry picked in the bottom
 * sheet, refusing bad expiries before any call, deleting after a confirmation, and keeping a card
 * that pays for autopay until autopay moves to another card.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import co.uk.zaltevel.android.autopay.AutoPayActivity
import co.uk.zaltevel.android.dialogs.EditCardExpirySelectorBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.PaymentCard
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CardDetailsActivityTest : ParkingStubSupport() {

    @Before
    fun signInSeedUser() = signIn()

    /** The card details screen of the seed user's card [cardId], as the stub answers it. */
    private fun open(cardId: String): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // Calls with the seed user's token directly. first throws if the stub has no card with
        // that id.
        val card = ZalteVelApiClient.service(app).getPaymentMethods("seed-token-1", null, null, null, null, null, null, 1, 1)
            .toBlocking().first().cards.first { it.cardId == cardId }
        return Robolectric.buildActivity(CardDetailsActivity::class.java, CardDetailsActivity.createIntent(app, card)).setup().get()
    }

    /**
     * Null once the stub has deleted the card.
     */
    private fun stubCard(cardId: String) = stub.users[0].cards.firstOrNull { it["cardId"].asString == cardId }

    private fun confirm() = (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun anExpiryPickedInTheSelectorIsSavedAndTheCardReturned() {
        val activity = open("card-4")
        activity.findViewById<TextView>(R.id.cardExpiry).performClick()
        val sheet = activity.supportFragmentManager.findFragmentByTag(EditCardExpirySelectorBottomSheet::class.java.simpleName)!!
        // Two years ahead keeps the picked expiry in the future whenever the test runs.
        val year = Calendar.getInstance()[Calendar.YEAR] + 2
        sheet.requireView().findViewById<NumberPicker>(R.id.expiry_month).value = 3
        sheet.requireView().findViewById<NumberPicker>(R.id.expiry_year).value = year
        sheet.requireView().findViewById<TextView>(R.id.expiry_done).performClick()
        // The screen shows MM/yyyy while the card and the stub store MM-yyyy. Month 3 of year Y
        // shows as 03/Y and is saved as 03-Y.
        assertEquals("03/$year", activity.findViewById<TextView>(R.id.cardExpiry).text.toString())

        activity.findViewById<TextView>(R.id.UpdateButton).performClick()
        waitUntil { activity.isFinishing }
        // After an update the screen answers with result code 2 and the updated card; after a
        // delete it answers with 1.
        assertEquals(2, shadowOf(activity).resultCode)
        assertEquals("03-$year", (shadowOf(activity).resultIntent.getSerializableExtra("ChosenCard") as PaymentCard).expiryDate)
        assertEquals("03-$year", stubCard("card-4")!!["expiryDate"].asString)
    }

    @Test
    fun aMalformedOrPastExpiryIsRefusedBeforeAnyCall() {
        val activity = open("card-4")
        // Month 13 is invalid and the second value lies in the past. Each one shows its message
        // without finishing the screen.
        for ((typed, message) in listOf("13/2030" to R.string.card_expiry_invalid, "01/2020" to R.string.card_expiry_in_the_past)) {
            activity.findViewById<TextView>(R.id.cardExpiry).text = typed
            activity.findViewById<TextView>(R.id.UpdateButton).performClick()
            assertEquals(activity.getString(message), activity.findViewById<TextView>(R.id.errorMessage).text.toString())
        }
        assertFalse(activity.isFinishing)
        // The stub keeps its original expiry, and card-2 opens with its expired message shown.
        assertEquals("06-2032", stubCard("card-4")!!["expiryDate"].asString)
        assertEquals(android.view.View.VISIBLE, open("card-2").findViewById<TextView>(R.id.card_expired_message).visibility)
    }

    @Test
    fun deletingAsksFirstThenDeletesTheCard() {
        val activity = open("card-4")
        activity.findViewById<TextView>(R.id.delete_card_button).performClick()
        // Deleting asks first, and only the positive button deletes.
        assertEquals(activity.getString(R.string.action_delete_card_really), latestDialog()!!.message())
        confirm()
        waitUntil { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals(null, stubCard("card-4"))
    }

    @Test
    fun aCardPayingForAutopayIsKeptUntilTheAutopayMovesToAnotherCard() {
        val activity = open("card-1")
        activity.findViewById<TextView>(R.id.delete_card_button).performClick()
        // For card-1 the dialog explains that the card pays for autopay. Confirming starts autopay
        // for a result with request code 3.
        assertEquals(activity.getString(R.string.payment_card_delete_error_message), latestDialog()!!.message())
        confirm()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3, request.requestCode)

        // The autopay screen is built from that request's intent and moved to the AMEX card.
        val autopay = Robolectric.buildActivity(AutoPayActivity::class.java, request.intent).setup().get()
        tap(autopay, "AMEX ending 0005")
        autopay.findViewById<TextView>(R.id.activate_button).performClick()
        waitUntil { autopay.isFinishing }
        // The OK result is handed to the card screen by hand. The card screen then shows the
        // update message and hides its linked notice, and card-1 stays in the stub.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitUntil { findText(activity.window.decorView, activity.getString(R.string.autopay_updated_message)) != null }
        waitUntil { activity.findViewById<TextView>(R.id.autopay_linked_message).visibility == android.view.View.GONE }
        assertEquals("pm-4", stub.users[0].registrations[0]["paymentMethodId"].asString)
        assertNotNull(stubCard("card-1"))
    }
}
