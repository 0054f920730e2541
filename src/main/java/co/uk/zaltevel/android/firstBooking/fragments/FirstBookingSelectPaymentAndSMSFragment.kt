/*
 * Hosts the SMS options and payment options of the first booking as two child fragments, with a
 * progress spinner shown until both report they have loaded. Data comes from the activity-scoped
 * FirstBookingViewModel: existing SMS settings let the children be added at once; otherwise the
 * first payment state decides between adding them and showing an error. The next button scrolls to
 * the first incomplete section, or logs the chosen SMS settings and navigates on when nothing is
 * incomplete. Event notes from the same view model drive an information message that hides itself
 * when empty.
 */
package co.uk.zaltevel.android.firstBooking.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.firstBooking.FirstBookingViewModel
import co.uk.zaltevel.android.payment.SelectPaymentState
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.LiveDataUtils
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder
import co.uk.zaltevel.android.utils.analytics.EventTracker
import co.uk.zaltevel.android.widgets.InformationMessageView
import rx.Observable

class FirstBookingSelectPaymentAndSMSFragment : Fragment() {
    /**
     * Scoped to the hosting activity, so this state is shared with the other first booking screens
     * rather than rebuilt per fragment.
     */
    private val viewModel: FirstBookingViewModel by activityViewModels()
    private lateinit var progressBar: View
    private lateinit var mainContent: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var nextButton: View
    private lateinit var eventTracker: EventTracker
    private lateinit var eventNotesInfoMessage: InformationMessageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_first_booking_select_payment, container, false)
        progressBar = view.findViewById(R.id.progress_container)
        mainContent = view.findViewById(R.id.main_content)
        scrollView = view.findViewById(R.id.root_layout)
        nextButton = view.findViewById(R.id.combinedNextButton)
        eventNotesInfoMessage = view.findViewById(R.id.firstbooking_select_event_info_message)
        // The spinner stays up until addOptionFragments sees both child fragments loaded and calls
        // updateContentVisibility(true).
        progressBar.visibility = View.VISIBLE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventTracker = EventTracker.getInstance(requireContext())

        // Without SMS settings yet, wait for the first payment state before adding the option fragments
        if (viewModel.smsSettings().value == null) {
            // If the state delivered here is ERROR, no option fragments are added: the error shows
            // and closes the screen.
            LiveDataUtils.observeOnce(viewModel.selectPaymentState(), this) {
                onSelectPaymentStateChanged(it)
            }
        } else {
            addOptionFragments()
        }

        // Set up listeners
        nextButton.setOnClickListener {
            onNextClicked(it)
        }

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed even if
        // the fragment itself lives on.
        viewModel.eventNotes().observe(viewLifecycleOwner, Observer {
            updateEventNotes(it)
        })
    }

    /**
     * A null or empty string hides the message entirely instead of showing a blank box.
     */
    private fun updateEventNotes(eventInfoText: String?) {
        eventNotesInfoMessage.setMessage(eventInfoText)
        eventNotesInfoMessage.visibility =
            if (eventInfoText.isNullOrEmpty()) View.GONE
            else View.VISIBLE
    }

    /**
     * Exactly one of the content and the spinner is visible at any time.
     */
    private fun updateContentVisibility(isPageLoaded: Boolean) {
        mainContent.visibility = if (isPageLoaded) View.VISIBLE else View.GONE
        progressBar.visibility = if (isPageLoaded) View.GONE else View.VISIBLE
    }

    private fun onNextClicked(view: View) {
        // The SMS section takes precedence over the payment section when both are incomplete
        var targetView: View? = if (viewModel.isPaymentIncomplete()) this.view?.findViewById<View>(R.id.fragment_first_booking_payment_payment_options)
        else null
        if (viewModel.isSmsIncomplete()) targetView = this.view?.findViewById<View>(R.id.fragment_first_booking_payment_sms_options)
        // Scrolls the section's top edge into view; when neither section is incomplete, nothing
        // scrolls.
        targetView?.let { target ->
            scrollView.smoothScrollTo(0, target.top)
        }
        if (targetView == null) {
            // We don't send the user to check uncompleted
            val sms = viewModel.smsSettings().value
            // Each flag maps to a label for analytics, e.g. startParking true gives "On", false
            // gives "Off", and a missing settings object or null flag gives "Unselected".
            val isStartChecked: String = sms?.startParking?.let { if (it) "On" else "Off" } ?: "Unselected"
            val isEndChecked: String = sms?.expiryReminder?.let { if (it) "On" else "Off" } ?: "Unselected"
            val isStopChecked: String = sms?.stopParking?.let { if (it) "On" else "Off" }  ?: "Unselected"
            eventTracker.logEvent("sms_notifications_set",
                EventPropertiesBuilder().apply {
                    this.put("Start parking", isStartChecked)
                    this.put("Expiry reminder", isEndChecked)
                    this.put("Stop parking", isStopChecked)
                    this.put("Flow type", "New")
                    this.put("First time parking", "Yes")
                }.build())
            // Navigation happens only on this path, so the user cannot leave while either section
            // is incomplete.
            findNavController().navigate(R.id.action_paymentload_to_check, null)
        }

    }

    /**
     * Every state except ERROR adds the option fragments; ERROR shows the error and closes the screen.
     */
    private fun onSelectPaymentStateChanged(selectPaymentState: SelectPaymentState) = when (selectPaymentState) {
        SelectPaymentState.ERROR -> CardImageHelper.showError(requireActivity(), null, true)
        else -> addOptionFragments()
    }

    private fun addOptionFragments() {
        // The same bundle instance is given to the SMS-only fragment and the payment fragment; the
        // full SMS fragment gets no arguments.
        val bundle = Bundle().apply{ putBoolean("childMode", true) }
        val showSmsOnly = viewModel.showSmsOnly(hasNeverParked())
        // The pageLoaded stream is taken from the new fragment before it is attached, so the
        // loading signal is wired up in advance.
        val (smsFragment, loadFlags) = when {
            showSmsOnly -> FirstBookingSmsOnlyFragment().let { fragment ->
                    fragment.arguments = bundle
                    Pair(fragment, fragment.pageLoaded())
                }

            else -> FirstBookingSmsFragment().let { fragment ->
                    Pair(fragment, fragment.pageLoaded())
                }
        }
        val paymentFragment = FirstBookingPaymentOptionsFragment().apply {
            this.arguments = bundle
        }

        // Content is shown once both child pages have loaded
        Observable.combineLatest(
            loadFlags,
            paymentFragment.pageLoaded(),
            { smsLoaded: Boolean, paymentLoaded: Boolean -> smsLoaded && paymentLoaded }
        ).subscribe{
            updateContentVisibility(it)
        }
        // replace swaps out any child already in each container, so calling this again leaves one
        // child per section, tagged by its class's simple name.
        val transaction = childFragmentManager.beginTransaction()

        transaction.replace(
            R.id.fragment_first_booking_payment_sms_options,
            smsFragment,
            smsFragment::class.java.simpleName
        )
        transaction.replace(
            R.id.fragment_first_booking_payment_payment_options,
            paymentFragment,
            FirstBookingPaymentOptionsFragment::class.java.simpleName
        )
        transaction.commit()
    }

    /**
     * Reads the default shared preferences file name (package name plus "_preferences"); a missing
     * key counts as false, meaning the user has parked before.
     */
    private fun hasNeverParked(): Boolean {
        val preferencesFile = requireContext().packageName + "_preferences"
        val preferences = requireContext().getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
        preferences.edit()
        return preferences.getBoolean("HasNeverParked", false)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
