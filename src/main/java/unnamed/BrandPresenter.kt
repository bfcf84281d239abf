/*
 * Sends topic requests through a service built from the token manager and turns each answer into a
 * view callback. Load and search callbacks rebuild one of the shared lists, mapping every response
 * map to a CarFriendItem built from the id parsed as Int, the name, the follower count as text, a
 * logo url and a flag, and then call onLoaded. The remaining requests pass raw results on through
 * onListResult or onMapResult, tagged with the type number given to their ApiCallback. Errors go
 * to onLoadFailed, onMessage or onFailure, depending on the method.
 */
package unnamed

import com.brivolor.android.modao.app.MApplication

/**
 * Holds four lists that the request callbacks below rebuild. Success is reported to the view
 * through onLoaded and failure through onLoadFailed, so the view reads the lists only after onLoaded.
 */
class BrandPresenter(val view: ViewCallback) : PageCallbackHost {

    /**
     * Rebuilt by loadBrands with status 1; every item gets flag 1.
     */
    val brands = mutableListOf<CarFriendItem>()
    /**
     * Rebuilt by loadBrands with status 2 and also with status 3, so whichever of those succeeds
     * last decides its contents.
     */
    val followedBrands = mutableListOf<CarFriendItem>()

    /**
     * Rebuilt by loadOwnedBrands.
     */
    val ownedBrands = mutableListOf<CarFriendItem>()

    /**
     * Rebuilt by searchBrands: offset 0 starts over, other offsets append.
     */
    val searchResults = mutableListOf<CarFriendItem>()


