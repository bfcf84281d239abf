// Stand-in for the base of a library's chained file-cleanup conditions, which is not served: only
// what DirectoryFileLimitCheck uses.
package unnamed;

public abstract class FileCondition {
    protected FileCondition next;

    public FileCondition(FileCondition next) {
        this.next = next;
    }

    public abstract boolean isOverLimit();
}
