/*
 * Each setViewUrls call builds a new PagerAdapter over the list. The adapter makes one
 * center-cropped ImageView per page, draws it through the loader held at that moment, adds a tap
 * handler that reports the page index, and removes the view when the pager destroys the page.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.util.ImageUtils

/**
 * Pages through a row of images: the loader draws each url into its page, and a tap on a page
 * reports its position.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    interface Listener {
        /**
         * By default the url goes to ImageUtils.load with no corner radius and no listener;
         * implementers may override this.
         */
        fun displayImage(context: Context, url: String, imageView: ImageView) {
            ImageUtils.load(context, url, imageView)
        }
    }

    fun interface OnBannerItemClickListener {
        fun onBannerItemClick(position: Int)
    }

    /**
     * Read when each page is created, so pages created while it is null stay blank.
     */
    private var loader: Listener? = null
    private var clickListener: OnBannerItemClickListener? = null
    private var urls: List<String> = emptyList()

    fun setImageLoader(loader: Listener) {
        this.loader = loader
    }

    fun setViewUrls(urls: List<String>) {
        this.urls = urls
        // A new adapter makes the pager rebuild all its pages from the new list.
        adapter = PagesAdapter()
    }

    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener) {
        clickListener = listener
    }

    private inner class PagesAdapter : PagerAdapter() {
        override fun getCount() = urls.size

        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            loader?.displayImage(context, urls[position], image)
            // position is captured per page, so a tap reports that page's index in urls.
            image.setOnClickListener { clickListener?.onBannerItemClick(position) }
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }
}
