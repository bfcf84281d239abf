/*
 * Shows each job string as a JobListItemView, and on a tap hands that string to the listener's
 * onJobSelected.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.JobListItemView
import unnamed.AddressPickerListener

class JobsListAdapter(private val context: Context, val industrylist: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The click lambda reads this property when the tap happens, so setting or replacing it later
     * also applies to rows that are already bound.
     */
    var listener: AddressPickerListener? = null

    class JobsListViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder( itemView )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JobsListViewHolder(JobListItemView(context))
    }

    override fun getItemCount(): Int {
        return industrylist.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val carListItemView: JobListItemView = holder.itemView as JobListItemView
        // The row shows the raw string; the same string is what a tap reports.
        carListItemView.bindItem(industrylist[position])
        // With no listener set, a tap does nothing; otherwise the tapped job text goes to
        // onJobSelected.
        carListItemView.setOnClickListener {
            listener?.onJobSelected(industrylist[position])
        }
    }
}
