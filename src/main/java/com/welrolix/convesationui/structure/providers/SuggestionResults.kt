package com.welrolix.convesationui.structure.providers

import android.text.Spannable
import com.welrolix.sdkcore.utils.DataResult
import com.welrolix.sdkcore.utils.NRError

/**
 * Suggestion results source model.
 */
class SuggestionResults(val query: String, results: List<Spannable>, error: NRError? = null): DataResult<List<Spannable>>(results, error)
