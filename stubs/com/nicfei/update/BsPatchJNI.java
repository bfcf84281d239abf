// Stand-in for the native bspatch library (not served): applies the bsdiff patch with jbsdiff, writing newApk before returning.
package com.nicfei.update;

import io.sigpipe.jbsdiff.Patch;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BsPatchJNI {
    public static int patch(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldApk)), Files.readAllBytes(Paths.get(patch)), out);
            return 0;
        } catch (Exception e) {
            new File(newApk).delete();
            throw new IllegalStateException("bspatch failed for " + patch, e);
        }
    }
}
