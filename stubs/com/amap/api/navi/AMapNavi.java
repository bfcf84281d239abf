// Stand-in for the AMap SDK's AMapNavi (the navigation engine; plans straight-line routes and steps along them on the main thread;
// in GPS guidance a GPS fix off the route re-plans from there).
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class AMapNavi {
    private static final int STEPS = 10;
    private static final long STEP_MILLIS = 1000;
    private static final int ICON_STRAIGHT = 9;
    private static final double YAW_METRES = 50;
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private int nextRouteId = 12;
    private int selectedRouteId = -1;
    private int guidance;
    private NaviLatLng position;
    private int emulatorSpeed = 60;
    private boolean multipleRouteNaviMode;
    private boolean useInnerVoice;
    private boolean callbackText;
    private Context context;
    // The route being guided (null when none) and how many of its waypoints have been reached.
    private AMapNaviPath guided;
    private int waysReached;
    private final LocationListener gps = this::onGpsFix;

    private AMapNavi() {
    }

    // One engine per process; its first creation reports onInitNaviSuccess to the listeners added by then.
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
            instance.post(AMapNaviListener::onInitNaviSuccess);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        // The last point of the start list is the start.
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && !from.isEmpty()) points.add(from.get(from.size() - 1));
        return plan(points, to, ways);
    }

    // Starts at the vehicle's last guided position, or else at the device position.
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        if (position != null) {
            points.add(position);
        } else {
            LocalPlaces.Place here = LocalPlaces.here();
            points.add(new NaviLatLng(here.latitude, here.longitude));
        }
        return plan(points, to, ways);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(new NaviLatLng(from.getCoordinate().latitude, from.getCoordinate().longitude));
        List<NaviLatLng> wayPoints = new ArrayList<>();
        if (ways != null) {
            for (NaviPoi way : ways) wayPoints.add(new NaviLatLng(way.getCoordinate().latitude, way.getCoordinate().longitude));
        }
        List<NaviLatLng> end = new ArrayList<>();
        end.add(new NaviLatLng(to.getCoordinate().latitude, to.getCoordinate().longitude));
        return plan(points, end, wayPoints);
    }

    // One route: straight lines from the start through the waypoints to the end, timed at 60 km/h.
    private boolean plan(List<NaviLatLng> points, List<NaviLatLng> to, List<NaviLatLng> ways) {
        if (points.isEmpty() || to == null || to.isEmpty()) {
            post(l -> l.onCalculateRouteFailure(new AMapCalcRouteResult(new int[0], 1, "缺少起点或终点")));
            return false;
        }
        if (ways != null) points.addAll(ways);
        points.add(to.get(to.size() - 1));
        int length = (int) Math.round(lengthOf(points, points.size() - 1));
        int id = nextRouteId++;
        final AMapNaviPath path = new AMapNaviPath(id, points, "推荐", length, (int) Math.round(length / (60 / 3.6)));
        final AMapCalcRouteResult result = new AMapCalcRouteResult(new int[]{id});
        // The paths are those of the calculation last reported, as each listener reads them on its result.
        new Handler(Looper.getMainLooper()).post(() -> {
            naviPaths.clear();
            naviPaths.put(id, path);
            selectedRouteId = id;
            dispatch(l -> l.onCalculateRouteSuccess(result));
        });
        return true;
    }

    public boolean selectRouteId(int id) {
        if (!naviPaths.containsKey(id)) return false;
        selectedRouteId = id;
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    public AMapNaviPath getNaviPath() {
        return naviPaths.get(selectedRouteId);
    }

    // Guidance takes STEPS ticks of a second whatever the route's length: each tick reports the
    // position (at the emulator speed, 60 km/h unless set) and progress; waypoints and the
    // destination are announced as they are reached.
    public boolean startNavi(int type) {
        final AMapNaviPath path = getNaviPath();
        if (path == null) return false;
        final int run = ++guidance;
        guided = path;
        waysReached = 0;
        if (type == NaviType.GPS) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        }
        post(l -> l.onStartNavi(type));
        post(l -> l.onGetNavigationText(1, "开始导航，全程" + path.getAllLength() + "米"));
        step(run, type, path, 1);
        return true;
    }

    private void step(int run, int type, AMapNaviPath path, int tick) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (run != guidance) return;
            List<NaviLatLng> coords = path.getCoordList();
            double total = lengthOf(coords, coords.size() - 1);
            double before = total * (tick - 1) / STEPS;
            double done = total * tick / STEPS;
            int segment = 0;
            while (segment < coords.size() - 2 && lengthOf(coords, segment + 1) < done) segment++;
            double segmentStart = lengthOf(coords, segment);
            double segmentLength = lengthOf(coords, segment + 1) - segmentStart;
            double f = segmentLength > 0 ? Math.min(1, (done - segmentStart) / segmentLength) : 1;
            NaviLatLng a = coords.get(segment), b = coords.get(segment + 1);
            position = new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            int remaining = (int) Math.round(total - done);
            NaviInfo info = new NaviInfo(remaining, (int) Math.round(path.getAllTime() * (STEPS - tick) / (double) STEPS),
                    segment, (int) Math.round(lengthOf(coords, segment + 1) - done), ICON_STRAIGHT, "");
            AMapNaviLocation location = new AMapNaviLocation(position, emulatorSpeed);
            dispatch(l -> l.onLocationChange(location));
            dispatch(l -> l.onNaviInfoUpdate(info));
            for (int i = 1; i < coords.size() - 1; i++) {
                double at = lengthOf(coords, i);
                if (at > before && at <= done) {
                    final int index = i - 1;
                    waysReached = i;
                    dispatch(l -> l.onGetNavigationText(1, "到达途经点"));
                    dispatch(l -> l.onArrivedWayPoint(index));
                }
            }
            if (tick < STEPS) {
                step(run, type, path, tick + 1);
            } else {
                guided = null;
                dispatch(l -> l.onGetNavigationText(1, "到达目的地"));
                dispatch(AMapNaviListener::onArriveDestination);
                if (type != 1) dispatch(AMapNaviListener::onEndEmulatorNavi);
            }
        }, STEP_MILLIS);
    }

    public void stopNavi() {
        guidance++;
        guided = null;
        if (context != null) ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
    }

    // A fix farther than YAW_METRES from the guided route is a yaw: guidance stops, the listeners hear the
    // position and the yaw, and the route is planned again from the fix through the waypoints not yet reached.
    private void onGpsFix(Location fix) {
        if (guided == null) return;
        NaviLatLng at = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        List<NaviLatLng> coords = guided.getCoordList();
        if (distanceToRoute(at, coords) <= YAW_METRES) return;
        stopNavi();
        position = at;
        AMapNaviLocation location = new AMapNaviLocation(at, fix.getSpeed() * 3.6f);
        dispatch(l -> l.onLocationChange(location));
        dispatch(AMapNaviListener::onReCalculateRouteForYaw);
        List<NaviLatLng> from = new ArrayList<>();
        from.add(at);
        plan(from, coords.subList(coords.size() - 1, coords.size()), new ArrayList<>(coords.subList(1 + waysReached, coords.size() - 1)));
    }

    // Metres from p to the nearest point of the polyline, measured on a local flat projection.
    private static double distanceToRoute(NaviLatLng p, List<NaviLatLng> coords) {
        double nearest = Double.MAX_VALUE;
        double k = Math.cos(Math.toRadians(p.getLatitude()));
        for (int i = 1; i < coords.size(); i++) {
            NaviLatLng a = coords.get(i - 1), b = coords.get(i);
            double dx = (b.getLongitude() - a.getLongitude()) * k, dy = b.getLatitude() - a.getLatitude();
            double t = dx == 0 && dy == 0 ? 0 : ((p.getLongitude() - a.getLongitude()) * k * dx + (p.getLatitude() - a.getLatitude()) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            nearest = Math.min(nearest, LocalPlaces.distance(p.getLatitude(), p.getLongitude(),
                    a.getLatitude() + t * (b.getLatitude() - a.getLatitude()), a.getLongitude() + t * (b.getLongitude() - a.getLongitude())));
        }
        return nearest;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
        this.useInnerVoice = useInnerVoice;
        this.callbackText = callbackText;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public void playTTS(String text, boolean forcePlay) {
    }

    public void stopSpeak() {
    }

    // No traffic data: the bar shows the route as unknown.
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        return new ArrayList<>();
    }

    // Length in metres of coords[0..last].
    private static double lengthOf(List<NaviLatLng> coords, int last) {
        double length = 0;
        for (int i = 1; i <= last; i++) {
            NaviLatLng a = coords.get(i - 1), b = coords.get(i);
            length += LocalPlaces.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        return length;
    }

    private void post(Consumer<AMapNaviListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> dispatch(call));
    }

    // To a copy of the listeners, as callbacks add and remove listeners.
    private void dispatch(Consumer<AMapNaviListener> call) {
        for (AMapNaviListener l : new ArrayList<>(listeners)) call.accept(l);
    }
}
