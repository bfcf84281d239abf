/*
 * Jackson-mapped tree of administrative areas with three fixed levels. An AreaInfo holds a list of
 * AreaChild, and each AreaChild holds a list of AreaLeaf. Every level implements AddressItem's
 * label, so a selector can list any level the same way.
 */
package unnamed

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

class AreaInfo : AddressItem {
    @JsonProperty("id") var id: String? = null
    @JsonProperty("parentId") var parentId: String? = null
    @JsonProperty("areaName") var areaName: String? = null
    @JsonProperty("areaZip") var areaZip: String? = null
    @JsonProperty("areaType") var areaType: String? = null
    @JsonProperty("areaCode") var areaCode: String? = null
    @JsonProperty("areaAbbName") var areaAbbName: String? = null
    @JsonProperty("areaEnName") var areaEnName: String? = null
    @JsonProperty("children") var children: List<AreaChild>? = null

    /**
     * The two upper levels take their label from areaName.
     */
    override val label: String? get() = areaName

    class AreaChild : AddressItem {
        @JsonProperty("id") var id: String? = null
        @JsonProperty("parentId") var parentId: String? = null
        @JsonProperty("areaName") var areaName: String? = null
        @JsonProperty("areaZip") var areaZip: String? = null
        @JsonProperty("areaType") var areaType: String? = null
        @JsonProperty("areaCode") var areaCode: String? = null
        @JsonProperty("areaAbbName") var areaAbbName: String? = null
        @JsonProperty("areaEnName") var areaEnName: String? = null
        @JsonProperty("children") var children: List<AreaLeaf>? = null

        override val label: String? get() = areaName

        /**
         * Only leaves skip unknown JSON keys. Under the mapper's default setting, an unexpected
         * key at the two upper levels makes deserialization fail.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        class AreaLeaf : AddressItem {
            @JsonProperty("id") var id: String? = null
            @JsonProperty("parentId") var parentId: String? = null
            /**
             * No JsonProperty here, so Jackson matches this field by its own name: it needs a
             * cityName key or code that sets it.
             */
            var cityName: String? = null
            @JsonProperty("areaZip") var areaZip: String? = null
            @JsonProperty("areaType") var areaType: String? = null
            @JsonProperty("areaCode") var areaCode: String? = null
            @JsonProperty("areaAbbName") var areaAbbName: String? = null
            @JsonProperty("areaEnName") var areaEnName: String? = null
            @JsonProperty("areaName") var areaName: String? = null

            /**
             * Unlike the upper levels, a leaf's label reads cityName, not areaName. A leaf whose
             * JSON has only areaName therefore shows a null label.
             */
            override val label: String? get() = cityName
        }
    }
}
