/*
 * Loads sign-in data, fuel-ledger pages and tasks, and submits a sign-in. Each request is tagged
 * with a TYPE constant that comes back in the callbacks, so the view can tell the results apart. A
 * result is either passed to the view as a map or stored in a field, and onStatus only signals
 * that the field changed. Failures reach the view inside runOnUi.
 */
package unnamed

class SignPresenter(val view: ResultPresenter) : TaskRunner {

    companion object TypeConstants {
        val TYPE_MONTH = 0
        val TYPE_SIGN = 1
        val TYPE_DAY = 2
        val TYPE_LIST = 3
    }

    var signList: MutableList<Map<String, Any>> = ArrayList()
    var listItems: MutableList<Map<String, Any>> = ArrayList()
    /**
     * Grows page by page, and its last element's id is the cursor for the next page.
     */
    val monthItems: MutableList<Map<String, Any>> = ArrayList()

    fun loadSignList(tokenManager: TokenManager) {
        ApiService.createServiceWithToken(tokenManager).getSignView().enqueue(ApiCallback(TYPE_SIGN, object : ResultCallback<Map<String, Any>> {
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                signList = result["signList"] as MutableList<Map<String, Any>>
                view.onMapResult(type, result)
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                    view.onFailure(type, msg!!)
                }
            }
        }))
    }

    fun loadFuelLedger(tokenManager: TokenManager, month: String, offset: Int) {
        // Only zero versus nonzero matters. Offset 0 requests from the start; any other value
        // sends the id of the last loaded item, so id 57 gives the cursor "57". Page 0 must
        // therefore have loaded first.
        val affter = if (offset != 0) {
            monthItems[monthItems.size - 1].get("id").toString()
        } else {
            ""
        }
        ApiService.createServiceWithToken(tokenManager).getOilDetail(month, affter).enqueue(ApiCallback(TYPE_MONTH, object : ResultCallback<List<Map<String, Any>>> {
            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                // The old list is cleared on success, not when the request is made, so it stays
                // readable until the first page arrives.
                if (offset == 0) {
                    monthItems.clear()
                }
                monthItems.addAll(result)
                view.onStatus(type)
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                    view.onFailure(type, msg!!)
                }
            }
        }))
    }

    fun signIn(tokenManager: TokenManager, date: String) {
        ApiService.createServiceWithToken(tokenManager).signIn(date).enqueue(ApiCallback(TYPE_DAY, object : ResultCallback<Map<String, Any>> {
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                view.onMapResult(type, result)
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                    view.onFailure(type, msg!!)
                }
            }
        }))
    }

    fun loadTasks(tokenManager: TokenManager) {
        ApiService.createServiceWithToken(tokenManager).getTasks().enqueue(ApiCallback(TYPE_LIST, object : ResultCallback<List<Map<String, Any>>> {
            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                // Clearing first empties the previous list object for anyone still holding it, and
                // only then is the field pointed at the result itself.
                listItems.clear()
                listItems = result as MutableList<Map<String, Any>>
                view.onStatus(type)
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                    view.onFailure(type, msg!!)
                }
            }
        }))
    }
}
