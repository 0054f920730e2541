package co.uk.zaltevel.android.autopay

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R
import zaltevel.rest.api.models.data.VehicleSummary

/** Shows the operator's name as the screen's title. */
class OperatorNameObserver(private val actionBar: ActionBar?, private val activity: Activity) : Observer<String> {
    override fun onChanged(value: String) {
        if (actionBar != null) actionBar.title = value else activity.title = value
    }
}

/** Gives the operator's description to the screen's picture, as what it tells. */
class OperatorDescriptionObserver(private val view: ImageView) : Observer<String> {
    override fun onChanged(value: String) {
        view.contentDescription = value
    }
}

/** Lists the operator's zones, one line each. */
class VehiclesObserver(private val activity: Activity) : Observer<ArrayList<VehicleSummary>> {
    override fun onChanged(value: ArrayList<VehicleSummary>) {
        val list = activity.findViewById<LinearLayout>(R.id.autopay_info_zones)
        list.removeAllViews()
        value.forEach { zone ->
            list.addView(TextView(activity).apply { text = activity.getString(R.string.map_zone, zone.zoneNumber, zone.zoneName) })
        }
    }
}

/** Lists the FAQs. */
class FaqsObserver(private val activity: Activity) : Observer<ArrayList<AutopayFaq>> {
    override fun onChanged(value: ArrayList<AutopayFaq>) {
        activity.findViewById<RecyclerView>(R.id.autopay_info_faqs).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = AutopayFaqAdapter(value)
        }
    }
}

/** A tap on a FAQ shows its answer, or hides it again; the arrow turns to match. */
class FaqClickListener(private val holder: AutopayFaqAdapter.FaqViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val expand = holder.text.visibility != View.VISIBLE
        holder.text.visibility = if (expand) View.VISIBLE else View.GONE
        holder.button.rotation = if (expand) 180f else 0f
    }
}
