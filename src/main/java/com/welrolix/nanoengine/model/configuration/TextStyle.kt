package com.welrolix.nanoengine.model.configuration

import android.graphics.Typeface

/**
 * A text's size (sp), colour and font; null leaves the view's own.
 */
class TextStyle(val size: Int? = null, val color: Int? = null, val font: Typeface? = null)
