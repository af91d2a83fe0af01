/*
 * Lists a proposal in a RecyclerView as one description row, one radio row per cost and a final
 * contacts row, using the layout id as view type so onCreateViewHolder inflates it directly. The
 * checked cost is held here and changes only through setCostSelected, which rebinds every row. A
 * radio tap only reports the cost to the CostListener, so the host must call setCostSelected back
 * for the check to move. Contact taps go to the LinkListener.
 */
package com.dalbetro.fourguest2.adapter.proposals

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.interfaces.CostListener
import com.dalbetro.fourguest2.interfaces.LinkListener
import com.dalbetro.fourguest2.models.Cost
import com.dalbetro.fourguest2.models.Proposal
import java.text.NumberFormat
import java.util.Locale

/**
 * Rows in order: the proposal's text, one row per cost, then the contacts. The view type is the
 * row's layout.
 */
class ProposalDetailAdapter(private val proposal: Proposal) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null cost list counts as empty, which leaves just the text and contacts rows, two in all.
     */
    private val costs = proposal.costs ?: emptyList()
    /**
     * Italian currency format, so 450.0 shows as 450,00 € with a non-breaking space before the
     * sign.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.ITALY)
    private var costSelected: Cost? = null
    private var costListener: CostListener? = null
    private var linksListener: LinkListener? = null

    fun setCostListener(listener: CostListener) {
        costListener = listener
    }

    fun setLinksListener(listener: LinkListener) {
        linksListener = listener
    }

    fun setCostSelected(cost: Cost?) {
        costSelected = cost
        notifyDataSetChanged()
    }

    /**
     * The costs plus the text row and the contacts row: with three costs there are five rows, and
     * the costs sit at positions 1 to 3.
     */
    override fun getItemCount() = costs.size + 2

    override fun getItemViewType(position: Int) = when (position) {
        0 -> R.layout.item_text
        itemCount - 1 -> R.layout.item_contacts
        else -> R.layout.item_cost
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (holder.itemViewType) {
            R.layout.item_text -> (view as TextView).text = proposal.description
            R.layout.item_cost -> {
                // Cost rows start at position 1, so row 1 shows costs[0].
                val cost = costs[position - 1]
                view.findViewById<RadioButton>(R.id.item_cost_radio).apply {
                    text = cost.title
                    // Uses data-class equality, so an equal copy of the selected cost is checked
                    // too.
                    isChecked = cost == costSelected
                    setOnClickListener { costListener?.onCostSelected(cost) }
                }
                // A null value leaves the price empty.
                view.findViewById<TextView>(R.id.item_cost_price).text = cost.value?.let { currencyFormat.format(it) }
            }
            else -> {
                bindLink(view.findViewById(R.id.item_contact_website), proposal.website) { linksListener?.webSitePressed(it) }
                bindLink(view.findViewById(R.id.item_contact_phone), proposal.phone) { linksListener?.phonePressed(it) }
                bindLink(view.findViewById(R.id.item_contact_email), proposal.email) { linksListener?.emailPressed(it) }
            }
        }
    }

    // A contact shows only when set, and a tap hands it to the listener
    private fun bindLink(textView: TextView, value: String?, pressed: (String) -> Unit) {
        textView.text = value
        textView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        textView.setOnClickListener { value?.let(pressed) }
    }
}
