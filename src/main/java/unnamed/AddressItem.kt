package unnamed

/**
 * 所有地址条目必须实现{@link AddressItem}接口。
 *
 **/

interface AddressItem {
    /**
     * @return the label
     */
    val label: String?
}
