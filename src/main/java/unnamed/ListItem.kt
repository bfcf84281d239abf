/*
 * A mutable item record whose equals and hashCode both cover all thirteen properties, so two items
 * are equal only when every field matches. Since every property is a var, changing one after the
 * item is put in a hash-based set or map alters its hash code.
 */
package unnamed

class ListItem(
    var id: String,
    var title: String,
    var author: String,
    var address: String,
    var type: String,
    var img: String,
    var head: String,
    var giving: String,
    var width: Int,
    var height: Int,
    var isvideo: Boolean,
    var user_id: String,
    var topics: List<Map<String, Any>>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListItem) return false

        // topics is compared with List equality, element by element; two null topics count as
        // equal.
        return id == other.id &&
                title == other.title &&
                author == other.author &&
                address == other.address &&
                type == other.type &&
                img == other.img &&
                head == other.head &&
                giving == other.giving &&
                width == other.width &&
                height == other.height &&
                isvideo == other.isvideo &&
                user_id == other.user_id &&
                topics == other.topics
    }

    /**
     * Standard 31-multiplier fold in the same field order as equals. isvideo adds 1 or 0, and a
     * null topics adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + img.hashCode()
        result = 31 * result + head.hashCode()
        result = 31 * result + giving.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (if (isvideo) 1 else 0)
        result = 31 * result + user_id.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ListItems(" +
                "id=$id, " +
                "title=$title, " +
                "author=$author, " +
                "address=$address, " +
                "type=$type, " +
                "img=$img, " +
                "head=$head, " +
                "giving=$giving, " +
                "width=$width, " +
                "height=$height, " +
                "isvideo=$isvideo, " +
                "user_id=$user_id, " +
                "topics=$topics)"
    }
}
