/*
 * Turns user, address, follow, report and account actions into asynchronous ApiService calls and
 * reports their outcome to a MessageView. Every request gets a fresh service from
 * ApiService.createServiceWithToken and is enqueued with an ApiCallback tagged by a request code,
 * which comes back as type so the view can tell responses apart. List responses are kept in the
 * presenter's own mutable lists, which the view reads after onComplete or onStatus. Single results
 * go straight to the view through onMapResult, onListResult, onStatus or onFailure. Some callbacks
 * wrap the view call in runOnUi and others call the view directly. Profile loading and the push
 * alias step also write app-wide user info and shared preferences.
 */
package unnamed

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.LogUtil

class UserPresenter(val view: MessageView)  :FollowView
{
    companion object

    // Addresses from loadAddresses, cleared and refilled on each success and left as they were on
    // error.
    val contactList = mutableListOf<MutableMap<String, Any>>()
    // Radar users, declared var because loadRadarUsers replaces the whole list with the response
    // instead of copying into it, so a reference taken before the call does not see the new items.
    var addressList = mutableListOf<MutableMap<String, Any>>()
    // Results of searchUsers, replaced on each successful search.
    val searchList = mutableListOf<MutableMap<String, Any>>()
    // Users from loadMentions; later pages append and offset 0 starts over.
    val fansList = mutableListOf<MutableMap<String, Any>>()
    // Rows built by toUserItems for loadFollowUser. The toggleFollow overload that takes a
    // position edits the status of one row in place, so positions refer to this list.
    val userItems= mutableListOf<UserItem>()

