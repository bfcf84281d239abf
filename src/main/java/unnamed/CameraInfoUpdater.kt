package unnamed

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.model.AMapNaviCameraInfo

/**
 * Marks on the map the road cameras the navigation reports ahead; each update replaces the
 * marks, and destroy removes them.
 */
class CameraInfoUpdater(context: Context) {
    private val markers: MutableList<Marker> = mutableListOf()

    fun update(map: AMap, infos: Array<AMapNaviCameraInfo?>?) {
        destroy()
        infos?.filterNotNull()?.forEach {
            markers.add(map.addMarker(MarkerOptions().position(LatLng(it.y, it.x))))
        }
    }

    fun destroy() {
        markers.forEach { it.remove() }
        markers.clear()
    }
}
