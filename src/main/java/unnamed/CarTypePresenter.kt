/*
 * Loads car brands from the server through a token-bearing API service and turns them into a
 * sorted, grouped list held in carTypes. On success the list is rebuilt and the view gets
 * onLoadSuccess. On error only onLoadFailed is sent. Both calls run on the UI thread.
 */
package unnamed

import com.brivolor.android.modao.data.CarTypeListItem
import com.brivolor.android.modao.util.Common

class CarTypePresenter(val view: ActivityContract) : ContentView {

    val carTypes = mutableListOf<CarTypeListItem>()

    override fun loadCarTypes(tokenManager: TokenManager) {
        ApiService.createServiceWithToken(tokenManager).getCarBrands().enqueue(RequestCallback<List<Map<String, Any>>>(0,  (object : DataCallback<List<Map<String, Any>>>{

            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                carTypes.clear()
                val comparator = CarTypeComparator()
                val contactList = mutableListOf<CarTypeListItem>()
                // A missing key yields the text "null", because toString on a null map value
                // returns that string.
                result.forEach {
                    val cartype = CarTypeListItem(
                            it["id"].toString(),
                            it["name"].toString(),
                            it["logo"].toString(),
                            Common.getFirstPell(it["name"].toString()))
                    contactList.add(cartype)
                }
                contactList.sortWith(comparator)
                contactList.forEachIndexed { i, s ->
                    val showFirstLetter=if(i==0) true else s.firstLetter != contactList[i-1].firstLetter
                    val contactListItem= CarTypeListItem(s.id,s.typename,s.img,s.firstLetter.toUpperCase(), showFirstLetter)
                    carTypes.add(contactListItem)
                }
                runOnUiThread { view.onLoadSuccess() }
            }

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUiThread { view.onLoadFailed() }
            }
        })))
    }
}
