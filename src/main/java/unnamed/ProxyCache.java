package unnamed;

import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Preloaded videos on disk, one file per URL named by the URL's MD5. A download in progress is
 * written to the same name with ".download" added.
 */
public class ProxyCache {
    private final File dir;

    public ProxyCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public File getCacheFile(String url) {
        return new File(dir, md5(url));
    }

    public File getTempCacheFile(String url) {
        return new File(dir, md5(url) + ".download");
    }

    /**
     * The finished file's URI when the whole video is on disk, otherwise the original URL.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
