package unnamed;

import android.content.Context;

import java.io.File;

public class ProxyCacheFactory {

    /**
     * The cache lives in "video-cache" under the app's cache directory.
     */
    public static ProxyCache getProxyCache(Context context) {
        return new ProxyCache(new File(context.getCacheDir(), "video-cache"));
    }
}
