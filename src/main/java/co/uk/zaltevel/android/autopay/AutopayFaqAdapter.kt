/*
 * Shows a list of FAQ entries in a RecyclerView. It inflates one item layout per row and fills the
 * label and body text from the entry at that position. Each bound row gets a new FaqClickListener
 * built around its holder.
 */
package co.uk.zaltevel.android.autopay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R

class AutopayFaqAdapter(private var faqs: ArrayList<AutopayFaq>)
    : RecyclerView.Adapter<AutopayFaqAdapter.FaqViewHolder>() {

    override fun getItemCount(): Int {
        return faqs.size
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val faq = faqs[position]

        holder.label.text = faq.title
        holder.text.text = faq.desc
        holder.itemView.setOnClickListener(FaqClickListener(holder))

        // Clears any click listener on the body text view each time the row is bound.
        holder.text.setOnClickListener(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_autopay_faq, parent, false)
        return FaqViewHolder(itemView)
    }

    open class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.faq_label)
        val button: ImageView = itemView.findViewById(R.id.faq_button)
        val text: TextView = itemView.findViewById(R.id.faq_text)
    }
}
