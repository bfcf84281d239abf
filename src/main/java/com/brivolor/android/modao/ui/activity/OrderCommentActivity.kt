/*
 * Builds a review screen whose image grid is backed by the images list. An add click calls
 * selectPic("image", false), and a result carrying a "map" extra is appended to the list. A remove
 * callback deletes the entry at its position. After each list change the adapter is told to
 * redraw, because the list is what the adapter was built from.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.SquaredAlbumAdapter
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.activity_order_comment.*
import unnamed.AddressPickerListener

class OrderCommentActivity : BaseActivity() {
    /**
     * Each entry is one picked image stored as a key/value map, and list order matches grid
     * positions.
     */
    val images: MutableList<Map<String, Any>> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_order_comment

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        headerTitle.text = "评价"
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        val recyclerViewAdapter =
            SquaredAlbumAdapter(recyclerView.context, 9, images, R.drawable.sczp)
        recyclerView.adapter = recyclerViewAdapter

        recyclerView.addItemDecoration(GridSpaceItemDecoration(3, 5, 5))
        val last: SquaredAlbumAdapter = recyclerView.adapter as SquaredAlbumAdapter
        last.setListener(object : AddressPickerListener {
            override fun onAddClick() {
                selectPic("image", false)
            }

            override fun onTabSelected(position: Int) {
                // position must be a valid index in images, since removeAt throws otherwise.
                images.removeAt(position)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or with a null Intent, are ignored.
        if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            val selectPic = data.getSerializableExtra("map") as MutableMap<String, Any>
            images.add(selectPic)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
