/*
 * Turns a template quad into a batch of quadCount copies and draws any number of them with one
 * textured draw call. buildBuffers copies the template, writing the copy index j into the fourth
 * float of each 6-float vertex, and builds indices for two triangles per quad. draw uploads the
 * bitmap texture, gets shader handles from the program, copies both buffers into GPU buffer
 * objects on its first full pass, and draws markerCount quads. buildBuffers and setProgram must
 * both run before the first draw that reaches the buffer upload. release deletes the GL objects.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.amap.api.maps.model.BitmapDescriptor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Batches textured quads into vertex/index buffers and draws them.
 */
public final class TextureMesh {
    public boolean buffersReady = false;
    public boolean textureLoaded = false;
    public float[] vertices = null;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public int textureId = 0;
    //number of quads the buffers hold.
    public static int quadCount = 200;
    public BitmapDescriptor bitmapDescriptor;
    public int vboId = 0;
    public int indexVboId = 0;
    public ShaderProgram.ProgramHandles programHandles;
    public ShaderProgram program;

    public TextureMesh(float[] vertices) {
        this.vertices = vertices;
    }

    /**
     * This should only be called on the GL Thread.
     * It is re-enterent, so you can call it many times, and should do very quick noop when
     * called after the buffers have been built.
     */
    public final void buildBuffers() {
        float[] tvertices = vertices;
        // buffersReady makes later calls return at once; vertices is null after release, so a
        // released mesh does not rebuild.
        if (tvertices == null || buffersReady || tvertices == null) {
            return;
        }
        if (vertexBuffer == null) {
            // Four bytes per float; a 24-float template (4 vertices) with 200 quads needs 24 * 200
            // * 4 = 19200 bytes.
            ByteBuffer vbb = ByteBuffer.allocateDirect(tvertices.length * quadCount * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
        }
        ((Buffer) vertexBuffer).clear();
        for (int j = 0; j < quadCount; j++) {
            int i = 0;
            for (float vertex : vertices) {
                // i counts floats across the whole template, so with 6 floats per vertex every
                // vertex gets its fourth float replaced by the quad number. For quad 2 of a
                // 24-float template, floats 3, 9, 15 and 21 of its block become 2.0.
                if (i % 6 == 3) {
                    vertexBuffer.put((float) j);
                } else {
                    vertexBuffer.put(vertex);
                }
                i++;
            }
        }
        ((Buffer) vertexBuffer).position(0);
        if (indexBuffer == null) {
            //build index buffer.
            ByteBuffer dlb = ByteBuffer.allocateDirect(quadCount * 6 * 2);
            dlb.order(ByteOrder.nativeOrder());
            indexBuffer = dlb.asShortBuffer();
            short[] indexVal = new short[quadCount * 6];
            for (int i = 0; i < quadCount; i++) {
                // Two triangles per quad share vertices 0 and 2. Quad 1 yields 4,5,6 and 4,6,7.
                // Indices are shorts, so quadCount * 4 must stay at or below 32767.
                indexVal[i * 6 + 0] = (short) (i * 4 + 0);
                indexVal[i * 6 + 1] = (short) (i * 4 + 1);
                indexVal[i * 6 + 2] = (short) (i * 4 + 2);
                indexVal[i * 6 + 3] = (short) (i * 4 + 0);
                indexVal[i * 6 + 4] = (short) (i * 4 + 2);
                indexVal[i * 6 + 5] = (short) (i * 4 + 3);
            }
            indexBuffer.put(indexVal);
            ((Buffer) indexBuffer).flip();
        }
        buffersReady = true;
    }

    public final void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor1) {
        bitmapDescriptor = bitmapDescriptor1;
    }

    /**
     * Returns whether buildBuffers has built the buffers.
     */
    public final boolean isBuffersReady() {
        return buffersReady;
    }

