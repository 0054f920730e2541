/*
 * Shows each reason as a radio button and keeps the single choice in the adapter itself: a tap
 * stores the row's position, rebinds all rows so only that row is checked, then emits the item
 * through the clicks subject.
 */
package co.uk.zaltevel.android.deleteAccount.adapters

import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import rx.Observable
import rx.subjects.PublishSubject
import zaltevel.rest.api.models.data.DeleteReasonItem

/**
 * The reasons for deleting an account, one of them chosen; [itemClicks] emits each choice.
 */
class DeleteReasonsAdapter(private val items: List<DeleteReasonItem>) :
    RecyclerView.Adapter<DeleteReasonsAdapter.ViewHolder>() {

    private val clicks = PublishSubject.create<DeleteReasonItem>()
    /**
     * NO_POSITION (-1) matches no row, so nothing is checked until the first tap.
     */
    private var selected = RecyclerView.NO_POSITION

    fun itemClicks(): Observable<DeleteReasonItem> = clicks

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(RadioButton(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.button.text = items[position].description
        holder.button.isChecked = position == selected
        holder.button.setOnClickListener {
            // Reads the holder's position at tap time, since the position this listener was bound
            // with can be out of date after rows change.
            selected = holder.bindingAdapterPosition
            notifyDataSetChanged()
            clicks.onNext(items[selected])
        }
    }

    class ViewHolder(val button: RadioButton) : RecyclerView.ViewHolder(button)
}
