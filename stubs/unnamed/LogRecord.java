// Stand-in for the crash reporter library's log record, which is not served: CrashReporter2 only
// hands it on to its subclasses.
package unnamed;

public class LogRecord {
}
