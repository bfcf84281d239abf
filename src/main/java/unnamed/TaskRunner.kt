package unnamed

/**
 * Declares nothing of its own; all members come from MainThreadHelper.
 */
interface TaskRunner : MainThreadHelper
