package unnamed

import com.brivolor.android.modao.address.addressselector.AddressSelector

/**
 * 地址选择的监听接口.
 *
 */
fun interface AddressSelectListener {
    /**
     * 地址选择完成后回调
     *
     * @param selector
     * @param item     地址实体（地址数据结构）
     * @param level    当前选择的地址等级
     * @param position 当前地址条目列表选择的position
     */
    fun onAddressSelected(selector: AddressSelector?, item: AddressItem?, level: Int, position: Int)
}
