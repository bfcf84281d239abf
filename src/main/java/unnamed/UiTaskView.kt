/*
 * Gives views TokenAware's runOnUiThread, delegating to it unchanged.
 */
package unnamed

interface UiTaskView:TokenAware {
    override fun runOnUiThread(f: () -> Unit) {
        return super<TokenAware>.runOnUiThread(f)
    }
}
