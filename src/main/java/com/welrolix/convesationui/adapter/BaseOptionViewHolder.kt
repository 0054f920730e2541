/*
 * Base view holder for option rows that suppresses long presses on Android R and newer and puts an
 * icon at the left of a text view. Subclasses call applyOptionIcon, which downloads the icon URL
 * first and falls back to the caller's drawable factory when there is no URL or no bitmap;
 * setOptionIcon then sizes and places the chosen drawable.
 */
package com.welrolix.convesationui.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.sdkcore.utils.data.ImageDownloader
import com.welrolix.sdkcore.utils.network.NetworkRequest
import com.welrolix.sdkcore.utils.toPx

abstract class BaseOptionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    init{

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // clear long press on the first child of the item-view, or on the item-view itself
            val rootOfOption: View? = (itemView as? ViewGroup)?.getChildAt(0) ?: itemView
            rootOfOption?.apply { clearLongPress(this) }
        }
    }

    /**
     * Consumes the long click by returning true and clears the pressed state so the row is not
     * left pressed.
     */
    private fun clearLongPress(rootView: View?) = rootView?.setOnLongClickListener {
        rootView.isPressed = false
        true
    }

    private fun setOptionIcon(drawable: Drawable, container: TextView){

        // Compound drawables need explicit bounds, so the icon gets a fixed 30 by 30 box converted
        // with toPx.
        drawable.setBounds(0, 0, 30.toPx(), 30.toPx())
        container.setCompoundDrawables(drawable, null, null, null)
        itemView.requestLayout()
    }

    protected fun applyOptionIcon(getDrawableFun: ((Context, Int) -> Drawable?)? = null,
                               channelType: Int, iconUrl: String?, container: TextView) {

        iconUrl?.let {
            val request = NetworkRequest(it, it, isImage = true)

            ImageDownloader.getInstance().downloadImage(request, { response ->
                response?.data?.run {
                    val drawable = BitmapDrawable(itemView.resources, this)
                    setOptionIcon(drawable, container)
                } ?: response?.error.run {
                    if (getDrawableFun != null) getDrawableFun(itemView.context, channelType).run {
                        if (this != null) setOptionIcon(this, container)
                    }
                }
            })
        } ?: run {
            if (getDrawableFun != null) getDrawableFun(itemView.context, channelType).run {
                if (this != null) setOptionIcon(this, container)
            }
        }
    }
}
