// Stand-in for the update server: app_version answers the current release, app_log keeps the
// error reports the app sends.
package backend

import java.util.Collections

class Updates(backend: Backend) {
    /** The release the server offers, in the shape the start screen reads. */
    @Volatile var release: Map<String, Any> = mapOf("version" to "1.0", "url" to "", "path" to false, "desc" to "", "force" to false)
    val reports: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())

    init {
        backend.route("POST", "/updates/api/app_version", false) { release }
        backend.route("POST", "/updates/api/app_log", false) { req ->
            reports.add(req.json())
            mapOf("id" to reports.size)
        }
    }
}
