/*
 * Draws a slanted four-sided button in one of two colors and accepts touches only inside that
 * shape. onTouchEvent sets the shared touching flag on down and clears it on up or cancel, and
 * each change calls invalidate so onDraw repaints with the pressed or normal color.
 * dispatchTouchEvent rejects points outside the slanted edges only while no press is active, so a
 * gesture that began inside keeps getting its moves and its up event.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

/**
 * 倾斜的自定义按钮
 */
class PolygonView(context: Context?) : View(context) {
    // boolean 用来标示当前的按键是否被按下
    var touching = false
    // 设置按钮的倾斜度
    var slantRatio = .5f
    // 普通状态下的背景颜色
    var normalColor = Color.GREEN
    // 按下状态下的背景颜色
    var pressedColor = Color.BLACK
    override fun onDraw(canvas: Canvas) {
        // 清除画布上原有的图形
        canvas.drawColor(Color.TRANSPARENT)
        // 建立画笔
        val paint = Paint()
        // 定义抗锯齿
        paint.isAntiAlias = true
        // 设置画笔颜色，背景的颜色和画笔的颜色一致
        if (touching) {
            paint.color = pressedColor
        } else {
            paint.color = normalColor
        }
        // 设置画笔充满，这样才能填充整个图形
        paint.style = Paint.Style.FILL

        // 获得宽高
        val w = width
        // With width 200 and slantRatio 0.5 the top edge spans x 100 to 200 and the bottom edge 0
        // to 100, both w*slantRatio long, so the shape is a parallelogram.
        val h = height
        // 新建一条path
        val path = Path()
        // 移动到第一个点
        path.moveTo(w * (1 - slantRatio), 0f)

        // 移动到第二个点
        path.lineTo(w.toFloat(), 0f)

        // 移动到第三个点
        path.lineTo(w * slantRatio, h.toFloat())

        // 移动到第四个点
        path.lineTo(0f, h.toFloat())

        // 封闭图形，自动把 A,D 连接起来
        path.close()

        // 把路径的样式画到画布上
        canvas.drawPath(path, paint)
    }

    // 按键按下时的处理
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                invalidate()
            }
            else -> {
            }
        }
        // Returning true claims the whole gesture so ACTION_UP still arrives to clear the pressed
        // state.
        super.onTouchEvent(event)
        return true
    }

    // 按键的响应的区域的设置
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // During a press this test is skipped, so the moves and the release always reach
        // onTouchEvent.
        if (!touching) {
            val x = event.x
            val y = event.y
            val w = width
            val h = height
            // Left part: the edge runs from (0,h) to (w(1-s),0); with w=200, h=100, s=0.5, x=50
            // gives limit y=50, so y=30 is outside.
            if (x < w * (1 - slantRatio)) {
                if (y < h - h * x / (w * (1 - slantRatio))) {
                    return false
                }
            } else if (x > w * slantRatio && y > h * (w - x) / (w * (1 - slantRatio))) {
                return false
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
