/*
 * Shows each map's "url" value as an image loaded through ImageUtils into a view_pic_item row.
 * Tapping any row opens MyReleaseActivity with the adapter's single id, so every image leads to
 * the same screen.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity

class ImageAdapter(val context: Context, val id: String,private val beanList: MutableList<MutableMap<String,Any>>): RecyclerView.Adapter<ImageAdapter.MyHodler>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHodler {
        return MyHodler(View.inflate(viewGroup.context, R.layout.view_pic_item,null))
    }

    override fun onBindViewHolder(myHodler: MyHodler, position: Int) {
        // A missing "url" key gives null, and null.toString() yields the text "null", which is
        // then passed as the address.
        ImageUtils.load(context, beanList[position]["url"].toString(),myHodler.imageView,2)
        myHodler.itemView.setOnClickListener {
            context.startActivity<MyReleaseActivity>(
                "id" to id
            )
        }
    }

    /**
     * The id is just the row position, so it follows the slot rather than the image and changes if
     * rows move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return beanList.size
    }

    inner class MyHodler(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * view_pic_item must contain an ImageView with id iv_head, or findViewById fails when the
         * holder is built.
         */
        var imageView: ImageView = itemView.findViewById(R.id.iv_head)
    }

}
