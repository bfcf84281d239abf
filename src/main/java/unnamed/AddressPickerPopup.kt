/*
 * A bottom popup that picks a province and then a city from a tree of AreaInfo using two linked
 * wheels, and passes the pair back through ContentView2.showNotice. The constructor inflates the
 * layout, registers the popup as the change listener of both wheels and fills them through
 * setupProvinces, which always ends by calling setupCities. onItemSelected keeps provinceIndex,
 * selectedProvince and selectedCity in step with the wheels and rebuilds the city wheel whenever
 * the province changes. Showing the popup dims the host Window, and dismiss restores the alpha
 * captured at construction.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.widget.wheelview.WheelView

/**
 * 地址选择器弹框
 */
internal class AddressPickerPopup(context: Context, listener: ContentView2, private val window: Window, addressSelectorList: List<AreaInfo>) : PopupWindow(), WheelScrollListener {

    private var context: Context? = null
    private var provinceWheel: WheelView? = null
    private var cityWheel: WheelView? = null
    private var titleView: TextView? = null
    private var provinceIndex: Int = 0
    private var selectedProvince: String = ""
    private var selectedCity: String = ""
    private var provinceNames: MutableList<String> = mutableListOf()
    private var cityNames: MutableList<String> = mutableListOf()
    private val addressList: List<AreaInfo> = addressSelectorList

    /**
     * Read once when the popup is built, so dismiss returns the window to its state before the
     * first dimming.
     */
    private val originalAlpha: Float = window.attributes.alpha

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.wheel_address_picker, null, false)
        this.context = context
        provinceWheel = view.findViewById(ViewIds.province)
        cityWheel = view.findViewById(ViewIds.city)
        titleView = view.findViewById(ViewIds.tv_title)
        // The callback receives the city first and the province second.
        view.findViewById<TextView>(ViewIds.complete).setOnClickListener {
            listener.showNotice(selectedCity, selectedProvince)
            dismiss()
        }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            dismiss()
        }

        provinceWheel?.apply {
            visibility = View.VISIBLE
            isCyclic = false
            addChangingListener(this@AddressPickerPopup)
        }
        cityWheel?.apply {
            visibility = View.VISIBLE
            isCyclic = false
            addChangingListener(this@AddressPickerPopup)
        }

        setupProvinces() //初始化省
        contentView = view
        width = RadioGroup.LayoutParams.MATCH_PARENT
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        val windowH = point.y
        // The popup takes two fifths of the screen height; a 1920-pixel-tall display gives 1920 *
        // 2 / 5 = 768 pixels.
        height = windowH * 2 / 5
        isFocusable = true
        isOutsideTouchable = true
        // A background drawable is set here together with the focusable and outside-touchable
        // flags set just above.
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.pop
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        val params = window.attributes
        params.alpha = 0.3f
        window.attributes = params //设置背景颜色变暗
    }

    /**
     * Any route that closes the popup goes through this override, including the complete and close
     * buttons, so the dim is removed each time.
     */
    override fun dismiss() {
        super.dismiss()
        val params = window.attributes
        params.alpha = originalAlpha
        window.attributes = params
    }

    /**
     * Both wheels report here; a province change rebuilds the city list, which resets the city
     * wheel to its first entry.
     */
    override fun onItemSelected(wheel: WheelView, oldValue: Int, newValue: Int) {
        when (wheel) {
            provinceWheel -> {
                provinceIndex = newValue
                selectedProvince = provinceNames[newValue]
                setupCities()
            }
        }
        when (wheel) {
            cityWheel -> {
                selectedCity = cityNames[newValue]
                titleView?.text = selectedCity
            }
        }
    }

    /**
     * 配置省市
     */
    fun setupProvinces() {
        // addressList must not be empty, because provinceNames[0] is read below.
        provinceNames = mutableListOf()
        for (i in addressList.indices) {
            provinceNames.add(addressList[i].areaName.toString())
        }
        provinceWheel?.viewAdapter = ArrayWheelAdapter<String>(context!!, provinceNames)
        provinceIndex = 0
        provinceWheel!!.currentItem = provinceIndex

        selectedProvince = provinceNames[provinceIndex]
        // Fills the city wheel for the first province, so both selections are set before the user
        // touches anything.
        setupCities()
    }

    fun setupCities() {
        val childrenBeanXList = addressList[provinceIndex].children
        cityNames = mutableListOf()
        // When the province has no children list, the city wheel keeps its old adapter and
        // selectedCity keeps its previous value; a non-null but empty list fails at cityNames[0].
        if (childrenBeanXList != null) {
            for (i in childrenBeanXList.indices) {
                cityNames.add(childrenBeanXList[i].areaName.toString())
            }

            cityWheel!!.viewAdapter = ArrayWheelAdapter<String>(context!!, cityNames)
            cityWheel!!.currentItem = 0

            selectedCity = cityNames[0]
            titleView?.text = selectedCity
        }
    }
}
