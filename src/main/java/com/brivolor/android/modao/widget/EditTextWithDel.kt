/*
 * Search field that draws a search icon at the left and, once there is text, a clear icon at the
 * right; a text watcher refreshes the icons after each edit, and a release inside the right-hand
 * strip empties the text.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.brivolor.android.modao.R

class EditTextWithDel : AppCompatEditText {

    var mContext: Context? = null //声明上下文context对象
    private var clearDrawable: Drawable? = null //显示在EditText右侧的删除按钮图片

    private var searchDrawable: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // The context must be stored before initView, which reads mContext with !!.
        this.mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        initView()
    }

    constructor(context: Context) : super(context) {
        this.mContext = context
        initView()
    }

    //构造方法中初始化图片
    fun initView() {
        //删除按钮图片
        clearDrawable = mContext!!.resources.getDrawable(R.drawable.gbick, null)
        searchDrawable = mContext!!.resources.getDrawable(R.drawable.sousuo, null)

        //设置edittext的文本改变事件
        addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateDrawables()
            }
        })
        // Called once here so the icons appear before any text is typed.
        updateDrawables()
    }

    //刷新删除按钮的显示和隐藏
    private fun updateDrawables() {
        if (length() < 1) {
            // Both branches set the same partial alpha on the search icon; only the right-hand
            // icon depends on the length.
            searchDrawable!!.alpha = 0x4d
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null)
        } else {
            searchDrawable!!.alpha = 0x4d
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, clearDrawable, null)
        }
    }

    //监听手指在右侧删除按钮的松开事件
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clearDrawable != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                val eventX = event.rawX.toInt()
                val eventY = event.rawY.toInt()
                val rect = Rect()
                getGlobalVisibleRect(rect)
                // The hit zone is the right-most 50 pixels of the visible rect: a view spanning x
                // 100..600 accepts releases at x 550..600.
                rect.left = rect.right - 50
                if (rect.contains(eventX, eventY)) setText("")//清空文本
            }
        }//点击事件发生在右侧删除按钮区域时，清空文本
        // The event still goes to the superclass, so normal cursor and focus handling runs after
        // clearing.
        return super.onTouchEvent(event)
    }
}
