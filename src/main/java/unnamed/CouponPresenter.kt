/*
 * Appends eleven sample coupon maps to items, each priced at random from 200 to 10000, then
 * signals onComplete; repeated calls add more rather than replace.
 */
package unnamed

class CouponPresenter(val view: ResultCallback3) : TokenAware{
    var items = mutableListOf<Map<String,Any>>()


    fun loadCoupons(){
        for (i in 0..10) {
            val map = mutableMapOf<String, Any>()
            map["price"] = "¥${(200..10000).random()}"
            map["tips"] = "满1500元可用"
            map["desc"] = "购物专享"
            map["time"] = "2020.06.30-2021.01.01"
            items.add(map)
        }


        view.onComplete()
    }
}
