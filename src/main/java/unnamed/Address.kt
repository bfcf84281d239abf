/*
 * Wraps a string-keyed map and reads the address, city, province, latitude and longitude values
 * out of it as strings.
 */
package unnamed

data class Address(var map: Map<String, Any>) {

    private val addressValues: Map<String, Any>
    private val cityValues: Map<String, Any>
    private val provinceValues: Map<String, Any>
    private val latitudeValues: Map<String, Any>
    private val longitudeValues: Map<String, Any>



    /**
     * All five fields point at the map given at construction, so assigning a new map to `map`
     * later does not change what the getters return.
     */
    init {
        addressValues = map
        cityValues = map
        provinceValues = map
        latitudeValues = map
        longitudeValues = map
    }

    /**
     * Each getter uses getValue, so a missing key throws NoSuchElementException, and the cast
     * throws when a value, latitude and longitude included, is not a String.
     */
    fun getAddress2():String{
        return addressValues.getValue("address") as String
    }
    fun getCity2():String{
        return cityValues.getValue("city") as String
    }
    fun getLatitude2():String{
        return latitudeValues.getValue("latitude") as String
    }
    fun getLongitude2():String{
        return longitudeValues.getValue("longitude") as String
    }
    fun getProvince2():String{
        return provinceValues.getValue("province") as String
    }
}
