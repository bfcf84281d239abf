// Stand-in for the API server's endpoints the rental screens call: the motorcycle brands the
// rental search lists under its brand filter (the same catalogue the garage serves). The rental
// listings, orders and comments themselves are sample data in the app.
package backend

class Lease(backend: Backend) {
    val brands: List<Map<String, Any>> = listOf("本田", "宝马", "川崎", "杜卡迪", "雅马哈", "KTM")
        .mapIndexed { i, name -> mapOf("id" to i + 1, "name" to name, "logo" to "") }

    init {
        backend.route("GET", "garage/brands", true) { brands }
    }
}
