package unnamed

/**
 * Only the city name is stored; every other setter discards its value.
 */
class CityInfo(private var cityName: String?) : AddressItem {
    override fun getLabel(): String? = cityName

    fun setCityName(cityName: String?) {
        this.cityName = cityName
    }

    fun setProvince(s: String?) {}

    fun setCity(s: String?) {}

    fun setDistrict(s: String?) {}

    fun setStreet(s: String?) {}

    fun setPostalCode(s: String?) {}

    fun setPhone(s: String?) {}

    fun setRemark(s: String?) {}

    fun setNote(s: String?) {}
}
