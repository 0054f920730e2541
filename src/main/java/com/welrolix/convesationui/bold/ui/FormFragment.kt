/*
 * Shows a general form inside a fragment, and its factory returns the email dialog instead for
 * "EmailForm". build reads the data from the activity-scoped FormViewModel, or an empty FormData
 * if there is none. It creates a FormFieldsManager, wires listeners, lays out the fields, and then
 * rebuilds them whenever new data is observed. A submit that passes validation sends "accepted"
 * and pops the back stack. Leaving without submitting sends "canceled".
 */
package com.welrolix.convesationui.bold.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welrolix.convesationui.fragments.BaseFragment
import com.welrolix.sdkcore.utils.HtmlUtils
import sdk.engine.chat.bold.forms.FormData
import sdk.engine.data.FormSubmission
import sdk.ui.bold.R
import sdk.ui.bold.databinding.BoldFormBinding

internal class FormFragment: BaseFragment<BoldFormBinding>() , FormPresenter {

    /**
     * Set by submit so that onStop does not also send a "canceled" submission.
     */
    private var isSubmitted: Boolean = false

    /**
     * Assigned only in build, and only when a context is available; setListeners and updateForm
     * rely on it.
     */
    private lateinit var formFieldsManager: FormFieldsManager

    private val formViewModel: FormViewModel by lazy { ViewModelProvider(activity!!).get(FormViewModel::class.java)}

    companion object {
        /**
         * Only an exact "EmailForm" match returns the dialog; any other value, including an empty
         * one, gives a FormFragment.
         */
        @JvmStatic
        fun create(formType :String ): Fragment = if( formType=="EmailForm") EmailFormDialogFragment() else FormFragment()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) = BoldFormBinding.inflate(inflater, container, false )


    private fun initBrandedFields(context: Context, formData: FormData){

        binding.formTitle.apply {

            // The title is shown only if it is non-empty and there is more than one field, with
            // null fields counted as 0. With one field the title text is "".
            val formTitle:CharSequence?  =  formData.title.let{ if( it.isNotEmpty() && (formData.fields?.size ?: 0) > 1) it else null}
            text = formTitle?.let{ HtmlUtils.getSpannedHtml(it)} ?: ""
        }

        binding.formSubmitButton.apply { text = formData.submitText }

        formFieldsManager.createFields(context, binding.formFieldsContainer, R.id.form_submit_button)

    }

    private val selectionListener = object : SelectionListener {

        override fun onSelectedOption(selectionSpec: SelectionSpec) {

            when(selectionSpec.fieldKey){
                "language" -> handleLanguageSelection(selectionSpec)
            }
        }
    }

    private fun handleLanguageSelection(selectionSpec: SelectionSpec) {

        val newLanguage = selectionSpec.selectedOption.value
        // The result is non-null only when a previous option exists and differs. For example, "en"
        // to "fr" gives "fr", while "en" to "en", or no previous option, gives null and nothing
        // happens.
        val updatedLanguage = selectionSpec.prevOption?.let { if(newLanguage != it.value) newLanguage else null }

        updatedLanguage?.let {
            binding.inProgress.visibility = View.VISIBLE

            // The view model gets the new language and a callback; the callback hides the progress
            // view and passes the result on to the selection's onVerified.
            formViewModel.onLanguageChanged(Pair(it) {result, lang ->

                binding.inProgress.visibility = View.GONE

                selectionSpec.onVerified(result, lang)
            })
        }
    }

    private fun setListeners(){

        binding.formSubmitButton.apply {

            onFocusChangeListener = SubmitFocusListener(this)
            // submit runs only when the manager reports that every field passed validation.
            setOnClickListener { if(formFieldsManager.validate()) submit() }
        }

        formFieldsManager.setOptionSelectionListener(selectionListener)

    }

    private fun updateForm(data: FormData){
        context?.let {
            // Filled values are saved before the data is replaced and the views are removed, so
            // user input is not lost on an update.
            formFieldsManager.saveFilledValues()
            formFieldsManager.formData = data

            binding.formFieldsContainer.removeAllViews()

            initBrandedFields(it, data)
        }
    }

    override fun build(){

        (formViewModel.getData() ?: FormData()).let{ formData ->

            context?.let { context ->

                formFieldsManager = FormFieldsManager(formData, context).apply {
                    // A configuration from the view model takes precedence over one built from
                    // resources.
                    formConfiguration = formViewModel.configuration ?:  FormConfiguration(context)
                }

                setListeners()
                initBrandedFields(context, formData)

                // Pan mode is set while the form is shown; onStop restores resize mode when the
                // fragment is removed.
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
        }

        // Observed with this fragment as lifecycle owner; null emissions are ignored.
        formViewModel.observeFormData(this, Observer { it?.let{updateForm(it)} })

    }

    override fun onStop() {
        // onStop also runs when the app goes to the background, so cancel and the input-mode reset
        // happen only on real removal or when the activity is finishing.
        if( isRemoving || activity?.isFinishing == true) {

            if(!isSubmitted) formViewModel.onSubmitForm(FormSubmission("canceled"))

            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        build()
    }

    override fun submit() {

        formViewModel.getData()?.let {data ->
            data.fieldMap?.let { formData ->
                isSubmitted = true
                formViewModel.onSubmitForm(FormSubmission("accepted", data = formData))

                // If fragmentManager is null the submission is still sent, but the fragment is not
                // popped.
                fragmentManager?.popBackStack()
            }
        }
    }
}
