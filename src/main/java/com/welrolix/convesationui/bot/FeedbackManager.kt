/*
 * Decides, for each statement response, whether feedback can be asked for at once or after a
 * delay, and remembers the feedback already posted per article. onResponse first tags the response
 * with feedback metadata. Only when instant feedback is not possible and timed feedback is allowed
 * does it schedule a job that, after the timeout, hands feedbackResponse to
 * requestFeedbackResponse. That callback forwards a non-empty reply to the weakly held listener as
 * a message event. Settings come from feedbackConfig when it is set, otherwise from
 * FeatureDefaults.
 */
package com.welrolix.convesationui.bot

import chat.events.model.MessageEvent
import com.welrolix.convesationui.structure.FeatureDefaults
import com.welrolix.nanoengine.TaskRunner.Exec
import com.welrolix.nanoengine.data.requests.FeedbackRequest
import com.welrolix.nanoengine.model.configuration.FeedbackConfig
import com.welrolix.nanoengine.model.conversation.statement.ArticleMeta
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackStatement
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.weakRef
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

internal class FeedbackManager {

    var feedbackConfig: FeedbackConfig? = null

    private var wListener: WeakReference<EventListener>? = null

    private var feedbackJob: Job? = null

    var requestFeedbackResponse: (OnStatementResponse) -> Unit = {}

    // articleId -> type of the feedback posted for that article
    private val postedFeedbacks = hashMapOf<Long, String>()

    /**
     * Sets feedbackMeta from the candidate check and the posted state for this article, then
     * reports response.feedbackEnabled.
     */
    private fun canCreateInstantFeedback(response: StatementResponse): Boolean {

        val feedbackState = postedFeedbacks[response.articleId]

        response.feedbackMeta = FeedbackMeta(isFeedbackCandidate(response), feedbackState)
        return response.feedbackEnabled
    }

    private fun canCreateTimedFeedback(response: StatementResponse): Boolean {
        val request = response.statementRequest
        var isEnable = FeatureDefaults.isEnabled("TimedFeedback")

        feedbackConfig?.isTimedFeedbackEnabled?.let {
            isEnable = it
        }
        // A postback of kind "feedback" never starts a timed feedback, even when the feature is
        // enabled.
        return isEnable && !((request is PostbackStatement) && (request.kind == "feedback"))
    }

    fun cancel() {
        cancelFeedbackJob()
    }

    fun registerFeedback(articleId: Long, feedbackType: String) {
        postedFeedbacks[articleId] = feedbackType
    }

    fun getRegisteredFeedback(articleId: Long): String? {
        return postedFeedbacks[articleId]
    }

    fun onResponse(response: StatementResponse) {
        if (!canCreateInstantFeedback(response) &&
            canCreateTimedFeedback(response)
        ) {
            createFeedbackJob()
        }
    }

    var listener: EventListener?
        get() = wListener?.get()
        set(value) {
            wListener = value?.weakRef()
        }

    /**
     * Cancels any pending job before clearing state, and resets the callback so nothing further is
     * requested through it.
     */
    fun destruct() {
        cancel()
        postedFeedbacks.clear()
        wListener?.clear()
        requestFeedbackResponse = {}
    }

    private var feedbackResponse: OnStatementResponse = object : OnStatementResponse {
        override fun onResponse(response: NetworkResponse<StatementResponse>) {

            // Null or empty data falls through to onError, which ignores it.
            response.data?.takeUnless { it.isEmpty }?.also {
                it.responseType = "feedbackResponse"
                listener?.handleEvent(
                    "message",
                    MessageEvent(
                        it, null
                    )
                )
            } ?: onError(NRError.emptyError())
        }

        override fun onError(error: NRError) {
            // failed feedback requests are not reported
        }
    }

    private fun createFeedbackJob() {

        // Only one timed job is pending at a time, so a newer response replaces the earlier
        // schedule.
        cancelFeedbackJob()

        // The config timeout is in seconds. Without it the TimedFeedbackTimeout default must
        // exist, because !! throws otherwise. For example, 30 gives 30000 ms.
        val timeout = feedbackConfig?.timeout?.toLong()
            ?: (FeatureDefaults.getDefault("TimedFeedbackTimeout")!! as Number).toLong()
        val timeoutMS = timeout * 1000

        feedbackJob = Exec.executeRunnable(
            Runnable {
                requestFeedbackResponse(feedbackResponse)
            }, timeoutMS, true
        )
    }

    private fun cancelFeedbackJob() {
        // Finished or already cancelled jobs are left alone, and the reference is kept.
        feedbackJob?.takeIf { it.isActive }?.apply {
            cancel()
        }
    }

    private fun isFeedbackCandidate(response: StatementResponse): Boolean {
        var isFeedbackEnabled = FeatureDefaults.isEnabled("InstantFeedback")

        feedbackConfig?.isInstantFeedbackEnabled?.let {
            isFeedbackEnabled = it
        }

        if (isFeedbackEnabled) {

            val feedbackCandidate =
                if (response.statementRequest is FeedbackRequest) null else response

            // without article meta, visibility is checked against all visibility flags
            val isViewable = feedbackCandidate?.takeIf { it.articleId != 0L }
                ?.run { articleMeta?.hasVisibility(2) ?: ArticleMeta.hasVisibility(255, 2) }
                ?: false

            // True only when the feature is on, the request is not a FeedbackRequest, the
            // articleId is non-zero and the article is viewable.
            isFeedbackEnabled = feedbackCandidate?.takeIf { isViewable } != null
        }
        return isFeedbackEnabled
    }
}