    public final void draw(float[] uMVMatrix, float[] uProjection, float[] attributeMatrix, float uDepthMin, float uDepthRange, float uOpacity, float customDepth, int markerCount) {
        if (!textureLoaded && bitmapDescriptor != null) {
            Bitmap bitmap = bitmapDescriptor.getBitmap();
            if (bitmap != null) {
                if (textureId == 0) {
                    final int[] textureHandle = new int[1];
                    GLES20.glGenTextures(1, textureHandle, 0);
                    textureId = textureHandle[0];
                }
                if (textureId != 0) {
                    // Bind to the texture in OpenGL
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(3553, textureId);
                    GLES20.glTexParameterf(3553, 10241, 9728);
                    GLES20.glTexParameterf(3553, 10240, 9729);
                    GLES20.glTexParameterf(3553, 10242, 33071);
                    GLES20.glTexParameterf(3553, 10243, 33071);
                    GLUtils.texImage2D(3553, 0, bitmap, 0);
                }
                // textureLoaded is set only after a texture name exists, so a missing bitmap or
                // failed name is retried on the next draw.
                if (textureId != 0) {
                    textureLoaded = true;
                }
            }
        }
        if (textureId == 0) {
            return;
        }
        //get handle when we draw.
        //reget handle when null or invalid.
        if(programHandles==null || programHandles.isInvalid()){

            try {
                if(program!=null){
                    // Handles are fetched again whenever they are missing or reported invalid. If
                    // no program was set they stay null, and the glUseProgram call below cannot
                    // proceed.
                    programHandles = (ShaderProgram.ProgramHandles) program.getHandles(4);
                }
            }
            catch(Throwable t){

                //last resort: shrink the quad count and fetch the handles again.
                quadCount = 1;
                if(program!=null){
                    programHandles = (ShaderProgram.ProgramHandles) program.getHandles(4);
                }
            }
        }

        if (vboId == 0) {
            int[] buffers = new int[2];
            GLES20.glGenBuffers(2, buffers, 0);
            vboId = buffers[0];
            indexVboId = buffers[1];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
            // vertexBuffer must have been filled by buildBuffers before this point. limit() * 4
            // converts the float count into bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.limit() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVboId);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.limit() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
            checkGlError("bindVbo");
            ((Buffer) vertexBuffer).clear();
            // The vertex data now lives in the GPU buffer, so the CPU copy is dropped. vboId being
            // non-zero keeps this block from running again.
            vertexBuffer = null;
        }
        // Add program to OpenGL environment
        GLES20.glUseProgram(programHandles.programId);
        GLES20.glUniform4f(programHandles.paramsHandle, uDepthMin, uDepthRange, uOpacity, customDepth);
        // attributeMatrix must hold at least markerCount * 3 floats, one vec3 per marker.
        GLES20.glUniform3fv(programHandles.attributesHandle, markerCount, attributeMatrix, 0);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendColor(1, 1, 1, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(3553, textureId);
        GLES20.glEnableVertexAttribArray(programHandles.positionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);

        // interleaved buffer: 6 floats per vertex, 4 at offset 0 and 2 at offset 16.
        GLES20.glVertexAttribPointer(programHandles.positionHandle, 4, GLES20.GL_FLOAT, false, 6 * 4, 0);
        GLES20.glEnableVertexAttribArray(programHandles.texCoordHandle);
        GLES20.glVertexAttribPointer(programHandles.texCoordHandle, 2, GLES20.GL_FLOAT, false, 6 * 4, 16);
        GLES20.glUniformMatrix4fv(programHandles.mvMatrixHandle, 1, false, uMVMatrix, 0);
        GLES20.glUniformMatrix4fv(programHandles.projectionHandle, 1, false, uProjection, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVboId);
        // Six indices per quad. markerCount 3 draws 18 indices over vertices 0 to 11, so
        // markerCount must not exceed the quad count the buffers were built with.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, markerCount * 6, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(programHandles.positionHandle);
        GLES20.glDisableVertexAttribArray(programHandles.texCoordHandle);
        GLES20.glUseProgram(0);
    }

    /**
     * This should only be called on the GL Thread.
     * It is re-enterent, so you can call it many times.
     */
    public final void release() {
        if (vertexBuffer != null)
            ((Buffer) vertexBuffer).clear();
        if (indexBuffer != null)
            ((Buffer) indexBuffer).clear();
        if (bitmapDescriptor != null) {
            bitmapDescriptor = null;
        }
        int[] buffers = {vboId, indexVboId};
        // Runs even when the ids are 0; GL ignores the name 0, which keeps repeated release calls
        // harmless.
        GLES20.glDeleteBuffers(2, buffers, 0);
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        vboId = 0;
        indexVboId = 0;
        // Once vertices is null, buildBuffers returns immediately, so this mesh cannot be rebuilt.
        vertices = null;
        buffersReady = false;
        textureLoaded = false;
        vboId = 0;
        indexVboId = 0;
        program = null;
    }

    public final void setProgram(ShaderProgram program) {
        this.program = program;
    }

    /**
     * Throws if GL reports an error after the given operation.
     *
     * @param label name of the operation that was checked
     */
    public static synchronized void checkGlError(String label) {
        // Only the first pending error is checked, and it becomes an exception carrying the label.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(label+": glError "+error);
        }
    }

    public final boolean hasProgram() {
        return program!=null;
    }
}
