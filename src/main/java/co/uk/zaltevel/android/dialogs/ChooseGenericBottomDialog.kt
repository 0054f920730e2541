/*
 * Builds its list in code each time the view is created: one single-choice row per item inside a
 * scroll view, checked when equal to the selected item. A tap emits that item and dismisses.
 * setItems and setSelectedItem must be called before the view is created, as later changes are not
 * redrawn.
 */
package co.uk.zaltevel.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import rx.Observable
import rx.subjects.PublishSubject

/**
 * A bottom sheet listing [setItems]' choices, the selected one ticked; a tap on one reports it
 * through [getItemSelectedEvent] and closes the sheet.
 */
class ChooseGenericBottomDialog : BottomSheetDialogFragment() {
    /**
     * Held in plain fields, not arguments, so a fragment rebuilt by the system starts with an
     * empty list and no selection.
     */
    private var items: List<String> = emptyList()
    private var selectedItem: String? = null
    private val itemSelectedEvent = PublishSubject.create<String>()

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setSelectedItem(item: String?) {
        selectedItem = item
    }

    fun getItemSelectedEvent(): Observable<String> = itemSelectedEvent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { item ->
            val row = inflater.inflate(android.R.layout.simple_list_item_single_choice, list, false) as CheckedTextView
            row.text = item
            // Compared by string equality, so with duplicate items every matching row is ticked.
            row.isChecked = item == selectedItem
            row.setOnClickListener {
                itemSelectedEvent.onNext(item)
                dismiss()
            }
            list.addView(row)
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
