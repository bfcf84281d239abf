/*
 * Draws the lane guidance strip for driving navigation. setLaneInfo rebuilds a horizontal row of
 * ImageViews from an AMapLaneInfo: one lane image for each usable lane, with a separator arrow
 * between neighbours. clear detaches the drawables and hides the strip. Each lane's picture comes
 * from getGuideIcon, which uses isSpecialBackLane to choose between selectGuideIcon's combined
 * drawables and a direct lookup in the front or back icon tables, both indexed by lane code. The
 * two layout params built in setupLayout are shared by every child added later.
 */
package com.brivolor.android.modao.widget.amap

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.amap.api.navi.model.AMapLaneInfo
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.DensityUtils
import org.jetbrains.anko.backgroundDrawable

/**
 * <pre>
 * desc   : 高德地图驾车模式Linear导航车道类
 * </pre>
 */
class DriveWayLinear @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : LinearLayout(context, set) {

    /**
     * Layout used for separator arrows: content width, 39dp high, bottom-centred. It is created in
     * setupLayout.
     */
    var lp: LinearLayout.LayoutParams? = null
    /**
     * Layout used for lane images: a fixed 22dp by 39dp, bottom-centred, so lanes and arrows line
     * up along the bottom.
     */
    var imgLp: LinearLayout.LayoutParams? = null

    // 车道方向背景
    private val backLaneIcons = intArrayOf(R.drawable.landback_0, R.drawable.landback_1, R.drawable.landback_2, R.drawable.landback_3,
            R.drawable.landback_4, R.drawable.landback_5, R.drawable.landback_6, R.drawable.landback_7,
            R.drawable.landback_8, R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b,
            R.drawable.landback_c, R.drawable.landback_d, R.drawable.landback_e, R.drawable.landback_f,
            R.drawable.landback_g, R.drawable.landback_h, R.drawable.landback_i, R.drawable.landback_j,
            R.drawable.landfront_kk, R.drawable.landback_l)

    // 车道方向可行驶车道
    private val frontLaneIcons = intArrayOf(R.drawable.landfront_0, R.drawable.landfront_1, R.drawable.landback_2, R.drawable.landfront_3,
            R.drawable.landback_4, R.drawable.landfront_5, R.drawable.landback_6, R.drawable.landback_7,
            R.drawable.landfront_8, R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b,
            R.drawable.landback_c, R.drawable.landfront_d, R.drawable.landback_e, R.drawable.landback_f,
            R.drawable.landback_g, R.drawable.landback_h, R.drawable.landback_i, R.drawable.landback_j,
            R.drawable.landfront_kk, R.drawable.landback_l)

    /**
     * Runs after the property initializers above, so both icon tables exist and lp and imgLp are
     * non-null before any public method can be called.
     */
    init {
        setupLayout(context)
    }

