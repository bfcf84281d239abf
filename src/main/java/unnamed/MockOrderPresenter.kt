/*
 * Appends randomized sample order maps to items and then signals the view through onComplete.
 * Repeated calls keep adding entries, because the list is never cleared.
 */
package unnamed

class MockOrderPresenter(val view: ExtendedResultCallback) : MainThreadHelper {
    var items: MutableList<Map<String, Any>> = mutableListOf()

    fun loadMockOrders(status: String) {
        // 0..10 is inclusive, so each call adds 11 orders.
        for (i in 0..10) {
            items.add(mutableMapOf<String, Any>().apply {
                // Status "0" picks a random status from 1 to 5 for each order; any other value is
                // used for every order.
                this["status"] = if (status == "0") (1 .. 5).random().toString() else status
                // Each flag compares against the status string just stored, so it is randomized
                // only for its matching status and is otherwise fixed; paytime ranges from 10 to
                // 1800.
                this["paytime"] = if (this["status"] == "1") (10 .. 30 * 60 ).random() else 0
                this["com_isok"] = if (this["status"] == "1") (0..1).random() else 1
                this["isqc"] = if (this["status"] == "2") (0..1).random() else 1
                this["ispj"] = if (this["status"] == "4") (0..1).random() else 1
                this["tkqx"] = if (this["status"] == "5") (0..1).random() else 1
                this["conpany"] = "示例车行${(1..10).random()}店"
                this["img"] = ""
                this["name"] = "AGV K1骑行男女通用运动护膝护肘"
                this["type"] = "日租"
                this["time"] = "x${(1..10).random()}日"
                this["desc"] = "到店自取"
                this["dj"] = "¥${(100..1000).random()}"
                this["zjjg"] = "单价￥499.00，押金￥2000.00"
                this["price"] = "，需付款￥479.00"
            })
        }
        view.onComplete()
    }
}
