/*
 * Encodes a latitude and longitude as a geohash string. Each coordinate is halved 20 times into a
 * list of bits. The longitude and latitude bits are interleaved, longitude first, into 40 bits,
 * and every 5 bits become one base32 character, giving 8 characters. around returns the cell's own
 * hash and the hashes one cell step away in all eight directions.
 */
package com.brivolor.android.modao.util

class GeoHash {

    val Max_Lat = 90.0
    val Min_Lat = -90.0
    val Max_Lng = 180.0
    val Min_Lng = -180.0
    private val length = 20
    /**
     * One cell step is the range divided by 2^20: about 0.000172 degrees of latitude and 0.000343
     * degrees of longitude.
     */
    private val latUnit = (Max_Lat - Min_Lat) / (1 shl length).toDouble()
    private val lngUnit = (Max_Lng - Min_Lng) / (1 shl length).toDouble()
    /**
     * The alphabet leaves out a, i, l and o.
     */
    private val base32Lookup = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "b", "c", "d", "e", "f", "g", "h", "j", "k", "m", "n", "p", "q",
            "r", "s", "t", "u", "v", "w", "x", "y", "z")

    private fun convert(min: Double, max: Double, value: Double, list: MutableList<Char>) {
        // Stops at 20 bits. A value outside the range keeps taking the same side, so it maps to
        // the edge cell.
        if (list.size > length - 1) return
        val mid = (max + min) / 2
        // A value equal to the midpoint goes to the upper half. For example, latitude 45 gives '1'
        // (45 ≥ 0) and then '1' again (45 ≥ 45).
        if (value < mid) {
            list.add('0')
            convert(min, mid, value, list)
        } else {
            list.add('1')
            convert(mid, max, value, list)
        }
    }

    private fun base32Encode(str: String): String {
        val sb = StringBuilder()

        var i = 0
        while (i < str.length) {
            // Takes five characters at a time, so the bit string length must be a multiple of 5.
            // The 40 bits here give exactly 8 groups.
            val value = str.substring(i, i + 5)
            val index = convertToIndex(value)
            sb.append(base32Lookup[index])
            i += 5
        }
        return sb.toString()
    }

    private fun convertToIndex(str: String): Int {
        val length = str.length
        var result = 0
        for (i in 0 until length) {
            val c = str[i]
            if (c == '0')
                continue
            else
                result += 1 shl length - 1 - i
        }
        return result
    }

    fun encode(lat: Double, lng: Double): String {
        val latList = ArrayList<Char>()
        val lngList = ArrayList<Char>()
        convert(Min_Lat, Max_Lat, lat, latList)
        convert(Min_Lng, Max_Lng, lng, lngList)
        val sb = StringBuilder()
        // Both lists hold 20 bits, so interleaving gives 40 bits, with a longitude bit at each
        // even position.
        for (i in latList.indices) {
            sb.append(lngList[i])
            sb.append(latList[i])
        }
        return base32Encode(sb.toString())
    }

    fun around(lat: Double, lng: Double): List<String> {
        val list = ArrayList<String>()
        list.add(encode(lat, lng))
        // Neighbours are found by shifting the coordinate one cell unit. There is no wrapping at
        // the poles or at ±180, so edge points can repeat their own hash.
        list.add(encode(lat + latUnit, lng))
        list.add(encode(lat - latUnit, lng))
        list.add(encode(lat, lng + lngUnit))
        list.add(encode(lat, lng - lngUnit))
        list.add(encode(lat + latUnit, lng + lngUnit))
        list.add(encode(lat + latUnit, lng - lngUnit))
        list.add(encode(lat - latUnit, lng + lngUnit))
        list.add(encode(lat - latUnit, lng - lngUnit))
        return list
    }
}
