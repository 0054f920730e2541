package sdk.core.model.forms.data

/** A live-chat form, under the package the form screen imports it from. */
typealias FormData = sdk.engine.chat.bold.forms.FormData
