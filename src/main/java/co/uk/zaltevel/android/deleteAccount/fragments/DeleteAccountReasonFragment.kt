/*
 * Loads the account-deletion reasons, lets the user pick one and moves on to the confirm page.
 * onCreateView binds the views and must run before onActivityCreated, which uses them.
 * onActivityCreated starts the request on an IO thread and feeds its result into a local LiveData;
 * handleState then shows a spinner, fills the list or shows an error dialog. Picking a reason
 * stores it in the activity-scoped view model and enables Next. Next logs an analytics event and
 * navigates.
 */
package co.uk.zaltevel.android.deleteAccount.fragments

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.deleteAccount.DeleteAccountErrorConsumer
import co.uk.zaltevel.android.deleteAccount.DeleteAccountViewModel
import co.uk.zaltevel.android.deleteAccount.adapters.DeleteReasonsAdapter
import co.uk.zaltevel.android.state.DeleteReasonState
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder
import co.uk.zaltevel.android.utils.analytics.EventTracker
import zaltevel.rest.api.models.data.DeleteReasonItem
import zaltevel.rest.api.models.response.DeleteAccountReasonsResponse
import zaltevel.rest.api.requests.account.deletion.DeleteReasonsRequest
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description This fragment will display the list of reasons for deleting account
 */
class DeleteAccountReasonFragment : Fragment() {

    /**
     * These lateinit views are set in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reasonsRecyclerView: RecyclerView
    private lateinit var nextButton: Button
    private lateinit var headerTextView: TextView
    private lateinit var progressBar: View
    private lateinit var loadDeleteReasonsObserver: Observer<DeleteReasonState>

    /**
     * Scoped to the host activity, so other fragments in the same activity share this instance and
     * its selectedReason.
     */
    private val viewModel by activityViewModels<DeleteAccountViewModel>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_delete_account_reason, container, false)

        progressBar = view.findViewById(R.id.progress_status)
        reasonsRecyclerView = view.findViewById(R.id.reasons_recycler_view)
        nextButton = view.findViewById(R.id.next_button)
        headerTextView = view.findViewById(R.id.header_text)

        // initially the button is not selectable
        nextButton.isActivated = false
        // Both flags stay false until onReasonSelected sets them true; nothing sets them back to
        // false afterwards.
        nextButton.isEnabled = false

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, and back finishes the whole activity
        // rather than popping a fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Built before the click listener and the request so it is ready when state.observe
        // attaches it below.
        loadDeleteReasonsObserver = setupLoadDeleteReasonsObserver()

        // next button click listener
        nextButton.setOnClickListener { onNextClicked(it) }

        // load the delete reasons, starting in the loading state
        // This state lives only in this call, not in the view model, so each run of
        // onActivityCreated starts a fresh request.
        val state = MutableLiveData<DeleteReasonState>()
        // The observer receives LOADING as soon as it is attached. The response callback is posted
        // to the main thread, which is still busy in this method, so it cannot run before the
        // observe call.
        state.value = DeleteReasonState.LOADING
        // The Application context is used because the request runs off the main thread and may
        // outlive this fragment.
        val application = viewModel.getApplication<Application>()
        // country ISO code
        DeleteReasonsRequest(application, "AU").execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: DeleteAccountReasonsResponse ->
                    DeleteAccountViewModel.onDeleteReasonsLoaded(viewModel, state, response)
                }, DeleteAccountErrorConsumer(state))
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // later state changes never touch released views.
        state.observe(viewLifecycleOwner, loadDeleteReasonsObserver)

    }

    private fun setupLoadDeleteReasonsObserver(): Observer<DeleteReasonState> {
        return Observer { handleState(it) }
    }

    /**
     * Display the list of reasons as Recycler View
     */
    private fun handleState(state: DeleteReasonState) {
        // loading state
        if (state == DeleteReasonState.LOADING) {
            // show progress
            setLoading(true)
        }
        // fetched successfully
        else if (state == DeleteReasonState.SUCCESS) {
            // load the data to list view
            val items = viewModel.deleteReasons.value!!
            // SUCCESS relies on deleteReasons already being set; if it is null, the !! throws.
            // Each SUCCESS builds a new adapter that replaces the previous list.
            val adapter = DeleteReasonsAdapter(items)
            // Every item click goes to onReasonSelected, so the latest tap wins.
            adapter.itemClicks().subscribe { reason -> onReasonSelected(reason) }
            reasonsRecyclerView.adapter = adapter
            reasonsRecyclerView.layoutManager = LinearLayoutManager(context)
            // hide progress
            setLoading(false)
        }
        // error loading data
        else if (state == DeleteReasonState.ERROR) {
            // Clearing the loading state shows the list area, header and button behind the dialog.
            // If state.errorMessage is null, the generic message is used instead.
            setLoading(false)
            activity?.let {
                // hide progress
                progressBar.visibility = View.GONE
                // show error
                val errorMessage = state.errorMessage
                        ?: CardImageHelper.genericErrorMessage(it)
                CardImageHelper.showMessageDialog(it, it.getString(R.string.info), errorMessage, true)
            }
        }
    }

    /**
     * hide the list view and show progress bar
     */
    private fun setLoading(loading: Boolean) {
        // The progress bar and the other three views always have opposite visibility. For example,
        // loading=true gives VISIBLE, GONE, GONE, GONE.
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        reasonsRecyclerView.visibility = if (loading) View.GONE else View.VISIBLE
        nextButton.visibility = if (loading) View.GONE else View.VISIBLE
        headerTextView.visibility = if (loading) View.GONE else View.VISIBLE
    }

    /**
     * enable next button
     */
    private fun onReasonSelected(reason: DeleteReasonItem) {
        nextButton.isActivated = true
        nextButton.isEnabled = true
        // The reason is kept only in the shared view model; the next screen receives no arguments.
        viewModel.selectedReason.value = reason
    }

    /**
     * Next button click listener, navigate to confirm delete account page
     */
    private fun onNextClicked(view: View) {
        val propertiesBuilder = EventPropertiesBuilder()
        // The button is enabled only after a selection, so this is normally non-null. If it were
        // null, the event property gets a null description.
        val selectedReason = viewModel.selectedReason.value
        propertiesBuilder.put("Deletion reason", selectedReason?.description)
        EventTracker.getInstance(requireContext())
                .logEvent("delete_account_reason", propertiesBuilder.build())

        // No bundle is passed; the choice stays in viewModel.selectedReason.
        NavHostFragment.findNavController(this).navigate(R.id.action_select_reason_to_confirm_page, null)
    }
}