    private fun setupLayout(context: Context) {
        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(context, 39f))
        imgLp = LinearLayout.LayoutParams(DensityUtils.dp2px(context, 22f),
                DensityUtils.dp2px(context, 39f))
        // The !! cannot fail here because both params were assigned on the previous lines.
        lp!!.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        imgLp!!.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL

    }

    /**
     * 设置车道信息
     */
    fun setLaneInfo(laneInfo: AMapLaneInfo) {
        // Starts from an empty row on every call, so repeated updates replace the lanes instead of
        // appending to them.
        removeAllViews()
        val laneCount = laneInfo.laneCount
        // Lanes after the first background code 255 are ignored. For laneCount 4 with backgrounds
        // 1, 2, 255, 3, the loop stops at i = 2 and only two lanes are drawn.
        var validLaneCount = laneCount
        for (i in 0 until laneCount) {
            if (laneInfo.backgroundLane[i].toInt() == 255) {
                validLaneCount = i
                break
            }
        }
        for (i in 0 until validLaneCount) {
            var imgId = getGuideIcon(laneInfo.backgroundLane[i].toInt(), laneInfo.frontLane[i].toInt())
            // A -1 from getGuideIcon means a plain background with front code 255, so the lane
            // shows its background picture. Both tables hold 22 entries, so this direct lookup
            // covers codes 0 to 21.
            imgId = if (imgId == -1) backLaneIcons[laneInfo.backgroundLane[i].toInt()] else imgId
            val imgBg: Int
            // Chooses the shape by position. With three lanes, index 0 gets the left shape, 1 the
            // centre shape and 2 the right shape; a lone lane gets the over shape.
            if (validLaneCount == 1) {// 只有一条车道
                imgBg = R.drawable.navi_lane_shape_bg_over
            } else if (validLaneCount > 1 && i == 0) {// 第一条车道
                imgBg = R.drawable.navi_lane_shape_bg_left
            } else if (validLaneCount > 1 && i == validLaneCount - 1) {// 最后一条车道
                imgBg = R.drawable.navi_lane_shape_bg_right
            } else {// 中间车道
                imgBg = R.drawable.navi_lane_shape_bg_center
            }
            addView(createLaneImage(imgId, imgBg), imgLp)
            // Arrows go only between lanes, so three lanes produce five children: lane, arrow,
            // lane, arrow, lane.
            if (validLaneCount > 1 && i < validLaneCount - 1) {// 当有多条车道，并且当不是最后一条车道才加间隔箭头
                addView(createArrowView(), lp)
            }
        }
    }

    /**
     * Clears the callback of each ImageView child's drawable so the drawable no longer refers back
     * to its view, then removes the children and hides the strip. setLaneInfo never changes
     * visibility, so the caller must make the view visible again after clear.
     */
    fun clear() {
        val childs = childCount
        if (childs > 0) {
            for (i in 0 until childs) {
                val child = getChildAt(i)
                if (child != null && child is ImageView) {
                    // Children without a drawable are skipped. Separator arrows are ImageViews
                    // too, so their drawables are detached as well.
                    val bitmapDrawable = (child.drawable) ?: continue
                    bitmapDrawable.callback = null
                }
            }
        }
        removeAllViews()
        visibility = View.GONE
    }

    /**
     * 创建车道导航图
     *
     * @param src 车道图片资源id
     * @param bg  车道背景图片资源id
     */
    private fun createLaneImage(src: Int, bg: Int): View {
        val img = ImageView(context)
        img.setImageDrawable(resources.getDrawable(src, null))
        img.backgroundDrawable = resources.getDrawable(bg, null)
        // CENTER_INSIDE centres the drawable and scales it down only if it is larger than the 22dp
        // by 39dp slot.
        img.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return img
    }

    /**
     * 创建车道间隔箭头导航图
     */
    private fun createArrowView(): View {
        val img = ImageView(context)
        img.setImageDrawable(resources.getDrawable(R.drawable.navi_arrow_leftline, null))
        img.setBackgroundColor(-0xff6e01)
        return img
    }

    /**
     * 根据车道方向背景、车道行驶方向生成导航图片
     *
     * @param backInfoIndex   车道方向背景
     * @param selectInfoIndex 车道行驶方向
     */
    private fun getGuideIcon(backInfoIndex: Int, selectInfoIndex: Int): Int {

        // On a plain background, a real front code picks frontLaneIcons at that index; for
        // example, front 1 gives landfront_1. Front code 255 returns -1, and the caller then uses
        // the background picture.
        if (!isSpecialBackLane(backInfoIndex)) {
            return if (isLaneSelected(selectInfoIndex)) {// 普通背景,当前车道可行驶
                frontLaneIcons[selectInfoIndex]
            } else -1
        }
        // 根据方向背景和行驶方向生成具体的行驶表示
        return selectGuideIcon(backInfoIndex, selectInfoIndex)
    }

    /**
     * 根据车辆方向背景和车辆行驶方向选择行驶图标
     */
    private fun selectGuideIcon(laneBackInfoIndex: Int, laneSelectIndex: Int): Int {
        // Holds a drawable id despite its name; -1 means no combination has matched yet.
        var guideIndex = -1
        if (laneBackInfoIndex == 10) {// 掉头或者左转
            if (laneSelectIndex == 0) {// 掉头
                guideIndex = R.drawable.landfront_a0
            } else if (laneSelectIndex == 8) {// 左转
                guideIndex = R.drawable.landfront_a8
            }
        } else if (laneBackInfoIndex == 9) {// 直行或者掉头
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_90
            } else if (laneSelectIndex == 5) {// 调头
                guideIndex = R.drawable.landfront_95
            }
        } else if (laneBackInfoIndex == 2) {// 左转或者直行
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_20
            } else if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_21
            }
        } else if (laneBackInfoIndex == 4) {// 右转或者直行
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_40
            } else if (laneSelectIndex == 3) {// 右转
                guideIndex = R.drawable.landfront_43
            }
        } else if (laneBackInfoIndex == 6) {// 左转或者掉头
            if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_61
            } else if (laneSelectIndex == 3) {// 掉头
                guideIndex = R.drawable.landfront_63
            }
        } else if (laneBackInfoIndex == 7) {// 直行,左转,或者右转
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_70
            } else if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_71
            } else if (laneSelectIndex == 3) {// 右转
                guideIndex = R.drawable.landfront_73
            }
        } else if (laneBackInfoIndex == 11) {// 左转或者调头
            if (laneSelectIndex == 5) {// 调头
                guideIndex = R.drawable.landfront_b5
            } else if (laneSelectIndex == 1) {// 左转,显示普通背景
                guideIndex = R.drawable.landfront_b1
            }
        } else if (laneBackInfoIndex == 14 || laneBackInfoIndex == 20) {//左转或调头
            if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_e1
            } else if (laneSelectIndex == 5) {// 调头
                guideIndex = R.drawable.landfront_e5
            }
        } else if (laneBackInfoIndex == 16) {//左转,直行或右转
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_f0
            } else if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_f1
            } else if (laneSelectIndex == 5) {// 右转
                guideIndex = R.drawable.landfront_f5
            }
        } else if (laneBackInfoIndex == 17) {//掉头，左转
            if (laneSelectIndex == 8) {// 左转
                guideIndex = R.drawable.landfront_c8
            } else if (laneSelectIndex == 3) {// 掉头
                guideIndex = R.drawable.landfront_c3
            }
        } else if (laneBackInfoIndex == 18) {//掉头，左转
            if (laneSelectIndex == 1) {// 左转
                guideIndex = R.drawable.landfront_j1
            } else if (laneSelectIndex == 5) {// 右转
                guideIndex = R.drawable.landfront_j8
            }
        } else if (laneBackInfoIndex == 19) {//直行,左转,右转
            if (laneSelectIndex == 0) {// 直行
                guideIndex = R.drawable.landfront_70
            } else if (laneSelectIndex == 3) {// 右转
                guideIndex = R.drawable.landfront_73
            } else if (laneSelectIndex == 8) {// 左转
                guideIndex = R.drawable.landfront_71
            }
        } else if (laneBackInfoIndex == 21) {// 可行车道
            guideIndex = R.drawable.landfront_kk
        } else if (laneBackInfoIndex == 23) {// 不鼓励车道
            guideIndex = R.drawable.landback_l
        }
        // Unmatched pairs fall back to the background table. This includes every front code on
        // background 12, which has no branch above. Background 23 is always matched above, so it
        // never reaches this lookup.
        if (guideIndex == -1) {// 背景车道是特殊车道，但是行驶方向是普通方向
            guideIndex = backLaneIcons[laneBackInfoIndex]
        }
        return guideIndex
    }

    /**
     * 判断车道背景是否为特殊导航车道
     */
    private fun isSpecialBackLane(laneBackInfoIndex: Int): Boolean {
        // Every code from 17 upward counts as special and always goes through selectGuideIcon.
        // Only codes 0, 1, 3, 5, 8, 13 and 15 are plain.
        return laneBackInfoIndex == 14// 左转或者调头
                || laneBackInfoIndex == 2// 左转或者直行
                || laneBackInfoIndex == 4// 右转或者直行
                || laneBackInfoIndex == 9// 掉头或者直行
                || laneBackInfoIndex == 10// 左转或者掉头
                || laneBackInfoIndex == 11// 左转或者调头
                || laneBackInfoIndex == 12// 右转或者掉头
                || laneBackInfoIndex == 6// 左转或者掉头
                || laneBackInfoIndex == 7// 直行,左转,或者右转
                || laneBackInfoIndex == 16// 左转,直行或右转
                || laneBackInfoIndex >= 17// 19,18:17左转,掉头,直行,右转,18：掉头,左转,直行,右转 23 不鼓励车道
    }

    /**
     * 判断车道行驶方向是否具体方向或者代表有车前进方向（255代表无车）
     */
    private fun isLaneSelected(laneSelectIndex: Int): Boolean {
        // Only 255 means no selection; any other value is used directly as an index into
        // frontLaneIcons.
        return laneSelectIndex != 255
    }

}
