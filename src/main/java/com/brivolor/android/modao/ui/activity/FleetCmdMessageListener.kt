package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import com.amap.api.navi.model.NaviLatLng
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.R
import unnamed.EmptyMessageListener

class FleetCmdMessageListener(private val activity: NaviSearchActivity) :
    EmptyMessageListener() {
    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
        messages?.forEach {
            if (it.body.toString() == "cmd:\"updated_fleet\"") {
                // Get the message extension object
                val cmdmap = it.ext() as MutableMap<String, Any>
                // Compared as text: 2 or "2" match, but 2.0 becomes "2.0" and is skipped.
                if (cmdmap.containsKey("step") && cmdmap["step"].toString() == "2") {
                    // Views are only touched on the UI thread, so the whole update is posted
                    // there.
                    activity.runOnUiThread {
                        // Show the destination text
                        activity.findViewById<TextView>(R.id.tv_ewhere).text =
                            cmdmap["finish_show"].toString()

                        // Plan a route to the muster point
                        if (cmdmap.containsKey("muster") && cmdmap["muster"].toString().isNotEmpty()) {
                            // Throws unless muster is a map whose coordinates list holds at least
                            // two Doubles.
                            val muster = cmdmap["muster"] as MutableMap<String, Any>
                            val coordinates = muster["coordinates"] as MutableList<Double>
                            activity.endPoint = (NaviLatLng(coordinates[0],
                                coordinates[1]))

                            // Params for calculating fleet route
                            activity.params["longitude"] = coordinates[0]
                            activity.params["latitude"] = coordinates[1]

                            // Show loading message
                            activity.showLoading("导航规划中，请稍后")

                            // Calculate route
                            activity.params["strategy"] = activity.strategy
                            // Longitude, latitude and strategy must be in params before this call;
                            // a null prefs throws here.
                            activity.routeHelper.startNavigation(activity.prefs!!, activity.params)
                        }
                    }
                }
            }
        }
    }
}
