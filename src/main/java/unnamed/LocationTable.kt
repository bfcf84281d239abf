/*
 * A singleton holding fixed key strings exposed through getters; the private vars are never
 * reassigned within this object, so each getter always returns its initial literal, such as "uid"
 * or "isgroup".
 */
package unnamed

object LocationTable {
    private var chatTopKey: String = "chat_top"
    private var idKey: String = "id"
    private var uidKey: String = "uid"
    private var nameKey: String = "name"
    private var imageKey: String = "image"
    private var isGroupKey: String = "isgroup"


    fun getChatTopKey(): String{
        return chatTopKey
    }
    fun getIdKey(): String{
        return idKey
    }
    fun getUidKey(): String{
        return uidKey
    }
    fun getNameKey(): String{
        return nameKey
    }
    fun getImageKey(): String{
        return imageKey
    }
    fun getIsGroupKey(): String{
        return isGroupKey
    }
}
