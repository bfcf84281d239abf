// Stand-in data for the AMap SDK's location and search services: the device position read from system properties, and a small table of places.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocalPlaces {
    public static final class Place {
        public final String name;
        public final String street;
        public final String province;
        public final String city;
        public final String district;
        public final String township;
        public final double latitude;
        public final double longitude;
        public final String formatAddress;

        Place(String name, String street, String province, String city, String district, String township,
              double latitude, double longitude, String formatAddress) {
            this.name = name;
            this.street = street;
            this.province = province;
            this.city = city;
            this.district = district;
            this.township = township;
            this.latitude = latitude;
            this.longitude = longitude;
            this.formatAddress = formatAddress != null ? formatAddress
                    : province + (city.equals(province) ? "" : city) + district + township + street + name;
        }

        public double distanceTo(double lat, double lng) {
            return distance(latitude, longitude, lat, lng);
        }
    }

    private static final List<Place> TABLE = Arrays.asList(
            place("天安门", "东长安街", "北京市", "北京市", "东城区", "东华门街道", 39.908823, 116.397470),
            place("王府井", "王府井大街", "北京市", "北京市", "东城区", "王府井街道", 39.914510, 116.411360),
            place("北京站", "毛家湾胡同甲13号", "北京市", "北京市", "东城区", "建国门街道", 39.902798, 116.427020),
            place("国贸", "建国门外大街1号", "北京市", "北京市", "朝阳区", "建外街道", 39.908570, 116.460130),
            place("三里屯", "三里屯路", "北京市", "北京市", "朝阳区", "三里屯街道", 39.934840, 116.455000),
            place("国家体育场", "国家体育场南路1号", "北京市", "北京市", "朝阳区", "奥运村街道", 39.992860, 116.396740),
            place("中关村", "中关村大街", "北京市", "北京市", "海淀区", "中关村街道", 39.983660, 116.316020),
            place("颐和园", "新建宫门路19号", "北京市", "北京市", "海淀区", "青龙桥街道", 39.999980, 116.275530),
            place("北京西站", "莲花池东路118号", "北京市", "北京市", "丰台区", "六里桥街道", 39.894990, 116.321380),
            place("北京南站", "车站路12号", "北京市", "北京市", "丰台区", "右安门街道", 39.865200, 116.378990),
            place("首都国际机场", "机场路", "北京市", "北京市", "顺义区", "首都机场街道", 40.080110, 116.584560),
            place("东方明珠", "世纪大道1号", "上海市", "上海市", "浦东新区", "陆家嘴街道", 31.239690, 121.499760),
            place("外滩", "中山东一路", "上海市", "上海市", "黄浦区", "外滩街道", 31.240250, 121.490480),
            place("虹桥火车站", "申贵路1500号", "上海市", "上海市", "闵行区", "新虹街道", 31.194060, 121.320250),
            place("广州塔", "阅江西路222号", "广东省", "广州市", "海珠区", "赤岗街道", 23.106480, 113.324520));

    private LocalPlaces() {
    }

    private static Place place(String name, String street, String province, String city, String district,
                               String township, double lat, double lng) {
        return new Place(name, street, province, city, district, township, lat, lng, null);
    }

    // The device position: amap.latitude, amap.longitude, amap.province, amap.city, amap.district,
    // amap.address (full address); each unset one falls back to the first place of the table.
    public static Place here() {
        Place d = TABLE.get(0);
        if (System.getProperty("amap.latitude") == null && System.getProperty("amap.longitude") == null
                && System.getProperty("amap.province") == null && System.getProperty("amap.city") == null
                && System.getProperty("amap.district") == null && System.getProperty("amap.address") == null) {
            return d;
        }
        String province = System.getProperty("amap.province", d.province);
        String city = System.getProperty("amap.city", d.city);
        String district = System.getProperty("amap.district", d.district);
        String address = System.getProperty("amap.address", province + (city.equals(province) ? "" : city) + district);
        // This stub reads the position from system properties rather than from a location fix, and
        // a value that is not a number makes Double.parseDouble throw NumberFormatException.
        double lat = Double.parseDouble(System.getProperty("amap.latitude", String.valueOf(d.latitude)));
        double lng = Double.parseDouble(System.getProperty("amap.longitude", String.valueOf(d.longitude)));
        return new Place(address, "", province, city, district, "", lat, lng, address);
    }

    // The table, with the device position first when the properties move it elsewhere.
    public static List<Place> all() {
        Place here = here();
        if (here == TABLE.get(0)) return TABLE;
        List<Place> places = new ArrayList<>();
        places.add(here);
        places.addAll(TABLE);
        return places;
    }

    /**
     * This stub answers reverse geocodes by snapping to the closest of a fixed handful of places,
     * so any point, however far from them, gets that place's address; AMap's geocoding service
     * describes the point itself.
     */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) best = p;
        }
        return best;
    }

    // Places whose name, street or district holds the keyword, those in the given city first.
    public static List<Place> matching(String keyword, String city) {
        List<Place> same = new ArrayList<>();
        List<Place> other = new ArrayList<>();
        for (Place p : all()) {
            if (p.name.contains(keyword) || p.street.contains(keyword) || p.district.contains(keyword)) {
                (city != null && city.equals(p.city) ? same : other).add(p);
            }
        }
        same.addAll(other);
        return same;
    }

    // Great-circle distance in metres.
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
