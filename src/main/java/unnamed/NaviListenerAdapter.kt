/*
 * Overrides AMapNaviListener's navigation callbacks with empty bodies, so a subclass overrides
 * only the route, guidance, camera, lane and location events it needs. Being abstract, it is only
 * created through subclasses, and the SDK calls whichever overrides they supply while the rest do
 * nothing.
 */
package unnamed

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

/**
 * Abstract, so only subclasses are created; any interface callback not overridden here stays
 * abstract for them.
 */
abstract class NaviListenerAdapter:AMapNaviListener {
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        
    }

    /**
     * Two overloads exist, one taking an error code and one a result object; overriding one leaves
     * the other a no-op.
     */
    override fun onCalculateRouteFailure(errorCode: Int) {
        
    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
        
    }

    override fun onServiceAreaUpdate(serviceAreaInfos: Array<AMapServiceAreaInfo?>?) {
        
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        
    }

    override fun onEndEmulatorNavi() {
        
    }

    override fun onArrivedWayPoint(wayPointIndex: Int) {
        
    }

    override fun onArriveDestination() {
        
    }

    override fun onPlayRing(type: Int) {
        
    }

    override fun onTrafficStatusUpdate() {
        
    }

    override fun onGpsOpenStatus(isEnabled: Boolean) {
        
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
        
    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
        
    }

    override fun onGetNavigationText(s: String?) {
        
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
        
    }

    override fun hideCross() {
        
    }

    override fun onInitNaviFailure() {
        
    }

    override fun onReCalculateRouteForTrafficJam() {
        
    }

    override fun updateIntervalCameraInfo(
        aMapNaviCameraInfo: AMapNaviCameraInfo?,
        aMapNaviCameraInfo1: AMapNaviCameraInfo?,
        i: Int
    ) {
        
    }

    override fun hideLaneInfo() {
        
    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
        
    }

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo?>?) {
        
    }

    override fun hideModeCross() {
        
    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {
        
    }

    override fun onReCalculateRouteForYaw() {
        
    }

    override fun onStartNavi(i: Int) {
        
    }

    override fun notifyParallelRoad(i: Int) {
        
    }

    /**
     * The capital O comes from the interface's own name; the array and single-item forms are
     * separate overloads and must each be overridden.
     */
    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo?>?) {
        
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
        
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
        
    }

    /**
     * The array form also carries two byte arrays; it and the single-lane form are distinct
     * callbacks, both empty here.
     */
    override fun showLaneInfo(p0: Array<out AMapLaneInfo?>?, p1: ByteArray?, p2: ByteArray?) {
        
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
        
    }
}
