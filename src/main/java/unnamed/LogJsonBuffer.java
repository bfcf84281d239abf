/*
 * Builds comma-separated JSON objects: appendLog converts each byte array with Base64Codec.toText
 * and appends it as {"log":"..."}, with a comma before all but the first. flush ignores its
 * argument, turns the text into bytes in output and resets buffer and flag.
 */
package unnamed;

public final class LogJsonBuffer extends ByteSink {
    public StringBuilder logBuffer;
    public boolean firstEntry;

    public LogJsonBuffer(ByteSink chain) {
        super(chain);
        logBuffer = new StringBuilder();
        firstEntry = true;
    }

    @Override
    public final byte[] flush(byte[] pending) {
        String entry = logBuffer.toString();
        output = Base64Codec.toBytes(entry);
        firstEntry = true;
        logBuffer.delete(0, logBuffer.length());
        return output;
    }

    @Override
    public final void appendLog(byte[] data) {
        String encoded = Base64Codec.toText(data);
        if (firstEntry) {
            firstEntry = false;
        } else {
            logBuffer.append(",");
        }
        logBuffer.append("{\"log\":\"").append(encoded).append("\"}");
    }
}
