/*
 * Decides when a nearby-users list should trigger the background service. It keeps, in a shared
 * map, the time of the last trigger and every id seen so far. It starts the service only when a
 * list brings a new id and at least 180 seconds have passed since the last trigger.
 */
package com.brivolor.android.modao.util

import android.content.Context
import android.content.Intent
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.service.PlayBackgroundService
import java.util.Date

object DataCache {
    /**
     * Ids are stored between commas, so a ",id," substring test avoids partial matches. For
     * example, ",12," does not match id 1.
     */
    val nearbyMap = mutableMapOf<String, Any>("time" to 0,"uids" to ",")

    fun ctrlNearByMap(context:Context,list:MutableList<MutableMap<String,Any>>) {
        val now : Long = Date().time/1000
        if (list.size>0) {
            var uids:String = nearbyMap["uids"].toString()
            var isnew = false
            for (item in list) {
                if (!uids.contains(",${item["id"]},")) {
                    isnew = true;
                    uids += "${item["id"]},"
                }
            }
            // 30*6 is 180 seconds. New ids are saved only when the service starts, so ids seen
            // inside the window stay "new" on the next call.
            if (isnew && nearbyMap["time"].toString().toLong()<now - 30*6) {
                val intent = Intent(MApplication.context, PlayBackgroundService::class.java)
                intent.action = "4"
                context.startService(intent)
                nearbyMap["time"] = now
                nearbyMap["uids"] = uids
            }
        }
    }
}
