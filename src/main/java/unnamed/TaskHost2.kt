package unnamed

/**
 * CarListPresenter's work: the models of one car series.
 */
interface TaskHost2 : MainThreadHelper {
    fun loadCarsBySeries(tokenManager: TokenManager, id: String)
}
