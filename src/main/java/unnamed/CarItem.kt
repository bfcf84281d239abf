package unnamed

data class CarItem(
    val id: String,
    val typename: String,
    val typeimg: String,
    val imgs: List<String>,
    val isauth: Int,
    val isshow: Int
) {
    /**
     * Labels the output MyCarItem rather than the class name.
     */
    override fun toString(): String {
        return "MyCarItem(id=" + id + ", typename=" + typename + ", typeimg=" + typeimg + ", imgs=" + imgs + ", isauth=" + isauth + ", isshow=" + isshow + ")"
    }
}
