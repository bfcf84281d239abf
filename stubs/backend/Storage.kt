// Stand-in for the API server's file storage: POST storage announces a file and answers where to
// PUT its bytes (with a one-time key in the headers); the PUT stores them and answers the node and
// the URL at which the server then serves the file.
package backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Storage(backend: Backend) {
    private class Node(val mime: String, val key: String, var data: ByteArray? = null)

    private val nodes = ConcurrentHashMap<Int, Node>()

    init {
        backend.route("POST", "storage", true) { req ->
            val id = nodes.size + 1
            val node = Node(req.json()["mime_type"]?.toString() ?: "application/octet-stream", UUID.randomUUID().toString())
            nodes[id] = node
            mapOf("node" to id, "uri" to backend.apiUrl + "storage/$id", "headers" to mapOf("X-Upload-Key" to node.key))
        }
        backend.route("PUT", "storage/{id}", false) { req ->
            val node = nodes[req.path[0].toInt()]
            if (node == null || node.data != null || req.header("X-Upload-Key") != node.key) throw HttpError(403, "无效的上传地址")
            node.data = req.body
            mapOf("node" to req.path[0].toInt(), "uri" to backend.apiUrl + "storage/${req.path[0]}")
        }
        backend.route("GET", "storage/{id}", false) { req ->
            val node = nodes[req.path[0].toInt()]
            Bytes(node?.mime ?: "", node?.data ?: throw HttpError(404, "文件不存在"))
        }
    }
}
