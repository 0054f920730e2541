/*
 * Shows a frameless dialog that collects an email address for the form held by the activity-scoped
 * FormViewModel. Once the view exists, build fills the label and OK text from the view model's
 * data and wires both buttons. Cancel always sends a "canceled" FormSubmission and dismisses. OK
 * runs validate and, only on success, writes the text into the "email" field, sends "accepted"
 * with the field map and dismisses.
 */
package com.welrolix.convesationui.bold.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.welrolix.sdkcore.utils.isEmail
import sdk.engine.data.FormSubmission
import sdk.ui.bold.R
import sdk.ui.bold.databinding.EmailFormBinding

internal class EmailFormDialogFragment : DialogFragment(), FormPresenter {

    private var _binding: EmailFormBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so every fragment of that activity shares this instance; activity!!
     * throws if it is first read before the fragment is attached.
     */
    private val formViewModel: FormViewModel by lazy { ViewModelProvider(activity!!).get(FormViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogTheme)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {

        _binding = EmailFormBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Set in onStart because the dialog and its window exist by then; the null checks skip
        // this if either is missing.
        dialog?.window?.setWindowAnimations(R.style.DialogAnimation)
    }

    override fun build(){

        binding.emailLabel.text = formViewModel.getData()?.title

        binding.okBtn.apply {
            text = formViewModel.getData()?.submitText
            setOnClickListener { submit() }
        }

        binding.cancelBtn.setOnClickListener { cancel() }

        binding.emailEdit.apply {
            requestFocus()
        }
    }

    private fun cancel(){
        formViewModel.onSubmitForm(FormSubmission("canceled"))
        dismiss()
    }

    private fun validate(): String? {

        val emailText = binding.emailEdit.text.toString()
        // If isEmail() is true the text is returned; otherwise let yields null, so the elvis
        // branch shows the data's "api#email#error" string on the field and returns null. For
        // example, "abc" returns null and shows the error.
        return emailText.isEmail().let { if(it) emailText else null }
            ?: run {
                binding.emailEdit.error = formViewModel.getData()?.getString("api#email#error")
                null
            }
    }

    override fun submit(){

        // If there is no data, no field map, or validation fails, the click does nothing and the
        // dialog stays open.
        formViewModel.getData()?.let{data ->

            data.fieldMap?.let{formData ->

                validate()?.let {

                    // A missing "email" field leaves the value unset, but the submission still
                    // goes out.
                    formData.getField("email")?.value = it

                    formViewModel.onSubmitForm(FormSubmission("accepted", data = formData))

                    dismiss()
                }

            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        build()
    }
}
