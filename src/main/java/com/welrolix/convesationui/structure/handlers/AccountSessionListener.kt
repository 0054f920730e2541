/*
 * Adds an optional hook for account configuration changes, which does nothing by default.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.nanoengine.AccountInfo

interface AccountSessionListener: AccountInfoProvider {
    fun onConfigUpdate(account: AccountInfo, updateKey: String, updatedValue: Any?) {}

}
