/*
 * Overrides AMapNaviViewListener's navigation-view callbacks with empty bodies; being abstract, it
 * is used through subclasses that override only the clicks, mode changes and load event they
 * handle.
 */
package unnamed

import com.amap.api.navi.AMapNaviViewListener

abstract class NaviViewListenerAdapter:AMapNaviViewListener {
    override fun onNaviTurnClick() {
        
    }

    override fun onScanViewButtonClick() {
        
    }

    override fun onLockMap(isLock: Boolean) {
        
    }

    override fun onMapTypeChanged(mapType: Int) {
        
    }

    override fun onNaviViewLoaded() {
        
    }

    override fun onNaviMapMode(naviMode: Int) {
        
    }

    override fun onNextRoadClick() {
        
    }

    override fun onNaviViewShowMode(showMode: Int) {
        
    }

    override fun onNaviSetting() {
        
    }

}
