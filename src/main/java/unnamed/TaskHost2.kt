package unnamed

/**
 * Declares nothing of its own; all members come from MainThreadHelper.
 */
interface TaskHost2 : MainThreadHelper
