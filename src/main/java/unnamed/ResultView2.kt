package unnamed

/**
 * onAttach gets an empty default here, while onSelected must be implemented.
 */
interface ResultView2 : ResultCallback4 {
    override fun onAttach(type: Int) {
    }

    fun onSelected(type: Int)
}
