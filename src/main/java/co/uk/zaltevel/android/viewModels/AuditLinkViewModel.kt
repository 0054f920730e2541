/*
 * Resolves an audit link to operator details in two steps: a local lookup in AuditLinkRepository,
 * then an API request for the operator id of a stored link. Each step runs on the IO scheduler and
 * delivers on the main thread, where the LiveData fields are set directly. Observers learn the
 * outcome only through found, auditResult and error.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.roomdb.AuditLinkRepository
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.OperatorDetails
import zaltevel.rest.api.models.response.OperatorResponse

class AuditLinkViewModel(application: Application) : AndroidViewModel(application) {
    val error = MutableLiveData<Boolean>()
    private val repository = AuditLinkRepository(application)
    val auditResult = MutableLiveData<OperatorDetails>()
    val found = MutableLiveData<Boolean>()

    /**
     * The throwable is dropped, so observers learn only that the operator request failed.
     */
    private fun markAuditError(throwable: Throwable) {
        error.value = true
    }

    /**
     * A response that reports success but carries no operator details also counts as an error.
     */
    private fun handleAuditResponse(response: OperatorResponse) {
        if (response.isSuccess && response.operatorDetails != null) {
            auditResult.value = response.operatorDetails
        } else {
            error.value = true
        }
    }

    /**
     * `found` tells whether the link is stored: a non-null lookup result gives true, and a null
     * result or a stream error gives false. A stored link's operator is then fetched, and its
     * details reach `auditResult`, a failure `error`.
     */
    fun requestAudit(auditLink: String) {
        repository.lookup(auditLink)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    found.value = it != null
                    // Only a non-null id starts the operator request, so found is always set
                    // before auditResult or error can change.
                    it?.let { operatorId -> requestOperator(operatorId) }
                },
                {
                    found.value = false
                }
            )
    }

    private fun requestOperator(operatorId: Int) {
        val context = getApplication<Application>()
        ZalteVelApiClient.call(ZalteVelApiClient.service(context).getOperator(ZalteVelApiClient.authorization(context), operatorId, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleAuditResponse, ::markAuditError)
    }
}
