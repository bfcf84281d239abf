/*
 * Loads and changes a user's car records through ApiService, each call built with a token-bearing
 * service and enqueued with a RequestCallback tagged by a companion constant. Successful loads
 * rebuild carItems, carItemsWithPhotos or itemMaps from raw maps and then call view.onComplete.
 * showCar, deleteCar and addPhoto report a message and then reload the matching list, so the view
 * gets fresh data. Errors go to view.onMessage, and only loadCarPhotos posts its view calls
 * through runOnUiThread.
 */
package unnamed

class MyCarPresenter(val view: ResultView2) : ReadyCallback{
    companion object{
        /**
         * Type tags passed to RequestCallback; deleteCar reuses SHOW_CAR and loadCarWithPhotos
         * reuses LOAD_LIST.
         */
        const val LOAD_LIST = 0
        const val SHOW_CAR = 1
        const val LOAD_ITEM_MAPS = 2
        const val ADD_PHOTO = 3
        const val DELETE_PHOTOS = 4
    }

    /**
     * Rebuilt by loadCarList; each entry carries two images, together_image then key_image.
     */
    var carItems = mutableListOf<CarItem>()
    /**
     * Rebuilt by loadCarWithPhotos; images begin with model_image, then each photo's image.
     */
    var carItemsWithPhotos = mutableListOf<CarItem>()
    /**
     * Photo maps from loadCarPhotos, copied without change.
     */
    var itemMaps = mutableListOf<Map<String,Any>>()
    /**
     * Replaces carItems with the server's list. is_pass and is_show must parse as Int: a missing
     * key becomes the text "null" through toString, and toInt then throws.
     */
    fun loadCarList(tokenManager: TokenManager) {
        ApiService.createServiceWithToken(tokenManager).getMyCars()
            .enqueue(RequestCallback(LOAD_LIST,object :
                DataCallback<List<Map<String, Any>>> {
                override fun onSuccess(type:Int,result: List<Map<String, Any>>) {
                    // Cleared only once a successful response arrives, so a failed request leaves
                    // the old items in place.
                    carItems.clear()
                    result.forEach {
                        val imgs = mutableListOf<String>().apply {
                            add(it["together_image"].toString())
                            add(it["key_image"].toString())
                        }
                        val car = CarItem(
                            it["id"].toString(),
                            it["name"].toString(),
                            it["model_image"].toString(),
                            imgs,
                            it["is_pass"].toString().toInt(),
                            it["is_show"].toString().toInt()
                        )
                        carItems.add(car)
                    }
                    view.onComplete()
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    // A null msg raises NullPointerException inside the callback instead of
                    // reaching the view; every onError handler here does the same.
                    view.onMessage(msg ?:throw  NullPointerException())

                }

            }))
    }

    /**
     * Asks the server to show car id, then reports success and reloads carItems through
     * loadCarList.
     */
    fun showCar( tokenManager: TokenManager, id: String){
        ApiService.createServiceWithToken(tokenManager).showCarAttest( id)
            .enqueue(RequestCallback(SHOW_CAR,object :
                DataCallback<Map<String, Any>> {
                override fun onSuccess(type:Int,result: Map<String, Any>) {
                    view.onMessage("展示成功")
                    loadCarList(tokenManager)
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    view.onMessage(msg ?:throw  NullPointerException())
                }

            }))
    }
    /**
     * Replaces itemMaps with the photo maps for car id. Unlike the other loaders it posts view
     * calls through runOnUiThread, and on error it also calls view.onCancel.
     */
    fun loadCarPhotos( tokenManager: TokenManager, id:String){
        ApiService.createServiceWithToken(tokenManager).getCarPhotos(id)
            .enqueue(RequestCallback(LOAD_ITEM_MAPS,object :
                DataCallback<List<Map<String, Any>>> {
                override fun onSuccess(type:Int,result: List<Map<String, Any>>) {
                    this@MyCarPresenter.itemMaps.clear()
                    result.forEach {
                        itemMaps.add(it)
                    }
                    runOnUiThread {
                        view.onComplete()
                    }
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    runOnUiThread {
                        view.onMessage(msg ?:throw  NullPointerException())
                        view.onCancel()
                    }

                }

            }))
    }