    /**
     * 获取个人信息
     */
    override fun loadProfile(tokenManager: TokenManager)
    {
        // The first ApiCallback argument is the request code passed back as type. Code 0 is also
        // used by saveAddress and removeJPushAlias, code 8 by both branches of toggleFollow with a
        // position, and code 12 by both branches of toggleFollow without one.
        ApiService.createServiceWithToken(tokenManager).getMyUser().enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                // msg is force-unwrapped, so a null message throws in the callback instead of
                // reaching onFailure; the same holds wherever msg!! appears below.
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                // The cast assumes the response map is mutable. The map becomes the app-wide user
                // info that removeJPushAlias later reads the id from, and it is saved with
                // Common.saveUserMap before the view hears of it.
                MApplication.userInfo = result as MutableMap<String, Any>
                Common.saveUserMap(MApplication.context, result)
                runOnUi { view.onStatus(type) }
            }
        }))
    }

    /**
     * 修改个人信息
     */
    override fun updateProfile(tokenManager: TokenManager, name: String, sex:Int, avatar:String, job:String
                      ,birthday:String, address:String)
    {
        // All six fields are sent as given, with none of the checks saveAddress makes. Success
        // only signals onStatus with code 1, and the profile is not reloaded into
        // MApplication.userInfo.
        ApiService.createServiceWithToken(tokenManager).updateUser(name, sex, avatar, job, birthday, address).enqueue(ApiCallback(1, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                runOnUi { view.onStatus(type) }
            }
        }))
    }

    override fun logout(tokenManager: TokenManager)
    {
        // Code 2; no local state is cleared here, and the view decides what follows onStatus.
        ApiService.createServiceWithToken(tokenManager).logout().enqueue(ApiCallback(2, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                runOnUi { view.onStatus(type) }
            }
        }))
    }


    override fun loadAddresses(tokenManager: TokenManager)
    {
        ApiService.createServiceWithToken(tokenManager).getAddresses().enqueue(ApiCallback(3, object : ResultCallback<List<Map<String, Any>>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                // Failure only cancels: neither type nor message is passed on, and contactList
                // keeps its previous contents.
                view.onCancel()
            }

            override fun onSuccess(type: Int, result: List<Map<String, Any>>)
            {
                // Cleared only once new data has arrived, so the old entries stay in place while
                // the request runs.
                contactList.clear()
                for (value in result)
                {
                    contactList.add(value as MutableMap<String, Any>)
                }
                view.onComplete()
            }
        }))
    }

    /**
     * 保存收货地址
     */
    override fun saveAddress(tokenManager: TokenManager, map: MutableMap<String, Any>)
    {
        // toString on a missing key yields the text "null", which is four characters long, so only
        // a present but empty value fails the name and phone checks below.
        val title = map["name"].toString()
        // Checks run in order and stop at the first failure: empty name, empty phone, then phone
        // format via isValidPhone. A failed check shows a message and sends no request.
        if(title.length == 0) view.showMessage("联系人不能为空")
        else if(map["phone"].toString().length == 0)  view.showMessage("联系电话不能为空")
        else if(!map["phone"].toString().isValidPhone) view.showMessage("联系电话格式错误")
        else if(map["status"].toString() == "0")
        {
            // Status "0" creates a new address, and any other status updates the one named by
            // map["id"]. is_default must be numeric text, since toInt throws on anything else
            // before the call is made.
            ApiService.createServiceWithToken(tokenManager).createAddress(map["name"].toString(), map["phone"].toString(), map["province"].toString(),
                map["city"].toString(), map["county"].toString(), map["detail"].toString(), map["is_default"].toString().toInt())
                .enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>>
                {
                    override fun onError(type: Int, msg: String?, code: Int)
                    {
                        view.onCancel()
                    }

                    override fun onSuccess(type: Int, result: Map<String, Any>)
                    {
                        view.onComplete()
                    }
                }))
        }
        else
        {
            // Takes the same fields as the create call plus id, and likewise reports only
            // onComplete or onCancel.
            ApiService.createServiceWithToken(tokenManager).updateAddress(map["id"].toString(), map["name"].toString(), map["phone"].toString(),
                map["province"].toString(), map["city"].toString(), map["county"].toString(), map["detail"].toString(), map["is_default"].toString().toInt())
                .enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>>
                {
                    override fun onError(type: Int, msg: String?, code: Int)
                    {
                        view.onCancel()
                    }

                    override fun onSuccess(type: Int, result: Map<String, Any>)
                    {
                        view.onComplete()
                    }
                }))
        }
    }

    override fun loadRadarUsers(tokenManager: TokenManager)
    {
        // Cleared before the request, so after an error the list stays empty rather than holding
        // the last result.
        addressList.clear()
        ApiService.createServiceWithToken(tokenManager).getRadarUsers().enqueue(ApiCallback(4, object : ResultCallback<List<Map<String, Any>>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: List<Map<String, Any>>)
            {
                // Replaces the reference with the response list itself; the cast assumes the
                // parsed list and its maps are mutable.
                addressList = result as MutableList<MutableMap<String, Any>>
                view.onComplete()
            }
        }))
    }

    /**
     * 搜索用户列表
     */
    override fun searchUsers(tokenManager: TokenManager, keyword: String)
    {
        // Passes 30 and 0, the same page size and start that loadFollowUser uses for its first
        // page; later keyword pages go through loadFollowUser with type "2".
        ApiService.createServiceWithToken(tokenManager).searchUsersByKeyword(keyword, 30, 0).enqueue(ApiCallback(5, object : ResultCallback<List<Map<String, Any>>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onCancel()
            }

            override fun onSuccess(type: Int, result: List<Map<String, Any>>)
            {
                searchList.clear()
                for (value in result)
                {
                    searchList.add(value as MutableMap<String, Any>)
                }
                view.onComplete()
            }
        }))
    }

    /**
     * 获取关注用户列表
     */
    override fun loadFollowUser(tokenManager: TokenManager, type: String, offset: Int, keyword: String)
    {
        // offset is a 1-based page number turned into a start of (offset - 1) * 30, and offsets 0
        // and 1 both give 0. For example, offset 3 gives start 60.
        var start = 0
        if(offset < 1)
            start = 0
        else
            start = (offset -1) * 30

        // type "0" loads followed users under code 6, "2" searches by keyword under code 9, and
        // any other value loads fans under code 7. All three fill userItems the same way.
        if(type== "0")
        {
            ApiService.createServiceWithToken(tokenManager).getMyFollowUser(30, start).enqueue(ApiCallback(6, object : ResultCallback<List<Map<String, Any>>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    view.onCancel()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>)
                {
                    // The list is cleared when offset is 0 or 1, both giving the first page. Any
                    // later page appends to what is already loaded.
                    if(offset <= 1) userItems.clear()
                    userItems.addAll(toUserItems(result))
                    view.onComplete()
                }
            }))
        }
        else if(type == "2")
        {
            ApiService.createServiceWithToken(tokenManager).searchUsersByKeyword(keyword, 30, start).enqueue(ApiCallback(9, object : ResultCallback<List<Map<String, Any>>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    view.onCancel()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>)
                {
                    if(offset <= 1) userItems.clear()
                    userItems.addAll(toUserItems(result))
                    view.onComplete()
                }
            }))
        }
        else
        {
            ApiService.createServiceWithToken(tokenManager).getMyFansUser(30, start).enqueue(ApiCallback(7, object : ResultCallback<List<Map<String, Any>>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    view.onCancel()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>)
                {
                    if(offset <= 1) userItems.clear()
                    userItems.addAll(toUserItems(result))
                    view.onComplete()
                }
            }))
        }
    }

    // position is read only on success, so it must still index the same row of userItems when the
    // response arrives; an index out of range throws. status true follows and false unfollows.
    override fun toggleFollow(tokenManager: TokenManager,position:Int, id: String, status: Boolean)
    {
        if(status)
        {
            ApiService.createServiceWithToken(tokenManager).followUser(id).enqueue(ApiCallback(8, object : ResultCallback<Map<String, Any>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    // Errors go to showMessage instead of onFailure, so the view's failure
                    // handling does not run for this call.
                    runOnUi({
                        view.showMessage(msg!!)
                    })
                }

                override fun onSuccess(type: Int, result: Map<String, Any>)
                {
                    // Row status uses the toUserItems convention, where 1 means followed and 0
                    // means not followed.
                    userItems[position].status = 1
                    view.showMessage("关注成功")
                    view.onComplete()
                }
            }))
        }
        else
        {
            ApiService.createServiceWithToken(tokenManager).unfollowUser(id).enqueue(ApiCallback(8, object : ResultCallback<Map<String, Any>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    runOnUi({
                        view.showMessage(msg!!)
                    })
                }

                override fun onSuccess(type: Int, result: Map<String, Any>)
                {
                    userItems[position].status = 0
                    view.showMessage("取消关注成功")
                    view.onComplete()
                }
            }))
        }
    }


    override fun loadMyCars(tokenManager: TokenManager) {

        ApiService.createServiceWithToken(tokenManager).getMyCarsWithModelImage().enqueue(ApiCallback(10, object : ResultCallback<List<Map<String, Any>>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                // Code 10. The callbacks call the view without runOnUi, and the list goes to
                // onListResult as received without being stored.
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: List<Map<String, Any>>)
            {
                view.onListResult(type, result)
            }
        }))

    }

    override fun loadDetail(tokenManager: TokenManager, id: String) {
        // Code 11: the user map is passed to onMapResult unchanged and nothing is kept here.
        ApiService.createServiceWithToken(tokenManager).getUser(id).enqueue(ApiCallback(11, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                view.onMapResult(type, result)
            }
        }))
    }

    // This overload takes no list position, so it changes nothing local. The view receives the new
    // follow state and the user id through onMapResult.
    override fun toggleFollow(tokenManager: TokenManager,id: String, status: Boolean)
    {
        if(status)
        {
            ApiService.createServiceWithToken(tokenManager).followUser(id).enqueue(ApiCallback(12, object : ResultCallback<Map<String, Any>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    view.onFailure(type, msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>)
                {
                    view.onMapResult(type, mutableMapOf("status" to true, "id" to id))
                }
            }))
        }
        else
        {
            ApiService.createServiceWithToken(tokenManager).unfollowUser(id).enqueue(ApiCallback(12, object : ResultCallback<Map<String, Any>>
            {
                override fun onError(type: Int, msg: String?, code: Int)
                {
                    view.onFailure(type, msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>)
                {
                    view.onMapResult(type, mutableMapOf("status" to false, "id" to id))
                }
            }))
        }
    }


    override fun followUser(tokenManager: TokenManager,id: String){
        ApiService.createServiceWithToken(tokenManager).followUser(id).enqueue(ApiCallback(13, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                // On success the view first gets onFailure carrying the success text, then
                // onMapResult with status true and no id.
                view.onFailure(type, "添加成功")
                view.onMapResult(type, mutableMapOf("status" to true))
            }
        }))
    }

    override fun loadMentions(tokenManager: TokenManager, offset: Int)
    {
        // Unlike loadFollowUser, offset goes to getAtMyUser unchanged. Only offset 0 clears the loaded
        // fans.
        ApiService.createServiceWithToken(tokenManager).getAtMyUser(offset = offset).enqueue(ApiCallback(14, object : ResultCallback<List<Map<String, Any>>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: List<Map<String, Any>>)
            {
                if(offset == 0) fansList.clear()
                fansList.addAll(result as List<MutableMap<String, Any>>)
                // Signals onStatus rather than onComplete, after which the view reads fansList.
                view.onStatus(type)
            }
        }))
    }

    override fun clearBadge(tokenManager: TokenManager, type: String)
    {
        // Both callbacks are empty, so neither success nor failure reaches the view.
        ApiService.createServiceWithToken(tokenManager).deleteBadge(type).enqueue(ApiCallback(15, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
            }
        }))
    }

    override fun setBackground(tokenManager: TokenManager, bg: String)
    {
        ApiService.createServiceWithToken(tokenManager).updateBackground(bg).enqueue(ApiCallback(16, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                // Only an empty map is passed, so the view learns of success but gets no data from
                // the response.
                view.onMapResult(type, mutableMapOf())
            }
        }))
    }

    override fun submitFeedback(tokenManager: TokenManager, map: MutableMap<String,Any>)
    {
        // The whole map is sent unchanged as the JSON body, and both outcomes are posted through
        // runOnUi.
        ApiService.createServiceWithToken(tokenManager).submitFeedback(ApiService.toJsonBody(map)).enqueue(ApiCallback(17, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi({ view.onFailure(type, msg!!) })
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                runOnUi({ view.onMapResult(type, result) })
            }
        }))

    }

    /**
     * 提交实名认证资料
     */
    override fun submitIdentity(tokenManager: TokenManager, frontImage: MutableMap<String, Any>, backImage: MutableMap<String, Any>)
    {
        // Builds a body with type "user" and a data map holding id_card, real_name, phone_number
        // and desc.
        val map = mutableMapOf<String, Any>()
        map.put("type", "user")
        val data = mutableMapOf<String, Any>()
        // The front image comes from frontImage and the rear image from backImage. The number,
        // name and phone all come from frontImage.
        data.put("id_card", mutableMapOf("front" to frontImage["node"] , "rear" to backImage["node"], "number" to frontImage["num"]))
        data.put("real_name", frontImage["name"].toString())
        data.put("phone_number", frontImage["phone"].toString())
        // desc repeats the name rather than taking a separate field.
        data.put("desc", frontImage["name"].toString())

        map.put("data", data)
        ApiService.createServiceWithToken(tokenManager).submitVerification(ApiService.toJsonBody(map)).enqueue(ApiCallback(18, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi({ view.onFailure(type, msg!!) })
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                // The view gets the data map that was sent, not the server's response.
                runOnUi({ view.onMapResult(type, data) })
            }
        }))

    }

    override fun submitReport(tokenManager: TokenManager, map: MutableMap<String,Any>)
    {
        // Types "video" and "topic" go to submitFeedReport. Every other type goes to reportUser,
        // including a missing one, which reads as "null". Both calls get map["id"] as the id and
        // the whole map as the JSON body.
        val call = if(map["type"].toString() != "video" && map["type"].toString() != "topic")
            ApiService.createServiceWithToken(tokenManager).reportUser(map["id"].toString(), ApiService.toJsonBody(map))
        else
            ApiService.createServiceWithToken(tokenManager).submitFeedReport(map["id"].toString(), ApiService.toJsonBody(map))
        call.enqueue(ApiCallback(19, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                view.onMapResult(type, result)
            }
        }))
    }


    override fun blockUser(tokenManager: TokenManager, id: String) {
        // The server result passes through unchanged under code 20; unblockUser mirrors this under
        // code 21.
        ApiService.createServiceWithToken(tokenManager).addBlack(id).enqueue(ApiCallback(20, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                view.onMapResult(type, result)
            }
        }))

    }

    override fun unblockUser(tokenManager: TokenManager, id: String)
    {
        ApiService.createServiceWithToken(tokenManager).removeBlack(id).enqueue(ApiCallback(21, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                view.onMapResult(type, result)
            }
        }))
    }

    override fun removeJPushAlias(tokenManager: TokenManager)
    {
        LogUtil.e("removeJGPushAlias")
        // Both callbacks do the same work, so the server outcome does not change what happens
        // locally.
        ApiService.createServiceWithToken(tokenManager).deleteJpushAlias().enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                // The current user's id serves as both the sequence number and the alias text. The
                // sequence number is parsed with toInt, which throws for a missing or non-numeric
                // id.
                JPushInterface.setAlias(MApplication.context, MApplication.userInfo["id"].toString().toInt(), MApplication.userInfo["id"].toString())
                val sp = MApplication.context.getSharedPreferences("data", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putString("jguser", MApplication.userInfo["id"].toString())
                // commit writes synchronously and records under "jguser" the user the alias was
                // set for.
                edit.commit()
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                JPushInterface.setAlias(MApplication.context, MApplication.userInfo["id"].toString().toInt(), MApplication.userInfo["id"].toString())
                val sp = MApplication.context.getSharedPreferences("data", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putString("jguser", MApplication.userInfo["id"].toString())
                edit.commit()
            }
        }))
    }

    override fun updateOrganization(tokenManager: TokenManager, map: MutableMap<String,Any>)
    {
        // Code 22: the map is sent unchanged as JSON, and both outcomes go through runOnUi.
        ApiService.createServiceWithToken(tokenManager).updateOrganize(ApiService.toJsonBody(map)).enqueue(ApiCallback(22, object : ResultCallback<Map<String, Any>>
        {
            override fun onError(type: Int, msg: String?, code: Int)
            {
                runOnUi({ view.onFailure(type, msg!!) })
            }

            override fun onSuccess(type: Int, result: Map<String, Any>)
            {
                runOnUi({ view.onMapResult(type, result) })
            }
        }))
    }

    // Builds and returns a new list, leaving the userItems field alone, so the caller decides
    // whether to clear or append.
    fun toUserItems(result: List<Map<String,Any>>): MutableList<UserItem>
    {
        var userItems = mutableListOf<UserItem>()
        for(i in result)
        {
            var status = 0
            // A user counts as followed (1) when either has_follower or is_follow reads as true.
            // toBoolean is true only for the text "true" in any case, so a missing key gives 0.
            if(i["has_follower"].toString().toBoolean() || i["is_follow"].toString().toBoolean()) status = 1
            // id and sex must be numeric text, because toInt throws otherwise and the whole
            // conversion fails. The avatar goes through ImageUtils.ctrlImageSize with 60, and
            // show_car goes through Common.getShowCar.
            val user_item = UserItem(i["id"].toString().toInt()
                                                            , i["name"].toString()
                                                            , Common.getShowCar(i["show_car"].toString())
                                                            , i["sex"].toString().toInt()
                                                            , ImageUtils.ctrlImageSize(60, i["avatar"].toString())
                                                            , status)
            userItems.add(user_item)
        }
        return userItems
    }
}
