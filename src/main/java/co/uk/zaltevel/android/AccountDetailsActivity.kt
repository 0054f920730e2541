/*
 * Fills three text fields with the user's stored name, fetches the server's titles, and saves the
 * fields back on Save. Every server call goes through onMainThread and turns a failure into an
 * empty response. Results therefore always arrive on the main thread and are pushed into LiveData
 * whose observers are registered in onCreate. The title field opens a picker only once the shared
 * titlesList holder has a list.
 */
package co.uk.zaltevel.android

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.dialogs.ChooseGenericBottomDialog
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.UserUtils
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.UserBody
import zaltevel.rest.api.models.request.UserNameBody
import zaltevel.rest.api.models.response.GenericResponse
import zaltevel.rest.api.models.response.TitlesResponse

/**
 * The user's account details: title, first and last name, shown from the server and saved to it
 * (`user`), the title chosen from the server's titles (`/title`); and what Smart Lock is.
 */
class AccountDetailsActivity : BaseActivity() {
    /**
     * Set once from onCreate; its observer is given the titlesList holder that the title field's
     * click reads.
     */
    private val titles = MutableLiveData<TitlesResponse>()

    /** The answer to the last save; a call that failed is an answer with no errors. */
    private val updateResult = MutableLiveData<GenericResponse>()

    private lateinit var titleInput: EditText
    private lateinit var firstNameInput: EditText
    private lateinit var lastNameInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        titleInput = findViewById(R.id.title_input)
        firstNameInput = findViewById(R.id.first_name_input)
        lastNameInput = findViewById(R.id.last_name_input)

        // Holder shared by TitlesObserver and the title field's click; its element stays null
        // until set, and a click before then opens nothing.
        val titlesList = Ref.ObjectRef<List<String>>()
        titles.observe(this, TitlesObserver(titlesList))
        updateResult.observe(this, AccountDetailsObserver(this))
        titleInput.setOnClickListener { titlesList.element?.let(::chooseTitle) }
        findViewById<View>(R.id.save_button).setOnClickListener { save() }
        findViewById<View>(R.id.smartlock_info).setOnClickListener(SmartLockInfoClickListener(this))

        onMainThread(UserUtils(this).fetchUser()).subscribe({ user ->
            titleInput.setText(user.name?.title)
            firstNameInput.setText(user.name?.firstName)
            lastNameInput.setText(user.name?.lastName)
        }, { CardImageHelper.showError(this, it, false) })
        val service = ZalteVelApiClient.service(this)
        // A failed request becomes an empty TitlesResponse, so the subscriber, which has no error
        // handler, still receives a value.
        onMainThread(service.getTitles(ZalteVelApiClient.authorization(this)).onErrorReturn { TitlesResponse() })
            .subscribe(titles::setValue)
    }

    /**
     * Preselects the field's current text and writes the picked item back into the field; showNow
     * adds the dialog at once, tagged with its class name.
     */
    private fun chooseTitle(choices: List<String>) = ChooseGenericBottomDialog().apply {
        setItems(choices)
        setSelectedItem(titleInput.text.toString())
        getItemSelectedEvent().subscribe { titleInput.setText(it) }
    }.showNow(supportFragmentManager, ChooseGenericBottomDialog::class.java.simpleName)

    /**
     * Sends the fields as they stand, empty strings included; nothing here checks them.
     */
    private fun save() {
        val body = UserBody().apply {
            name = UserNameBody().apply {
                title = titleInput.text.toString()
                firstName = firstNameInput.text.toString()
                lastName = lastNameInput.text.toString()
            }
        }
        val service = ZalteVelApiClient.service(this)
        onMainThread(service.updateUserDetails(ZalteVelApiClient.authorization(this), body).onErrorReturn { GenericResponse() })
            .subscribe(updateResult::setValue)
    }

    /**
     * Runs the call on the IO scheduler and delivers on the main thread, which LiveData.setValue
     * and view updates need.
     */
    private fun <T> onMainThread(call: Observable<T>) = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        /**
         * Shows the text of [messageRes] or [message] on [activity]: [omitted] tells which of the
         * two the caller leaves out (1 the resource, 2 the text).
         */
        @JvmStatic
        fun showMessage(activity: AccountDetailsActivity, messageRes: Int?, message: String?, omitted: Int) {
            // Bit 1 of omitted picks the source: omitted 2 leaves bit 1 clear, so messageRes is
            // looked up and must not be null; omitted 1 sets it, so message is shown as passed.
            activity.showMessage(if (omitted and 1 == 0) activity.getString(messageRes!!) else message, false)
        }
    }
}
