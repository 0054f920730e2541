package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.t
import co.uk.zaltevel.android.roomdb.AuditLinkRepository
import zaltevel.rest.api.models.data.OperatorDetails
import zaltevel.rest.api.models.response.OperatorResponse

class AuditLinkViewModel(application: Application) : AndroidViewModel(application) {
    val error = t<Boolean>()
    private val repository = AuditLinkRepository(application)
    val auditResult = t<OperatorDetails>()
    val found = t<Boolean>()

    private fun markAuditError(throwable: Throwable) {
        error.value = true
    }

    private fun handleAuditResponse(response: OperatorResponse) {
        if (response.isSuccess && response.operatorDetails != null) {
            auditResult.value = response.operatorDetails
        } else {
            error.value = true
        }
    }

    /**
     * Only `found` is set here. A non-null lookup result gives true, and a null result or a stream
     * error gives false. `error` and `auditResult` stay as they were.
     */
    fun requestAudit(auditLink: String) {
        repository.lookup(auditLink)
            .x(r.t.a.c())
            .q(r.n.b.a.a())
            .w(
                {
                    found.value = it != null
                },
                {
                    found.value = false
                }
            )
    }
}
