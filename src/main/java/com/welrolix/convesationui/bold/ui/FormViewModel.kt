package com.welrolix.convesationui.bold.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import sdk.engine.chat.bold.forms.FormData
import sdk.engine.data.FormSubmission

/**
 * The form shown in an activity, shared by its form fragments (scoped to the activity). The caller
 * sets the form data ([setData]) and, if it likes, its [configuration], and observes what comes
 * back: the [submission] ("accepted" with the form's fields, or "canceled") and each
 * [languageChange], a language to switch to with the callback that tells the form whether it took.
 */
class FormViewModel : ViewModel() {

    private val formData = MutableLiveData<FormData>()

    var configuration: FormConfiguration? = null

    val submission = MutableLiveData<FormSubmission>()

    val languageChange = MutableLiveData<Pair<String, (Boolean, String?) -> Unit>>()

    fun getData(): FormData? = formData.value

    fun setData(data: FormData) {
        formData.value = data
    }

    fun observeFormData(owner: LifecycleOwner, observer: Observer<FormData>) = formData.observe(owner, observer)

    fun onSubmitForm(submission: FormSubmission) {
        this.submission.value = submission
    }

    fun onLanguageChanged(change: Pair<String, (Boolean, String?) -> Unit>) {
        languageChange.value = change
    }
}
