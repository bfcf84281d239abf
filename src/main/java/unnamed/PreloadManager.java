/*
 * Tracks preload tasks keyed by URL in insertion order and hands each to one single-thread
 * executor, with a ProxyCache behind them. Each task carries a position and a type. pausePreload
 * and resumePreload cancel or restart one type's tasks on one side of a position, and the
 * autoPreload flag they set decides whether new tasks start at once. isCached judges from cache
 * file sizes whether preloading is needed.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {

    public static PreloadManager instance;

    public final ProxyCache proxyCache;
    public final ExecutorService executor;
    public final LinkedHashMap<String, PreloadItem> tasks;
    public boolean autoPreload;

    public PreloadManager(Context context) {
        executor = Executors.newSingleThreadExecutor();
        tasks = new LinkedHashMap<>();
        autoPreload = true;
        proxyCache =
            ProxyCacheFactory.getProxyCache(context);
    }

    /**
     * The first caller's application context is used; later contexts are ignored.
     */
    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addPreloadTask(String url, int position, String type) {
        // Cached URLs are skipped; a task already mapped for the URL is replaced without being
        // cancelled.
        if (isCached(url)) return;
        PreloadItem task = new PreloadItem();
        task.rawUrl = url;
        task.position = position;
        task.proxyCache = proxyCache;
        task.type = type;
        Logger.debug("addPreloadTask: " + position);
        tasks.put(url, task);
        if (autoPreload) {
            task.executeOn(executor);
        }
    }

    public void addAndPreloadType(String url, int position, String type) {
        // No cache check here, and with autoPreload on, every task of this type is executed, not
        // only the new one.
        PreloadItem task = new PreloadItem();
        task.rawUrl = url;
        task.position = position;
        task.proxyCache = proxyCache;
        task.type = type;
        tasks.put(url, task);
        if (autoPreload) {
            for (Map.Entry<String, PreloadItem> entry : tasks.entrySet()) {
                PreloadItem task2 = entry.getValue();
                if (task2.type.equals(type)) {
                    task2.executeOn(executor);
                }
            }
        }
    }

    public final boolean isCached(String url) {
        // A complete file counts from 1024 bytes; a smaller one is deleted and reported uncached
        // without checking the temp file. Otherwise a temp file counts from 4194304 bytes (4 MiB).
        File file = proxyCache.getCacheFile(url);
        if (file.exists()) {
            if (file.length() >= 1024L) return true;
            else { file.delete(); return false; }
        }
        File tempFile = proxyCache.getTempCacheFile(url);
        if (tempFile.exists()) {
            return tempFile.length() >= 4194304L;
        }
        return false;
    }

    public void pausePreload(int index, boolean reverse, String type) {
        Logger.log("pausePreload\uFF1A" + index + " isReverseScroll: " + reverse);
        // Later adds now only register. Forward scrolling cancels the type's tasks at or before
        // index, reverse at or after it; cancelled tasks stay mapped for resumePreload.
        autoPreload = false;
        for (Map.Entry<String, PreloadItem> entry : tasks.entrySet()) {
            PreloadItem task = entry.getValue();
            if (reverse) {
                if (task.position >= index && task.type.equals(type)) {
                    task.cancel();
                }
            } else {
                if (task.position <= index && task.type.equals(type)) {
                    task.cancel();
                }
            }
        }
    }

    public void resumePreload(int index, boolean reverse, String type) {
        autoPreload = true;
        // Restarts uncached tasks strictly ahead of index: forward from index 5 restarts positions
        // 6 and up, reverse 4 and below.
        for (Map.Entry<String, PreloadItem> entry : tasks.entrySet()) {
            PreloadItem task = entry.getValue();
            if (reverse) {
                if (task.position < index && task.type.equals(type) && !isCached(task.rawUrl)) {
                    task.executeOn(executor);
                }
            } else {
                if (task.position > index && task.type.equals(type) && !isCached(task.rawUrl)) {
                    task.executeOn(executor);
                }
            }
        }
    }

    public String cancelTask(String url, boolean remove) {
        // A found task is cancelled, and it is removed only when remove is true; the result is an
        // empty string whether found or not.
        Iterator<Map.Entry<String, PreloadItem>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PreloadItem> entry = iter.next();
            if (entry.getKey().equals(url)) {
                PreloadItem task = entry.getValue();
                if (remove) {
                    iter.remove();
                }
                task.cancel();
                return "";
            }
        }
        return "";
    }

    public void cancelTasksOfType(String type) {
        Iterator<Map.Entry<String, PreloadItem>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PreloadItem> entry = iter.next();
            PreloadItem task = entry.getValue();
            if (task.type.equals(type)) {
                task.cancel();
                iter.remove();
            }
        }
    }

    public String getPlayUrl(String url) {
        // The preload is cancelled but stays mapped; a cached URL gets the proxy URL, anything
        // else is returned unchanged.
        PreloadItem task = tasks.get(url);
        if (task != null) {
            task.cancel();
        }
        return isCached(url) ? proxyCache.getProxyUrl(url) : url;
    }

}
