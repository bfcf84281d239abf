/*
 * Abstract reporter base. The static reportError passes a throwable to whatever object is stored
 * in instance, as handleException with type 1, and does nothing while instance is null. enabled
 * starts true and defaultHandler null.
 */
package unnamed;

public abstract class CrashReporter2 {
    public static CrashReporter2 instance;
    public boolean enabled;
    public Thread.UncaughtExceptionHandler defaultHandler = null;

    public CrashReporter2() {
        enabled = true;
    }

    public static void reportError(Throwable throwable, String method, String stackTrace) {
        if (instance != null) {
            instance.handleException(throwable, 1, method, stackTrace);
        }
    }

    /**
     * 安装
     */
    public abstract void install();

    /**
     * 记录
     */
    public abstract void logEvent(LogRecord logRecord, String method, String stackTrace);

    /**
     * 启用与禁用
     */
    public abstract void setEventEnabled(LogRecord logRecord, boolean enabled);

    /**
     * 异常处理
     */
    public abstract void handleException(Throwable thr, int type, String method, String stackTrace);

}
