/*
 * A SpannableStringBuilder that also holds an article identifier string.
 */
package com.welrolix.convesationui.structure.providers

import android.text.SpannableStringBuilder

internal class ArticleSpannableBuilder(val articleId: String) : SpannableStringBuilder()
