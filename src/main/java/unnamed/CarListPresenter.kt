/*
 * Fetches the cars of one series, keeps entries whose series map is non-empty, sorts them by
 * series name and rebuilds carItems, marking each item that starts a new series group. The view
 * hears onLoaded or onLoadFailed through runOnUi and should read carItems only after onLoaded.
 */
package unnamed

import com.brivolor.android.modao.data.CarListItem

class CarListPresenter(val view: LoadCallback) : TaskHost2 {

    val carItems = mutableListOf<CarListItem>()

    override fun loadCarsBySeries(tokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(tokenManager).getCarList(id)
            .enqueue(ApiCallback(0, object : ResultCallback<List<Map<String, Any>>> {
                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {

                    // carItems is cleared first and refilled only after sorting, so it never holds
                    // unsorted entries.
                    carItems.clear()
                    val carlist = mutableListOf<CarListItem>()
                    for (i in result.indices) {
                        val c = result[i]
                        if(c.containsKey("series")) {
                            // Entries whose series is missing, not a map, or empty are dropped.
                            val s = c["series"] as? Map<String, Any?>
                            if (s != null && s.isNotEmpty()) {
                                val series =
                                    s["name"].toString()
                                val caritem = CarListItem(
                                    c["id"].toString(),
                                    c["name"].toString(),
                                    c["name"].toString(),
                                    c["thumbnail"].toString(),
                                    series,
                                    c["market_price_string"].toString(),
                                    false
                                )
                                carlist.add(caritem)
                            }
                        }
                    }

                    if (carlist.size > 1) {
                        carlist.sortWith(LetterComparator())
                    }

                    // The last flag is true for the first item and wherever the series differs
                    // from the previous one; e.g. series A, A, B gives true, false, true.
                    carlist.forEachIndexed { index, item ->
                        val isSamePre = if (index != 0)
                            item.series == carlist[index - 1].series else false
                        val listitem = CarListItem(item.id, item.typename, item.name, item.img, item.series, item.guidancePrice, !isSamePre)
                        carItems.add(listitem)
                    }

                    runOnUi { view.onLoaded()}

                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi {  view.onLoadFailed()}
                }
            }))
    }
}
