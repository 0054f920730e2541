package com.welrolix.nanoengine.data

/**
 * An article of the bot's knowledge base.
 */
class Article(val articleId: Long = 0, val title: String = "", val body: String = "")
