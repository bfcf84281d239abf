// Stand-in for the AMap SDK's AMapNaviViewOptions (settings of the navigation view, kept as plain state).
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    private boolean layoutVisible;
    private boolean realCrossDisplayShow;
    private boolean modeCrossDisplayShow;
    private boolean settingMenuEnabled;
    private boolean naviNight;
    private boolean routeListButtonShow;
    private boolean screenAlwaysBright;
    private boolean trafficBarEnabled;
    private boolean autoNaviViewNightMode;
    private boolean afterRouteAutoGray;
    private int tilt;
    private RouteOverlayOptions routeOverlayOptions;
    private Bitmap carBitmap;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private Rect crossLocationPortrait;
    private Rect crossLocationLandscape;

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public boolean isRealCrossDisplayShow() {
        return realCrossDisplayShow;
    }

    public void setRealCrossDisplayShow(boolean realCrossDisplayShow) {
        this.realCrossDisplayShow = realCrossDisplayShow;
    }

    public boolean isModeCrossDisplayShow() {
        return modeCrossDisplayShow;
    }

    public void setModeCrossDisplayShow(boolean modeCrossDisplayShow) {
        this.modeCrossDisplayShow = modeCrossDisplayShow;
    }

    public boolean isSettingMenuEnabled() {
        return settingMenuEnabled;
    }

    public void setSettingMenuEnabled(boolean settingMenuEnabled) {
        this.settingMenuEnabled = settingMenuEnabled;
    }

    public boolean isNaviNight() {
        return naviNight;
    }

    public void setNaviNight(boolean naviNight) {
        this.naviNight = naviNight;
    }

    public boolean isRouteListButtonShow() {
        return routeListButtonShow;
    }

    public void setRouteListButtonShow(boolean routeListButtonShow) {
        this.routeListButtonShow = routeListButtonShow;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }

    public void setScreenAlwaysBright(boolean screenAlwaysBright) {
        this.screenAlwaysBright = screenAlwaysBright;
    }

    public boolean isTrafficBarEnabled() {
        return trafficBarEnabled;
    }

    public void setTrafficBarEnabled(boolean trafficBarEnabled) {
        this.trafficBarEnabled = trafficBarEnabled;
    }

    public boolean isAutoNaviViewNightMode() {
        return autoNaviViewNightMode;
    }

    public void setAutoNaviViewNightMode(boolean autoNaviViewNightMode) {
        this.autoNaviViewNightMode = autoNaviViewNightMode;
    }

    public boolean isAfterRouteAutoGray() {
        return afterRouteAutoGray;
    }

    public void setAfterRouteAutoGray(boolean afterRouteAutoGray) {
        this.afterRouteAutoGray = afterRouteAutoGray;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions routeOverlayOptions) {
        this.routeOverlayOptions = routeOverlayOptions;
    }

    public Bitmap getCarBitmap() {
        return carBitmap;
    }

    public void setCarBitmap(Bitmap carBitmap) {
        this.carBitmap = carBitmap;
    }

    public Bitmap getStartPointBitmap() {
        return startPointBitmap;
    }

    public void setStartPointBitmap(Bitmap startPointBitmap) {
        this.startPointBitmap = startPointBitmap;
    }

    public Bitmap getEndPointBitmap() {
        return endPointBitmap;
    }

    public void setEndPointBitmap(Bitmap endPointBitmap) {
        this.endPointBitmap = endPointBitmap;
    }

    public Bitmap getWayPointBitmap() {
        return wayPointBitmap;
    }

    public void setWayPointBitmap(Bitmap wayPointBitmap) {
        this.wayPointBitmap = wayPointBitmap;
    }

    public void setCrossLocation(Rect portrait, Rect landscape) {
        crossLocationPortrait = portrait;
        crossLocationLandscape = landscape;
    }
}
