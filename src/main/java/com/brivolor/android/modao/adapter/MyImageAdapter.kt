/*
 * Pages through image URLs, building a zoomable PhotoView per page that loads the URL after
 * ImageUtils' size and watermark helpers rewrite it. A long press reports the page index to the
 * listener. Pages are added in instantiateItem and removed in destroyItem, with the view itself
 * used as the page key.
 */
package com.brivolor.android.modao.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.widget.photoview.PhotoView
import unnamed.ContentView2

class MyImageAdapter(val imageUrls: List<String>?,val activity : AppCompatActivity) : PagerAdapter() {
    var listener: ContentView2? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemUrl = imageUrls!![position]
        val view = PhotoView(activity)
        ImageUtils.load(
            activity,
            ImageUtils.ctrlImageWater(
                ImageUtils.ctrlIndexImageSize(500, itemUrl)
            ),
            view
        )

        container.addView(view)

        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                listener?.onPositionChanged(position)
                return true
            }
        })
        return view
    }

    override fun isViewFromObject(view: View, objc: Any): Boolean {
        return view === objc
    }

    override fun getCount(): Int {
        // A null list counts as zero pages, so instantiateItem, which force-unwraps the list, is
        // not reached for it.
        return imageUrls?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
     */
    override fun getItemPosition(objc: Any): Int {
        return POSITION_NONE
    }
}
