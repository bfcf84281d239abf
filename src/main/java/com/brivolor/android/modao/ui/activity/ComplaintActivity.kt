/*
 * Builds a complaint report against a user, video or topic from an argument map passed in the
 * launching intent, plus a typed reason and any attached images. Images picked through selectPic
 * come back in onActivityResult and are appended to the images list. That list is shared with the
 * grid adapter, which also reports taps that remove an image. On submit, each image's "node" value
 * and the trimmed text are written into the intent's map, and the map goes to UserPresenter. The
 * presenter answers through the MessageView callbacks, where result type 19 closes the screen.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.SquaredAlbumAdapter
import com.brivolor.android.modao.util.Common

import unnamed.AddressPickerListener
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds

class ComplaintActivity : BaseActivity(),MessageView {
    /**
     * Read once on first access. Submit writes "images" and "reason" into this same map, so a
     * repeated submit overwrites those keys instead of adding new ones.
     */
    val extraMap: MutableMap<String, Any> by lazy{
        intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    val presenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    /**
     * The grid adapter is given this same list, so every add or remove here must be followed by
     * notifyDataSetChanged for the grid to redraw.
     */
    val images: MutableList<Map<String, Any>> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_complaint
    }

    override fun initView() {
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.complaint_user)

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(ViewIds.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tv_right).text = getString(R.string.submit)
        findViewById<TextView>(ViewIds.tv_right).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(ViewIds.tv_user).text = "投诉用户：${extraMap["uname"]}"
        // Any type other than "video" or "topic" gets the personal label. That includes a missing
        // type, whose toString is "null".
        findViewById<TextView>(ViewIds.tv_type).text = if(extraMap["type"].toString() == "video") "投诉内容：视频" else if(extraMap["type"].toString() == "topic") "投诉内容：动态" else "投诉内容：个人"

        findViewById<TextView>(ViewIds.tv_right).setOnClickListener {
            val content = findViewById<EditText>(ViewIds.et_content).text.toString()
            // Whitespace-only input counts as empty, so it only shows a toast and nothing is sent.
            if(content.trim().length > 0){
                val tripimge: MutableList<String> = ArrayList()
                for(map in images)
                    // Only each picked image's "node" entry is forwarded to the presenter; the
                    // rest of the map stays local.
                    tripimge.add(map["node"].toString())
                extraMap["images"] = tripimge

                extraMap["reason"] = findViewById<EditText>(ViewIds.et_content).text.toString().trim()
                presenter.submitReport(prefs!!,extraMap)
            }
            else
                Toast.makeText(this,"请添加投诉内容",Toast.LENGTH_SHORT).show()
        }

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        val context = recyclerView.context
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = SquaredAlbumAdapter(context, 9, images)
        recyclerView.addItemDecoration(GridSpaceItemDecoration(3, 10, 10))
        (recyclerView.adapter as SquaredAlbumAdapter).setListener(object :
            AddressPickerListener {
            override fun onTabSelected(index: Int) {
                // The adapter holds this same list, so removing here and refreshing the whole grid
                // keeps positions aligned.
                images.removeAt(index)
                recyclerView.adapter?.notifyDataSetChanged()
            }
            override fun onAddClick() {
                // The picked image arrives later through onActivityResult, not through this
                // callback.
                selectPic("image", false)
            }
        })

        findViewById<EditText>(ViewIds.et_content).addTextChangedListener(object :TextWatcher{
            var content: CharSequence? = null
            override fun afterTextChanged(s: Editable?) {
                // Shows the text captured in onTextChanged, which runs before afterTextChanged for
                // each edit. For example, typing a third character shows 3/500.
                findViewById<TextView>(ViewIds.tv_count).text = "${content.toString().length}/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                content = s
            }

        })
    }

    /**
     * Every failure type only shows its message, and the screen stays open so the user can submit
     * again.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 19 is handled; any other result type is ignored.
        when(type){
            // complaint submitted
            19 ->{
                Toast.makeText(this,"您提交的投诉信息系统已经收到，请耐性等待系统审核及处理",Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image is added whenever data is present for this request code, whatever the
        // resultCode is.
        if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            images.add(data.getSerializableExtra("map") as MutableMap<String, Any>)
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }
    }
}
