/*
 * A form screen for creating or editing an item, with the mode chosen by the "id" int extra. In
 * edit mode, initView asks the presenter for details, and onMapResult with type 2 fills in the
 * title, description and cover image. A cover picked through selectPic returns in onActivityResult
 * and sets imageNode. The submit handler needs imageNode, a title and a description before it
 * calls updateBrand or createBrand. onLoaded then shows a toast and closes the screen, while
 * onMessage shows the presenter's text.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import unnamed.BrandPresenter
import unnamed.ViewCallback
import unnamed.ViewIds

class CreateCarFriendActivity : BaseActivity(), ViewCallback {

    /**
     * Lazy, so the presenter is built on first use, after the activity exists, and receives this
     * activity as its ViewCallback.
     */
    val presenter: BrandPresenter by lazy { BrandPresenter(this) }
    /**
     * 0, the default when no extra is sent, means create mode; any other value is passed to the
     * presenter as a string id for editing.
     */
    val carFriendId: Int by lazy { intent.getIntExtra("id", 0) }
    /**
     * Empty means no cover has been chosen or loaded yet; submit is refused until onActivityResult
     * or onMapResult sets it.
     */
    private var imageNode: String = ""
    var formData: Map<String, Any> = LinkedHashMap()

    override fun getLayoutId(): Int = R.layout.activity_create_carfriend

    override fun initView() {
        if (carFriendId != 0) {
            findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.edit)
            presenter.loadBrandDetail(prefs!!, carFriendId.toString())
            findViewById<TextView>(ViewIds.tv_created).text = getString(R.string.save)
        } else {
            findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.create)
        }
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(ViewIds.tv_created).setOnClickListener {
            // Checks run in this order: cover, trimmed title, trimmed description. The first
            // failure shows a toast and returns, so each tap shows at most one message.
            if (imageNode == "") {
                Toast.makeText(this, "请上传封面", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val title = findViewById<EditText>(ViewIds.et_title).text.toString().trim()
            if (title.isEmpty()) {
                Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val desc = findViewById<EditText>(ViewIds.et_desc).text.toString().trim()
            if (desc.isEmpty()) {
                Toast.makeText(this, "请填写公告", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (carFriendId != 0) {
                presenter.updateBrand(prefs!!, carFriendId.toString(), title, desc, imageNode)
            } else {
                presenter.createBrand(prefs!!, title, desc, imageNode)
            }
        }

        findViewById<ImageView>(ViewIds.iv_head).setOnClickListener {
            selectPic("image", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, a different request code or null data leaves imageNode and the
        // preview unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            // The picker result is a serializable map; "node" is kept for submission, and "uri"
            // only drives the preview image.
            val result = data.getSerializableExtra("map") as MutableMap<String, Any>
            imageNode = result["node"].toString()
            val imgUrl = result["uri"].toString()
            ImageUtils.load(this@CreateCarFriendActivity, imgUrl, findViewById<ImageView>(ViewIds.iv_head))
        }
    }

    /** 发布车友会：保存成功，关闭发表页面 */
    override fun onLoaded() {
        // Chooses the create or edit success text by the same id check used in initView.
        if (carFriendId == 0) {
            Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    /** 在主线程弹出提示 */
    override fun onMessage(msg: String) {
        // Posts to the UI thread, so callers may invoke this from a background thread.
        runOnUiThread {
            Toast.makeText(this@CreateCarFriendActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        // Only type 2, the detail map, is handled; other types are ignored.
        if (type == 2) {
            formData = result
            findViewById<EditText>(ViewIds.et_title).setText(formData["name"].toString())
            findViewById<EditText>(ViewIds.et_desc).setText(formData["desc"].toString())
            // The loaded detail stores its cover under "logo" with a "url" key, unlike the
            // picker's "uri"; without "logo", imageNode stays empty and a cover must be picked
            // before saving.
            if (formData.containsKey("logo")) {
                val logoMap = formData["logo"] as MutableMap<String, Any>
                imageNode = logoMap["node"].toString()
                val logoUrl = logoMap["url"].toString()
                ImageUtils.load(this, logoUrl, findViewById<ImageView>(ViewIds.iv_head))
            }
        }
    }
}
