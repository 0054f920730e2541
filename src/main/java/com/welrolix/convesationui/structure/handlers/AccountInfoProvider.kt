/*
 * Provides account info asynchronously and lets callers push an updated account; updateAccountInfo
 * just forwards to update.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.nanoengine.AccountInfo
import com.welrolix.sdkcore.utils.AsyncDataProvider

interface AccountInfoProvider : AsyncDataProvider<AccountInfo, AccountInfo> {

    fun update(account: AccountInfo)

    fun updateAccountInfo(account: AccountInfo){
        update(account)
    }
}
