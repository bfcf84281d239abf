/*
 * Writes files into the app's cache directory, one of them inside a subdirectory, and checks the
 * size CacheDataUtil reports as megabytes with two decimals. It then clears the cache and checks
 * that the subdirectory is gone and the size reads 0.00M.
 */
package com.brivolor.android.modao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen's cache size and "clear the cache". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDataUtilTest {

    @Test
    public void sizeCountsNestedFilesAndClearingEmptiesTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "images");
        nested.mkdirs();
        // 1024 × 1024 bytes sit inside a subdirectory, so the 1.50M total appears only if the size
        // walks into directories.
        write(new File(nested, "a.jpg"), 1024 * 1024);
        write(new File(context.getCacheDir(), "b.tmp"), 512 * 1024);

        // 1536 KB: one and a half megabytes
        assertEquals("1.50M", CacheDataUtil.INSTANCE.getTotalCacheSize(context));

        CacheDataUtil.INSTANCE.clearAllCache(context);
        // Clearing must delete the directory itself, not only the files in it.
        assertFalse(nested.exists());
        assertEquals("0.00M", CacheDataUtil.INSTANCE.getTotalCacheSize(context));
    }

    private static void write(File file, int bytes) throws Exception {
        // Zero-filled bytes; try-with-resources closes the stream so the full size is on disk
        // before it is measured.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
