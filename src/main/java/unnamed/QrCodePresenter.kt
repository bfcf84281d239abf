/*
 * Builds QR image URLs from the API base and sends three group requests for a ResultView. Each
 * request uses a token-bearing service from ApiService and enqueues an ApiCallback built with a
 * fixed code: 0 to fetch, 1 to update, 2 to leave. The DataCallback passes its type on with the
 * result, so the view can tell the replies apart. Success and failure reach the view only inside
 * runOnUi.
 */
package unnamed

class QrCodePresenter(val view: ResultView) : TaskHost {

    /**
     * The id is inserted as-is, without URL encoding. The codes are served beside the API, by the
     * server AppConfig names.
     */
    fun getGroupQrUrl(id: String): String {
        // The trailing api/v2/ is stripped only when present. For example, a base of X/api/v2/
        // with id 42 yields X/storage/qrcode/g/42.png. A base without that suffix keeps its full
        // path.
        return AppConfig.API_URL.removeSuffix("api/v2/") + "storage/qrcode/g/" + id + ".png"
    }

    /**
     * Same construction as getGroupQrUrl, under the u folder instead of g.
     */
    fun getUserQrUrl(id: String): String {
        return AppConfig.API_URL.removeSuffix("api/v2/") + "storage/qrcode/u/" + id + ".png"
    }

    fun fetchGroup(tokenManager: TokenManager, id: String) {
        // Passes the server's map to onMapResult unchanged.
        ApiService.createServiceWithToken(tokenManager).getImGroup(id)
            .enqueue(ApiCallback(
                0,
                object : DataCallback<Map<String, Any>> {
                    override fun onSuccess(
                        type: Int,
                        result: Map<String, Any>
                    ) {
                        // The view is only touched inside runOnUi.
                        runOnUi {
                            view.onMapResult(
                                type,
                                result
                            )
                        }
                    }

                    override fun onError(type: Int, msg: String?, code: Int) {
                        runOnUi { view.onFailure(type, msg!!) }
                    }
                }
            ))
    }

    fun updateGroup(tokenManager: TokenManager, id: String, req: Map<String, Any?>) {
        // The body is req turned into JSON by toJsonBody.
        ApiService.createServiceWithToken(tokenManager).updateImGroup(
            id,
            ApiService.toJsonBody(req)
        ).enqueue(
            ApiCallback(
                1,
                object : DataCallback<Map<String, Any?>?> {
                    override fun onSuccess(
                        type: Int,
                        result: Map<String, Any?>?
                    ) {
                        // The response is dropped and an empty map is sent, so the view learns
                        // only that the update succeeded.
                        runOnUi {
                            view.onMapResult(
                                type,
                                LinkedHashMap()
                            )
                        }
                    }

                    override fun onError(type: Int, msg: String?, code: Int) {
                        runOnUi { view.onFailure(type, msg!!) }
                    }
                }
            ))
    }

    fun leaveGroup(tokenManager: TokenManager, id: String) {
        // Follows the update pattern: on success the view gets an empty map under code 2.
        ApiService.createServiceWithToken(tokenManager).abortImGroup(id).enqueue(
            ApiCallback(
                2,
                object : DataCallback<Map<String, Any?>?> {
                    override fun onSuccess(
                        type: Int,
                        result: Map<String, Any?>?
                    ) {
                        runOnUi {
                            view.onMapResult(
                                type,
                                LinkedHashMap()
                            )
                        }
                    }

                    override fun onError(type: Int, msg: String?, code: Int) {
                        runOnUi { view.onFailure(type, msg!!) }
                    }
                }
            ))
    }

    companion object {
    }
}
