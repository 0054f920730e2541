/*
 * Lists saved payment cards followed by one trailing add-card row, marks a single card as selected
 * and reports taps through two PublishSubjects. A card passed in at construction is matched by
 * cardId while rows are bound, which records its position. The first tap on any card drops that
 * initial card, moves the mark to the tapped row and emits the card on cardClicks. Tapping the
 * last row emits null on addCardClicks. The expiry and all text after it is coloured red when
 * CardExpiry reports it as past.
 */
package co.uk.zaltevel.android.autopay

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.utils.CardDisplayFormatter
import co.uk.zaltevel.android.utils.CardExpiry
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.subjects.PublishSubject
import zaltevel.rest.api.models.data.PaymentCard
import java.text.DecimalFormat

class PaymentCardAdapter(
    paymentCardsList: List<PaymentCard>,
    selectedCard: PaymentCard?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pads the expiry month to two digits, for example 3 becomes 03.
     */
    private val monthFormat = DecimalFormat("00")
    private val cardFormatter = CardDisplayFormatter()

    var paymentCards: List<PaymentCard> = paymentCardsList
        set(newPaymentCardsList) {
            field = newPaymentCardsList
            notifyDataSetChanged()
        }
    /**
     * Initial selection, compared by cardId during binding and cleared by the first card tap.
     */
    private var selectedCard: PaymentCard? = selectedCard
    /**
     * Adapter position of the marked row; MIN_VALUE matches no row, so no icon shows until a card
     * is matched or tapped.
     */
    private var selectedPosition = Integer.MIN_VALUE
    val cardClicks: PublishSubject<PaymentCard> = PublishSubject.create()
    val addCardClicks: PublishSubject<Void?> = PublishSubject.create()

    // One extra row at the end for the add card item
    override fun getItemCount(): Int {
        return paymentCards.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With three cards, positions 0 to 2 are cards and position 3 is the add-card row.
        return if (position == paymentCards.size) {
            ADD_CARD_VIEW_TYPE
        } else {
            PAYMENT_CARD_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PaymentCardViewHolder) {
            val card = paymentCards[position]
            val displayMetrics = holder.itemView.resources.displayMetrics
            // Converts 5 dp to pixels for the right padding; at a density of 2.0 this is 10 px.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, PADDING_IN_DP.toFloat(), displayMetrics
            ).toInt()
            holder.itemView.setPadding(0, 0, padding, 0)
            val expiryObj = CardExpiry(card.expiryDate, '-')
            var expiryString = ""

            if (expiryObj.isValid) {
                // For month 3 and year 2027 this gives 03/27; an invalid expiry leaves the string
                // empty.
                expiryString = monthFormat.format(
                    expiryObj.getMonth().toLong()
                ) + "/" + expiryObj.getYear().toString().takeLast(2)
            }
            val text = cardFormatter.format(holder.itemView.context, card)
            val spannableCardText = SpannableString(text)
            if (R.string.card_expiry_in_the_past == expiryObj.getErrorResId()) {
                val start = text.indexOf(expiryString)
                // Colouring only happens when the expiry text appears in the formatted card text.
                if (start >= 0) {
                    spannableCardText.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.error_text_red
                            )
                        ),
                        start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            selectedCard?.apply {
                // A null or empty cardId never matches, so such a card cannot be preselected.
                if (cardId?.isEmpty() == false &&
                    cardId.equals(card.cardId)) {
                    selectedPosition = position
                }
            }

            holder.selectedIcon.visibility = if (selectedPosition == position) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val image = CardImageHelper.getCardImage(card)
            holder.cardImage.setImageResource(image)
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            holder.cardImage.visibility = if (image == 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            holder.cardText.text = spannableCardText
            // The click listener reads the card back from this tag.
            holder.itemView.tag = card

            holder.itemView.setOnClickListener {
                // Clearing it stops later binds from moving the mark back to the initial card; the
                // old and new positions are then rebound to hide and show the icon.
                selectedCard = null
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                notifyItemChanged(position)
                (it.tag as? PaymentCard)?.also { card -> cardClicks.onNext(card) }
            }

        } else { // add card view type
            // Add-card taps carry no value, so null is emitted.
            holder.itemView.setOnClickListener { addCardClicks.onNext(null) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 inflates the add-card layout; any other value inflates the card layout.
        if (viewType == ADD_CARD_VIEW_TYPE) {
            return AddCardViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_payment_card, parent, false)
            )
        }
        return PaymentCardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_autopay_payment_card, parent, false)
        )
    }

    inner class AddCardViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class PaymentCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cardText: TextView = view.findViewById(R.id.payment_card)
        var cardImage: ImageView = view.findViewById(R.id.image_payment_card)
        var selectedIcon: ImageView = view.findViewById(R.id.payment_card_selected)
    }

    companion object {
        private const val PADDING_IN_DP = 5
        private const val PAYMENT_CARD_VIEW_TYPE = 1
        private const val ADD_CARD_VIEW_TYPE = 0
    }
}
