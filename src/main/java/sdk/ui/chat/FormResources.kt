package sdk.ui.chat

/** The chat UI's colours and ids, under the names the form views use. */
typealias FormColors = R.color

typealias FormIds = R.id
