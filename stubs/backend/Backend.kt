// Stand-in for the app's backend: the API server (https://api.service.example/api/v2/) and the
// update server (http://www.updates.example/api/), in memory, on the JDK's HTTP server bound to
// 127.0.0.1 on a free port. Each area registers the endpoints its screens call (Accounts, Storage,
// Updates, Navigation, WeChat's sign-in service here). Start it with Backend.start() or main(); see the README.
package backend

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** An answer with an HTTP status other than 200; the body is {"message": …} as the app's ApiError reads it. */
class HttpError(val status: Int, message: String, val errors: Map<String, List<String>>? = null) : Exception(message)

class Request(val exchange: HttpExchange, val path: List<String>, val user: MutableMap<String, Any>?) {
    val body: ByteArray = exchange.requestBody.readBytes()
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)

    /** The JSON body as a map (empty when there is none). */
    fun json(): Map<String, Any?> = if (body.isEmpty()) mapOf() else mapper.readValue(body, Map::class.java) as Map<String, Any?>

    /** A form-urlencoded body. */
    fun form(): Map<String, String> = parseForm(String(body))

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The signed-in user; refuses the request as the API server does when there is none. */
    fun me(): MutableMap<String, Any> = user ?: throw HttpError(401, "Unauthenticated")
}

/** Raw bytes with their content type, for the files the server serves. */
class Bytes(val type: String, val data: ByteArray)

class Backend private constructor() {
    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Request) -> Any?)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    val apiUrl = "http://127.0.0.1:${server.address.port}/api/v2/"
    val updateUrl = "http://127.0.0.1:${server.address.port}/updates/api/"
    val weChatUrl = "http://127.0.0.1:${server.address.port}/wechat/"
    val accounts = Accounts(this)
    val feeds = Feeds(this)
    val storage = Storage(this)
    val updates = Updates(this)
    val navigation = Navigation(this)
    val orgs = Orgs(this)
    val trips = Trips(this)
    val search = Search(this)
    val chat = Chat(this)
    val profile = Profile(this)
    val cars = Cars(this)
    val weChat = WeChat(this)

    /**
     * Adds an endpoint. [path] is relative to the API base ("users/{id}") or, starting with
     * "/", to the server root; {name} parts are handed to the handler in order. With [auth] the
     * request must carry a live bearer token.
     */
    fun route(method: String, path: String, auth: Boolean, handler: (Request) -> Any?) {
        val full = if (path.startsWith("/")) path else "/api/v2/$path"
        routes.add(Route(method, Regex(full.replace(Regex("\\{[a-z_]+\\}"), "([^/]+)")), auth, handler))
    }

    private fun handle(exchange: HttpExchange) {
        val reply: Any? = try {
            val path = exchange.requestURI.path
            val match = routes.firstNotNullOfOrNull { r -> r.pattern.matchEntire(path)?.takeIf { r.method == exchange.requestMethod }?.let { r to it } }
                ?: throw HttpError(404, "Not Found")
            val user = accounts.userOf(exchange.requestHeaders.getFirst("Authorization"))
            if (match.first.auth && user == null) throw HttpError(401, "Unauthenticated")
            match.first.handler(Request(exchange, match.second.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }, user))
        } catch (e: HttpError) {
            exchange.sendResponseHeaders(e.status, 0)
            mapOf("message" to e.message, "errors" to e.errors).filterValues { it != null }.let { exchange.responseBody.use { out -> mapper.writeValue(out, it) } }
            return
        }
        val data = if (reply is Bytes) reply.data else mapper.writeValueAsBytes(reply)
        exchange.responseHeaders.add("Content-Type", if (reply is Bytes) reply.type else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, data.size.toLong())
        exchange.responseBody.use { it.write(data) }
    }

    companion object {
        private var running: Backend? = null

        /**
         * Starts the server once (later calls return it) and points the app at it through the
         * system properties modao.api.url, modao.update.url and modao.wechat.url, which AppConfig reads.
         */
        @JvmStatic
        @Synchronized
        fun start(): Backend = running ?: Backend().also {
            it.server.createContext("/") { exchange -> it.handle(exchange) }
            it.server.executor = Executors.newCachedThreadPool()
            it.server.start()
            System.setProperty("modao.api.url", it.apiUrl)
            System.setProperty("modao.update.url", it.updateUrl)
            System.setProperty("modao.wechat.url", it.weChatUrl)
            running = it
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start()
            println("-Dmodao.api.url=${backend.apiUrl} -Dmodao.update.url=${backend.updateUrl} -Dmodao.wechat.url=${backend.weChatUrl}")
        }
    }
}

internal val mapper = ObjectMapper()

/** [text] as a QR code PNG, [size] pixels a side (0: a module a pixel), drawn with zxing core. */
internal fun qrPng(text: String, size: Int): ByteArray {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

internal fun parseForm(text: String?): Map<String, String> =
    text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }
