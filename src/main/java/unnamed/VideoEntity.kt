package unnamed

class PagingState {

    var pageIndex: Int = 0
    var pageSize: Int = 0
    var name: String? = null

    /**
     * Both hooks are empty, so these calls currently have no effect.
     */
    fun onPageSelected(index: Int) {

    }

    fun onNameChanged(name: String?) {

    }

}
