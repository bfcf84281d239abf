/*
 * Shows a city list, optionally topped by a single history row; every row is a ShuaiXuanCityView
 * given either the history map or one city map plus the shared listener. getItemViewType decides
 * whether row 0 is history, getItemCount adds one row for it, and onBindViewHolder shifts city
 * indexes by one so they line up.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ShuaiXuanCityView
import unnamed.AddressPickerListener

class CityShuaiXuanAdatper(
    var context: Context,
    var mutableList: List<Map<String,Any?>>,
    var history: Map<String,Any?>
): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class CityShuaiXuanViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * Each bind passes whatever value is set at that moment, so it should be assigned before rows
     * are bound.
     */
    var listener: AddressPickerListener? = null   //把接口变量传递过来

    /**
     * Type 0 marks the history row, type 1 a city row; for example, with a non-empty history,
     * position 0 is type 0 and position 3 is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (history.isEmpty()) {
            //如果历史数据为空，全部为普通数据
            1
        } else {
            //历史数据不为空,第一条为历史数据，后面部分为所有数据
            if (position == 0) {
                0
            } else {
                1
            }
        }
    }

    /**
     * 创建View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            CityShuaiXuanViewHolder(ShuaiXuanCityView(context))    //历史建议数据为第一条
        } else {
            CityShuaiXuanViewHolder(ShuaiXuanCityView(context))
        }
    }

    /**
     * 执行数据绑定（获取自定义View，绑定数据）
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder.itemView as ShuaiXuanCityView)
                .bindCities(history, listener)
        } else {
            // Example: with history present, position 3 binds mutableList[2]; without history it
            // binds mutableList[3].
            if (history.isEmpty()) {     //如果历史为空
                (holder.itemView as ShuaiXuanCityView)
                    .bindCities(
                        mutableList[position],
                        listener
                    )
            } else {                   //历史不为空
                (holder.itemView as ShuaiXuanCityView)
                    .bindCities(
                        mutableList[position - 1],
                        listener
                    )
            }
        }
    }

    /**
     * 获取Item总数
     */
    override fun getItemCount(): Int {
        return if (!history.isEmpty()) {
            mutableList.size + 1
        } else {
            mutableList.size
        }
    }
    companion object {

    }
}
