package unnamed

/**
 * The presenter base the view-callback presenters implement: MainThreadHelper under the name they use.
 */
interface TokenAware : MainThreadHelper
