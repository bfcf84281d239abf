// Stand-in for Hyphenate's PathUtil: the image folder, under the process's temp folder (the app cache dir on a device); see com/hyphenate/README.md.
package com.hyphenate.util;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return new File(System.getProperty("java.io.tmpdir"), "hyphenate/image");
    }
}
