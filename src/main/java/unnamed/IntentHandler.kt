package unnamed

import android.content.Intent

/**
 * Contract for a component that acts on a delivered Android Intent.
 */
interface IntentHandler {
    fun handleIntent(intent: Intent)
}
