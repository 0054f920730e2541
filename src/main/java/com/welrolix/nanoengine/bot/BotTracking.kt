package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.model.BaseTrackParams

/**
 * The parameters every tracked event of [account] carries: its account and knowledge base.
 */
internal fun getBaseTrackParams(account: BotConfig) = BaseTrackParams(account.account, account.knowledgeBase)
