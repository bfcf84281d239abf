/*
 * Request for the /nearby/data/delete path under UrlConfig.getBaseUrl(). Its parameters are key,
 * taken from DeviceInfo.getKey, and userid, appended as given and joined with an ampersand.
 * parseResponse ignores the body and always returns 0.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public final class NearbyDataDeleteRequest extends ApiRequest {
    public Context context;
    public String userId;

    public NearbyDataDeleteRequest(Context context, String userId) {
        super(context, userId);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final Object parseResponse(String body) throws AMapException {
        return 0;
    }

    @Override
    public final String buildParams() {
        StringBuffer params = new StringBuffer();
        params.append("key=").append(DeviceInfo.getKey(context));
        params.append("&userid=").append(userId);
        return params.toString();
    }

    @Override
    public final String getRequestUrl() {
        return UrlConfig.getBaseUrl() + "/nearby/data/delete";
    }
}