    /**
     * Only statuses 1, 2 and 3 send a request; any other status returns without one, so the view
     * gets no callback at all. All three branches tag their ApiCallback with type 1.
     */
    override fun loadBrands(tokenManager: TokenManager, status: Int) {
        if (status == 1) {
            //我创建的
            ApiService.createServiceWithToken(tokenManager).getMyTopics().enqueue(
                    ApiCallback(1, object : ResultCallback<List<Map<String, Any>>> {
                        override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                            // Clearing before the loop means a repeated success replaces the items
                            // rather than duplicating them.
                            brands.clear()
                            for (i in result.indices) {
                                val c = result[i]
                                var img = ""
                                // With no logo key, img stays empty.
                                if(c.containsKey("logo")) {
                                    // A logo that is not a map, e.g. "" or null, keeps an empty
                                    // image string.
                                    val logo = c["logo"] as? Map<String, Any> ?: mapOf("url" to "")
                                    // A map without a url entry gives the text "null" here,
                                    // because toString on a null value yields that string.
                                    img = logo["url"].toString()
                                }

                                // toInt throws NumberFormatException when the id text is not an
                                // integer, including a missing id, whose text is "null".
                                val brand = CarFriendItem(
                                        c["id"].toString().toInt(),
                                        c["name"].toString(),
                                        c["followers_count"].toString(),
                                        img,
                                        1
                                )
                                brands.add(brand)
                            }


                            view.onLoaded()
                        }

                        // A failure leaves brands unchanged, so the view still holds the previous
                        // contents after onLoadFailed.
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onLoadFailed()
                        }

                    })
            )

        } else if (status == 2) {
            //我关注的
            ApiService.createServiceWithToken(tokenManager).getFollowedTopics().enqueue(
                    ApiCallback(1, object : ResultCallback<List<Map<String, Any>>> {
                        override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                            followedBrands.clear()
                            for (i in result.indices) {
                                val c = result[i]

                                // An entry without a usable logo map gets an empty url.
                                val logo = c["logo"] as? Map<String, Any> ?: mapOf("url" to "")
                                // 1 when the topic's creator id, compared as a string, matches the
                                // id stored in userInfo, otherwise 0.
                                val iscread = if (c["creator_user_id"].toString()
                                    == MApplication.userInfo["id"].toString()
                                ) 1 else 0
                                // Unlike status 1, an entry with no logo key is still added, with
                                // an empty url.
                                val brand = CarFriendItem(
                                        c["id"].toString().toInt(),
                                        c["name"].toString(),
                                        c["followers_count"].toString(),
                                        logo["url"].toString(),
                                        iscread
                                )
                                followedBrands.add(brand)
                            }


                            view.onLoaded()
                        }

                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onLoadFailed()
                        }

                    })
            )
        }else if(status == 3){
            //全部品牌
            ApiService.createServiceWithToken(tokenManager).getAllTopics().enqueue(
                ApiCallback(1, object : ResultCallback<List<Map<String, Any>>> {
                    override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                        followedBrands.clear()
                        for (i in result.indices) {
                            val c = result[i]
                            // Unlike status 2, entries lacking a logo key are skipped, so the list
                            // can be shorter than the response.
                            if (c.containsKey("logo")) {
                                val logo = c["logo"] as? Map<String, Any> ?: mapOf("url" to "")
                                val iscread = if (c["creator_user_id"].toString() == MApplication.userInfo["id"].toString()) 1 else 0
                                val brand = CarFriendItem(
                                    c["id"].toString().toInt(),
                                    c["name"].toString(),
                                    c["followers_count"].toString(),
                                    logo["url"].toString(),
                                    iscread
                                )
                                followedBrands.add(brand)
                            }
                        }

                        view.onLoaded()
                    }

                    override fun onError(type: Int, msg: String?, code: Int) {
                        view.onLoadFailed()
                    }

                })
            )
        }
    }


    /**
     * Recommended topics are not converted or stored; the raw page for offset, with 3 as the
     * second argument, goes to onListResult under type 4.
     */
    override fun loadMore(tokenManager: TokenManager, offset: Int) {
        ApiService.createServiceWithToken(tokenManager).getRecommendTopics(offset, 3)
            .enqueue(ApiCallback<List<Map<String, Any>>>(4, object : ResultCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    // msg!! throws if the error arrives without a message, so onMessage only ever
                    // receives a non-null string.
                    view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    view.onListResult(type, result)
                }
            }))
    }

    /**
     * The same logo string fills both logo arguments of createCarFriend; success calls onLoaded
     * without reading the result and adds nothing to any list.
     */
    override fun createBrand(tokenManager: TokenManager, name: String, desc: String, logo: String) {
        ApiService.createServiceWithToken(tokenManager).createCarFriend(name, desc, logo, logo)
            .enqueue(ApiCallback<Map<String, Any>>(0, object : ResultCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    view.onLoaded()
                }

            }))
    }

    override fun updateBrand(tokenManager: TokenManager, id: String, name: String, desc: String, logo: String ) {
        // The result map is ignored. Success only dismisses.
        ApiService.createServiceWithToken(tokenManager).updateTopic(id, name, desc, logo, logo)!!
            .enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    view.onLoaded()
                }

            }))
    }

    /**
     * The detail comes back untouched as a map through onMapResult with type 2.
     */
    override fun loadBrandDetail(tokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(tokenManager).getTopic(id)
            .enqueue(ApiCallback(2, object : ResultCallback<Map<String, Any>> {
                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    view.onMapResult(type, result)
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    view.onMessage(msg!!)
                }
            }))
    }

    override fun searchBrands(tokenManager: TokenManager, keyword: String, offset: Int) {
        // keyword and offset are sent as given; the callback is tagged type 3.
        ApiService.createServiceWithToken(tokenManager).SearchCarFriend(keyword, offset)
            .enqueue(ApiCallback(3, object : ResultCallback<List<Map<String, Any>>> {
                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    // Offset 0 marks a new search and drops the old results; any other offset
                    // keeps them and appends this page, so paging with 0 and then a later offset
                    // shows both pages in order.
                    if (offset == 0) {
                        searchResults.clear()
                    }
                    for (i in result.indices) {
                        val c = result[i]
                        // Entries without a usable logo get an empty url
                        val logo: Map<String, Any> = if (c.containsKey("logo") && c["logo"].toString().length > 0) {
                            // A logo that is not a map, e.g. null, also gets an empty url.
                            c["logo"] as? Map<String, Any> ?: mapOf("url" to "")
                        } else {
                            mutableMapOf("url" to "")
                        }
                        // Search items always carry flag 2, while the other loads use 1 or a 0/1
                        // creator flag.
                        val brand = CarFriendItem(
                            c["id"].toString().toInt(),
                            c["name"].toString(),
                            c["followers_count"].toString(),
                            logo["url"].toString(),
                            2
                        )
                        searchResults.add(brand)
                    }


                    view.onLoaded()
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    // A failed search keeps the earlier pages in searchResults.
                    view.onLoadFailed()
                }
            }))
    }

    override fun follow(tokenManager: TokenManager, id: String){
        ApiService.createServiceWithToken(tokenManager).followTopic(id)
            .enqueue(ApiCallback(5, object : ResultCallback<Map<String, Any>?> {
                // The response body, which may be null, is ignored; the view gets an empty map
                // tagged type 5, while unfollow uses type 6.
                override fun onSuccess(type: Int, result: Map<String, Any>?) {
                    view.onMapResult(type, mutableMapOf())
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    // Failures keep the request type, unlike the load methods, which report
                    // onLoadFailed with no type.
                    view.onFailure(type, msg!!)
                }

            }))
    }

    override fun unfollow(tokenManager: TokenManager, id: String){
        ApiService.createServiceWithToken(tokenManager).unfollowTopic(id)
            .enqueue(ApiCallback(6, object : ResultCallback<Map<String, Any>?> {
                override fun onSuccess(type: Int, result: Map<String, Any>?) {
                    view.onMapResult(type, mutableMapOf())
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    view.onFailure(type, msg!!)
                }
            }))
    }

    override fun loadOwnedBrands(tokenManager: TokenManager, id: String){
        // The id argument names the user whose topics are requested and also drives the creator
        // flag.
        ApiService.createServiceWithToken(tokenManager).getUserTopics(id)
            .enqueue(ApiCallback(7, object : ResultCallback<List<Map<String, Any>>> {
                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    ownedBrands.clear()
                    for (i in result.indices) {
                        val c = result[i]

                        // Here the creator is compared with the id argument, not the stored user
                        // id, so flag 1 marks topics created by the user whose topics are listed.
                        val iscread = if (c["creator_user_id"].toString()
                            == id
                        ) 1 else 0

                        // A present logo whose text is non-empty takes the first branch; a missing
                        // logo or one with empty text gets an empty url, e.g. a logo of "" yields
                        // url "". Both branches add every entry and differ only in the url.
                        if(c.containsKey("logo") && c["logo"].toString().length > 0) {
                            val logo = c["logo"] as? Map<String, Any> ?: mapOf("url" to "")
                            val brand = CarFriendItem(
                                c["id"].toString().toInt(),
                                c["name"].toString(),
                                c["followers_count"].toString(),
                                logo["url"].toString(),
                                iscread
                            )
                            ownedBrands.add(brand)
                        }else{
                            val logo = mutableMapOf("url" to "")
                            val brand = CarFriendItem(
                                c["id"].toString().toInt(),
                                c["name"].toString(),
                                c["followers_count"].toString(),
                                logo["url"].toString(),
                                iscread
                            )
                            ownedBrands.add(brand)
                        }
                    }
                    view.onLoaded()
                }

                override fun onError(type: Int, msg: String?, code: Int) {
                    // On failure ownedBrands keeps its previous contents.
                    view.onLoadFailed()
                }

            }))
    }

    @Suppress("SpellCheckingInspection")
    override fun loadFeed(tokenManager: TokenManager, id: String, limit: Int) {
        // limit is passed by name; results go unconverted to onListResult with type 8.
        ApiService.createServiceWithToken(tokenManager).getCarFriendUser(id, limit = limit)
            .enqueue(ApiCallback<List<Map<String, Any>>>(8, object : ResultCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    // This method and the car list presenter route view calls through runOnUi.
                    // The other methods here call the view directly.
                    runOnUi { view.onFailure(type, msg!!) }
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    runOnUi { view.onListResult(type, result) }
                }

            }))
    }

    companion object
}
