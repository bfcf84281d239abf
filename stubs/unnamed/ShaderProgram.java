// Stand-in for the AMap map renderer's shader programs (see stubs/com/amap; the renderer is not
// rebuilt): it links no shaders and hands out one set of GL handles per program type, all 0.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    private final Map<Integer, ProgramHandles> handles = new HashMap<>();

    public Object getHandles(int type) {
        return handles.computeIfAbsent(type, t -> new ProgramHandles());
    }

    public static class ProgramHandles {
        public int programId;
        public int paramsHandle;
        public int attributesHandle;
        public int positionHandle;
        public int texCoordHandle;
        public int mvMatrixHandle;
        public int projectionHandle;

        public boolean isInvalid() {
            return programId == 0;
        }
    }
}
