package unnamed

/**
 * Tells the find screen that its "nearby" entry was tapped.
 */
interface NearbyListener {
    fun onNearbyClick()
}
