package unnamed

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Top of a three-level area tree: AreaInfo holds AreaChild items, which hold AreaLeaf items;
 * leaves have no children field, so the tree ends there.
 */
class AreaInfo : AddressItem {
    /**
     * Every field defaults to null and stays null when its key is missing from the JSON, so
     * callers must handle null from every getter.
     */
    @JsonProperty("id") private var id: String? = null
    @JsonProperty("parentId") private var parentId: String? = null
    @JsonProperty("areaName") private var areaName: String? = null
    @JsonProperty("areaZip") private var areaZip: String? = null
    @JsonProperty("areaType") private var areaType: String? = null
    @JsonProperty("areaCode") private var areaCode: String? = null
    @JsonProperty("areaAbbName") private var areaAbbName: String? = null
    @JsonProperty("areaEnName") private var areaEnName: String? = null
    /**
     * Null when the "children" key is absent, which is distinct from an empty list.
     */
    @JsonProperty("children") private var children: List<AreaChild>? = null

    fun getId(): String? = id
    fun getParentId(): String? = parentId
    override fun getLabel(): String? = areaName
    fun getAreaZip(): String? = areaZip
    fun getAreaType(): String? = areaType
    fun getAreaCode(): String? = areaCode
    fun getAreaAbbName(): String? = areaAbbName
    fun getAreaEnName(): String? = areaEnName
    fun getChildren(): List<AreaChild>? = children

    class AreaChild : AddressItem {
        @JsonProperty("id") private var id: String? = null
        @JsonProperty("parentId") private var parentId: String? = null
        @JsonProperty("areaName") private var areaName: String? = null
        @JsonProperty("areaZip") private var areaZip: String? = null
        @JsonProperty("areaType") private var areaType: String? = null
        @JsonProperty("areaCode") private var areaCode: String? = null
        @JsonProperty("areaAbbName") private var areaAbbName: String? = null
        @JsonProperty("areaEnName") private var areaEnName: String? = null
        @JsonProperty("children") private var children: List<AreaLeaf>? = null

        fun getId(): String? = id
        fun getParentId(): String? = parentId
        override fun getLabel(): String? = areaName
        fun getAreaZip(): String? = areaZip
        fun getAreaType(): String? = areaType
        fun getAreaCode(): String? = areaCode
        fun getAreaAbbName(): String? = areaAbbName
        fun getAreaEnName(): String? = areaEnName
        fun getChildren(): List<AreaLeaf>? = children

        /**
         * Only the leaf level ignores unknown keys, so a "children" array on a leaf is dropped;
         * unknown keys on the two upper levels follow the mapper's own setting.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        class AreaLeaf : AddressItem {
            @JsonProperty("id") private var id: String? = null
            @JsonProperty("parentId") private var parentId: String? = null
            // Not bound to any JSON key; the "areaName" value goes to areaNameAlt
            private var areaName: String? = null
            @JsonProperty("areaZip") private var areaZip: String? = null
            @JsonProperty("areaType") private var areaType: String? = null
            @JsonProperty("areaCode") private var areaCode: String? = null
            @JsonProperty("areaAbbName") private var areaAbbName: String? = null
            @JsonProperty("areaEnName") private var areaEnName: String? = null
            @JsonProperty("areaName") private var areaNameAlt: String? = null

            fun getId(): String? = id
            fun getParentId(): String? = parentId
            override fun getLabel(): String? = areaName
            fun getAreaZip(): String? = areaZip
            fun getAreaType(): String? = areaType
            fun getAreaCode(): String? = areaCode
            fun getAreaAbbName(): String? = areaAbbName
            fun getAreaEnName(): String? = areaEnName
            fun getAreaName(): String? = areaNameAlt
        }
    }
}
