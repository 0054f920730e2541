/*
 * Shows the deletion-success screen with an animated tick and sends the user back to the splash
 * screen. Both the finish button and the back key lead to returnToSplash, and only the button also
 * logs an analytics event. onActivityCreated adjusts the host window, hides the action bar and
 * installs the back handler. returnToSplash starts the splash activity in a fresh task and
 * finishes the current one.
 */
package co.uk.zaltevel.android.deleteAccount.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.SplashScreenActivity
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.analytics.EventTracker

/**
 * @description This fragment will display the account deletion success message and rings finish
 * button to return back to the app's splash/welcome page
 */
class DeleteAccountSuccessFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_delete_account_success, container, false)

        // The tick animation starts as soon as the view is inflated, before the fragment is
        // visible.
        val animationScaleUp = AnimationUtils.loadAnimation(context, R.anim.expand_in)
        val tickIcon = view.findViewById<ImageView>(R.id.tick_icon)
        tickIcon.startAnimation(animationScaleUp)

        val finishButton = view.findViewById<Button>(R.id.finish_button)

        finishButton.setOnClickListener { onFinishClicked(it) }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            CardImageHelper.applyWindowFlags(it.window, it, false)
            // hide actionbar
            val actionBar = (it as AppCompatActivity).supportActionBar
            actionBar?.hide()
            // handle return to splash on back press
            it.onBackPressedDispatcher.addCallback(this) {
                // Back does not return to earlier deletion pages; it goes to the splash screen
                // instead.
                returnToSplash()
            }
        }
    }

    private fun onFinishClicked(view: View) {
        EventTracker.getInstance(requireContext())
                .logEvent("delete_account_finish", null)

        returnToSplash()
    }

    private fun returnToSplash() {
        val activity = activity
        // While the fragment is detached, activity is null and the call does nothing.
        if (activity != null) {
            val intent = Intent(activity, SplashScreenActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK. It removes the existing task,
            // so back from the splash screen cannot reach the deletion flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
