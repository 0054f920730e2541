/*
 * Holds the send button's drawables, text style, strings and nested speech settings, each loaded
 * once from the context's resources at construction and freely reassignable afterwards.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.welrolix.nanoengine.model.configuration.TextStyle
import sdk.ui.res.R

class SendButtonUIConfig(context: Context) {

    var sendImage:     Drawable? = ContextCompat.getDrawable(context, R.drawable.send_selector)
    var keyboardImage: Drawable? = ContextCompat.getDrawable(context, R.drawable.keyboard)

    var textStyle: TextStyle? = TextStyle(color = ContextCompat.getColor(context, R.color.send_text))

    var speecherUIConfig = SpeecherUIConfig(context)

    /**
     * The alternate hint defaults to the same send string as sendText.
     */
    var altHint: String? = context.getString(R.string.send)
    var sendText:  String? = context.getString(R.string.send)

    var sendContentDescription: String? = context.getString(R.string.send_cd)

    /**
     * Speech-input settings, loaded from the same context.
     */
    class SpeecherUIConfig(context: Context) {

        var speakerImage: Drawable? = ContextCompat.getDrawable(context, R.drawable.speaker_on)
        var micImage: Drawable? = ContextCompat.getDrawable(context, R.drawable.speech_mic_selector)
        // No hold image is loaded by default; it stays null until assigned.
        var holdImage: Drawable? = null

        var speechContentDescription: String = context.getString(R.string.speech_cd)
    }
}
