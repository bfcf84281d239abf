// Stand-in for the AMap SDK's server settings (see stubs/com/amap): the web service's address is
// the setting amap.rest.url.
package unnamed;

public final class UrlConfig {
    private UrlConfig() {
    }

    public static String getBaseUrl() {
        return System.getProperty("amap.rest.url", "https://restapi.amap.com/v4");
    }
}
