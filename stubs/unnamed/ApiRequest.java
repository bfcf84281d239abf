// Stand-in for the AMap search SDK's base of its web requests, which runs on the SDK's native
// libraries (see stubs/com/amap): only what NearbyDataDeleteRequest uses.
package unnamed;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public abstract class ApiRequest {
    protected Context context;
    protected Object query;

    public ApiRequest(Context context, Object query) {
        this.context = context;
        this.query = query;
    }

    public abstract Object parseResponse(String body) throws AMapException;

    public abstract String buildParams();

    public abstract String getRequestUrl();
}
