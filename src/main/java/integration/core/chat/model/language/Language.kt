package integration.core.chat.model.language

/**
 * Asks a chat to change its language.
 */
class LanguageChangeRequest

/**
 * A chat's answer to a language change.
 */
class LanguageChangeResponse
