package unnamed

/**
 * onAttach and onSelected get empty defaults here; only the car album handles onSelected.
 */
interface ResultView2 : ResultCallback4 {
    fun onAttach(type: Int) {
    }

    fun onSelected(type: Int) {
    }
}