    /**
     * Deletes car id, then reloads carItems; it is tagged SHOW_CAR, the same type showCar uses.
     */
    fun deleteCar( tokenManager: TokenManager, id: String){
        ApiService.createServiceWithToken(tokenManager).deleteCarAttest( id)
            .enqueue(RequestCallback(SHOW_CAR,object :
                DataCallback<Map<String, Any>> {
                override fun onSuccess(type:Int,result: Map<String, Any>) {
                    view.onMessage("删除成功")
                    loadCarList(tokenManager)
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    view.onMessage(msg ?:throw  NullPointerException())
                }

            }))
    }

    /**
     * Adds the image at url to car id, then reloads that car's photos into itemMaps with the same
     * id.
     */
    fun addPhoto(tokenManager: TokenManager,id:String,url:String){
        ApiService.createServiceWithToken(tokenManager).addCarPhoto( id,url)
            .enqueue(RequestCallback(ADD_PHOTO,object :
                DataCallback<Map<String, Any>> {
                override fun onSuccess(type:Int,result: Map<String, Any>) {
                    view.onMessage("添加成功")
                    loadCarPhotos(tokenManager,id)
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    view.onMessage(msg ?:throw  NullPointerException())
                }

            }))
    }

    /**
     * An empty id sends nothing and only prompts the view; otherwise the id goes in a request body
     * map under the key "id".
     */
    fun deleteCarPhotos( tokenManager: TokenManager, id:String){
        if(id.isNotEmpty()){
            ApiService.createServiceWithToken(tokenManager).deleteCarPhotos(
                mutableMapOf<String, Any>()
                .apply {
                    put("id", id)
                }).enqueue(RequestCallback(DELETE_PHOTOS,object : DataCallback<Map<String,Any>> {


                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    // The view receives DELETE_PHOTOS as the type.
                    view.onSelected(type)
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    view.onMessage(msg?:throw NullPointerException())
                }
            }))
        }else{
            view.onMessage("请选择照片")
        }
    }

    /**
     * Fetches the cars of user id and rebuilds carItemsWithPhotos; images are model_image followed
     * by each photo's image, so a car with two photos gets three images.
     */
    fun loadCarWithPhotos(tokenManager: TokenManager,id: String) {
        ApiService.createServiceWithToken(tokenManager).getOtherCars(userId = id)
            .enqueue(RequestCallback(LOAD_LIST,object :
                DataCallback<List<Map<String, Any>>> {
                override fun onSuccess(type:Int,result: List<Map<String, Any>>) {
                    carItemsWithPhotos.clear()
                    result.forEach {
                        val imgs = mutableListOf<String>().apply {
                            add(it["model_image"].toString())
                            // photos must be a list of maps; the unchecked cast throws if the key
                            // is missing or holds another type.
                            val photos = it["photos"]as MutableList<MutableMap<String,Any>>
                            if(photos.isNotEmpty()){
                                photos.forEach {
                                    // This inner it is the photo map, shadowing the car map.
                                    add(it["image"].toString())
                                }
                            }
                        }
                        val car = CarItem(
                            it["id"].toString(),
                            it["name"].toString(),
                            it["model_image"].toString(),
                            imgs,
                            it["is_pass"].toString().toInt(),
                            it["is_show"].toString().toInt()
                        )
                        carItemsWithPhotos.add(car)
                    }
                    view.onComplete()
                }

                override fun onError(type:Int,msg: String?, code: Int) {
                    view.onMessage(msg ?:throw  NullPointerException())
                }

            }))
    }

}
