/*
 * Callbacks a presenter can invoke on its screen; every method but onRequestSuccess has an empty
 * default, so implementers override only what they use.
 */
package unnamed

interface BaseView {
    fun showMessage(msg: String) {
    }

        fun onRequestSuccess(type:Int,result:Map<String, Any>)
    fun onPasswordChecked(password:String){

    }
        fun onCodeChecked(code: String){

        }
    fun dismissDialog() {

    }


    fun hideLoading() {

    }

    fun refreshPage() {

    }

    fun finishPage() {

    }

    fun showError(msg: String) {

    }

    fun showToast(msg: String) {

    }
}
