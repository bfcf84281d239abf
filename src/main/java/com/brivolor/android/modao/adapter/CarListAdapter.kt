/*
 * Shows CarListItem entries as CarListItemView rows. Tapping a row starts SelectCarActivity for a
 * result, with the adapter's index and the tapped item as extras. The context must be an Activity,
 * since the click handler casts it in order to start an activity for a result.
 */
package com.brivolor.android.modao.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.data.CarListItem
import com.brivolor.android.modao.ui.activity.SelectCarActivity
import com.brivolor.android.modao.widget.CarListItemView

class CarListAdapter(
        val context: Context,
        val index: Int,
        val carListItems: List<CarListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CarListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarListItemViewHolder(CarListItemView(context))
    }

    override fun getItemCount(): Int {
        return carListItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val carListItemView = holder.itemView as CarListItemView
        carListItemView.bindItem(carListItems.get(position))
        // The handler is set again on each bind so a recycled view sends the item it currently
        // shows.
        carListItemView.setOnClickListener {
            val intent = Intent(this@CarListAdapter.context,SelectCarActivity::class.java)
            intent.putExtra("index",this@CarListAdapter.index)
            intent.putExtra("car",this@CarListAdapter.carListItems.get(position))
            // The calling activity's onActivityResult receives SelectCarActivity's reply under
            // request code 1022, together with the index that tells which list made the request.
            ActivityCompat.startActivityForResult(this@CarListAdapter.context as Activity,intent,1022,null)
        }
    }

}
