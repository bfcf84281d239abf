/*
 * Shows a bottom popup with a tab-based address selector, fed from a JSON asset that is parsed on
 * first use into a tree of AreaInfo, AreaChild and AreaLeaf. Picking an item on tab 0 stores its
 * children in cities, and picking on tab 1 stores its children in districts; the tab listener
 * later reads these same fields to refill the list. The status argument decides how deep the pick
 * goes before callback.showRegion gets the chosen names and the popup closes. Separately,
 * fetchAddressData stores a list of string maps from the service, and loadKeywords copies stored
 * keywords into keywordMaps, each then telling the view.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.fasterxml.jackson.databind.ObjectMapper
import com.brivolor.android.modao.R
import com.brivolor.android.modao.address.addressselector.AddressSelector
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.math.roundToInt

class AddressSelectorPresenter(val view: ActivityCallback, val context: Context) : ViewCallbackHost {
    var callback: AddressPicker? = null
    /**
     * Parsed on first access, which happens when the popup layout inflates; if reading the asset
     * fails it holds an empty list for the life of the presenter.
     */
    val addressList by lazy {
        readAddressData(context)
    }
    /**
     * Null until an item on tab 0 is picked; the tab 1 handlers read it with !!, so a level-0 pick
     * must come first.
     */
    private var cities: List<AreaInfo.AreaChild>? = null
    private var districts: List<AreaInfo.AreaChild.AreaLeaf>? = null

    val keywordMaps = mutableListOf<Map<String, Any>>()
    var resultMaps: List<Map<String, String>> = mutableListOf()
    /**
     * Indexed by tab position 0 to 2; a slot keeps its old value until that tab is picked again.
     */
    val selectedNames = arrayOfNulls<String>(3)
    private val selectedIds = arrayOfNulls<String>(3)


    /**
     * status 1 stops after the first level, 2 after the second, and 3 or more runs all three
     * levels.
     */
    fun showPopup(screenHeight: Int, view: View, status: Int = 3) {
        val builder = PopupHelper.builder()
        builder.layout(R.layout.pop_address_selector_bottom)
        builder.animStyle(R.style.AnimUp)
        builder.background(BitmapDrawable())
        // Height is 60% of the screen, rounded; for example 1920 gives 1152 pixels.
        builder.size(ViewGroup.LayoutParams.MATCH_PARENT, (0.6f * screenHeight).roundToInt())
        builder.onInflate(object : PopupHelper.OnPopupInflateListener {
            override fun onInflate(mPopupWindow: PopupWindow?, view: View?, layoutResId: Int) {
                // Only this layout gets a selector and close button wired, so the listener does
                // nothing for any other layout id.
                if (layoutResId == R.layout.pop_address_selector_bottom) {
                    val imageBtn: ImageView = view!!.findViewById(R.id.img_guanbi)
                    val addressSelector = view.findViewById<AddressSelector>(R.id.address)
                    bindSelector(addressSelector, addressList, mPopupWindow!!, status = status)
                    imageBtn.setOnClickListener(PopupDismissListener(mPopupWindow))
                }
            }
        })
        builder.setOutsideTouchable(true)
        builder.dimAmount(0.7f)
        builder.background(ColorDrawable(999999))
        builder.context(context).show(view)
    }

    private fun bindSelector(addressSelector: AddressSelector, addressSelectorList: List<AreaInfo>, mPopupWindow: PopupWindow, status: Int) {
        //添加默认的实体集合
        val itemAddressReqs = toAddressItems(addressSelectorList)
        // Values above 3 are capped at 3, and values below 3 pass through unchanged.
        if (status < 3) {
            addressSelector.setTabAmount(status)
        } else {
            addressSelector.setTabAmount(3)
        }
        addressSelector.setCities(itemAddressReqs)
        addressSelector.setLineColor(Color.parseColor("#D5A872"))
        addressSelector.setTextEmptyColor(Color.parseColor("#000000"))
        addressSelector.setListTextSelectedColor(Color.parseColor("#D5A872"))
        addressSelector.setTextSelectedColor(Color.parseColor("#D5A872"))
        // selectPostion indexes the list now shown; the converters keep source order, so the same
        // index finds the source element.
        addressSelector.setOnItemClickListener { addressSelector, city, tabPosition, selectPostion ->
            when (tabPosition) {
                0 -> {
                    selectedNames[0] = city?.label
                    selectedIds[0] = addressSelectorList[selectPostion].id
                    //point to children
                    cities = addressSelectorList[selectPostion].children
                    if (status == 1) {
                        // With status 1 the lower levels go out as empty strings.
                        callback?.showRegion(selectedNames[0]!!, "", "")
                        mPopupWindow.dismiss()
                    } else {
                        addressSelector?.setCities(toCityItems(cities!!))
                    }
                }
                1 -> {


                    selectedNames[1] = city?.label
                    selectedIds[1] = cities?.get(selectPostion)?.id
                    // Tab 2 and the tab listener read this with !!, so a level-1 pick must come
                    // first.
                    districts = cities?.get(selectPostion)?.children
                    if (status == 2) {
                        callback?.showRegion(selectedNames[0]!!, selectedNames[1]!!, "")
                        mPopupWindow.dismiss()
                    } else {
                        addressSelector?.setCities(toDistrictItems(districts!!))
                    }
                }
                2 -> {
                    selectedNames[2] = city?.label
                    selectedIds[2] = districts?.get(selectPostion)?.id
                    // Reached on the last level, whatever status is; selectedNames[0] and [1] must
                    // already be set by earlier picks, or !! throws.
                    callback?.showRegion(
                            selectedNames[0]!!,
                            selectedNames[1]!!,
                            selectedNames[2]!!
                    )

                    mPopupWindow.dismiss()
                }
            }
        }
        // Switching tabs only rebuilds the list for that level from the cached children. It does
        // not clear selections, so a later pick on a higher tab replaces cities or districts under
        // the lower tabs.
        addressSelector.setOnTabSelectedListener(object : AddressSelector.OnTabSelectedListener {

            override fun onTabSelected(addressSelector: AddressSelector, tab: AddressSelector.Tab) {
                when (tab.index) {
                    0 -> addressSelector.setCities(itemAddressReqs)
                    1 -> addressSelector.setCities(toCityItems(cities!!))
                    2 -> addressSelector.setCities(toDistrictItems(districts!!))
                }
            }

            override fun onTabReselected(addressSelector: AddressSelector, tab: AddressSelector.Tab) {}
        })
    }


    /**
     * CityInfo fields carry area data under other names: province holds areaAbbName, city
     * holds areaCode, remark holds id, and note holds parentId.
     */
    private fun toAddressItems(addressSelectorList: List<AreaInfo>): ArrayList<CityInfo> {
        val itemAddressReqs = ArrayList<CityInfo>()
        // Builds one CityInfo per element in the same order, which keeps the click index lined up
        // with addressSelectorList.
        for (i in addressSelectorList.indices) {
            val itemAddressReq = CityInfo(addressSelectorList[i].areaName)
            itemAddressReq.province = addressSelectorList[i].areaAbbName
            itemAddressReq.city = addressSelectorList[i].areaCode
            itemAddressReq.district = addressSelectorList[i].areaEnName
            itemAddressReq.postalCode = addressSelectorList[i].areaType
            itemAddressReq.phone = addressSelectorList[i].areaZip
            itemAddressReq.street = addressSelectorList[i].areaName
            itemAddressReq.remark = addressSelectorList[i].id
            itemAddressReq.note = addressSelectorList[i].parentId
            itemAddressReqs.add(itemAddressReq)
        }
        return itemAddressReqs
    }

    /**
     * Same field mapping as toAddressItems, applied to the second level.
     */
    private fun toCityItems(datas: List<AreaInfo.AreaChild>): ArrayList<CityInfo> {
        val itemAddressReqs = ArrayList<CityInfo>()
        for (i in datas.indices) {
            val itemAddressReq = CityInfo(datas[i].areaName)
            itemAddressReq.province = datas[i].areaAbbName
            itemAddressReq.city = datas[i].areaCode
            itemAddressReq.district = datas[i].areaEnName
            itemAddressReq.postalCode = datas[i].areaType
            itemAddressReq.phone = datas[i].areaZip
            itemAddressReq.street = datas[i].areaName
            itemAddressReq.remark = datas[i].id
            itemAddressReq.note = datas[i].parentId
            itemAddressReqs.add(itemAddressReq)
        }
        return itemAddressReqs
    }

    private fun toDistrictItems(addressSelectorList: List<AreaInfo.AreaChild.AreaLeaf>): ArrayList<CityInfo> {
        val itemAddressReqs = ArrayList<CityInfo>()
        for (i in addressSelectorList.indices) {
            val itemAddressReq = CityInfo(addressSelectorList[i].areaName)
            itemAddressReq.province = addressSelectorList[i].areaAbbName
            itemAddressReq.city = addressSelectorList[i].areaCode
            itemAddressReq.district = addressSelectorList[i].areaEnName
            itemAddressReq.postalCode = addressSelectorList[i].areaType
            itemAddressReq.phone = addressSelectorList[i].areaZip
            // Unlike the other two converters, street takes cityName here, and cityName is also
            // copied into its own field.
            itemAddressReq.street = addressSelectorList[i].cityName
            itemAddressReq.remark = addressSelectorList[i].id
            itemAddressReq.note = addressSelectorList[i].parentId
            itemAddressReq.cityName = addressSelectorList[i].cityName
            itemAddressReqs.add(itemAddressReq)
        }
        return itemAddressReqs
    }


    /**
     * On success the list replaces resultMaps before the view hears about it. Both results reach
     * the view through runDeferred, tagged with REQUEST_TYPE.
     */
    override fun fetchAddressData(tokenManager: TokenManager) {
        val service = ApiService.createServiceWithToken(tokenManager)
        service.getProfessions().enqueue(ApiCallback(REQUEST_TYPE, object : ResultCallback<List<Map<String, String>>> {
            override fun onSuccess(type: Int, result: List<Map<String, String>>) {
                resultMaps = result
                runDeferred { view.onStatus(type) }
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runDeferred { view.onFailure(type, msg!!) }
            }
        }))
    }


    /**
     * Reads the asset line by line into one string, dropping line breaks, which JSON parsing
     * ignores. Jackson's parse exceptions extend IOException, so a malformed file also ends in the
     * empty list. The stream closes in finally on both paths.
     */
    private fun readAddressData(context: Context): List<AreaInfo> {
        val stb = StringBuilder()
        val `is` = context.assets.open("data.json")
        try {
            val br = BufferedReader(InputStreamReader(`is`))
            var line: String?
            line = br.readLine()
            while (line != null) {
                stb.append(line)
                line = br.readLine()
            }
            // The TypeReference subclass makes Jackson build AreaInfo objects rather than maps.
            return ObjectMapper().readValue(stb.toString(), AddressListTypeReference())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            `is`.close()
        }

        stb.delete(0, stb.length)
        return arrayListOf()
    }

    /**
     * Adds nothing of its own: it calls the host interface's default implementation.
     */
    override fun runDeferred(f: () -> Unit) {
        super.runDeferred(f)
    }


    /**
     * Rebuilds keywordMaps from scratch on each call, so repeated calls never pile up duplicates;
     * each map has the keys "keyword" and "id".
     */
    override fun loadKeywords() {
        keywordMaps.clear()
        val keywords: List<SearchKeyword> = DataStore.getInstance().loadKeywords()
        for (keyword in keywords) {
            val kw = mutableMapOf<String, Any>()
            kw["keyword"] = keyword.keyword
            kw["id"] = keyword._id

            keywordMaps.add(kw)
        }
        // The view is told only after every keyword has been copied.
        view.onComplete()
    }

    companion object {

        /**
         * Passed to ApiCallback and returned as the type argument in onSuccess and onError.
         */
        val REQUEST_TYPE = 0

    }
}
