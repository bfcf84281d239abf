package unnamed

/**
 * One entry of the address selector's list: the shown name plus the area's fields.
 */
class CityInfo(var cityName: String?) : AddressItem {
    override val label: String? get() = cityName

    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var postalCode: String? = null
    var phone: String? = null
    var remark: String? = null
    var note: String? = null
}
