/*
 * A FileCondition, built with a next condition, that is over its limit once a directory holds at
 * least maxCount entries (30 by default), files and subdirectories alike. A missing directory
 * counts zero, and any listing failure is reported to CrashReporter2 and counts zero.
 */
package unnamed;

import java.io.File;

public final class DirectoryFileLimitCheck extends FileCondition {
    public String directoryPath;
    public int maxCount = 30;

    public DirectoryFileLimitCheck(String dirPath, FileCondition next) {
        super(next);
        directoryPath = dirPath;
    }

    @Override
    public final boolean isOverLimit() {
        return countFiles(directoryPath) >= maxCount;
    }

    public static int countFiles(String path) {
        int count = 0;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return 0;
            }
            count = dir.list().length;
        } catch (Throwable e) {
            CrashReporter2.reportError(e, "fus", "gfn");
        }
        return count;
    }
}
