/*
 * Shows the reason chosen earlier and, on Delete, runs the deletion on an io thread with results
 * on the main thread, moving to the success page when it succeeds. While it runs the button is off
 * and the progress shown; an error restores both and shows the error, leaving the screen open.
 */
package co.uk.zaltevel.android.deleteAccount.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.deleteAccount.DeleteAccountViewModel
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The confirm page of account deletion: Delete deletes the account for the chosen reason, then
 * the success page shows.
 */
class DeleteAccountConfirmFragment : Fragment(R.layout.fragment_delete_account_confirm) {
    /**
     * activityViewModels gives the same instance the reason page used, so the reason chosen there
     * is read here.
     */
    private val viewModel by activityViewModels<DeleteAccountViewModel>()
    private var subscription: Subscription? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.confirm_reason).text =
            getString(R.string.delete_account_confirm_reason, viewModel.selectedReason.value?.description)
        val progress = view.findViewById<View>(R.id.progress_status)
        view.findViewById<View>(R.id.delete_button).setOnClickListener { button ->
            button.isEnabled = false
            progress.visibility = View.VISIBLE
            subscription = viewModel.deleteAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ findNavController().navigate(R.id.action_confirm_page_to_success_page) }, { error ->
                    button.isEnabled = true
                    progress.visibility = View.GONE
                    CardImageHelper.showError(requireActivity(), error, false)
                })
        }
    }

    override fun onDestroyView() {
        // Unsubscribing stops a late result from touching the destroyed view or navigating from
        // it.
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
