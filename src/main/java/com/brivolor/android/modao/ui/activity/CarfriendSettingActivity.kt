/*
 * Shows a car-friend group's settings screen: its description, a join or leave button, and a grid
 * of member avatars. initView reads the group's details from intent extras, wires the join/leave
 * button to the presenter and asks the presenter to load the group's data. Results come back
 * through the ViewCallback methods: a type 8 list result builds the member grid, and type 5 or 6
 * map results confirm joining or leaving and close the screen. The "more" row swaps the grid's
 * adapter for one holding every member.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarfriendHeadAdapter
import com.brivolor.android.modao.adapter.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_carfriend_setting.*

import org.jetbrains.anko.startActivity

import unnamed.AddressPicker
import unnamed.BrandPresenter
import unnamed.ViewCallback

class CarfriendSettingActivity :  BaseActivity() ,ViewCallback{

    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        when(type){
            // Type 8 carries the member list; with 23 members the grid shows the first 10, the
            // header reads "name(23)" and the more row is shown.
            8 -> {
                hideLoading2()
                var member=result
                var groupmember= ArrayList<Map<String, Any>>()
                // The counter stops adding after ten entries, so the five-column grid shows at
                // most two rows.
                var i=0;
                member.forEach {
                    if(i<10){
                        groupmember.add(it)
                        i++
                    }
                }
                var groupHeadAdapter=CarfriendHeadAdapter(this,groupmember)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager= GridLayoutManager(recyclerView.context,5)
                recyclerView.adapter=groupHeadAdapter
                // The decoration is added only when none exists, so later results don't stack
                // extra spacing.
                if(recyclerView.getItemDecorationCount()==0){
                    recyclerView.addItemDecoration(SpaceItemDecoration(20, 5))
                }
                (recyclerView.adapter as CarfriendHeadAdapter).setListener(object :AddressPicker{
                    override fun hideLoading() {
                        // Tapping a head opens ContactsActivity with status 2, the group id and
                        // the full member list, not the truncated one.
                        startActivity<ContactsActivity>("status" to 2 ,"id" to carfriendId,"member" to member)
                    }
                })
                if(member.size>10){
                    lin_more.visibility= View.VISIBLE
                }else{
                    lin_more.visibility= View.GONE
                }
                // The count in the header comes from the full result, not from the ten shown.
                headerTitle.setText(groupname + "(" + result.size + ")")
                // Tapping more rebuilds the grid with every member, while the more row itself
                // stays visible.
                lin_more.setOnClickListener {
                    val fullHeadAdapter=CarfriendHeadAdapter(this@CarfriendSettingActivity,member)
                    recyclerView.setHasFixedSize(true)
                    recyclerView.layoutManager= GridLayoutManager(recyclerView.context,5)
                    recyclerView.adapter=fullHeadAdapter
                    if(recyclerView.getItemDecorationCount()==0){
                        recyclerView.addItemDecoration(SpaceItemDecoration(20, 5))
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_carfriend_setting

    val presenter by lazy { BrandPresenter(this) }
    /**
     * The id defaults to 0 and isfollow defaults to false when the extras are absent.
     */
    val carfriendId by lazy{intent.getIntExtra("id",0)}
    val groupname by lazy{intent.getStringExtra("name")}
    val groupdesc by lazy{intent.getStringExtra("desc")}
    val isfollowed by lazy{intent.getBooleanExtra("isfollow",false)}
    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        // isfollowed is read once, so the button's label and action stay fixed for the life of the
        // screen.
        if(isfollowed){
            tv_quit.text="退出车友圈"
            tv_quit.setOnClickListener {
                presenter.unfollow(prefs!!, carfriendId.toString())
            }
        }else{
            tv_quit.text="加入车友圈"
            tv_quit.setOnClickListener {
                presenter.follow(prefs!!, carfriendId.toString())
            }
        }
        tv_desc.text=groupdesc
        lin_more.visibility=View.GONE
        presenter.loadFeed(prefs!!, carfriendId.toString(),100000)

    }

    /**
     * Type 6 follows leaving and type 5 follows joining; both show a toast and close the screen.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 6) {
            Toast.makeText(this,"退出圈子成功",Toast.LENGTH_SHORT).show()
            finish()
        }
        if (type == 5) {
            Toast.makeText(this,"加入圈子成功",Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
