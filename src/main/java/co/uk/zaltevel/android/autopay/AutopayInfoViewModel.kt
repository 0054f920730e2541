/*
 * Holds the data for the auto-pay info screen in four LiveData fields. loadOperatorDetails fills
 * name, description and vehicles from an OperatorDetails parcel in the intent. loadFaqs builds the
 * FAQ entries from string resources. Both set values directly, so they must run on the main
 * thread.
 */
package co.uk.zaltevel.android.autopay

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.R
import zaltevel.rest.api.models.data.OperatorDetails
import zaltevel.rest.api.models.data.VehicleSummary

class AutopayInfoViewModel(application: Application) : AndroidViewModel(application) {

    val operatorName = MutableLiveData<String>()
    val operatorDescription = MutableLiveData<String>()
    val vehicles = MutableLiveData<ArrayList<VehicleSummary>>()
    val faqs = MutableLiveData<ArrayList<AutopayFaq>>()

    fun loadOperatorDetails(intent: Intent?) {
        // A null intent or a missing extra yields null, leaving every field unchanged.
        val operatorData = intent?.getParcelableExtra<OperatorDetails>("tag_operator_details")

        operatorData?.let {
            operatorDescription.value = it.description
            operatorName.value = it.name
            // The vehicle list is only replaced when the operator carries one; otherwise any
            // earlier value stays.
            it.vehicles?.let {
                vehicles.value = it
            }
        }
    }

    fun loadFaqs() {
        val faqsList = ArrayList<AutopayFaq>()

        getApplication<Application>().apply {
            // Inside each with block, this is the title string, paired with its matching content.
            with(getString(R.string.autopay_info_faq_title_one)) {
                val content = getString(R.string.autopay_info_faq_content_one)
                faqsList.add(AutopayFaq(this, content))
            }

            with(getString(R.string.autopay_info_faq_title_two)) {
                // The second answer is a format string filled with the app name.
                val content = getString(R.string.autopay_info_faq_content_two, getString(R.string.app_name))
                faqsList.add(AutopayFaq(this, content))
            }

            with(getString(R.string.autopay_info_faq_title_three)) {
                val content = getString(R.string.autopay_info_faq_content_three)
                faqsList.add(AutopayFaq(this, content))
            }

            with(getString(R.string.autopay_info_faq_title_four)) {
                val content = getString(R.string.autopay_info_faq_content_four_auth)
                faqsList.add(AutopayFaq(this, content))
            }
        }

        // Each call publishes a new list of four entries in this fixed order.
        faqs.value = faqsList
    }

}
