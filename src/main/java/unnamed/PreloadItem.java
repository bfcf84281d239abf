package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one video into the cache: into the temp file first, which is renamed to the cache
 * file once complete. A cancelled download stops and keeps what it has; a restart begins again.
 */
public class PreloadItem implements Runnable {
    private static final OkHttpClient client = new OkHttpClient();

    public String rawUrl;
    public int position;
    public ProxyCache proxyCache;
    public String type;
    private volatile boolean cancelled;
    private volatile boolean running;

    /**
     * Does nothing while this task is already queued or running.
     */
    public void executeOn(ExecutorService executor) {
        if (running) return;
        running = true;
        cancelled = false;
        executor.submit(this);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            if (!cancelled) download();
        } catch (IOException e) {
            Logger.log("preload failed: " + rawUrl + " " + e);
        } finally {
            running = false;
        }
    }

    private void download() throws IOException {
        File temp = proxyCache.getTempCacheFile(rawUrl);
        try (Response response = client.newCall(new Request.Builder().url(rawUrl).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) return;
                    out.write(buffer, 0, n);
                }
            }
        }
        temp.renameTo(proxyCache.getCacheFile(rawUrl));
        Logger.debug("preloaded: " + position);
    }
}
