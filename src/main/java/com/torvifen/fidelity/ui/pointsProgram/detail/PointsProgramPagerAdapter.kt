/*
 * Shows a points program's detail as two swipeable pages, each a RecyclerView list of rows. Prizes
 * and transactions are both turned into PointsRow values and handed to two PointsRowsAdapter
 * instances that live as long as this pager adapter. Because of that, update calls reach the same
 * adapter whether or not its page view exists yet. Each row shows a description, its points and,
 * for transactions only, a short date.
 */
package com.torvifen.fidelity.ui.pointsProgram.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.fidelity.R
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.model.mc.PointsProgramDetail
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import java.math.BigDecimal
import org.joda.time.DateTime

/** Two pages: the program's prizes, then the customer's transactions. */
internal class PointsProgramPagerAdapter(private val context: Context?) : PagerAdapter() {
    /**
     * Created once and attached to every page instance, so a page the pager builds again shows the
     * items already loaded.
     */
    private val prizesAdapter = PointsRowsAdapter()
    private val transactionsAdapter = PointsRowsAdapter()

    /**
     * Prizes carry no date, so their rows get null and displayShortDate shows an empty date text.
     */
    fun updatePrizes(prizes: List<PointsProgramDetail.Prize>) =
        prizesAdapter.updateItems(prizes.map { PointsRow(it.description, it.points, null) })

    /**
     * A transaction's date string, when present, is parsed with DateTime.parse; a null date stays
     * null.
     */
    fun updateTransactions(transactions: List<PointsProgramDetail.Transaction>) =
        transactionsAdapter.updateItems(transactions.map { PointsRow(it.description, it.points, it.date?.let(DateTime::parse)) })

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        RecyclerView(container.context).also { page ->
            page.layoutManager = LinearLayoutManager(container.context)
            // Position 0 is prizes and any other position is transactions, matching getCount of 2
            // and getPageTitle.
            page.adapter = if (position == 0) prizesAdapter else transactionsAdapter
            container.addView(page)
        }

    /**
     * The page object is the RecyclerView returned by instantiateItem, so removing it as a View
     * detaches that page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)

    override fun getCount() = 2

    override fun isViewFromObject(view: View, page: Any) = view == page

    /**
     * With no context, no title is given.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        context?.getString(if (position == 0) R.string.points_program_prizes else R.string.points_program_transactions)
}

/** A prize or a transaction: what it is, its points and, for a transaction, its date. */
internal data class PointsRow(val description: String?, val points: BigDecimal?, val date: DateTime?)

internal class PointsRowsAdapter : BaseAdapter<PointsRow, PointsRow>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<PointsRow, PointsRow> = PointsRowViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: PointsRow, newItem: PointsRow) = oldItem == newItem
}

internal class PointsRowViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<PointsRow>) :
    BaseItemViewHolder<PointsRow, PointsRow>(parent, R.layout.item_points_program_row, adapterSubject) {
    override fun bind(item: PointsRow, position: Int) {
        itemView.findViewById<TextView>(R.id.descriptionTextView).text = item.description
        itemView.findViewById<TextView>(R.id.pointsTextView).text =
            itemView.context.getString(R.string.point_program_amount, item.points?.toPlainString() ?: "-")
        itemView.findViewById<TextView>(R.id.dateTextView).text = item.date.displayShortDate()
    }
}
