/*
 * Posts the typed text as an EnquiryBody on the IO scheduler and shows the answer on the main
 * thread.
 */
package co.uk.zaltevel.android

import android.os.Bundle
import android.view.View
import android.widget.EditText
import co.uk.zaltevel.android.base.BaseActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.EnquiryBody

/**
 * Sends the user's feedback as an enquiry (`/enquiry`); once it is sent the screen closes.
 */
class SendFeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback)
        setSupportActionBar(findViewById(R.id.toolbar))
        val feedback = findViewById<EditText>(R.id.feedback_input)
        // The text is read at the click and sent as it is, empty included.
        findViewById<View>(R.id.send_button).setOnClickListener { send(feedback.text.toString()) }
    }

    private fun send(message: String) {
        val service = ZalteVelApiClient.service(this)
        // A success shows feedback_sent with true as the second argument, and a refusal shows the
        // server's error message with false; a thrown error goes to SendFeedbackErrorCallback
        // instead.
        ZalteVelApiClient.call(service.postEnquiry(ZalteVelApiClient.authorization(this), EnquiryBody(message)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showMessage(if (it.isSuccess) getString(R.string.feedback_sent) else it.getErrorMessage(this), it.isSuccess) },
                SendFeedbackErrorCallback(this)::call)
    }
}
