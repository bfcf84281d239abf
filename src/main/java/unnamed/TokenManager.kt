/*
 * Persists auth token fields in SharedPreferences under fixed keys. saveTokens writes them from a
 * server result map, clearTokens removes them, and tokens reads them back into an AuthToken.
 * getInstance shares one instance.
 */
package unnamed

import android.content.SharedPreferences

class TokenManager constructor(private val prefs: SharedPreferences) {
    /**
     * One editor is reused for every write, and each put or remove is committed synchronously
     * right away.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    fun saveTokens(result: Map<String, Any>) {
        // access_token wins over token; if neither key is present, the old ACCESS_TOKEN is kept.
        result.containsKey("access_token").also {
            if (it) {
                this.editor.putString(
                    "ACCESS_TOKEN",
                    result["access_token"].toString()
                ).commit();
            } else if (result.containsKey("token")) {
                this.editor.putString("ACCESS_TOKEN", result["token"].toString()).commit();
            }
        }
        // A missing entry is stored as the text "null", because toString on a null value gives
        // that text instead of removing the key.
        this.editor.putString("REFRESH_TOKEN", result["refresh_ttl"].toString()).commit();
        this.editor.putString("EXPIRES_IN", result["expires_in"].toString()).commit();
        this.editor.putString("TOKEN_TYPE", result["token_type"].toString()).commit();
    }

    fun clearTokens() {
        this.editor.remove("ACCESS_TOKEN").commit();
        this.editor.remove("REFRESH_TOKEN").commit();
        this.editor.remove("EXPIRES_IN").commit();
        this.editor.remove("TOKEN_TYPE").commit();
    }

    /**
     * Reads the stored values on every access; keys never saved or already cleared come back null.
     */
    val tokens: AuthToken
        get() = AuthToken(
            this.prefs.getString("ACCESS_TOKEN", null),
            this.prefs.getString("EXPIRES_IN", null),
            this.prefs.getString("REFRESH_TOKEN", null),
            this.prefs.getString("TOKEN_TYPE", null)
        )

    companion object {
        private var instance: TokenManager? = null

        // The prefs from the first call are kept, and later calls ignore their argument.
        @Synchronized
        fun getInstance(prefs: SharedPreferences): TokenManager? {
            if (instance == null) {
                TokenManager.instance = TokenManager(prefs)
            }
            return TokenManager.instance
        }
    }
}
