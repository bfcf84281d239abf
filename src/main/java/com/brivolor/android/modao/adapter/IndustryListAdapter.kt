/*
 * Shows each industry map as an IndustryListItemView. Tapping a row starts SelectJobActivity for a
 * result, passing that row's map as the "jobs" extra with request code 1032. The result goes back
 * to the Activity that was given as the context.
 */
package com.brivolor.android.modao.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.ui.activity.SelectJobActivity
import com.brivolor.android.modao.widget.IndustryListItemView
import java.io.Serializable

class IndustryListAdapter(
    val context: Context,
    val industrylist: MutableList<MutableMap<String, String>>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class IndustryListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IndustryListViewHolder(IndustryListItemView(context))
    }

    override fun getItemCount(): Int {
        return industrylist.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val carListItemView: IndustryListItemView = holder.itemView as IndustryListItemView
        carListItemView.bindItem(industrylist[position])
        carListItemView.setOnClickListener {
            val intent = Intent(context, SelectJobActivity::class.java)
            // The map is put in the Intent as a Serializable so it travels whole to
            // SelectJobActivity.
            intent.putExtra("jobs",industrylist[position] as Serializable)
            // The cast requires the adapter to be built with an Activity context; any other
            // context throws ClassCastException on tap. The answer comes back to that Activity's
            // onActivityResult with request code 1032.
            ActivityCompat.startActivityForResult(context as Activity, intent, 1032,null)
        }
    }
}
