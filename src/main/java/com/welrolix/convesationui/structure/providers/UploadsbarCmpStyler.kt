/*
 * Styles the uploads bar adapter and returns the same adapter: system-message background, 12-size
 * light text, horizontal padding of 12 with no vertical padding, and centered content. It also
 * sets bottom layout gravity, passes 3 to setPositionInChat and turns notifications off for the
 * bar.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.R
import com.welrolix.convesationui.views.UploadsCmpAdapter
import com.welrolix.nanoengine.model.configuration.TextStyle

internal class UploadsbarCmpStyler(private val context: Context) : (UploadsCmpAdapter) -> UploadsCmpAdapter  {

    override fun invoke(adapter: UploadsCmpAdapter): UploadsCmpAdapter {

        return adapter.apply {
            setBackground(ColorDrawable(ContextCompat.getColor(context, R.color.system_message_back)))
            setTextStyle(TextStyle(12, ContextCompat.getColor(context, R.color.colorTextLight)))
            setPadding(12,0,12,0)
            gravity(Gravity.CENTER)
            layoutGravity(Gravity.BOTTOM)
            setPositionInChat(3)
            setShowNotifications(false)
        }
    }
}
