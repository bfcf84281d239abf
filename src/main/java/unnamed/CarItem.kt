/*
 * Holds one car's id, type name and image, image URLs and two integer flags as an immutable value.
 */
package unnamed

data class CarItem(
    val carId: String,
    val typeName: String,
    val typeImage: String,
    val imageUrls: List<String>,
    val isAuth: Int,
    val isShow: Int
) {
    override fun toString(): String {
        // The output prefix and field labels differ from the class and property names.
        return "MyCarItem(id=" + carId + ", typename=" + typeName + ", typeimg=" + typeImage + ", imgs=" + imageUrls + ", isauth=" + isAuth + ", isshow=" + isShow + ")"
    }
}
