package sdk.core.model.forms.data

/** The one live-chat form class, under the package the form screen imports it from. */
typealias FormData = sdk.engine.chat.bold.forms.FormData
