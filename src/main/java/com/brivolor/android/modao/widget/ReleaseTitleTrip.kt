/*
 * Shows one released trip as a card: bindTrip reads a loosely typed trip map (title, step,
 * members, times, places, logo and images) and fills the views of item_my_release_trip that the
 * constructor inflates into this layout. The first member is shown as the author and up to five
 * member avatars are stacked in pile_layout. A banner shows the logo followed by the trip images.
 * Clicks open group settings (only for joined trips), a photo viewer at the tapped banner
 * position, or the trip map with the whole map.
 */
package com.brivolor.android.modao.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.RoundImage.CircleImageView
import com.brivolor.android.modao.ui.activity.GroupSettingActivity
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity
import com.brivolor.android.modao.ui.activity.TripMapActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.item_my_release_trip.view.*
import org.jetbrains.anko.startActivity
import unnamed.BannerListener
import unnamed.ContentView2

@SuppressLint("SetTextI18n")
class ReleaseTitleTrip(context:Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs){
    init {
        View.inflate(context, R.layout.item_my_release_trip,this)
    }
    fun bindTrip(trips: MutableMap<String, Any>,listener: ContentView2?){
        tv_title.text = trips["title"].toString()
        // Step "0" and step "1" or "2" each get their own status icon with tv_tlx hidden; any
        // other value, including a missing key (read as "null"), gets the third icon and shows
        // tv_tlx.
        if(trips["step"].toString()=="0"){
            iv_status.setImageResource(R.drawable.wks)
            tv_tlx.visibility = View.GONE
        } else if (trips["step"].toString()=="1" || trips["step"].toString()=="2"){
            iv_status.setImageResource(R.drawable.yks)
            tv_tlx.visibility = View.GONE
        } else {
            iv_status.setImageResource(R.drawable.yjs)
            tv_tlx.visibility = View.VISIBLE
        }

        // The unchecked cast needs "members" to hold a list of maps; an absent key makes it throw.
        val users = trips["members"] as MutableList<MutableMap<String,Any>>
        tv_num.text = users.size.toString() +"人已参加"
        tv_desc.text = trips["claim"].toString()
        tv_jhdd.text =trips["muster_show"].toString()
        tv_jhtime.text = trips["muster_at"].toString()
        tv_cfsj.text = trips["start_at"].toString()
        tv_mdd.text= trips["finish_show"].toString()
        tv_info.text = trips["desc"].toString()
        if(!users.isEmpty() && users.size >0 ){
            // The first member in the list is treated as the trip's author.
            val ownr = users.get(0)
            ImageUtils.load(context,ownr["avatar"].toString(),authour_head,40)
            author_name.text = ownr["name"].toString()
            author_car.text = Common.getShowCar(ownr["show_car"].toString())
        }
        val inflater = LayoutInflater.from(context)
        // Clearing first keeps avatars from piling up when the same view is bound again.
        pile_layout.removeAllViews()
        // At most five member avatars are stacked in the pile
        var indext = 0
        // Every member's avatar is loaded, but once indext reaches 5 the inflated view is never
        // added, so with 8 members only the first five appear.
        for (user in users) {
            val imgView = inflater.inflate(R.layout.item_praise, pile_layout, false) as CircleImageView
            ImageUtils.load(context,user["avatar"].toString(),imgView)
            if (indext < 5) {
                pile_layout.addView(imgView)
                indext++
            }
        }
        // parseBoolean is true only for "true" in any case, so a missing flag ("null") counts as
        // not joined.
        if(java.lang.Boolean.parseBoolean(trips["is_joined"].toString()) ){
            tv_num.setOnClickListener {
                context.startActivity<GroupSettingActivity>("groupId" to  trips["im_group_id"].toString())
                }
        }  else{
            // Removing the compound drawables hides the tap affordance for trips the user has not
            // joined.
            tv_num.setCompoundDrawables(null,null,null,null)
        }
        // Banner order is the logo first, then each image in list order, so position 0 is the logo
        // when one exists.
        val urls = ArrayList<String>()
        if (trips.containsKey("logo") && trips["logo"].toString().length>0){
            val logo = trips["logo"] as MutableMap<String,Any>
            urls.add(logo["url"].toString())
        }
        if (trips.containsKey("images") && trips["images"].toString().length > 0){
            val images = trips["images"] as MutableList<MutableMap<String,Any>>
            for( image in images){
               urls.add(image["url"].toString())
            }
        }
        banner.setImageLoader(BannerListener())
        // The banner is given URLs only when there is at least one.
        if(urls.size>0){
            banner.setViewUrls(urls)
        }

        // The photo viewer gets the same ordered list, so the tapped position lines up with the
        // photo shown.
        banner.setOnBannerItemClickListener { position ->
                context.startActivity<ShowPhotoActivity>(
                        "urls" to urls,
                        "position" to position)
        }
        tv_xcxq.setOnClickListener { context.startActivity<TripMapActivity>("map" to trips) }
    }
}
