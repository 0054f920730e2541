/*
 * Robolectric tests drive FormFragment inside a real FragmentActivity, through the FormViewModel
 * that belongs to that activity. Form data goes in through setData. The fragment builds one view
 * per field in form_fields_container. Every result the submission LiveData emits is collected into
 * submissions. show() idles the main looper so the views exist before the position-based helpers
 * look them up. Because of that, the order of the fields in each FormData decides which index each
 * helper reaches.
 */
package com.welrolix.convesationui.bold.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.engine.chat.bold.forms.FormData
import sdk.engine.chat.bold.model.forms.FieldOption
import sdk.engine.chat.bold.model.forms.FormField
import sdk.engine.chat.bold.model.forms.FormField.Type
import sdk.engine.data.FormSubmission
import sdk.ui.chat.R

@RunWith(RobolectricTestRunner::class)
class FormFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity, view model and
     * submissions list.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The tests rely on the fragment sharing this activity-scoped instance: data set here is what
     * it shows, and its results arrive here.
     */
    private val forms = ViewModelProvider(activity)[FormViewModel::class.java]
    private val submissions = mutableListOf<FormSubmission>()
    private val texts = mapOf("name" to "Ann", "api#chat#required_error" to "Please fill this in", "api#email#error" to "Not an e-mail")
    /**
     * Field order fixes the helper indexes: 0 name, 1 email, 2 topic, 3 rating, which is what
     * rating() reads.
     */
    private val chatForm = FormData("Before we chat", "Start chat", listOf(
        FormField("name", Type._text, "Name", isRequired = true),
        FormField("email", Type._email_address, "E-mail"),
        FormField("topic", Type._selectionSingle, "Topic", options = listOf(FieldOption("parking"), FieldOption("billing"))),
        FormField("rating", Type._rating, description = "How are we doing?", isRequired = true)), texts)

    init {
        // The observer is tied to the already resumed activity, so each submission is delivered at
        // once and states() lists them in arrival order.
        forms.submission.observe(activity) { submissions += it }
    }

    /** The caller: shows the form of [type] with [data] in its activity. */
    private fun show(type: String, data: FormData?) = FormFragment.create(type).also { form ->
        data?.let(forms::setData)
        // A dialog form is shown as a dialog. Any other form goes on the back stack, so a back
        // press can pop it (second test) and an accepted form leaves android.R.id.content empty
        // (first test).
        if (form is DialogFragment) form.show(activity.supportFragmentManager, "form")
        else activity.supportFragmentManager.beginTransaction().add(android.R.id.content, form).addToBackStack(null).commit()
        // commit() runs later, so idling the looper here is what makes the form's views exist
        // before the test touches them.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun field(index: Int): View = activity.findViewById<ViewGroup>(R.id.form_fields_container).getChildAt(index)
    private fun text(index: Int) = field(index).findViewById<TextInputLayout>(R.id.form_text_layout)
    private fun rating() = field(3).findViewById<RatingBar>(R.id.bc_form_rating)
    /**
     * Idling after the click lets the work the submission posts, such as removing the form, finish
     * before the asserts run.
     */
    private fun submit() = activity.findViewById<Button>(R.id.form_submit_button).performClick().also { idle() }
    private fun states() = submissions.map { it.state }

    @Test
    fun filledFormIsSubmittedAndRemoved() {
        show("ChatForm", chatForm)
        assertEquals("Ann", text(0).editText!!.text.toString())
        text(1).editText!!.setText("ann@example.com")
        field(2).findViewById<Spinner>(R.id.form_selection).setSelection(2)
        rating().rating = 4f
        submit()

        // Exactly one submission, so one valid submit emits only "accepted".
        assertEquals(listOf("accepted"), states())
        val values = (submissions[0].data as FormData.FieldMap).mapValues { it.value.data }
        // The rating of 4f is submitted as the string "4".
        assertEquals(mapOf("name" to "Ann", "email" to "ann@example.com", "topic" to "billing", "rating" to "4"), values)
        assertNull(activity.supportFragmentManager.findFragmentById(android.R.id.content))
    }

    @Test
    fun leavingTheFormUnsubmittedCancelsIt() {
        show("ChatForm", chatForm)
        // Popping the back stack without submitting must emit "canceled".
        activity.onBackPressed()
        idle()
        assertEquals(listOf("canceled"), states())
    }

    @Test
    fun requiredFieldsAndEmailAreCheckedInTurn() {
        show("ChatForm", chatForm)
        // Clearing the prefilled name makes the required check fail first.
        text(0).editText!!.setText("")
        text(1).editText!!.setText("ann@")
        submit()
        // Only the first failing field is checked after each submit, so the bad e-mail is reported
        // only once the name is filled.
        assertEquals("Please fill this in", text(0).error.toString())

        text(0).editText!!.setText("Ann")
        submit()
        assertEquals("Enter a valid e-mail address", text(1).error.toString())

        text(1).editText!!.setText("ann@example.com")
        submit()
        // The rating's error sits on its title TextView, not on the RatingBar.
        assertEquals("Please fill this in", field(3).findViewById<TextView>(R.id.bc_form_rating_title).error.toString())
        // Three rejected submits emitted nothing at all.
        assertEquals(emptyList<String>(), states())

        rating().rating = 1f
        submit()
        assertEquals(listOf("accepted"), states())
    }

    @Test
    fun emailFormAcceptsOnlyAnAddressAndCancels() {
        val data = FormData("Where can we reach you?", "Send", listOf(FormField("email", Type._email_address)), texts)
        // An "EmailForm" fragment comes back as a DialogFragment, so its views are looked up in
        // requireDialog(), not in the activity.
        val form = show("EmailForm", data) as DialogFragment
        val email = form.requireDialog().findViewById<EditText>(R.id.email_edit)
        email.setText("ann")
        form.requireDialog().findViewById<Button>(R.id.ok_btn).performClick()
        // Here the message does come from texts' "api#email#error".
        assertEquals("Not an e-mail", email.error.toString())
        assertEquals(emptyList<String>(), states())

        email.setText("ann@example.com")
        form.requireDialog().findViewById<Button>(R.id.ok_btn).performClick()
        idle()
        // The accepted address is written into the FormData passed in, and later shows reuse it.
        assertEquals("ann@example.com", data.fieldMap!!.getField("email")!!.value)
        assertFalse(form.isAdded)

        (show("EmailForm", data) as DialogFragment).requireDialog().findViewById<Button>(R.id.cancel_btn).performClick()
        // The second show of the same data ends in "canceled", after the first show's "accepted".
        assertEquals(listOf("accepted", "canceled"), states())
    }

    @Test
    fun languageChangeWaitsForTheCallerAndGoesBackWhenRefused() {
        val changes = mutableListOf<Pair<String, (Boolean, String?) -> Unit>>()
        forms.languageChange.observe(activity) { changes += it }
        // The field's current value "en" comes from the texts map, which puts the spinner at
        // position 1.
        show("ChatForm", FormData("", "Go", listOf(FormField("language", Type._selectionSingle, "Language",
            options = listOf(FieldOption("en"), FieldOption("cy")))), mapOf("language" to "en")))
        val spinner = field(0).findViewById<Spinner>(R.id.form_selection)
        spinner.setSelection(2)
        idle()
        // Picking "cy" is handed to the caller with a callback and is not applied by the fragment
        // itself.
        assertEquals("cy", changes.single().first)
        // The progress view stays up until the callback runs.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.in_progress).visibility)

        // Calling back with false refuses the change: progress is hidden and the spinner returns
        // to "en" at position 1.
        changes.single().second(false, null)
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.in_progress).visibility)
        assertEquals(1, spinner.selectedItemPosition)
    }

    @Test
    fun formShownBeforeItsDataIsBuiltFromEachNewData() {
        // With null data nothing is set, so the form must build itself later from the view model.
        show("ChatForm", null)
        forms.setData(FormData("", "Go", listOf(FormField("a", Type._text, "A"))))
        idle()
        assertEquals("A", text(0).hint)

        forms.setData(FormData("", "Go", listOf(FormField("b", Type._text, "B"), FormField("c", Type._text, "C"))))
        idle()
        // After the second setData "B" is at index 0, so the old fields were replaced rather than
        // appended to.
        assertEquals(listOf("B", "C"), listOf(text(0).hint, text(1).hint))
    }
}
