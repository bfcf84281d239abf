package unnamed

/**
 * Declares no members beyond those inherited from MainThreadHelper.
 */
interface ContentView: MainThreadHelper
