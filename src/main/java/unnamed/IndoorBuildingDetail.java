/*
 * Data holder extending the AMap IndoorBuildingInfo with floor count, names, numbers, a floor
 * index and a center point that starts null.
 */
package unnamed;

import android.graphics.Point;

import com.amap.api.maps.model.IndoorBuildingInfo;

public final class IndoorBuildingDetail extends IndoorBuildingInfo {
    public int floorCount;
    public String[] floorNames;
    public Point center;
    public int floorIndex;
    public int[] floorNumbers;

    public IndoorBuildingDetail() {
        super();
        center = null;
    }
}
