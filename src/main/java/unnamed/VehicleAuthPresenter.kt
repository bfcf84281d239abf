/*
 * Checks the vehicle certification input in order (model id, photo with the motorcycle, key photo)
 * and shows only the first missing item's prompt. When all three are present, it submits them. Any
 * server error becomes one fixed message, and success calls onComplete.
 */
package unnamed

class VehicleAuthPresenter(val view:ChatCallbackSource) : MainThreadHelper {

    fun submitCarAttest(tokenManager: TokenManager, id:String, front:String, back:String) {
        when {
            id.isEmpty() -> {
                view.onMessage("请选择车型")
            }

            front.isEmpty() -> {
                view.onMessage("请添加与摩托车的合照")
            }

            back.isEmpty() -> {
                view.onMessage("请添加摩托车钥匙照片")
            }
            else -> {
                // Arguments go to createCarAttest in the order id, back, front.
                val call = ApiService.createServiceWithToken(tokenManager)
                        .createCarAttest(id, back, front)
                call.enqueue(RequestCallback<Map<String, Any>>(0, object : DataCallback<Map<String, Any>> {
                    override fun onError(type: Int, msg: String?, code: Int) {
                        view.onMessage("认证信息错误")
                    }

                    override fun onSuccess(type: Int, result: Map<String, Any>) {


                        view.onComplete()
                    }

                }))
            }
        }
    }


}
